/*
 * Which tests predictive selection picks; the system property must give an exact constant name.
 */
package com.torronix.develocity.agent.gradle.test;

public enum PredictiveTestSelectionMode {
    RELEVANT_TESTS,
    REMAINING_TESTS
}
