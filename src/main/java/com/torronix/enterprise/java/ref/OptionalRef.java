package com.torronix.enterprise.java.ref;

import java.util.NoSuchElementException;
import java.util.Optional;

/**
 * Mutable ref backed by an Optional. The value stays empty until set is called.
 */
public interface OptionalRef<T> extends MutableRef<T> {

    /**
     * Gets the value from the optional or throws an exception.
     *
     * @throws NoSuchElementException if the optional is empty.
     */
    @Override
    default T get() throws NoSuchElementException {
        return getOptional().get();
    }

    void setOptional(Optional<T> optional);

    Optional<T> getOptional();

    @Override
    default void set(T item) {
        // Optional.of throws on null, so set(null) fails. Use setOptional(Optional.empty()) to
        // clear the value.
        setOptional(Optional.of(item));
    }

    default boolean isEmpty() {
        return !getOptional().isPresent();
    }

    default boolean isPresent() {
        return getOptional().isPresent();
    }
}
