/*
 * Turns a remote build cache configuration into an HTTP service. createBuildCacheService checks
 * the address and scheme, builds the base URI and an optional Basic Authorization header, and
 * passes them with an HttpClient to Service. Service maps each key to one URL under that base,
 * loading with GET and storing with PUT. send lets through only 2xx answers, or a 404 on GET,
 * which load reports as a miss; every other failure becomes a BuildCacheException.
 */
package com.torronix.enterprise.gradleplugin.internal.a;

import com.torronix.enterprise.gradleplugin.GradleEnterpriseBuildCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.gradle.api.InvalidUserDataException;
import org.gradle.caching.BuildCacheEntryReader;
import org.gradle.caching.BuildCacheEntryWriter;
import org.gradle.caching.BuildCacheException;
import org.gradle.caching.BuildCacheKey;
import org.gradle.caching.BuildCacheService;
import org.gradle.caching.BuildCacheServiceFactory;

/**
 * Creates the service that keeps build cache entries on the build cache server, at
 * {@code <server>/<path, or cache>/<key hash>}.
 */
public class HttpBuildCacheServiceFactory implements BuildCacheServiceFactory<GradleEnterpriseBuildCache> {

    @Override
    public BuildCacheService createBuildCacheService(GradleEnterpriseBuildCache configuration, Describer describer) {
        String server = configuration.getServer();
        // Fails before any client is built, as user error, not a cache error.
        if (server == null) {
            throw new InvalidUserDataException("The build cache server address is not set.");
        }
        if (server.startsWith("http:") && !configuration.getAllowInsecureProtocol()) {
            throw new InvalidUserDataException("The build cache server " + server + " uses the insecure http protocol. Set allowInsecureProtocol to use it.");
        }
        describer.type("Develocity").config("server", server);
        // A null path falls back to cache.
        String path = configuration.getPath() == null ? "cache" : configuration.getPath();
        // Slashes are trimmed and one is put back: a server ending in slash with path /team/
        // becomes <server>/team/. The final slash makes resolve append the key instead of
        // replacing the last segment.
        URI root = URI.create(server.replaceAll("/+$", "") + "/" + path.replaceAll("^/+|/+$", "") + "/");
        GradleEnterpriseBuildCache.UsernameAndPassword credentials = configuration.getUsernameAndPassword();
        HttpClient.Builder client = HttpClient.newBuilder();
        // Boolean.TRUE.equals treats a null flag as false.
        if (Boolean.TRUE.equals(configuration.getAllowUntrustedServer())) {
            client.sslContext(trustingEveryCertificate());
        }
        // The header is Basic followed by the Base64 of username:password in UTF-8; with no
        // credentials it is null and never sent.
        return new Service(client.build(), root, configuration.getUseExpectContinue(), credentials == null ? null
            : "Basic " + Base64.getEncoder().encodeToString((credentials.username() + ":" + credentials.password()).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Builds a TLS context whose trust manager accepts any chain and lists no issuers; a
     * GeneralSecurityException is rethrown unchecked.
     */
    private static SSLContext trustingEveryCertificate() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) { }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) { }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Service implements BuildCacheService {

        private final HttpClient client;
        private final URI root;
        private final boolean expectContinue;
        private final String authorization;

        Service(HttpClient client, URI root, boolean expectContinue, String authorization) {
            this.client = client;
            this.root = root;
            this.expectContinue = expectContinue;
            this.authorization = authorization;
        }

        @Override
        public boolean load(BuildCacheKey key, BuildCacheEntryReader reader) {
            // The body is left open as a stream so the reader can consume it without buffering.
            HttpResponse<InputStream> response = send(request(key).GET(), HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream body = response.body()) {
                // A miss returns false without calling the reader; try-with-resources closes the
                // body on every path.
                if (response.statusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    return false;
                }
                reader.readFrom(body);
                return true;
            } catch (IOException e) {
                // IOExceptions from the reader or from closing are wrapped with the key hash.
                throw new BuildCacheException("Could not load entry " + key.getHashCode(), e);
            }
        }

        @Override
        public void store(BuildCacheKey key, BuildCacheEntryWriter writer) {
            // The whole entry is held in memory before sending. A size above Integer.MAX_VALUE
            // wraps to a negative capacity, which ByteArrayOutputStream rejects.
            ByteArrayOutputStream entry = new ByteArrayOutputStream((int) writer.getSize());
            try {
                writer.writeTo(entry);
            } catch (IOException e) {
                throw new BuildCacheException("Could not store entry " + key.getHashCode(), e);
            }
            // When expectContinue is true, the client sends Expect: 100-continue before the body;
            // the answer body is discarded, but send still checks its status.
            send(request(key).expectContinue(expectContinue).PUT(HttpRequest.BodyPublishers.ofByteArray(entry.toByteArray())),
                HttpResponse.BodyHandlers.discarding());
        }

        @Override
        public void close() {
        }

        private HttpRequest.Builder request(BuildCacheKey key) {
            // The key hash resolves under root, e.g. root ending /cache/ and hash abc give
            // /cache/abc.
            HttpRequest.Builder request = HttpRequest.newBuilder(root.resolve(key.getHashCode()));
            return authorization == null ? request : request.header("Authorization", authorization);
        }

        /**
         * Sends the request; any answer but a success, or a miss (404) on load, fails.
         */
        private <T> HttpResponse<T> send(HttpRequest.Builder builder, HttpResponse.BodyHandler<T> body) {
            HttpRequest request = builder.build();
            try {
                HttpResponse<T> response = client.send(request, body);
                // Integer division groups codes: 204 gives 2 and passes, 304 gives 3 and fails; a
                // 404 passes only for GET.
                if (response.statusCode() / 100 != 2 && !(response.statusCode() == HttpURLConnection.HTTP_NOT_FOUND && request.method().equals("GET"))) {
                    throw new BuildCacheException(request.method() + " " + request.uri() + " answered " + response.statusCode());
                }
                return response;
            } catch (IOException | InterruptedException e) {
                if (e instanceof InterruptedException) {
                    // Restores the interrupt flag so callers can still see the interruption.
                    Thread.currentThread().interrupt();
                }
                throw new BuildCacheException(request.method() + " " + request.uri() + " failed", e);
            }
        }
    }
}
