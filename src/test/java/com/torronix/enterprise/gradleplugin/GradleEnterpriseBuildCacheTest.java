/*
 * Runs the build cache type from the legacy gradleEnterprise extension against a local HTTP
 * server. The configuration goes through SettingsStandIn's remote, which also creates the service;
 * one entry is stored and loaded back byte for byte, and a missing key is reported as absent. A
 * second test checks two refusals: plain http without the insecure-protocol flag, and a null
 * username.
 */
package com.torronix.enterprise.gradleplugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.torronix.develocity.agent.gradle.DevelocityPlugin;
import com.torronix.enterprise.gradleplugin.internal.extension.GradleEnterpriseExtensionInternal;
import com.torronix.stubs.BuildCacheNode;
import com.torronix.stubs.SettingsStandIn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.gradle.api.InvalidUserDataException;
import org.gradle.caching.BuildCacheEntryWriter;
import org.gradle.caching.BuildCacheKey;
import org.gradle.caching.BuildCacheService;
import org.gradle.caching.internal.SimpleBuildCacheKey;
import org.gradle.internal.hash.Hashing;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;

class GradleEnterpriseBuildCacheTest {

    private final SettingsStandIn host = new SettingsStandIn(ProjectBuilder.builder().build());
    private final GradleEnterpriseExtensionInternal gradleEnterprise =
        host.apply(DevelocityPlugin.class).getExtensions().getByType(GradleEnterpriseExtensionInternal.class);

    @Test
    void storedEntryIsLoadedBackFromTheNode() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; with credentials
        // given, the node answers 401 to any request without the matching Basic header.
        HttpServer node = BuildCacheNode.start(0, "user:secret");
        try {
            // remote runs the action and creates the service at once, leaving it in
            // host.remoteService.
            host.settings.getBuildCache().remote(gradleEnterprise.getBuildCache(), cache -> {
                cache.setServer("http://127.0.0.1:" + node.getAddress().getPort());
                // Required for a plain http address, as the second test shows.
                cache.setAllowInsecureProtocol(true);
                cache.setUseExpectContinue(true);
                // These must match the node's user:secret, or every request gets 401.
                cache.usernameAndPassword("user", "secret");
            });
            BuildCacheService service = host.remoteService;
            byte[] entry = "cached output".getBytes(StandardCharsets.UTF_8);
            service.store(key("a1"), new BuildCacheEntryWriter() {
                @Override
                public void writeTo(OutputStream output) throws IOException {
                    output.write(entry);
                }

                @Override
                public long getSize() {
                    return entry.length;
                }
            });
            ByteArrayOutputStream loaded = new ByteArrayOutputStream();
            // load returns true when the entry exists and passes its stream to the reader, which
            // copies the bytes out.
            assertTrue(service.load(key("a1"), input -> input.transferTo(loaded)));
            assertArrayEquals(entry, loaded.toByteArray());
            // b2 was never stored, so the node answers 404 and load must return false.
            assertFalse(service.load(key("b2"), input -> { }));
        } finally {
            // Inside finally so the port is freed even when an assertion fails; 0 means no wait.
            node.stop(0);
        }
    }

    @Test
    void refusesHttpWithoutInsecureProtocolAndNullCredentials() {
        // Without setAllowInsecureProtocol(true), a plain http address must fail with
        // InvalidUserDataException while remote runs.
        assertThrows(InvalidUserDataException.class, () -> host.settings.getBuildCache().remote(gradleEnterprise.getBuildCache(),
            cache -> cache.setServer("http://127.0.0.1:1")));
        // Built directly, with no plugin applied, so the null check must sit in
        // usernameAndPassword itself.
        NullPointerException refused = assertThrows(NullPointerException.class,
            () -> new GradleEnterpriseBuildCache().usernameAndPassword(null, "secret"));
        assertEquals("username cannot be null", refused.getMessage());
    }

    /**
     * Same name, same hash, same key: that is how load finds what store wrote.
     */
    private static BuildCacheKey key(String name) {
        return new SimpleBuildCacheKey(Hashing.hashString(name));
    }
}
