/*
 * Lazy properties for the settings-level connection: server address, project id, untrusted-server
 * flag and access key.
 */
package com.torronix.develocity.agent.gradle;

import org.gradle.api.provider.Property;

/**
 * The `develocity` extension on Settings.
 */
public interface DevelocityConfiguration {

    Property<String> getServer();

    Property<String> getProjectId();

    Property<Boolean> getAllowUntrustedServer();

    Property<String> getAccessKey();
}
