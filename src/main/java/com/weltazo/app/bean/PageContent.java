package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * One row of the local key/value cache (PageContentDao): the value stored under a key, as text.
 * The constants are keys the screens keep their flags under.
 */
public class PageContent implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final String gestureTime = "gestureTime";
    public static final String keyboard = "keyboard";
    public static final String tabMsg_0 = "tabMsg_0";
    public static final String tabMsg_1 = "tabMsg_1";
    public static final String tabMsg_2 = "tabMsg_2";
    public static final String newFriendNum = "newFriendNum";
    public static final String newRegister = "newRegister";

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
