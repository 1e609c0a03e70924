package com.torronix.enterprise.gradleplugin.internal.a;

import com.torronix.enterprise.gradleplugin.GradleEnterpriseBuildCache;

/**
 * The remote build cache type that the plugin registers with Gradle.
 */
public class a extends GradleEnterpriseBuildCache {}
