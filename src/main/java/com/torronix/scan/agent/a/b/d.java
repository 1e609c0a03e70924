/*
 * Validates a server address: a keeps a parsed URI only if its scheme is exactly http or https and
 * it has a host, and c returns that URI as text.
 */
package com.torronix.scan.agent.a.b;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A server address: an absolute http or https URL.
 */
public final class d {

    private final URI uri;

    private d(URI uri) {
        this.uri = uri;
    }

    public static d a(String server) {
        try {
            URI uri = new URI(server);
            if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && uri.getHost() != null) {
                return new d(uri);
            }
        } catch (URISyntaxException ignored) {
            // refused below
        }
        throw new IllegalArgumentException("Invalid server address: " + server);
    }

    public String c() {
        return uri.toString();
    }
}
