package com.sydevia.data;

import java.io.Serializable;

/**
 * Firmware upgrade notice of a device: current and new version, change log and upgrade level.
 */
public class UpgradeBean implements Serializable {
    private String curVersion;
    private String fileName;
    private String changeLog;
    private int fileLevel;

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getFileName() {
        return fileName;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public int getFileLevel() {
        return fileLevel;
    }
}
