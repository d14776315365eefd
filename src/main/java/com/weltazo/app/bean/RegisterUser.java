package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * Answer of the register call: the new user and the trial-money order given on registration.
 */
public class RegisterUser implements Serializable {
    private static final long serialVersionUID = 1L;

    private User user;
    private TyjOrder tyjOrder;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public TyjOrder getTyjOrder() {
        return tyjOrder;
    }

    public void setTyjOrder(TyjOrder tyjOrder) {
        this.tyjOrder = tyjOrder;
    }
}
