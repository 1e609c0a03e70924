/*
 * Wraps another extension and offers the same settings under the "gradleEnterprise" prefix,
 * sending each configuration getter and setter through the a overloads together with the property
 * name, while the build scan accessors go straight to the delegate. The delegate stores every
 * value; this class keeps only the delegate and the deprecation collector provider.
 */
package com.torronix.enterprise.gradleplugin.internal.extension;

import com.torronix.develocity.agent.a.a.d;
import com.torronix.enterprise.gradleplugin.GradleEnterpriseBuildCache;
import com.torronix.scan.plugin.BuildScanExtension;

import java.util.function.Supplier;

import javax.inject.Inject;

import org.gradle.api.Action;
import org.gradle.api.provider.Provider;

public class DeprecatedGradleEnterpriseExtension implements GradleEnterpriseExtensionInternal, c {

    private final GradleEnterpriseExtensionInternal delegate;
    private final Provider<d> deprecationCollector;

    @Inject
    public DeprecatedGradleEnterpriseExtension(
        GradleEnterpriseExtensionInternal delegate,
        Provider<d> deprecationCollector
    ) {
        this.delegate = delegate;
        this.deprecationCollector = deprecationCollector;
    }

    @Override
    public Provider<d> getDeprecationCollector() {
        return this.deprecationCollector;
    }

    @Override
    public String getDeprecatedExtensionPrefix() {
        return "gradleEnterprise";
    }

    @Override
    public String getReplacementExtensionPrefix() {
        return "develocity";
    }

    /**
     * getBuildScan and buildScan skip the a helper, so no property name is passed for them.
     */
    @Override
    public BuildScanExtension getBuildScan() {
        return this.delegate.getBuildScan();
    }

    @Override
    public void buildScan(Action<? super BuildScanExtension> action) {
        this.delegate.buildScan(action);
    }

    @Override
    public void setServer(String server) {
        // Each setter hands a method reference, the new value and the property name to a; each
        // getter passes a reference and the name, and returns a's result.
        a(this.delegate::setServer, server, "server");
    }

    @Override
    public String getServer() {
        return a(this.delegate::getServer, "server");
    }

    @Override
    public void setProjectId(String projectId) {
        a(this.delegate::setProjectId, projectId, "projectId");
    }

    @Override
    public String getProjectId() {
        return a(this.delegate::getProjectId, "projectId");
    }

    @Override
    public void setAllowUntrustedServer(boolean allow) {
        a(this.delegate::setAllowUntrustedServer, allow, "allowUntrustedServer");
    }

    @Override
    public boolean getAllowUntrustedServer() {
        return a(this.delegate::getAllowUntrustedServer, "allowUntrustedServer");
    }

    @Override
    public void setAccessKey(String accessKey) {
        a(this.delegate::setAccessKey, accessKey, "accessKey");
    }

    @Override
    public String getAccessKey() {
        return a(this.delegate::getAccessKey, "accessKey");
    }

    @Override
    public Class<? extends GradleEnterpriseBuildCache> getBuildCache() {
        // Passed under the name "buildCache" although there is no matching setter.
        return a(this.delegate::getBuildCache, "buildCache");
    }

    @Override
    public void addHttpHeader(String name, String value) {
        // Taking two arguments, the call is wrapped in a no-argument lambda; both overloads pass
        // the same name "addHttpHeader".
        a(() -> this.delegate.addHttpHeader(name, value), "addHttpHeader");
    }

    @Override
    public void addHttpHeader(String name, Supplier<String> value) {
        a(() -> this.delegate.addHttpHeader(name, value), "addHttpHeader");
    }

}
