/*
 * Late-init ref that uses null to mean not yet initialized, so it can be initialized only once and
 * only with a non-null value, and get before init fails the state check.
 */
package com.torronix.enterprise.java.ref;

import com.torronix.enterprise.java.Preconditions;

/**
 * Simple implementation of {@link LateInitRef}; not thread-safe.
 */
final class NonAtomicLateInitRef<T> implements LateInitRef<T> {

    private T value;

    @Override
    public T get() {
        Preconditions.checkState(value != null, () -> "late-init ref has not been initialized");
        return value;
    }

    @Override
    public void init(T item) {
        Preconditions.checkState(value == null, () -> "late-init ref has already been initialized");
        // Null must be refused here because a stored null would read as still uninitialized.
        value = Preconditions.checkNotNull(item);
    }

    @Override
    public boolean isUninitialized() {
        return value == null;
    }

    @Override
    public String toString() {
        return "NonAtomicLateInitRef{" + value + '}';
    }
}
