package com.torronix.scan.plugin.internal.o.f;

/**
 * The terms of service: their URL and the agreement to them.
 */
public interface b {

    void a(String url);

    String a();

    void b(String agree);

    String b();
}
