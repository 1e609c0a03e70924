/*
 * Read-write ref that needs no separate init call: the first set initializes an inner late-init
 * ref with a mutable ref holding the value, and each later set replaces the held value.
 */
package com.torronix.enterprise.java.ref;

public final class AtomicRef<T> implements ReadWriteRef<T> {

    private final LateInitRef<MutableRef<T>> ref = Refs.lateInitRef();

    @Override
    public void init(T item) {
        ref.init(Refs.mutableRef(item));
    }

    @Override
    public boolean isUninitialized() {
        return ref.isUninitialized();
    }

    @Override
    public void set(T value) {
        if (isInitialized()) {
            ref.get().set(value);
        } else {
            init(value);
        }
    }

    @Override
    public T get() {
        return ref.get().get();
    }
}
