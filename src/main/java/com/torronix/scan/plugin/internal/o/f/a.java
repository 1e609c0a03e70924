/*
 * Keeps b's two strings exactly as given, with no checks; each getter returns null until its
 * setter has run.
 */
package com.torronix.scan.plugin.internal.o.f;

public final class a implements b {

    private String url;
    private String agree;

    @Override
    public void a(String url) {
        this.url = url;
    }

    @Override
    public String a() {
        return url;
    }

    @Override
    public void b(String agree) {
        this.agree = agree;
    }

    @Override
    public String b() {
        return agree;
    }
}
