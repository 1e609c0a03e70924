package com.torronix.enterprise.gradleplugin.internal.b;

/**
 * Describes a test executor by its four parts; equal parts make the same executor.
 */
public final class b {

    private final String a;
    private final String b;
    private final String c;
    private final String d;

    public b(String a, String b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }

    public String d() {
        return d;
    }
}
