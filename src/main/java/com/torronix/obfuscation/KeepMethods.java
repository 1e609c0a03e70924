package com.torronix.obfuscation;

/**
 * Marks a class whose method names stay as they are.
 */
public @interface KeepMethods {}
