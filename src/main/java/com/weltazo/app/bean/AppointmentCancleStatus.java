/*
 * Serializable record of a cancelled appointment's amount, cancelled count and expiry text, with
 * plain accessors and no checks.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 取消预约数据
 */
public class AppointmentCancleStatus implements Serializable {

    private BigDecimal amount;
    private int canceldCount;
    /**
     * expire is kept as text and never parsed here, so its format is whatever the caller sets.
     */
    private String expire;

    public int getCanceldCount() {
        return canceldCount;
    }

    public void setCanceldCount(int canceldCount) {
        this.canceldCount = canceldCount;
    }

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

}
