/*
 * Checks how test-task settings resolve their values. TestDistributionSettings and
 * PredictiveTestSelectionSettings are built over the task's distribution and predictiveSelection
 * extensions plus a ProviderApi. Each value comes from a system property when one is set,
 * otherwise from the task configuration, and, for selection, otherwise from the legacy extension.
 * Every test builds its own project through testTask, and system properties are cleared after each
 * test because they are global to the JVM.
 */
package com.torronix.develocity.agent.gradle.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torronix.develocity.agent.gradle.DevelocityPlugin;
import com.torronix.develocity.agent.gradle.internal.providers.ProviderApi;
import com.torronix.develocity.agent.gradle.internal.test.PredictiveTestSelectionConfigurationInternal;
import com.torronix.develocity.agent.gradle.internal.test.TestDistributionConfigurationInternal;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionMode;
import com.torronix.develocity.agent.gradle.test.PredictiveTestSelectionProfile;
import com.torronix.enterprise.gradleplugin.testdistribution.internal.TestDistributionSettings;
import com.torronix.enterprise.gradleplugin.testselection.internal.DelegatingPredictiveTestSelectionExtension;
import com.torronix.enterprise.gradleplugin.testselection.internal.PredictiveTestSelectionSettings;
import com.torronix.stubs.SettingsStandIn;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DevelocityProjectPluginTest {

    /**
     * Order matters: the tests use index 0 for the fallback flag and 1 to 3 for mode, profile and
     * enabled.
     */
    private static final String[] SYSTEM_PROPERTIES = {"develocity.testDistribution.fallbackToRegularExecutionOnMissingPrerequisites",
        "develocity.predictiveTestSelection.mode", "develocity.predictiveTestSelection.profile", "develocity.predictiveTestSelection.enabled"};

    /**
     * Made through an ObjectFactory, the way Gradle builds injectable types; the project behind it
     * is used for nothing else.
     */
    private final ProviderApi providerApi = ProjectBuilder.builder().build().getObjects().newInstance(ProviderApi.class);

    /**
     * The Test task of a new build: Gradle reads a system property once a build.
     */
    private static Task testTask() {
        // The plugin goes on through SettingsStandIn before the java plugin adds the test task,
        // and the helpers below then look up the distribution and predictiveSelection extensions
        // on that task.
        Project project = ProjectBuilder.builder().build();
        new SettingsStandIn(project).apply(DevelocityPlugin.class);
        project.getPluginManager().apply("java");
        return project.getTasks().getByName("test");
    }

    @AfterEach
    void clearSystemProperties() {
        for (String name : SYSTEM_PROPERTIES) {
            System.clearProperty(name);
        }
    }

    @Test
    void testDistributionFallbackPrefersTheOverrideAndIsFinalizedAsTheTaskStarts() {
        Task task = testTask();
        // Configured as false with no system property set, so the configured value is what
        // settings reports.
        TestDistributionSettings settings = distribution(task, false);
        assertFalse(settings.getFallbackToRegularExecutionOnMissingPrerequisites());
        // A second settings object over the same task sees the configuration's new value, true.
        assertTrue(distribution(task, true).getFallbackToRegularExecutionOnMissingPrerequisites());
        System.setProperty(SYSTEM_PROPERTIES[0], "false");
        // The override needs a new build, so testTask runs again: the property false beats the
        // configured true.
        assertFalse(distribution(testTask(), true).getFallbackToRegularExecutionOnMissingPrerequisites());

        // Runs the first action of the original task. After that, enabled must be final, so
        // setting it throws IllegalStateException, as for any finalized Gradle property, while
        // maxLocalExecutors stays writable: 2 in, 2 out.
        task.getActions().get(0).execute(task);
        assertThrows(IllegalStateException.class, () -> settings.getEnabled().set(true));
        settings.getMaxLocalExecutors().set(2);
        assertEquals(2, settings.getMaxLocalExecutors().get());
    }

    @Test
    void predictiveSelectionTakesSystemPropertyThenConfigurationThenLegacyExtension() {
        Task task = testTask();
        // Configured false leaves the task configuration unset, so mode and profile must come from
        // the legacy extension, which is set below without deprecation warnings.
        PredictiveTestSelectionSettings settings = selection(task, false);
        DelegatingPredictiveTestSelectionExtension legacy = task.getExtensions().getByType(DelegatingPredictiveTestSelectionExtension.class);
        legacy.getModeWithoutDeprecationWarning().set(DelegatingPredictiveTestSelectionExtension.Mode.REMAINING_TESTS);
        legacy.getProfileWithoutDeprecationWarning().set(DelegatingPredictiveTestSelectionExtension.Profile.FAST);
        assertEquals(PredictiveTestSelectionMode.REMAINING_TESTS, settings.getMode().get());
        assertEquals(PredictiveTestSelectionProfile.FAST, settings.getProfile().get());
        // Nothing has enabled selection yet, so enabled reads false.
        assertFalse(settings.getEnabled());
        // The configuration is set after settings was built and still changes what settings
        // reports, so values are read on each get rather than copied: RELEVANT_TESTS and
        // CONSERVATIVE now beat the legacy REMAINING_TESTS and FAST.
        selection(task, true);
        assertEquals(PredictiveTestSelectionMode.RELEVANT_TESTS, settings.getMode().get());
        assertEquals(PredictiveTestSelectionProfile.CONSERVATIVE, settings.getProfile().get());
        assertTrue(settings.getEnabled());

        // The three overrides apply to a new build: REMAINING_TESTS, STANDARD and false must beat
        // the configured RELEVANT_TESTS, CONSERVATIVE and true.
        System.setProperty(SYSTEM_PROPERTIES[1], "REMAINING_TESTS");
        System.setProperty(SYSTEM_PROPERTIES[2], "STANDARD");
        System.setProperty(SYSTEM_PROPERTIES[3], "false");
        settings = selection(testTask(), true);
        assertEquals(PredictiveTestSelectionMode.REMAINING_TESTS, settings.getMode().get());
        assertEquals(PredictiveTestSelectionProfile.STANDARD, settings.getProfile().get());
        assertFalse(settings.getEnabled());
    }

    /**
     * Every call writes the fallback into the same configuration object on the task, then wraps
     * that object in a fresh settings object.
     */
    private TestDistributionSettings distribution(Task task, boolean fallback) {
        TestDistributionConfigurationInternal distribution = (TestDistributionConfigurationInternal) task.getExtensions().getByName("distribution");
        distribution.getFallbackToRegularExecutionOnMissingPrerequisites().set(fallback);
        return new TestDistributionSettings(distribution, providerApi);
    }

    /**
     * With configured true, enabled, mode and profile are set on the task's configuration; with
     * false it is left untouched, so the lower layers show through.
     */
    private PredictiveTestSelectionSettings selection(Task task, boolean configured) {
        PredictiveTestSelectionConfigurationInternal selection = (PredictiveTestSelectionConfigurationInternal) task.getExtensions().getByName("predictiveSelection");
        if (configured) {
            selection.getEnabled().set(true);
            selection.getMode().set(PredictiveTestSelectionMode.RELEVANT_TESTS);
            selection.getProfile().set(PredictiveTestSelectionProfile.CONSERVATIVE);
        }
        return new PredictiveTestSelectionSettings(providerApi, task.getExtensions().getByType(DelegatingPredictiveTestSelectionExtension.class), selection);
    }
}
