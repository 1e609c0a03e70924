package com.torronix.enterprise.gradleplugin.internal.extension;

/**
 * An error in publishing a build scan, handed to onErrorInternal actions.
 */
public interface BuildScanError {}
