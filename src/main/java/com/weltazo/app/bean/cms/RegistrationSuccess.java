/*
 * Keeps an image, a button label and a button type as given, with no logic or defaults.
 */
package com.weltazo.app.bean.cms;

import java.io.Serializable;

/**
 * Content of the registration success page.
 */
public class RegistrationSuccess implements Serializable {
    private static final long serialVersionUID = 1L;

    private String img;
    private String buttonText;
    /**
     * buttonType is a free String here with no set of allowed values checked, so compare it with
     * equals.
     */
    private String buttonType;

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

    public String getButtonType() {
        return buttonType;
    }

    public void setButtonType(String buttonType) {
        this.buttonType = buttonType;
    }
}
