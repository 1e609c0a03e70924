package com.torronix.develocity.agent.a.a;

import java.util.HashSet;
import java.util.Set;

import org.gradle.api.logging.Logger;
import org.gradle.api.logging.Logging;

/**
 * Collects the deprecated APIs a build uses and warns once for each, naming its replacement.
 */
public class d {

    private static final Logger LOGGER = Logging.getLogger(d.class);

    private final Set<String> reported = new HashSet<>();

    public void a(String deprecated, String replacement) {
        if (reported.add(deprecated)) {
            LOGGER.warn("{} is deprecated and will be removed. Use {} instead.", deprecated, replacement);
        }
    }
}
