/*
 * Internal predictive test selection settings: one override per system property, plus request,
 * flaky-test and discovery-cache tuning. DevelocityProjectPlugin fills only the four
 * FromSystemProperty properties, and an unset one means no override.
 */
package com.torronix.develocity.agent.gradle.internal.test;

import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionConfiguration;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionMode;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionProfile;

import java.time.Duration;

import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.provider.Property;

public interface PredictiveTestSelectionConfigurationInternal extends PredictiveTestSelectionConfiguration {

    Property<Boolean> getEnabledFromSystemProperty();

    Property<PredictiveTestSelectionMode> getModeFromSystemProperty();

    Property<PredictiveTestSelectionProfile> getProfileFromSystemProperty();

    Property<Boolean> getFallbackToRegularExecutionOnMissingPrerequisitesFromSystemProperty();

    Property<Duration> getRequestTimeout();

    Property<Boolean> getDebug();

    Property<Boolean> getAlwaysSelectFlakyTests();

    DirectoryProperty getDiscoveryResultsCacheDirectory();

    Property<Integer> getDiscoveryResultsCacheMaxEntriesCount();

    Property<Boolean> getUseErsatzEngineForJUnitVintageDiscovery();
}
