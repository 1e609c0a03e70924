/*
 * Exposes the test distribution settings of a TestDistributionConfigurationInternal through
 * getters that hand back the configuration's own Property and container objects, so a value set
 * through this class lands in the shared configuration. The one derived value is the fallback
 * flag, which merges an override property with the plain one through ProviderApi. finalizeValues
 * freezes the enabled flag and both fallback inputs, so reads made after it see values that later
 * configuration cannot alter.
 */
package com.torronix.enterprise.gradleplugin.testdistribution.internal;

import com.torronix.develocity.agent.gradle.internal.providers.ProviderApi;
import com.torronix.develocity.agent.gradle.internal.test.ProcessedResourcesSpec;
import com.torronix.develocity.agent.gradle.internal.test.TestDistributionConfigurationInternal;
import com.torronix.develocity.agent.gradle.internal.test.WorkspaceRootSpec;
import com.torronix.develocity.agent.gradle.test.TestDistributionConfiguration;

import java.net.URI;
import java.time.Duration;

import org.gradle.api.NamedDomainObjectContainer;
import org.gradle.api.file.DirectoryProperty;
import org.gradle.api.provider.Property;
import org.gradle.api.provider.SetProperty;

public class TestDistributionSettings {
    /**
     * Source of every setting here; the getters return its property objects as they are, so reads
     * and writes go straight through to it.
     */
    private final TestDistributionConfigurationInternal configuration;
    /**
     * Used only to merge the two fallback properties in
     * getFallbackToRegularExecutionOnMissingPrerequisites.
     */
    private final ProviderApi providerApi;

    public TestDistributionSettings(TestDistributionConfigurationInternal configuration, ProviderApi providerApi) {
        this.configuration = configuration;
        this.providerApi = providerApi;
    }

    public Property<Boolean> getEnabled() {
        return configuration.getEnabled();
    }

    public Property<Integer> getMaxLocalExecutors() {
        return configuration.getMaxLocalExecutors();
    }

    public Property<Integer> getMaxRemoteExecutors() {
        return configuration.getMaxRemoteExecutors();
    }

    public Property<Boolean> getRemoteExecutionPreferred() {
        return configuration.getRemoteExecutionPreferred();
    }

    public Property<Duration> getWaitTimeout() {
        return configuration.getWaitTimeout();
    }

    public Property<Boolean> getRetryInSameJvm() {
        return configuration.getRetryInSameJvm();
    }

    public SetProperty<String> getRequirements() {
        return configuration.getRequirements();
    }

    public TestDistributionConfiguration.RestrictedExecutionCriteria getLocalOnly() {
        return configuration.getLocalOnly();
    }

    public TestDistributionConfiguration.RestrictedExecutionCriteria getRemoteOnly() {
        return configuration.getRemoteOnly();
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

    public NamedDomainObjectContainer<ProcessedResourcesSpec> getProcessedResources() {
        return configuration.getProcessedResources();
    }

    public Property<Boolean> getWriteTraceFile() {
        return configuration.getWriteTraceFile();
    }

    public Property<Boolean> getWriteTestEventLogFile() {
        return configuration.getWriteTestEventLogFile();
    }

    public Property<Duration> getForkedVMShutdownTimeout() {
        return configuration.getForkedVMShutdownTimeout();
    }

    public Property<Duration> getPreferredMaxDuration() {
        return configuration.getPreferredMaxDuration();
    }

    public Property<Boolean> getShowStacktraces() {
        return configuration.getShowStacktraces();
    }

    public Property<String> getRootProjectName() {
        return configuration.getRootProjectName();
    }

    public NamedDomainObjectContainer<WorkspaceRootSpec> getWorkspaceRoots() {
        return configuration.getWorkspaceRoots();
    }

    public DirectoryProperty getTestDistributionOutputs() {
        return configuration.getTestDistributionOutputs();
    }

    public Property<Integer> getMaxPartitionsPerRemoteSession() {
        return configuration.getMaxPartitionsPerRemoteSession();
    }

    public Property<Integer> getUnknownHistoryPartitionSize() {
        return configuration.getUnknownHistoryPartitionSize();
    }

    public Property<Boolean> getUseErsatzEngineForJUnitVintageDiscovery() {
        return configuration.getUseErsatzEngineForJUnitVintageDiscovery();
    }

    /**
     * Takes the override when it holds a value and otherwise the plain property, with false when
     * neither is set. For example, override false and plain true gives false, while override unset
     * and plain true gives true. The result is boxed, but getOrElse(false) keeps it from being
     * empty.
     */
    public Boolean getFallbackToRegularExecutionOnMissingPrerequisites() {
        return providerApi.firstPresent(
            configuration.getFallbackToRegularExecutionOnMissingPrerequisitesWithOverride(),
            configuration.getFallbackToRegularExecutionOnMissingPrerequisites()
        ).getOrElse(false);
    }

    /**
     * Freezes only the enabled flag and the two fallback inputs; every other property returned
     * above stays changeable. Under Gradle's finalizeValue rules a later set on these three fails,
     * so the fallback flag read afterwards stays fixed.
     */
    public void finalizeValues() {
        configuration.getEnabled().finalizeValue();
        configuration.getFallbackToRegularExecutionOnMissingPrerequisites().finalizeValue();
        configuration.getFallbackToRegularExecutionOnMissingPrerequisitesWithOverride().finalizeValue();
    }
}
