package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Whether an action needs a captcha before the pay password.
 */
public class UserSafeStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean captcha;

    public boolean isCaptcha() {
        return captcha;
    }

    public void setCaptcha(boolean captcha) {
        this.captcha = captcha;
    }
}
