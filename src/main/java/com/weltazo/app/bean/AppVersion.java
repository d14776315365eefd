/*
 * Carries the answer of a version check as plain fields with getters and setters and no checks or
 * logic, so each field stays null until it is set.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Latest app version as the update check answers it; AppUpdater and UpdateService read it.
 */
public class AppVersion implements Serializable {
    /**
     * A fixed id lets a serialized instance be read back after fields are added or removed; fields
     * missing from the stream come back null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The version is kept as text; nothing in this class parses it or compares it with the
     * installed version.
     */
    private String version;
    private String upgradeBelow;
    private String url;
    private String apkName;
    private String apkDownloadName;
    /**
     * The contact way is stored as given text, with no format check.
     */
    private String contactWay;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUpgradeBelow() {
        return upgradeBelow;
    }

    public void setUpgradeBelow(String upgradeBelow) {
        this.upgradeBelow = upgradeBelow;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkDownloadName() {
        return apkDownloadName;
    }

    public void setApkDownloadName(String apkDownloadName) {
        this.apkDownloadName = apkDownloadName;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }
}
