/*
 * Gives each Test task three extensions: distribution, predictiveSelection and a legacy one. It
 * sets their override properties from develocity.* system properties and wraps them in settings
 * objects that a doFirst action finalizes and logs as the task starts. Everything stays lazy:
 * configureEach runs only for tasks that get realized, and system properties are providers.
 * Nothing is resolved until that action runs.
 */
package com.torronix.develocity.agent.gradle.internal;

import com.torronix.develocity.agent.gradle.internal.providers.ProviderApi;
import com.torronix.develocity.agent.gradle.internal.test.PredictiveTestSelectionConfigurationInternal;
import com.torronix.develocity.agent.gradle.internal.test.TestDistributionConfigurationInternal;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionConfiguration;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionMode;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionProfile;
import com.torronix.develocity.agent.gradle.test.TestDistributionConfiguration;
import com.torronix.enterprise.gradleplugin.testdistribution.internal.TestDistributionSettings;
import com.torronix.enterprise.gradleplugin.testselection.internal.DelegatingPredictiveTestSelectionExtension;
import com.torronix.enterprise.gradleplugin.testselection.internal.PredictiveTestSelectionSettings;

import java.util.function.Function;

import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.Provider;
import org.gradle.api.tasks.testing.Test;

/**
 * The per-project part: test distribution and predictive test selection settings on every Test
 * task, finalized and logged as the task starts. The agents and the selection service are not
 * part of this plugin; the tests run as plain Gradle tests.
 */
public class DevelocityProjectPlugin implements Plugin<Project> {

    @Override
    public void apply(Project project) {
        ObjectFactory objects = project.getObjects();
        // One ProviderApi per project, shared by the settings objects of all its Test tasks.
        ProviderApi providerApi = objects.newInstance(ProviderApi.class);
        // Prefixes the name, so predictiveTestSelection.mode reads the system property
        // develocity.predictiveTestSelection.mode.
        Function<String, Provider<String>> systemProperty = name -> project.getProviders().systemProperty("develocity." + name);
        // configureEach also applies to Test tasks created after this plugin.
        project.getTasks().withType(Test.class).configureEach(task -> {
            // Each task gets fresh instances, so settings never leak between tasks.
            TestDistributionConfigurationInternal distribution = objects.newInstance(TestDistributionConfigurationInternal.class);
            task.getExtensions().add(TestDistributionConfiguration.class, "distribution", distribution);
            PredictiveTestSelectionConfigurationInternal selection = objects.newInstance(PredictiveTestSelectionConfigurationInternal.class);
            task.getExtensions().add(PredictiveTestSelectionConfiguration.class, "predictiveSelection", selection);
            DelegatingPredictiveTestSelectionExtension legacy = objects.newInstance(DelegatingPredictiveTestSelectionExtension.class);
            task.getExtensions().add(DelegatingPredictiveTestSelectionExtension.class, "legacyPredictiveSelection", legacy);

            String fallback = "fallbackToRegularExecutionOnMissingPrerequisites";
            // An absent system property leaves the override unset; any value other than true,
            // ignoring case, becomes false.
            distribution.getFallbackToRegularExecutionOnMissingPrerequisitesWithOverride().set(systemProperty.apply("testDistribution." + fallback).map(Boolean::valueOf));
            selection.getEnabledFromSystemProperty().set(systemProperty.apply("predictiveTestSelection.enabled").map(Boolean::valueOf));
            // valueOf needs the exact constant name: relevant_tests throws
            // IllegalArgumentException, but only when the value is read.
            selection.getModeFromSystemProperty().set(systemProperty.apply("predictiveTestSelection.mode").map(PredictiveTestSelectionMode::valueOf));
            selection.getProfileFromSystemProperty().set(systemProperty.apply("predictiveTestSelection.profile").map(PredictiveTestSelectionProfile::valueOf));
            selection.getFallbackToRegularExecutionOnMissingPrerequisitesFromSystemProperty().set(systemProperty.apply("predictiveTestSelection." + fallback).map(Boolean::valueOf));

            TestDistributionSettings distributionSettings = new TestDistributionSettings(distribution, providerApi);
            PredictiveTestSelectionSettings selectionSettings = new PredictiveTestSelectionSettings(providerApi, legacy, selection);
            // doFirst puts this action before the task's own actions, so values are finalized at
            // execution time, before tests run.
            task.doFirst(t -> {
                distributionSettings.finalizeValues();
                selectionSettings.finalizeValues();
                // Visible only at INFO level or lower. An unset enabled logs false, and an unset
                // mode or profile logs null.
                t.getLogger().info("{}: test distribution enabled={}, fallback={}; predictive test selection enabled={}, mode={}, profile={}, fallback={}",
                    t.getPath(), distributionSettings.getEnabled().getOrElse(false), distributionSettings.getFallbackToRegularExecutionOnMissingPrerequisites(),
                    selectionSettings.getEnabled(), selectionSettings.getMode().getOrNull(), selectionSettings.getProfile().getOrNull(),
                    selectionSettings.getFallbackToRegularExecutionOnMissingPrerequisites());
            });
        });
    }
}
