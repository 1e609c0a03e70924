/*
 * Sets up the settings plugin: it creates one develocity configuration and builds the build scan
 * and gradleEnterprise extensions on that same object. It registers the remote build cache type a
 * with HttpBuildCacheServiceFactory and applies DevelocityProjectPlugin to every project. Gradle
 * injects the ObjectFactory and ProviderFactory when it creates the plugin.
 */
package com.torronix.develocity.agent.gradle;

import com.torronix.develocity.agent.a.a.d;
import com.torronix.develocity.agent.gradle.internal.DefaultDevelocityConfiguration;
import com.torronix.develocity.agent.gradle.internal.DevelocityProjectPlugin;
import com.torronix.enterprise.gradleplugin.internal.a.HttpBuildCacheServiceFactory;
import com.torronix.enterprise.gradleplugin.internal.a.a;
import com.torronix.enterprise.gradleplugin.internal.extension.DefaultBuildScanExtension;
import com.torronix.enterprise.gradleplugin.internal.extension.DeprecatedGradleEnterpriseExtension;
import com.torronix.enterprise.gradleplugin.internal.extension.GradleEnterpriseExtensionImpl;
import com.torronix.enterprise.gradleplugin.internal.extension.GradleEnterpriseExtensionInternal;

import javax.inject.Inject;

import org.gradle.api.Plugin;
import org.gradle.api.initialization.Settings;
import org.gradle.api.model.ObjectFactory;
import org.gradle.api.provider.ProviderFactory;

/**
 * The settings plugin `com.torronix.develocity`: the `develocity` and the deprecated
 * `gradleEnterprise` extensions, the remote build cache type, and the per-project part.
 */
public class DevelocityPlugin implements Plugin<Settings> {

    private final ObjectFactory objects;
    private final ProviderFactory providers;

    @Inject
    public DevelocityPlugin(ObjectFactory objects, ProviderFactory providers) {
        this.objects = objects;
        this.providers = providers;
    }

    @Override
    public void apply(Settings settings) {
        // newInstance makes Gradle implement the abstract property getters.
        DefaultDevelocityConfiguration develocity = objects.newInstance(DefaultDevelocityConfiguration.class);
        // Registered under the public interface type, so lookups by DevelocityConfiguration find
        // it.
        settings.getExtensions().add(DevelocityConfiguration.class, "develocity", develocity);
        DefaultBuildScanExtension buildScan = objects.newInstance(DefaultBuildScanExtension.class, develocity);
        // Extra newInstance arguments go to the constructor, so both extensions share the one
        // develocity instance.
        GradleEnterpriseExtensionImpl gradleEnterprise = objects.newInstance(GradleEnterpriseExtensionImpl.class, develocity, buildScan);
        // One collector per apply; its HashSet makes each deprecated name warn at most once.
        d deprecationCollector = new d();
        settings.getExtensions().add(GradleEnterpriseExtensionInternal.class, "gradleEnterprise",
            objects.newInstance(DeprecatedGradleEnterpriseExtension.class, gradleEnterprise, providers.provider(() -> deprecationCollector)));
        // The registered factory creates the service whenever a remote cache of type a is
        // configured.
        settings.getBuildCache().registerBuildCacheService(a.class, HttpBuildCacheServiceFactory.class);
        // allprojects covers existing projects and projects added later.
        settings.getGradle().allprojects(project -> project.getPluginManager().apply(DevelocityProjectPlugin.class));
    }
}
