/*
 * Checks the rules of the refs Refs creates. A late-init ref is set once and never to null, and an
 * atomic ref treats its first set as init and later ones as overwrites. A mutable ref refuses null
 * both at creation and on set, and an optional ref starts empty and throws NoSuchElementException
 * while empty.
 */
package com.torronix.enterprise.java.ref;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.NoSuchElementException;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class RefsTest {

    @Test
    void lateInitRefIsInitializedOnceWithAValue() {
        LateInitRef<String> ref = Refs.lateInitRef();
        // Reading before init throws, and init refuses null.
        assertThrows(IllegalStateException.class, ref::get);
        assertThrows(NullPointerException.class, () -> ref.init(null));
        assertEquals("a", ref.getOrInit(() -> "a"));
        // The ref is no longer empty, so the second call keeps "a" and ignores "b".
        assertEquals("a", ref.getOrInit(() -> "b"));
        // A second init throws even with the value already held.
        assertThrows(IllegalStateException.class, () -> ref.init("a"));
    }

    @Test
    void atomicRefTakesSetAsInitThenOverwrites() {
        ReadWriteRef<String> ref = Refs.atomicRef();
        assertThrows(IllegalStateException.class, ref::get);
        // On an empty atomic ref, set does the init, so it throws no IllegalStateException.
        ref.set("a");
        assertEquals("a", ref.getAndSet("b"));
        assertEquals("b", ref.get());
        assertThrows(IllegalStateException.class, () -> ref.init("c"));
    }

    @Test
    void mutableRefRefusesNull() {
        MutableRef<String> ref = Refs.mutableRef("a");
        assertEquals("a", ref.getAndSet("b"));
        // The refused null leaves "b" in place, as the last assertion checks.
        assertThrows(NullPointerException.class, () -> ref.set(null));
        assertThrows(NullPointerException.class, () -> Refs.mutableRef(null));
        assertEquals("b", ref.get());
    }

    @Test
    void optionalRefIsEmptyUntilSet() {
        OptionalRef<String> ref = Refs.emptyOptionalRef();
        assertTrue(ref.isEmpty());
        assertThrows(NoSuchElementException.class, ref::get);
        // getAndSet on an empty ref throws without storing, so the next line still finds it empty.
        assertThrows(NoSuchElementException.class, () -> ref.getAndSet("a"));
        assertTrue(ref.isEmpty());
        ref.set("a");
        assertTrue(ref.isPresent());
        assertThrows(NullPointerException.class, () -> ref.set(null));
        // An empty Optional empties the ref again, and a null Optional throws.
        ref.setOptional(Optional.empty());
        assertFalse(ref.isPresent());
        assertThrows(NullPointerException.class, () -> ref.setOptional(null));
    }
}
