package com.torronix.enterprise.gradleplugin.internal.extension;

import com.torronix.develocity.agent.a.a.d;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.gradle.api.provider.Provider;

/**
 * Support for a deprecated extension: each call is reported to the deprecation collector under
 * its deprecated name, with the replacement's name, and then made.
 */
public interface c {

    Provider<d> getDeprecationCollector();

    String getDeprecatedExtensionPrefix();

    String getReplacementExtensionPrefix();

    default <T> void a(Consumer<T> setter, T value, String name) {
        a(name);
        setter.accept(value);
    }

    default <T> T a(Supplier<T> getter, String name) {
        a(name);
        return getter.get();
    }

    default void a(Runnable call, String name) {
        a(name);
        call.run();
    }

    private void a(String name) {
        getDeprecationCollector().get().a(getDeprecatedExtensionPrefix() + "." + name, getReplacementExtensionPrefix() + "." + name);
    }
}
