package com.torronix.enterprise.java.ref;

import java.util.function.Supplier;

/**
 * A reference that starts empty and receives its value once, through init.
 */
public interface LateInitRef<T> extends Refs<T> {

    void init(T item);

    boolean isUninitialized();

    default boolean isInitialized() {
        return !isUninitialized();
    }

    /**
     * Returns the value of this ref if it has been initialized; otherwise
     * gets a value from the initializer, {@link #init(Object) initializes}
     * this ref with it and returns it.
     */
    default T getOrInit(Supplier<? extends T> initializer) {
        if (isInitialized()) {
            return get();
        }
        T value = initializer.get();
        init(value);
        return value;
    }
}
