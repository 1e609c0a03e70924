package com.torronix.enterprise.gradleplugin.testselection.internal;

import org.gradle.api.provider.Property;

/**
 * The older predictive test selection extension, with its own mode and profile. Gradle's
 * ObjectFactory implements it.
 */
public interface DelegatingPredictiveTestSelectionExtension {

    Property<Mode> getModeWithoutDeprecationWarning();

    Property<Profile> getProfileWithoutDeprecationWarning();

    enum Mode {
        RELEVANT_TESTS,
        REMAINING_TESTS
    }

    enum Profile {
        CONSERVATIVE,
        STANDARD,
        FAST
    }
}
