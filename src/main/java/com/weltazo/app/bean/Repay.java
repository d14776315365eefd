/*
 * Groups the amounts and date of one repayment with a ready-made status text, with no logic;
 * ProductCommon starts each holding with an empty one, so every field here can be null.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One repayment: principal and interest due at a time, with its status text.
 */
public class Repay implements Serializable {
    private static final long serialVersionUID = 1L;

    private BigDecimal principal;
    private BigDecimal interest;
    /**
     * getTime returns this same Date object, so changing it through the getter changes the stored
     * repayment time.
     */
    private Date time;
    private String statusStr;

    public BigDecimal getPrincipal() {
        return principal;
    }

    public void setPrincipal(BigDecimal principal) {
        this.principal = principal;
    }

    public BigDecimal getInterest() {
        return interest;
    }

    public void setInterest(BigDecimal interest) {
        this.interest = interest;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }
}
