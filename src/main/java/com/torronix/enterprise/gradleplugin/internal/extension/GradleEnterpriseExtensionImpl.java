/*
 * Backs the extension settings with properties of an injected Develocity configuration: each
 * setter sets a property and each getter reads it back, so values are shared with any other code
 * holding the same configuration object. The injected build scan extension is handed out
 * unchanged, and the build cache getter returns a fixed class.
 */
package com.torronix.enterprise.gradleplugin.internal.extension;

import com.torronix.develocity.agent.gradle.internal.DevelocityConfigurationInternal;
import com.torronix.enterprise.gradleplugin.GradleEnterpriseBuildCache;
import com.torronix.enterprise.gradleplugin.internal.a.a;
import com.torronix.scan.plugin.BuildScanExtension;

import java.util.function.Supplier;

import javax.inject.Inject;

import org.gradle.api.Action;

public class GradleEnterpriseExtensionImpl implements GradleEnterpriseExtensionInternal {

    private final DevelocityConfigurationInternal develocityConfiguration;
    private final BuildScanExtension buildScanExtension;

    @Inject
    public GradleEnterpriseExtensionImpl(
        DevelocityConfigurationInternal develocityConfiguration,
        BuildScanExtension buildScanExtension
    ) {
        this.develocityConfiguration = develocityConfiguration;
        this.buildScanExtension = buildScanExtension;
    }

    @Override
    public BuildScanExtension getBuildScan() {
        return this.buildScanExtension;
    }

    @Override
    public void buildScan(Action<? super BuildScanExtension> action) {
        // The action runs at once on the single injected instance, so repeated calls configure the
        // same object.
        action.execute(this.buildScanExtension);
    }

    @Override
    public void setServer(String server) {
        this.develocityConfiguration.getServer().set(server);
    }

    @Override
    public String getServer() {
        // getOrNull gives null for an unset server; projectId and accessKey below behave the same.
        return this.develocityConfiguration.getServer().getOrNull();
    }

    @Override
    public void setProjectId(String projectId) {
        this.develocityConfiguration.getProjectId().set(projectId);
    }

    @Override
    public String getProjectId() {
        return this.develocityConfiguration.getProjectId().getOrNull();
    }

    @Override
    public void setAllowUntrustedServer(boolean allow) {
        this.develocityConfiguration.getAllowUntrustedServer().set(allow);
    }

    @Override
    public boolean getAllowUntrustedServer() {
        // Unlike the string getters, an unset allowUntrustedServer reads as false because of
        // getOrElse(false).
        return this.develocityConfiguration.getAllowUntrustedServer().getOrElse(false);
    }

    @Override
    public void setAccessKey(String accessKey) {
        this.develocityConfiguration.getAccessKey().set(accessKey);
    }

    @Override
    public String getAccessKey() {
        return this.develocityConfiguration.getAccessKey().getOrNull();
    }

    @Override
    public Class<? extends GradleEnterpriseBuildCache> getBuildCache() {
        // Returns the same class literal regardless of configuration; callers get a type, not an
        // instance.
        return a.class;
    }

    @Override
    public void addHttpHeader(String name, String value) {
        this.develocityConfiguration.addHttpHeader(name, value);
    }

    @Override
    public void addHttpHeader(String name, Supplier<String> value) {
        // The supplier is forwarded as is and not called here.
        this.develocityConfiguration.addHttpHeader(name, value);
    }

}
