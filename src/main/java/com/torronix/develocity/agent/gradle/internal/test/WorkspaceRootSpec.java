/*
 * Element type of the workspace roots container, keyed by name through Named.
 */
package com.torronix.develocity.agent.gradle.internal.test;

import org.gradle.api.Named;

public interface WorkspaceRootSpec extends Named {}
