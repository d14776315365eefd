/*
 * Describes one trial-money order: its id and status, the amount and rate, how many days it runs,
 * the profit and two dates. No calculation happens here; profitAmount is stored as given, not
 * derived from amount, rate and investDays. RegisterUser carries one of these next to the new
 * user.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * A trial-money order: simulated investment of a trial amount and the cash profit it gives.
 */
public class TyjOrder implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed Long, so an order without an id reads as null; unboxing it into a long would throw
     * NullPointerException.
     */
    private Long orderId;
    private int status;
    private BigDecimal amount;
    private BigDecimal rate;
    /**
     * A primitive count that reads 0 when not set.
     */
    private int investDays;
    private BigDecimal profitAmount;
    private Date endTime;
    private Date lastSettleDate;

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public void setRate(BigDecimal rate) {
        this.rate = rate;
    }

    public int getInvestDays() {
        return investDays;
    }

    public void setInvestDays(int investDays) {
        this.investDays = investDays;
    }

    public BigDecimal getProfitAmount() {
        return profitAmount;
    }

    public void setProfitAmount(BigDecimal profitAmount) {
        this.profitAmount = profitAmount;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getLastSettleDate() {
        return lastSettleDate;
    }

    public void setLastSettleDate(Date lastSettleDate) {
        this.lastSettleDate = lastSettleDate;
    }
}
