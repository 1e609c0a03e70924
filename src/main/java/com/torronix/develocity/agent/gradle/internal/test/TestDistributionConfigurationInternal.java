/*
 * Internal test distribution settings, adding trace, timeout, partition and workspace options to
 * the public extension. Elements in the two containers are keyed by their Named name.
 * DevelocityProjectPlugin sets only the fallback override, from
 * develocity.testDistribution.fallbackToRegularExecutionOnMissingPrerequisites.
 */
package com.torronix.develocity.agent.gradle.internal.test;

import com.torronix.develocity.agent.gradle.test.TestDistributionConfiguration;

import java.time.Duration;

import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.provider.Property;

public interface TestDistributionConfigurationInternal extends TestDistributionConfiguration {

    NamedDomainObjectContainer<ProcessedResourcesSpec> getProcessedResources();

    Property<Boolean> getWriteTraceFile();

    Property<Boolean> getWriteTestEventLogFile();

    Property<Duration> getForkedVMShutdownTimeout();

    Property<Duration> getPreferredMaxDuration();

    Property<Boolean> getShowStacktraces();

    Property<String> getRootProjectName();

    NamedDomainObjectContainer<WorkspaceRootSpec> getWorkspaceRoots();

    DirectoryProperty getTestDistributionOutputs();

    Property<Integer> getMaxPartitionsPerRemoteSession();

    Property<Integer> getUnknownHistoryPartitionSize();

    Property<Boolean> getUseErsatzEngineForJUnitVintageDiscovery();

    /**
     * Set from a system property; wins over the plain fallback setting.
     */
    Property<Boolean> getFallbackToRegularExecutionOnMissingPrerequisitesWithOverride();
}
