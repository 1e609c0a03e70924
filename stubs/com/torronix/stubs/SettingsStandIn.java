package com.torronix.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.gradle.api.Action;
import org.gradle.api.Plugin;
import org.gradle.api.Project;
import org.gradle.api.initialization.Settings;
import org.gradle.api.invocation.Gradle;
import org.gradle.api.plugins.ExtensionAware;
import org.gradle.api.plugins.ExtensionContainer;
import org.gradle.caching.BuildCacheService;
import org.gradle.caching.BuildCacheServiceFactory;
import org.gradle.caching.configuration.BuildCache;
import org.gradle.caching.configuration.BuildCacheConfiguration;

/**
 * Stand-in for Gradle's settings phase, which no Gradle distribution here can play: a Settings
 * (with its Gradle, build cache configuration and describer) over a real ProjectBuilder project, answering
 * just what the plugin calls. Plugins are created as Gradle creates them, through the ObjectFactory.
 */
public final class SettingsStandIn implements InvocationHandler {

    private final Project project;
    private final ExtensionContainer extensions;
    private final Map<Class<?>, Class<?>> buildCacheServices = new HashMap<>();
    private final Gradle gradle = proxy(Gradle.class);
    private final BuildCacheConfiguration buildCache = proxy(BuildCacheConfiguration.class);
    public final Settings settings = proxy(Settings.class);
    /** What the last remote(type, action) created, and how it described itself. */
    public BuildCacheService remoteService;
    public final Map<String, String> remoteDescription = new LinkedHashMap<>();

    public SettingsStandIn(Project project) {
        this.project = project;
        this.extensions = ((ExtensionAware) project.getObjects().newInstance(Extensible.class)).getExtensions();
    }

    /**
     * Applies a plugin by its id, found as Gradle finds it, in META-INF/gradle-plugins/ID.properties.
     */
    public Settings apply(String id) throws IOException, ClassNotFoundException {
        Properties plugin = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("META-INF/gradle-plugins/" + id + ".properties")) {
            plugin.load(in);
        }
        return apply(Class.forName(plugin.getProperty("implementation-class")));
    }

    @SuppressWarnings("unchecked")
    public Settings apply(Class<?> pluginClass) {
        ((Plugin<Settings>) project.getObjects().newInstance(pluginClass)).apply(settings);
        return settings;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Methods are matched by name and argument count, and any method not listed, including
        // equals, hashCode and toString on these proxies, throws UnsupportedOperationException,
        // whereas Gradle's real Settings, Gradle and BuildCacheConfiguration implement them.
        switch (method.getName() + (args == null ? 0 : args.length)) {
            case "getExtensions0":
                return extensions;
            case "getGradle0":
                return gradle;
            case "allprojects1":
                project.allprojects((Action<Project>) args[0]);
                return null;
            case "getBuildCache0":
                return buildCache;
            case "registerBuildCacheService2":
                buildCacheServices.put((Class<?>) args[0], (Class<?>) args[1]);
                return null;
            case "remote2":
                BuildCache configuration = project.getObjects().newInstance((Class<? extends BuildCache>) args[0]);
                ((Action) args[1]).execute(configuration);
                BuildCacheServiceFactory factory = (BuildCacheServiceFactory) project.getObjects().newInstance(buildCacheServices.get(args[0]));
                remoteDescription.clear();
                // The service is created here, while remote configures the cache, whereas Gradle
                // creates build cache services later, when the build uses the cache.
                remoteService = factory.createBuildCacheService(configuration, proxy(BuildCacheServiceFactory.Describer.class));
                return configuration;
            case "type1":
                remoteDescription.put("type", (String) args[0]);
                return proxy;
            case "config2":
                remoteDescription.put((String) args[0], (String) args[1]);
                return proxy;
            default:
                throw new UnsupportedOperationException("Settings stand-in: " + method);
        }
    }

    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    /** Decorated by the ObjectFactory, it holds the settings' extensions. */
    public abstract static class Extensible {}
}
