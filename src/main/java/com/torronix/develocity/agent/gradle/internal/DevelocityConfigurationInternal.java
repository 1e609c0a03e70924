/*
 * Adds header registration to the public configuration; a header value is either fixed or a
 * Supplier that is read later.
 */
package com.torronix.develocity.agent.gradle.internal;

import com.torronix.develocity.agent.gradle.DevelocityConfiguration;

import java.util.function.Supplier;

public interface DevelocityConfigurationInternal extends DevelocityConfiguration {

    void addHttpHeader(String name, String value);

    void addHttpHeader(String name, Supplier<String> value);
}
