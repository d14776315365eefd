package com.weltazo.app.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Status message the web pages send through the "task" bridge handler: an action name and its
 * extra values.
 */
public class BankCardStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private String action;
    private Map<String, Object> extra;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
