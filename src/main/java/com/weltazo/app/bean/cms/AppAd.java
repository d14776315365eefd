/*
 * Holds the content of one home-page pop-up ad: an id, a display setting, title and text, an
 * image, a button label and the link it opens. The class keeps these as given and makes no
 * decision about showing the ad.
 */
package com.weltazo.app.bean.cms;

import java.io.Serializable;

/**
 * The ad the home page pops up. display tells whether and how often it shows.
 */
public class AppAd implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The id is a String, so compare it with equals, not ==.
     */
    private String id;
    /**
     * A primitive int that reads 0 when the value is absent.
     */
    private int display;
    private String title;
    private String content;
    private String img;
    private String buttonText;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
