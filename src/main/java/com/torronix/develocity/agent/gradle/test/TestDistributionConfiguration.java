/*
 * Public per-task test distribution options as lazy properties. The two nested criteria objects
 * are reached through their getters and declare no members.
 */
package com.torronix.develocity.agent.gradle.test;

import java.net.URI;
import java.time.Duration;

import org.gradle.api.provider.Property;
import org.gradle.api.provider.SetProperty;
import org.gradle.api.tasks.Nested;

/**
 * The `distribution` extension of a Test task. Gradle's ObjectFactory implements it.
 */
public interface TestDistributionConfiguration {

    /**
     * The start-of-task log reports this as false when unset.
     */
    Property<Boolean> getEnabled();

    Property<Integer> getMaxLocalExecutors();

    Property<Integer> getMaxRemoteExecutors();

    Property<Boolean> getRemoteExecutionPreferred();

    Property<Duration> getWaitTimeout();

    Property<Boolean> getRetryInSameJvm();

    /**
     * A SetProperty holds each requirement once; adding a duplicate has no effect.
     */
    SetProperty<String> getRequirements();

    @Nested
    RestrictedExecutionCriteria getLocalOnly();

    @Nested
    RestrictedExecutionCriteria getRemoteOnly();

    Property<URI> getServer();

    Property<String> getAccessKey();

    Property<Boolean> getAllowUntrustedServer();

    Property<Boolean> getFallbackToRegularExecutionOnMissingPrerequisites();

    /**
     * Which tests run only locally or only remotely.
     */
    interface RestrictedExecutionCriteria {}
}
