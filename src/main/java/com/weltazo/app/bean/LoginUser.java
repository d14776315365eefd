/*
 * Holds the user id, mobile number and token returned by a login.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Answer of the login call: the session token and who is logged in.
 */
public class LoginUser implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The user id is boxed and null until set.
     */
    private Integer userId;
    private String mobile;
    /**
     * This class only carries the token; nothing in it saves the token for later requests.
     */
    private String token;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
