/*
 * Exercises the plugin from a plain main method. It applies the settings plugin through the host,
 * sets values on the gradleEnterprise extension and reads them back from the develocity extension.
 * It then stores and loads one cache entry on a local HTTP node, and runs the test task's first
 * action with INFO logging. Order matters: extensions exist only after apply, the node must run
 * while the service stores and loads, and the test task exists only after the java plugin is
 * applied.
 */
import com.sun.net.httpserver.HttpServer;
import com.torronix.develocity.agent.gradle.DevelocityConfiguration;
import com.torronix.develocity.agent.gradle.test.TestDistributionConfiguration;
import com.torronix.enterprise.gradleplugin.internal.extension.BuildScanExtensionWithHiddenFeatures;
import com.torronix.enterprise.gradleplugin.internal.extension.GradleEnterpriseExtensionInternal;
import com.torronix.stubs.BuildCacheNode;
import com.torronix.stubs.SettingsStandIn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.logging.LogLevel;
import org.gradle.caching.BuildCacheEntryWriter;
import org.gradle.caching.BuildCacheKey;
import org.gradle.caching.internal.SimpleBuildCacheKey;
import org.gradle.internal.hash.Hashing;
import org.gradle.internal.logging.config.LoggingRouter;
import org.gradle.internal.logging.slf4j.OutputEventListenerBackedLoggerContext;
import org.gradle.testfixtures.ProjectBuilder;
import org.slf4j.LoggerFactory;

/**
 * Plays the host: applies the plugin to the settings stand-in and configures it as a settings
 * script would, keeps a build cache entry on the build cache node stand-in, and starts a Test task.
 */
public class Example {

    public static void main(String[] args) throws Exception {
        Project project = ProjectBuilder.builder().withName("example").build();
        SettingsStandIn host = new SettingsStandIn(project);
        // The plugin registers gradleEnterprise under GradleEnterpriseExtensionInternal, so
        // getByType must use that interface.
        GradleEnterpriseExtensionInternal gradleEnterprise =
            host.apply("com.torronix.develocity").getExtensions().getByType(GradleEnterpriseExtensionInternal.class);
        gradleEnterprise.setServer("https://develocity.example.com");
        gradleEnterprise.setProjectId("example");
        gradleEnterprise.setAccessKey("develocity.example.com=secret");
        gradleEnterprise.setAllowUntrustedServer(true);
        gradleEnterprise.addHttpHeader("X-Team", "build");
        gradleEnterprise.buildScan(buildScan -> {
            buildScan.setTermsOfServiceUrl("https://example.com/terms-of-service");
            buildScan.setTermsOfServiceAgree("yes");
            buildScan.capture(capture -> capture.setTaskInputFiles(true));
            ((BuildScanExtensionWithHiddenFeatures) buildScan).dualPublish(dual -> dual.setServer("https://second.example.com"));
        });
        DevelocityConfiguration develocity = host.settings.getExtensions().getByType(DevelocityConfiguration.class);
        // Property.get throws when the property has no value, so this fails if the settings above
        // did not reach this configuration.
        System.out.println("develocity: " + develocity.getServer().get() + ", projectId " + develocity.getProjectId().get()
            + ", allowUntrustedServer " + develocity.getAllowUntrustedServer().get());
        // The cast is needed because getBuildScan returns BuildScanExtension, while getDualPublish
        // is declared on the hidden-features interface.
        BuildScanExtensionWithHiddenFeatures buildScan = (BuildScanExtensionWithHiddenFeatures) gradleEnterprise.getBuildScan();
        System.out.println("buildScan: terms of service " + buildScan.getTermsOfServiceUrl() + " agreed " + buildScan.getTermsOfServiceAgree()
            + ", task input files " + buildScan.getCapture().isTaskInputFiles() + ", dual publish to " + buildScan.getDualPublish().getServer());

        // Port 0 lets the system pick a free port, read back from the server address below; the
        // credentials must match those given to usernameAndPassword.
        HttpServer node = BuildCacheNode.start(0, "user:secret");
        // The plugin registered HttpBuildCacheServiceFactory for the type returned by
        // getBuildCache, and that factory turns this configuration into the service reached
        // through host.remoteService.
        host.settings.getBuildCache().remote(gradleEnterprise.getBuildCache(), cache -> {
            // The factory rejects an http address unless allowInsecureProtocol is true, so the
            // next line is required.
            cache.setServer("http://127.0.0.1:" + node.getAddress().getPort());
            cache.setAllowInsecureProtocol(true);
            cache.usernameAndPassword("user", "secret");
        });
        // With no path set, the entry is sent under the cache path of the node, named by this
        // key's hash.
        BuildCacheKey key = new SimpleBuildCacheKey(Hashing.hashString("compileJava"));
        byte[] entry = "compiled classes".getBytes(StandardCharsets.UTF_8);
        // The service copies the entry into a buffer sized by getSize and sends it in one PUT.
        host.remoteService.store(key, new BuildCacheEntryWriter() {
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
        // On a 404, load returns false without calling the reader, and loaded stays empty.
        host.remoteService.load(key, input -> input.transferTo(loaded));
        System.out.println("build cache " + host.remoteDescription + ": loaded back '" + loaded + "'");
        node.stop(0);

        // Applying java creates the test task, and the project plugin's configureEach then adds
        // the distribution extension to it.
        project.getPluginManager().apply("java");
        Task test = project.getTasks().getByName("test");
        test.getExtensions().getByType(TestDistributionConfiguration.class).getEnabled().set(true);
        OutputEventListenerBackedLoggerContext logging = (OutputEventListenerBackedLoggerContext) LoggerFactory.getILoggerFactory();
        // The start-of-task summary is logged at info and would be dropped at the default level.
        logging.setLevel(LogLevel.INFO); // as with --info
        ((LoggingRouter) logging.getOutputEventListener()).configure(LogLevel.INFO);
        // doFirst puts the plugin's action at index 0, so this logs the finalized settings without
        // running tests.
        test.getActions().get(0).execute(test);
        System.exit(0); // as Gradle's launcher does: ProjectBuilder leaves a non-daemon thread behind
    }
}
