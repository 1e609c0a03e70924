package com.torronix.develocity.agent.gradle.internal.providers;

import javax.inject.Inject;

import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.Property;
import org.gradle.api.provider.Provider;

public class ProviderApi {

    private final ObjectFactory objects;

    @Inject
    public ProviderApi(ObjectFactory objects) {
        this.objects = objects;
    }

    /**
     * A lazy provider of the first one's value when present, else of the second's.
     */
    public <T> Provider<T> firstPresent(Provider<T> first, Provider<? extends T> second) {
        return first.orElse(second);
    }

    public <T> Property<T> property(Class<T> type) {
        return objects.property(type);
    }
}
