package com.torronix.scan.plugin.internal.j;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * Gives each distinct content an id.
 */
public final class l<T> {

    private final BiConsumer<? super T, h.Sink> funnel;
    private final Map<List<Object>, Long> ids = new HashMap<>();
    private long nextId = 1;

    l(BiConsumer<? super T, h.Sink> funnel) {
        this.funnel = funnel;
    }

    /**
     * The id of the item's content, a new one when the content is new.
     */
    public long b(T item) {
        return ids.computeIfAbsent(content(item), key -> nextId++);
    }

    /**
     * The id of known content; fails for unknown content.
     */
    public long d(T item) {
        Long id = ids.get(content(item));
        if (id == null) {
            throw new IllegalArgumentException("Unknown content: " + item);
        }
        return id;
    }

    /**
     * Forgets the item's content.
     */
    public void e(T item) {
        ids.remove(content(item));
    }

    private List<Object> content(T item) {
        List<Object> content = new ArrayList<>();
        funnel.accept(item, content::add);
        return content;
    }
}
