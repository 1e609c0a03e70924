package com.torronix.obfuscation;

/**
 * Marks a class whose name and members stay as they are.
 */
public @interface Keep {}
