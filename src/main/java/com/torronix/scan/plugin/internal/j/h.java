package com.torronix.scan.plugin.internal.j;

import java.util.function.BiConsumer;

public final class h {

    private h() {
    }

    /**
     * An index whose content is what the funnel writes to its sink.
     */
    public static <T> l<T> a(BiConsumer<? super T, Sink> funnel) {
        return new l<>(funnel);
    }

    /**
     * Takes the values that make up an item's content.
     */
    public interface Sink {
        void a(Object value);
    }
}
