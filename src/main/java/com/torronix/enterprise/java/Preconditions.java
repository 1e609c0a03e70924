/*
 * Static checks that throw when a condition fails; each message comes from a Supplier called only
 * on failure.
 */
package com.torronix.enterprise.java;

import java.util.function.Supplier;

public final class Preconditions {

    private Preconditions() {
    }

    public static void checkState(boolean expression, Supplier<String> message) {
        if (!expression) {
            throw new IllegalStateException(message.get());
        }
    }

    public static <T> T checkNotNull(T reference) {
        // The supplier returns null, so a failure throws a NullPointerException with no message.
        return checkNotNull(reference, () -> null);
    }

    public static <T> T checkNotNull(T reference, Supplier<String> message) {
        if (reference == null) {
            throw new NullPointerException(message.get());
        }
        return reference;
    }
}
