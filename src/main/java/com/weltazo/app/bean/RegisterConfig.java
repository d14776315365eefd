/*
 * A plain holder with no checks: whoever caches it sets currentTime and compares it on reading,
 * because the class itself never expires anything.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Texts of the register pages, cached for a day (currentTime is the day it was fetched).
 */
public class RegisterConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Starts at 0 when never set, which any comparison against the current day sees as long past.
     */
    private long currentTime;
    private String mobileSuccess;
    private String mobileSuccessRemarks;

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String getMobileSuccess() {
        return mobileSuccess;
    }

    public void setMobileSuccess(String mobileSuccess) {
        this.mobileSuccess = mobileSuccess;
    }

    public String getMobileSuccessRemarks() {
        return mobileSuccessRemarks;
    }

    public void setMobileSuccessRemarks(String mobileSuccessRemarks) {
        this.mobileSuccessRemarks = mobileSuccessRemarks;
    }
}
