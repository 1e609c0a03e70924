/*
 * Collects predictive test selection settings from three places: values given by system property,
 * values set on PredictiveTestSelectionConfigurationInternal, and values kept on a
 * DelegatingPredictiveTestSelectionExtension. Most getters pass the configuration's own properties
 * straight back. Mode and profile are built once on first request as new properties that chain
 * these sources in that order of precedence. The enabled and fallback flags are resolved on each
 * call, with false as the default. finalizeValues fixes the four flag inputs but leaves mode and
 * profile open.
 */
package com.torronix.enterprise.gradleplugin.testselection.internal;

import com.torronix.develocity.agent.gradle.internal.providers.ProviderApi;
import com.torronix.develocity.agent.gradle.internal.test.PredictiveTestSelectionConfigurationInternal;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionConfiguration;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionMode;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionProfile;
import com.torronix.enterprise.java.errors.Errors;
import com.torronix.obfuscation.KeepMethods;

import java.net.URI;
import java.time.Duration;

import javax.inject.Inject;

import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.provider.Property;

@KeepMethods
public class PredictiveTestSelectionSettings {
    private final ProviderApi providerApi;
    private final DelegatingPredictiveTestSelectionExtension extension;
    private final PredictiveTestSelectionConfigurationInternal configuration;

    /**
     * Null until the matching getter is first called; afterwards the same property is returned on
     * every call, so a value set on it replaces the chained sources for later readers.
     */
    private Property<PredictiveTestSelectionMode> mode;
    private Property<PredictiveTestSelectionProfile> profile;

    @Inject
    public PredictiveTestSelectionSettings(ProviderApi providerApi, DelegatingPredictiveTestSelectionExtension extension, PredictiveTestSelectionConfigurationInternal configuration) {
        this.providerApi = providerApi;
        this.extension = extension;
        this.configuration = configuration;
    }

    public PredictiveTestSelectionConfiguration.MustRunCriteria getMustRun() {
        return configuration.getMustRun();
    }

    public Property<PredictiveTestSelectionMode> getMode() {
        if (mode == null) {
            mode = providerApi.property(PredictiveTestSelectionMode.class);
            // Precedence is system property, then configured mode, then the extension's mode
            // converted to PredictiveTestSelectionMode. For example, with no system property and a
            // configured mode of RELEVANT_TESTS, the extension value is ignored. The lambda
            // converts each extension value, and any value outside the two cases throws
            // Errors.unexpectedValue.
            mode.set(providerApi.firstPresent(
                providerApi.firstPresent(
                    configuration.getModeFromSystemProperty(),
                    configuration.getMode()
                ),
                extension.getModeWithoutDeprecationWarning()
                    .map(value -> {
                        switch (value) {
                            case RELEVANT_TESTS:
                                return PredictiveTestSelectionMode.RELEVANT_TESTS;
                            case REMAINING_TESTS:
                                return PredictiveTestSelectionMode.REMAINING_TESTS;
                            default:
                                throw Errors.unexpectedValue(value);
                        }
                    })
            ));
        }
        return mode;
    }

    public Property<PredictiveTestSelectionProfile> getProfile() {
        if (profile == null) {
            profile = providerApi.property(PredictiveTestSelectionProfile.class);
            // Built like mode, with the same three-level precedence; the extension's profile is
            // mapped onto the three PredictiveTestSelectionProfile values, and anything else
            // throws Errors.unexpectedValue.
            profile.set(providerApi.firstPresent(
                providerApi.firstPresent(
                    configuration.getProfileFromSystemProperty(),
                    configuration.getProfile()
                ),
                extension.getProfileWithoutDeprecationWarning()
                    .map(value -> {
                        switch (value) {
                            case CONSERVATIVE:
                                return PredictiveTestSelectionProfile.CONSERVATIVE;
                            case STANDARD:
                                return PredictiveTestSelectionProfile.STANDARD;
                            case FAST:
                                return PredictiveTestSelectionProfile.FAST;
                            default:
                                throw Errors.unexpectedValue(value);
                        }
                    })
            ));
        }
        return profile;
    }

    public Property<URI> getServer() {
        return configuration.getServer();
    }

    public Property<String> getAccessKey() {
        return configuration.getAccessKey();
    }

    public Property<Boolean> getAllowUntrustedServer() {
        return configuration.getAllowUntrustedServer();
    }

    public Property<Duration> getRequestTimeout() {
        return configuration.getRequestTimeout();
    }

    public Property<Boolean> getDebug() {
        return configuration.getDebug();
    }

    public Property<Boolean> getAlwaysSelectFlakyTests() {
        return configuration.getAlwaysSelectFlakyTests();
    }

    public DirectoryProperty getDiscoveryResultsCacheDirectory() {
        return configuration.getDiscoveryResultsCacheDirectory();
    }

    public Property<Integer> getDiscoveryResultsCacheMaxEntriesCount() {
        return configuration.getDiscoveryResultsCacheMaxEntriesCount();
    }

    public Property<Boolean> useErsatzEngineForJUnitVintageDiscovery() {
        return configuration.getUseErsatzEngineForJUnitVintageDiscovery();
    }

    /**
     * Resolved anew on each call: the system-property value wins when present, else the configured
     * value, else false. With the system property set to false and the configuration set to true,
     * the result is false.
     */
    public Boolean getEnabled() {
        return providerApi.firstPresent(
            configuration.getEnabledFromSystemProperty(),
            configuration.getEnabled()
        ).getOrElse(false);
    }

    /**
     * Same order as getEnabled, system property before configuration, defaulting to false when
     * neither has a value.
     */
    public Boolean getFallbackToRegularExecutionOnMissingPrerequisites() {
        return providerApi.firstPresent(
            configuration.getFallbackToRegularExecutionOnMissingPrerequisitesFromSystemProperty(),
            configuration.getFallbackToRegularExecutionOnMissingPrerequisites()
        ).getOrElse(false);
    }

    /**
     * Fixes both sources of the enabled and fallback flags so later reads through getEnabled and
     * getFallbackToRegularExecutionOnMissingPrerequisites cannot change; the cached mode and
     * profile properties are not finalized here.
     */
    public void finalizeValues() {
        configuration.getEnabled().finalizeValue();
        configuration.getEnabledFromSystemProperty().finalizeValue();
        configuration.getFallbackToRegularExecutionOnMissingPrerequisites().finalizeValue();
        configuration.getFallbackToRegularExecutionOnMissingPrerequisitesFromSystemProperty().finalizeValue();
    }

}
