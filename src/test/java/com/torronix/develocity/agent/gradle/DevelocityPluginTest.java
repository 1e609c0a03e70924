/*
 * Applies the plugin by its id to a SettingsStandIn over a test project, then checks the legacy
 * gradleEnterprise extension against the develocity one. Values set through the old API must
 * appear on the new configuration, each deprecated API must warn once, and the legacy buildScan
 * block must keep its own settings, pass its server to develocity and validate dual-publish
 * addresses. JUnit builds a fresh instance, and so a fresh project and plugin, for every test
 * method.
 */
package com.torronix.develocity.agent.gradle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torronix.develocity.agent.gradle.internal.DefaultDevelocityConfiguration;
import com.torronix.enterprise.gradleplugin.internal.extension.BuildScanExtensionWithHiddenFeatures;
import com.torronix.enterprise.gradleplugin.internal.extension.DeprecatedGradleEnterpriseExtension;
import com.torronix.enterprise.gradleplugin.internal.extension.GradleEnterpriseExtensionInternal;
import com.torronix.stubs.SettingsStandIn;

import java.util.ArrayList;
import java.util.List;

import org.gradle.api.initialization.Settings;
import org.gradle.internal.logging.events.LogEvent;
import org.gradle.internal.logging.events.OutputEventListener;
import org.gradle.internal.logging.slf4j.OutputEventListenerBackedLoggerContext;
import org.gradle.testfixtures.ProjectBuilder;
import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

class DevelocityPluginTest {

    private final Settings settings;
    private final GradleEnterpriseExtensionInternal gradleEnterprise;
    private final DefaultDevelocityConfiguration develocity;

    /**
     * The extensions exist only once the plugin is applied, so the lookups come second; getByType
     * and getByName both throw if nothing was registered under that type or name.
     */
    DevelocityPluginTest() throws Exception {
        settings = new SettingsStandIn(ProjectBuilder.builder().build()).apply("com.torronix.develocity");
        gradleEnterprise = settings.getExtensions().getByType(GradleEnterpriseExtensionInternal.class);
        develocity = (DefaultDevelocityConfiguration) settings.getExtensions().getByName("develocity");
    }

    @Test
    void pluginIdGivesBothExtensions() {
        // One plugin id registers both extensions, and the type registered as
        // GradleEnterpriseExtensionInternal must be the deprecated implementation.
        assertTrue(gradleEnterprise instanceof DeprecatedGradleEnterpriseExtension);
    }

    @Test
    void gradleEnterpriseValuesLandInDevelocityWithOneWarningPerApi() {
        // The cast holds only while Gradle's SLF4J binding is the logger factory; the console
        // listener is saved so the finally block can restore it, otherwise later tests would log
        // into this list.
        OutputEventListenerBackedLoggerContext logging = (OutputEventListenerBackedLoggerContext) LoggerFactory.getILoggerFactory();
        OutputEventListener console = logging.getOutputEventListener();
        List<String> warnings = new ArrayList<>();
        logging.setOutputEventListener(event -> warnings.add(((LogEvent) event).getMessage()));
        try {
            gradleEnterprise.setServer("https://develocity.example.com");
            gradleEnterprise.setProjectId("app");
            gradleEnterprise.setAccessKey("develocity.example.com=key");
            gradleEnterprise.setAllowUntrustedServer(true);
            gradleEnterprise.addHttpHeader("X-One", "1");
            gradleEnterprise.addHttpHeader("X-Two", () -> "2");
            // Seven calls but only five distinct APIs: the setter and getter of server share one
            // warning, and both addHttpHeader overloads share another, which is why five warnings
            // are expected below.
            assertEquals("https://develocity.example.com", gradleEnterprise.getServer());
        } finally {
            logging.setOutputEventListener(console);
        }
        assertEquals("https://develocity.example.com", develocity.getServer().get());
        assertEquals("app", develocity.getProjectId().get());
        assertEquals("develocity.example.com=key", develocity.getAccessKey().get());
        assertTrue(develocity.getAllowUntrustedServer().get());
        // Index 1 because X-One was added first; the value is read through get(), and the supplier
        // yields "2".
        assertEquals("X-Two", develocity.getHttpHeaders().get(1).getKey());
        assertEquals("2", develocity.getHttpHeaders().get(1).getValue().get());
        assertEquals(5, warnings.size(), warnings.toString());
        // server was the first API touched, so its warning comes first, and its exact wording is
        // pinned here.
        assertEquals("gradleEnterprise.server is deprecated and will be removed. Use develocity.server instead.", warnings.get(0));
        // The last warning, for addHttpHeader, is checked only for naming both the old and the new
        // method.
        assertTrue(warnings.get(4).contains("gradleEnterprise.addHttpHeader") && warnings.get(4).contains("develocity.addHttpHeader"));
    }

    @Test
    void buildScanKeepsItsConfiguration() {
        // The legacy buildScan block is configured through an action and then read back from the
        // extension that action received.
        gradleEnterprise.buildScan(buildScan -> {
            buildScan.setTermsOfServiceUrl("https://example.com/terms");
            buildScan.setTermsOfServiceAgree("yes");
            buildScan.setServer("https://scans.example.com");
            buildScan.setUploadInBackground(false);
            buildScan.capture(capture -> capture.setTaskInputFiles(true));
            buildScan.publishAlways();
        });
        // The cast reaches getDualPublish, which BuildScanExtension does not declare.
        BuildScanExtensionWithHiddenFeatures buildScan = (BuildScanExtensionWithHiddenFeatures) gradleEnterprise.getBuildScan();
        assertEquals("https://example.com/terms", buildScan.getTermsOfServiceUrl());
        assertEquals("yes", buildScan.getTermsOfServiceAgree());
        // The scan server is read from develocity rather than from buildScan, so setting it in the
        // legacy block must write the develocity server.
        assertEquals("https://scans.example.com", develocity.getServer().get());
        assertFalse(buildScan.isUploadInBackground());
        // The flag was set through capture(...) but is read through isCaptureTaskInputFiles, so
        // both paths must share one flag.
        assertTrue(buildScan.isCaptureTaskInputFiles());

        buildScan.getDualPublish().setServer("https://second.example.com");
        // "second.example.com" has no scheme and the ftp address has the wrong one; both must
        // throw and leave the first address in place, as the next assertion checks.
        assertThrows(IllegalArgumentException.class, () -> buildScan.getDualPublish().setServer("second.example.com"));
        assertThrows(IllegalArgumentException.class, () -> buildScan.getDualPublish().setServer("ftp://second.example.com"));
        assertEquals("https://second.example.com", buildScan.getDualPublish().getServer());
    }
}
