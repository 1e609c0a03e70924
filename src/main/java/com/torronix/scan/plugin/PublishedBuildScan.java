package com.torronix.scan.plugin;

/**
 * A published build scan, handed to buildScanPublished actions.
 */
public interface PublishedBuildScan {}
