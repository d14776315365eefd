/*
 * Carries a push with its type, action id, optional end time and payload. data stays raw JSON
 * text, so a reader must parse it into the type-specific class, such as push News for type 1.
 */
package com.weltazo.app.bean.push;

import java.io.Serializable;
import java.util.Date;

/**
 * A push message: type, optional end time, action id and its data as JSON text.
 */
public class PushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String actId;
    /**
     * Null when the push has no end time.
     */
    private Date endTime;
    private String data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getActId() {
        return actId;
    }

    public void setActId(String actId) {
        this.actId = actId;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
