package com.weltazo.app.bean.cms;

import java.io.Serializable;

/**
 * Image shown above a list while it refreshes.
 */
public class AppRefreshAd implements Serializable {
    private static final long serialVersionUID = 1L;

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
