package com.torronix.enterprise.gradleplugin;

import com.torronix.enterprise.java.Preconditions;
import com.torronix.obfuscation.Keep;
import com.torronix.scan.agent.a.b.d;

import java.util.Objects;

import javax.annotation.Nullable;

import org.gradle.caching.configuration.AbstractBuildCache;

/**
 * Settings for configuring the Develocity build cache.
 */
@Keep
@Deprecated
public class GradleEnterpriseBuildCache extends AbstractBuildCache {

    @Nullable
    private d server;

    @Nullable
    private String path;

    @Nullable
    private Boolean allowUntrustedServer;

    private boolean allowInsecureProtocol;

    private boolean useExpectContinue;

    @Nullable
    private UsernameAndPassword usernameAndPassword;

    /**
     * The build cache server address, or null if none is set.
     */
    @Nullable
    public String getServer() {
        return server == null ? null : server.c();
    }

    public void setServer(@Nullable String server) {
        this.server = server == null ? null : d.a(server);
    }

    @Nullable
    public String getPath() {
        return path;
    }

    public void setPath(@Nullable String path) {
        this.path = path;
    }

    /**
     * Determines whether to allow an untrusted server for the build cache. Untrusted servers generally use
     * self-signed certificates.
     *
     * @return Whether to allow an untrusted server for the build cache, or null if not set.
     */
    @Nullable
    public Boolean getAllowUntrustedServer() {
        return allowUntrustedServer;
    }

    public void setAllowUntrustedServer(boolean allowUntrustedServer) {
        this.allowUntrustedServer = allowUntrustedServer;
    }

    /**
     * Determines whether to allow insecure protocols (http) for the build cache. The default value is false.
     *
     * @return Whether to allow insecure protocols for the remote build cache or not.
     */
    public boolean getAllowInsecureProtocol() {
        return allowInsecureProtocol;
    }

    public void setAllowInsecureProtocol(boolean allowInsecureProtocol) {
        this.allowInsecureProtocol = allowInsecureProtocol;
    }

    /**
     * Sets the credentials to authenticate with on the remote build cache server.
     */
    public void usernameAndPassword(String username, String password) {
        setUsernameAndPassword(new UsernameAndPassword(username, password));
    }

    public void setUsernameAndPassword(@Nullable UsernameAndPassword usernameAndPassword) {
        this.usernameAndPassword = usernameAndPassword;
    }

    @Nullable
    public UsernameAndPassword getUsernameAndPassword() {
        return usernameAndPassword;
    }

    /**
     * Whether to set 'Expect: 100-continue' header for build cache requests. This feature is not enabled by default.
     */
    public boolean getUseExpectContinue() {
        return useExpectContinue;
    }

    public void setUseExpectContinue(boolean useExpectContinue) {
        this.useExpectContinue = useExpectContinue;
    }

    @Deprecated
    public static final class UsernameAndPassword {

        private final String username;
        private final String password;

        public UsernameAndPassword(String username, String password) {
            this.username = Preconditions.checkNotNull(username, () -> "username cannot be null");
            this.password = Preconditions.checkNotNull(password, () -> "password cannot be null");
        }

        public String username() {
            return username;
        }

        public String password() {
            return password;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            UsernameAndPassword other = (UsernameAndPassword) o;
            return username.equals(other.username) && password.equals(other.password);
        }

        @Override
        public int hashCode() {
            return Objects.hash(username, password);
        }

    }

}
