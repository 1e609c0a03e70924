package com.torronix.scan.plugin;

import javax.annotation.Nullable;

import org.gradle.api.Action;

public interface BuildScanExtension {

    void onError(Action<String> action);

    void background(Action<? super BuildScanExtension> action);

    void tag(String tag);

    void value(String name, String value);

    void link(String name, String url);

    void buildFinished(Action<? super BuildResult> action);

    void buildScanPublished(Action<? super PublishedBuildScan> action);

    void setTermsOfServiceUrl(String termsOfServiceUrl);

    String getTermsOfServiceUrl();

    /**
     * The agreement may be passed as null, as the annotation marks; setServer below likewise
     * accepts null.
     */
    void setTermsOfServiceAgree(@Nullable String agree);

    String getTermsOfServiceAgree();

    void setServer(@Nullable String server);

    String getServer();

    void setAllowUntrustedServer(boolean allow);

    boolean getAllowUntrustedServer();

    void publishAlways();

    void publishAlwaysIf(boolean condition);

    void publishOnFailure();

    void publishOnFailureIf(boolean condition);

    void setUploadInBackground(boolean uploadInBackground);

    boolean isUploadInBackground();

    void setCaptureTaskInputFiles(boolean capture);

    boolean isCaptureTaskInputFiles();

    BuildScanDataObfuscation getObfuscation();

    void obfuscation(Action<? super BuildScanDataObfuscation> action);

    BuildScanCaptureSettings getCapture();

    void capture(Action<? super BuildScanCaptureSettings> action);
}
