package com.torronix.enterprise.java.ref;

import java.util.Optional;
import java.util.function.Supplier;

/**
 * A reference to a value.
 * This extends the simple {@link Supplier} interface.
 *
 * @param <T> type of the value.
 */
public interface Refs<T> extends Supplier<T> {

    @Override
    T get();

    /**
     * Calls to get throw NoSuchElementException until a value has been set.
     */
    static <T> OptionalRef<T> emptyOptionalRef() {
        return optionalRef(Optional.empty());
    }

    static <T> OptionalRef<T> optionalRef(Optional<T> optional) {
        return new NonAtomicOptionalRef<>(optional);
    }

    static <T> MutableRef<T> mutableRef(T value) {
        return new NonAtomicMutableRef<>(value);
    }

    /**
     * Starts uninitialized. Calling get before init fails.
     */
    static <T> LateInitRef<T> lateInitRef() {
        return new NonAtomicLateInitRef<>();
    }

    /**
     * Starts uninitialized, but unlike lateInitRef, set may be called first and then acts as init.
     */
    static <T> ReadWriteRef<T> atomicRef() {
        return new AtomicRef<>();
    }
}
