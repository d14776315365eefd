/*
 * Four text fields a share action reads, with no checks or defaults; each stays null until set.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * What a page shares: title, text, link and image.
 */
public class ShareContent implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    /**
     * url and img are plain strings with no format check, so a malformed address passes through
     * unchanged.
     */
    private String url;
    private String img;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
