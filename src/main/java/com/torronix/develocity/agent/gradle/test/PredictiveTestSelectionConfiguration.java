package com.torronix.develocity.agent.gradle.test;

import java.net.URI;

import org.gradle.api.provider.Property;
import org.gradle.api.tasks.Nested;

/**
 * The `predictiveSelection` extension of a Test task. Gradle's ObjectFactory implements it.
 */
public interface PredictiveTestSelectionConfiguration {

    Property<Boolean> getEnabled();

    Property<PredictiveTestSelectionMode> getMode();

    Property<PredictiveTestSelectionProfile> getProfile();

    @Nested
    MustRunCriteria getMustRun();

    Property<URI> getServer();

    Property<String> getAccessKey();

    Property<Boolean> getAllowUntrustedServer();

    Property<Boolean> getFallbackToRegularExecutionOnMissingPrerequisites();

    /**
     * Which tests always run, whatever the selection.
     */
    interface MustRunCriteria {}
}
