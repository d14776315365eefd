/*
 * A plain holder of four strings for one sample news row, with no logic.
 */
package com.weltazo.app.bean.demo;

import java.io.Serializable;

/**
 * A row of the sample news lists.
 */
public class News implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String author;
    /**
     * time is kept as text, not Date, so it is shown as given and cannot be sorted or compared as
     * a moment without parsing.
     */
    private String time;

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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
