/*
 * Holds the title, text and link of one notification as plain strings, with no checks. It shares
 * its simple name with the demo News class, so an import must name the push package.
 */
package com.weltazo.app.bean.push;

import java.io.Serializable;

/**
 * Data of a type 1 push message: the notification's title, text and link.
 */
public class News implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String url;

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
}
