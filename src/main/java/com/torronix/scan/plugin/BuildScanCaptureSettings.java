/*
 * Three capture switches, each a boolean setter with its getter: task input files, build logging
 * and test logging.
 */
package com.torronix.scan.plugin;

public interface BuildScanCaptureSettings {

    void setTaskInputFiles(boolean capture);

    boolean isTaskInputFiles();

    void setBuildLogging(boolean capture);

    boolean isBuildLogging();

    void setTestLogging(boolean capture);

    boolean isTestLogging();
}
