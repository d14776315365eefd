/*
 * Collects up to nine moments in the life of a product or holding as java.util.Date fields, with
 * no logic or ordering checks between them. ProductCommon gives each holding an empty one, so
 * readers must expect null for any moment.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Timestamps of a product or holding. Each owner fills only the moments it has, the others stay null.
 */
public class Time implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Nothing enforces an order such as apply before release or redeemApply before redeemed;
     * compare the dates yourself and handle null first.
     */
    private Date apply;
    private Date release;
    private Date end;
    private Date expire;
    private Date join;
    private Date invest;
    private Date repay;
    private Date redeemApply;
    private Date redeemed;

    /**
     * Each getter returns the stored Date object itself, so a caller that calls setTime on it
     * changes this record too.
     */
    public Date getApply() {
        return apply;
    }

    public void setApply(Date apply) {
        this.apply = apply;
    }

    public Date getRelease() {
        return release;
    }

    public void setRelease(Date release) {
        this.release = release;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Date getExpire() {
        return expire;
    }

    public void setExpire(Date expire) {
        this.expire = expire;
    }

    public Date getJoin() {
        return join;
    }

    public void setJoin(Date join) {
        this.join = join;
    }

    public Date getInvest() {
        return invest;
    }

    public void setInvest(Date invest) {
        this.invest = invest;
    }

    public Date getRepay() {
        return repay;
    }

    public void setRepay(Date repay) {
        this.repay = repay;
    }

    public Date getRedeemApply() {
        return redeemApply;
    }

    public void setRedeemApply(Date redeemApply) {
        this.redeemApply = redeemApply;
    }

    public Date getRedeemed() {
        return redeemed;
    }

    public void setRedeemed(Date redeemed) {
        this.redeemed = redeemed;
    }
}
