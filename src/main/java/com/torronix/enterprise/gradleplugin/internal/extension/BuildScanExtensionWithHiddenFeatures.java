/*
 * Build scan extension with extra publishing controls, including DualPublish, the settings for
 * also publishing to a second server. That server has its own address, trust flag, access key,
 * quiet flags and publish conditions. Callers holding a plain BuildScanExtension must cast to
 * reach these.
 */
package com.torronix.enterprise.gradleplugin.internal.extension;

import com.torronix.scan.plugin.BuildScanExtension;

import org.gradle.api.Action;

public interface BuildScanExtensionWithHiddenFeatures extends BuildScanExtension {

    void publishIfAuthenticated();

    void warnIfMissingAuthenticationRequired();

    DualPublish getDualPublish();

    /**
     * Configures, through an action, the same settings that getDualPublish returns.
     */
    void dualPublish(Action<? super DualPublish> action);

    /**
     * Publishing the build scan to a second server as well.
     */
    interface DualPublish {

        String getServer();

        void setServer(String server);

        boolean getAllowUntrustedServer();

        void setAllowUntrustedServer(boolean allow);

        void setAccessKey(String accessKey);

        String getAccessKey();

        boolean getQuiet();

        void setQuiet(boolean quiet);

        boolean getQuietOnError();

        void setQuietOnError(boolean quietOnError);

        void setInheritPublishConditions(boolean inheritPublishConditions);

        boolean getInheritPublishConditions();

        void publishAlways();

        void publishOnFailure();

        void publishIfAuthenticated();

        void warnIfMissingAuthenticationRequired();
    }
}
