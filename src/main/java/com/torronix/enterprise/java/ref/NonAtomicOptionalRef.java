/*
 * Keeps an OptionalRef's state in one Optional field, so an empty ref holds Optional.empty() and
 * the get, set, isPresent and isEmpty defaults of OptionalRef all read or write this field.
 */
package com.torronix.enterprise.java.ref;

import com.torronix.enterprise.java.Preconditions;

import java.util.Optional;

final class NonAtomicOptionalRef<T> implements OptionalRef<T> {

    private Optional<T> optional;

    NonAtomicOptionalRef(Optional<T> optional) {
        this.optional = optional;
    }

    @Override
    public void setOptional(Optional<T> optional) {
        this.optional = Preconditions.checkNotNull(optional);
    }

    @Override
    public Optional<T> getOptional() {
        return optional;
    }

    @Override
    public String toString() {
        return "NonAtomicOptionalRef{" + optional + '}';
    }
}
