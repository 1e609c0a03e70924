/*
 * DevelocityPlugin registers the deprecated gradleEnterprise extension under this type, so lookups
 * must use it. It covers server, project, trust and key settings, build scan configuration and
 * HTTP headers. It also gives the build cache class to pass to Gradle's remote cache
 * configuration.
 */
package com.torronix.enterprise.gradleplugin.internal.extension;

import com.torronix.enterprise.gradleplugin.GradleEnterpriseBuildCache;
import com.torronix.scan.plugin.BuildScanExtension;

import java.util.function.Supplier;

import org.gradle.api.Action;

public interface GradleEnterpriseExtensionInternal {

    BuildScanExtension getBuildScan();

    void buildScan(Action<? super BuildScanExtension> action);

    void setServer(String server);

    String getServer();

    void setProjectId(String projectId);

    String getProjectId();

    void setAllowUntrustedServer(boolean allow);

    boolean getAllowUntrustedServer();

    void setAccessKey(String accessKey);

    String getAccessKey();

    Class<? extends GradleEnterpriseBuildCache> getBuildCache();

    void addHttpHeader(String name, String value);

    void addHttpHeader(String name, Supplier<String> value);
}
