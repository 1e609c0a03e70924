/*
 * Mutable settings for a second publishing target, created empty by g: the server, the
 * untrusted-server flag (false until set) and the access key.
 */
package com.torronix.scan.plugin.internal.o.e;

import com.torronix.scan.agent.a.b.d;

import javax.annotation.Nullable;

/**
 * The settings for publishing to a second server.
 */
public final class b {

    @Nullable
    private d server;
    private boolean allowUntrustedServer;
    private String accessKey;

    private b() {
    }

    public static b g() {
        return new b();
    }

    public void a(@Nullable String server) {
        // d.a runs before the field is written, so an address it refuses throws
        // IllegalArgumentException and keeps the earlier server; null clears the server without
        // any check.
        this.server = server == null ? null : d.a(server);
    }

    @Nullable
    public d a() {
        return server;
    }

    public void a(boolean allowUntrustedServer) {
        this.allowUntrustedServer = allowUntrustedServer;
    }

    public boolean c() {
        return allowUntrustedServer;
    }

    public void b(String accessKey) {
        this.accessKey = accessKey;
    }

    public String d() {
        return accessKey;
    }
}
