package com.torronix.develocity.agent.gradle.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * Created by Gradle's ObjectFactory, which implements the properties.
 */
public abstract class DefaultDevelocityConfiguration implements DevelocityConfigurationInternal {

    private final List<Map.Entry<String, Supplier<String>>> httpHeaders = new ArrayList<>();

    @Override
    public void addHttpHeader(String name, String value) {
        addHttpHeader(name, () -> value);
    }

    @Override
    public void addHttpHeader(String name, Supplier<String> value) {
        httpHeaders.add(Map.entry(name, value));
    }

    /**
     * The headers in the order they were added.
     */
    public List<Map.Entry<String, Supplier<String>>> getHttpHeaders() {
        return httpHeaders;
    }
}
