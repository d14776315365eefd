/*
 * One row of the account statement as the list shows it: a display type text, a numeric trade
 * type, the amount, an account balance and its time, with no logic.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One entry of the account's transaction list. realTradeType below 1000 is money in.
 */
public class Transaction implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    /**
     * Primitive, so an entry sent without this value reads as 0, which falls on the money-in side
     * of the 1000 threshold.
     */
    private int realTradeType;
    /**
     * Compare amounts with compareTo, because BigDecimal equals also checks scale.
     */
    private BigDecimal amount;
    private BigDecimal accountBalance;
    private Date time;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getRealTradeType() {
        return realTradeType;
    }

    public void setRealTradeType(int realTradeType) {
        this.realTradeType = realTradeType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(BigDecimal accountBalance) {
        this.accountBalance = accountBalance;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}
