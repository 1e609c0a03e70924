/*
 * Combines one-time late initialization with later replacement of the value in one type.
 */
package com.torronix.enterprise.java.ref;

public interface ReadWriteRef<T> extends LateInitRef<T>, MutableRef<T> {}
