package com.torronix.enterprise.java.ref;

/**
 * A reference whose value can be replaced after it is created.
 */
public interface MutableRef<T> extends Refs<T> {

    void set(T item);

    @Override
    T get();

    /**
     * Writes a value to this ref and returns the previous
     * value.
     */
    default T getAndSet(T value) {
        // Reads before writing. For a ref whose get throws while empty, the value is never set.
        T prev = get();
        set(value);
        return prev;
    }
}
