/*
 * How aggressively predictive selection picks tests; the system property must give an exact
 * constant name.
 */
package com.torronix.develocity.agent.gradle.test;

public enum PredictiveTestSelectionProfile {
    CONSERVATIVE,
    STANDARD,
    FAST
}
