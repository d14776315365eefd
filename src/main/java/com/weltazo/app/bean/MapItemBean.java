/*
 * Holds one row's title, two values and type as plain fields.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * One title/value row of a detail list. type 2 shows an arrow and makes the row clickable.
 */
public class MapItemBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String text;
    /**
     * text2 is a second value for the row, stored independently of text.
     */
    private String text2;
    /**
     * The type is an int that reads 0 when never set, so a new row is not the clickable type 2.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
