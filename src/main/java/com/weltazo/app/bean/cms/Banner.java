/*
 * Carries two image addresses and a link for one home banner, with no logic; this class does not
 * choose between the two image fields.
 */
package com.weltazo.app.bean.cms;

import java.io.Serializable;

/**
 * One banner of the home page.
 */
public class Banner implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both image fields are independent strings, and either may be null.
     */
    private String imgAndroidV2;
    private String imgV2;
    private String link;

    public String getImgAndroidV2() {
        return imgAndroidV2;
    }

    public void setImgAndroidV2(String imgAndroidV2) {
        this.imgAndroidV2 = imgAndroidV2;
    }

    public String getImgV2() {
        return imgV2;
    }

    public void setImgV2(String imgV2) {
        this.imgV2 = imgV2;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
