/*
 * Checks that TestExecutorRegistry gives equal b values one id and counts their registrations,
 * forgetting the content only after as many unregisters as registers.
 */
package com.torronix.enterprise.gradleplugin.internal.b;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class TestExecutorRegistryTest {

    @Test
    void sameContentSharesAnIdUntilTheLastUnregister() {
        TestExecutorRegistry registry = new TestExecutorRegistry();
        long id = registry.register(new b("local", "jvm", "17", "1"));
        // A second b with the same four values is equal content and gets the same id.
        assertEquals(id, registry.register(new b("local", "jvm", "17", "1")));
        // Only the last value differs, so the id differs.
        assertNotEquals(id, registry.register(new b("local", "jvm", "17", "2")));

        assertEquals(id, registry.unregister(new b("local", "jvm", "17", "1")));
        assertEquals(id, registry.getId(new b("local", "jvm", "17", "1")));
        // Registered twice, so the id survives the first unregister and is dropped after the
        // second; each unregister returns the id.
        assertEquals(id, registry.unregister(new b("local", "jvm", "17", "1")));
        assertThrows(IllegalArgumentException.class, () -> registry.getId(new b("local", "jvm", "17", "1")));
    }
}
