/*
 * Holds one image address for the novice activity and nothing else; it stays null until set.
 */
package com.weltazo.app.bean.cms;

import java.io.Serializable;

/**
 * The novice activity banner.
 */
public class NoviceActivity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
