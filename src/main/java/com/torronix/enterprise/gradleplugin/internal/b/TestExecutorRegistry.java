/*
 * Gives each test executor descriptor a long id through descriptorIndex and counts how many times
 * each id has been registered, so the descriptor stays in the index until every register call has
 * been matched by an unregister. getId reads the id with the same call unregister uses, without
 * changing any count.
 */
package com.torronix.enterprise.gradleplugin.internal.b;

import com.torronix.scan.plugin.internal.j.h;
import com.torronix.scan.plugin.internal.j.l;

import java.util.HashMap;
import java.util.Map;

public class TestExecutorRegistry {

    /**
     * The lambda passes four values of each descriptor to the sink, in the order a(), b(), c(),
     * d().
     */
    private final l<b> descriptorIndex = h.a((descriptor, sink) -> {
        sink.a(descriptor.a());
        sink.a(descriptor.b());
        sink.a(descriptor.c());
        sink.a(descriptor.d());
    });

    private final Map<Long, Integer> counts = new HashMap<>();

    public long register(b testExecutorDescriptor) {
        long id = descriptorIndex.b(testExecutorDescriptor);
        counts.compute(id, (key, count) -> count == null ? 1 : count + 1);
        return id;
    }

    public long unregister(b executorDescriptor) {
        long id = descriptorIndex.d(executorDescriptor);
        // Unboxing throws NullPointerException when the id has no count, as happens on unregister
        // without a matching register. Two registrations give a count of 2; the first unregister
        // leaves 1, and the second removes both the index entry and the count.
        int count = counts.get(id);
        if (count == 1) {
            descriptorIndex.e(executorDescriptor);
            counts.remove(id);
        } else {
            counts.put(id, count - 1);
        }
        return id;
    }

    public long getId(b testExecutorDescriptor) {
        return descriptorIndex.d(testExecutorDescriptor);
    }

}
