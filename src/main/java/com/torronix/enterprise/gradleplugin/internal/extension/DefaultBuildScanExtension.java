/*
 * Implements the build scan extension so that scripts using it keep working, while tag, value,
 * link, callback and publish-condition calls are accepted and dropped. Server and untrusted-server
 * settings are read and written through the injected Develocity configuration, terms of service go
 * to one helper object, and dual-publish server, trust and access key go to publishSettings; the
 * remaining flags live in plain fields. The capture and dual-publish views are new anonymous
 * objects on each call, but they write into this instance's state, so a setting made through a
 * view is still there on the next call.
 */
package com.torronix.enterprise.gradleplugin.internal.extension;

import com.torronix.develocity.agent.gradle.DevelocityConfiguration;
import com.torronix.scan.agent.a.b.d;
import com.torronix.scan.plugin.BuildResult;
import com.torronix.scan.plugin.BuildScanCaptureSettings;
import com.torronix.scan.plugin.BuildScanDataObfuscation;
import com.torronix.scan.plugin.BuildScanExtension;
import com.torronix.scan.plugin.PublishedBuildScan;

import java.net.InetAddress;
import java.util.List;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.gradle.api.Action;

/**
 * A BuildScanExtension that ignores build scan actions and only keeps configuration values.
 */
public class DefaultBuildScanExtension implements BuildScanExtensionInternal {

    /**
     * The URL goes in through a(String) and the agreement through b(String); the getters below
     * read them back with a() and b().
     */
    private final com.torronix.scan.plugin.internal.o.f.b termsOfService = new com.torronix.scan.plugin.internal.o.f.a();
    private final DevelocityConfiguration develocityConfiguration;

    /**
     * The settings for dual publishing.
     */
    private final com.torronix.scan.plugin.internal.o.e.b publishSettings = com.torronix.scan.plugin.internal.o.e.b.g();

    /**
     * quiet, quietOnError, inheritPublishConditions, uploadInBackground, buildLogging and
     * testLogging start true, and captureTaskInputFiles starts false. They are changed only by the
     * accessors here and by the capture and dual-publish views.
     */
    private boolean quiet = true;
    private boolean quietOnError = true;
    private boolean inheritPublishConditions = true;
    private boolean uploadInBackground = true;
    private boolean captureTaskInputFiles;
    private boolean buildLogging = true;
    private boolean testLogging = true;

    @Inject
    public DefaultBuildScanExtension(DevelocityConfiguration develocityConfiguration) {
        this.develocityConfiguration = develocityConfiguration;
    }

    /**
     * This and the other empty-bodied methods never run or store the given action or value, so
     * scripts calling them neither fail nor get callbacks.
     */
    @Override
    public void onError(Action<String> action) { }

    @Override
    public void onErrorInternal(Action<BuildScanError> action) { }

    @Override
    public void publishIfAuthenticated() { }

    @Override
    public void warnIfMissingAuthenticationRequired() { }

    @Override
    public void background(Action<? super BuildScanExtension> action) { }

    @Override
    public void tag(String tag) { }

    @Override
    public void value(String name, String value) { }

    @Override
    public void link(String name, String url) { }

    @Override
    public void buildFinished(Action<? super BuildResult> action) { }

    @Override
    public void buildScanPublished(Action<? super PublishedBuildScan> action) { }

    @Override
    public void setTermsOfServiceUrl(String termsOfServiceUrl) {
        termsOfService.a(termsOfServiceUrl);
    }

    @Override
    public String getTermsOfServiceUrl() {
        return termsOfService.a();
    }

    @Override
    public void setTermsOfServiceAgree(@Nullable String agree) {
        termsOfService.b(agree);
    }

    @Override
    public String getTermsOfServiceAgree() {
        return termsOfService.b();
    }

    @Override
    public void setServer(@Nullable String server) {
        this.develocityConfiguration.getServer().set(server);
    }

    @Override
    public String getServer() {
        // Returns null when no server is set, because getOrNull is used.
        return this.develocityConfiguration.getServer().getOrNull();
    }

    @Override
    public void setAllowUntrustedServer(boolean allow) {
        this.develocityConfiguration.getAllowUntrustedServer().set(allow);
    }

    @Override
    public boolean getAllowUntrustedServer() {
        // An unset property reads as false rather than failing, because of getOrElse(false).
        return this.develocityConfiguration.getAllowUntrustedServer().getOrElse(false);
    }

    /**
     * Publish conditions are ignored here; only the dual-publish view keeps its
     * inheritPublishConditions flag.
     */
    @Override
    public void publishAlways() { }

    @Override
    public void publishAlwaysIf(boolean condition) { }

    @Override
    public void publishOnFailure() { }

    @Override
    public void publishOnFailureIf(boolean condition) { }

    @Override
    public void setUploadInBackground(boolean uploadInBackground) {
        this.uploadInBackground = uploadInBackground;
    }

    @Override
    public boolean isUploadInBackground() {
        return uploadInBackground;
    }

    @Override
    public void setCaptureTaskInputFiles(boolean capture) {
        this.captureTaskInputFiles = capture;
    }

    @Override
    public boolean isCaptureTaskInputFiles() {
        return captureTaskInputFiles;
    }

    @Override
    public BuildScanDataObfuscation getObfuscation() {
        return new BuildScanDataObfuscation() {
            @Override
            public void username(Function<? super String, ? extends String> obfuscator) { }

            @Override
            public void hostname(Function<? super String, ? extends String> obfuscator) { }

            @Override
            public void ipAddresses(Function<? super List<InetAddress>, ? extends List<String>> obfuscator) { }
        };
    }

    @Override
    public void obfuscation(Action<? super BuildScanDataObfuscation> action) {
        action.execute(getObfuscation());
    }

    /**
     * The returned view reads and writes the outer fields, so setTaskInputFiles here and
     * setCaptureTaskInputFiles on the extension change the same captureTaskInputFiles value.
     */
    @Override
    public BuildScanCaptureSettings getCapture() {
        return new BuildScanCaptureSettings() {
            @Override
            public void setTaskInputFiles(boolean capture) {
                captureTaskInputFiles = capture;
            }

            @Override
            public boolean isTaskInputFiles() {
                return captureTaskInputFiles;
            }

            @Override
            public void setBuildLogging(boolean capture) {
                buildLogging = capture;
            }

            @Override
            public boolean isBuildLogging() {
                return buildLogging;
            }

            @Override
            public void setTestLogging(boolean capture) {
                testLogging = capture;
            }

            @Override
            public boolean isTestLogging() {
                return testLogging;
            }
        };
    }

    @Override
    public void capture(Action<? super BuildScanCaptureSettings> action) {
        action.execute(getCapture());
    }

    /**
     * Server, untrusted-server and access key are passed to publishSettings, while quiet,
     * quietOnError and inheritPublishConditions are kept in this extension's fields, so values set
     * through one view are seen by the next.
     */
    @Override
    public BuildScanExtensionWithHiddenFeatures.DualPublish getDualPublish() {
        return new BuildScanExtensionWithHiddenFeatures.DualPublish() {
            @Override
            public String getServer() {
                d server = publishSettings.a();
                // A null from publishSettings.a() is returned as null; otherwise the string comes
                // from its c().
                return server == null ? null : server.c();
            }

            @Override
            public void setServer(String server) {
                publishSettings.a(server);
            }

            @Override
            public boolean getAllowUntrustedServer() {
                return publishSettings.c();
            }

            @Override
            public void setAllowUntrustedServer(boolean allow) {
                publishSettings.a(allow);
            }

            @Override
            public void setAccessKey(String accessKey) {
                publishSettings.b(accessKey);
            }

            @Override
            public String getAccessKey() {
                return publishSettings.d();
            }

            @Override
            public boolean getQuiet() {
                return quiet;
            }

            @Override
            public void setQuiet(boolean quiet) {
                // The outer-class qualifier is needed because the parameter shadows the field; a
                // plain quiet = quiet would only reassign the parameter and lose the setting.
                DefaultBuildScanExtension.this.quiet = quiet;
            }

            @Override
            public boolean getQuietOnError() {
                return quietOnError;
            }

            @Override
            public void setQuietOnError(boolean quietOnError) {
                // Same qualifier reason as setQuiet, and likewise for inheritPublishConditions
                // below.
                DefaultBuildScanExtension.this.quietOnError = quietOnError;
            }

            @Override
            public void setInheritPublishConditions(boolean inheritPublishConditions) {
                DefaultBuildScanExtension.this.inheritPublishConditions = inheritPublishConditions;
            }

            @Override
            public boolean getInheritPublishConditions() {
                return inheritPublishConditions;
            }

            // Publish triggers on the dual-publish view are ignored, like those on the extension
            // itself.
            @Override
            public void publishAlways() { }

            @Override
            public void publishOnFailure() { }

            @Override
            public void publishIfAuthenticated() { }

            @Override
            public void warnIfMissingAuthenticationRequired() { }
        };
    }

    @Override
    public void dualPublish(Action<? super BuildScanExtensionWithHiddenFeatures.DualPublish> action) {
        // The action runs at once on a new view; its changes persist because the view writes into
        // shared state.
        action.execute(getDualPublish());
    }

}
