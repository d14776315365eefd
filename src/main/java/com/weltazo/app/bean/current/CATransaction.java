/*
 * Stores a type text, an exact amount and two separate dates for one entry, with no logic.
 */
package com.weltazo.app.bean.current;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One transaction of the current-deposit account.
 */
public class CATransaction implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Use compareTo to compare amounts, because BigDecimal equals also checks scale.
     */
    private BigDecimal amount;
    /**
     * tradeTime and time are independent fields; nothing here keeps them equal or ordered, and
     * either may be null.
     */
    private Date tradeTime;
    private Date time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Date getTradeTime() {
        return tradeTime;
    }

    public void setTradeTime(Date tradeTime) {
        this.tradeTime = tradeTime;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
