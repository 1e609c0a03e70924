/*
 * Adds registration of actions that receive BuildScanError values when publishing fails.
 */
package com.torronix.enterprise.gradleplugin.internal.extension;

import org.gradle.api.Action;

public interface BuildScanExtensionInternal extends BuildScanExtensionWithHiddenFeatures {

    void onErrorInternal(Action<BuildScanError> action);
}
