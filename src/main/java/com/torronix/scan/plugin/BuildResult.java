package com.torronix.scan.plugin;

/**
 * The outcome of a build, handed to buildFinished actions.
 */
public interface BuildResult {}
