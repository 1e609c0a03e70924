/*
 * Mutable ref holding a single value; the constructor and set both pass the value through
 * checkNotNull, and get returns whatever was last stored.
 */
package com.torronix.enterprise.java.ref;

import com.torronix.enterprise.java.Preconditions;

final class NonAtomicMutableRef<T> implements MutableRef<T> {

    private T value;

    NonAtomicMutableRef(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public void set(T value) {
        this.value = Preconditions.checkNotNull(value);
    }

    @Override
    public T get() {
        return value;
    }


    @Override
    public String toString() {
        return "NonAtomicMutableRef{" + value + '}';
    }
}
