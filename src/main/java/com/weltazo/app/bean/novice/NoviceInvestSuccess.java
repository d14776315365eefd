/*
 * Holds the outcome of one novice investment: the principal, the coupon amount, the interest, the
 * interest period and the investment time. The bean has no logic beyond its accessors, and its
 * three money getters return zero instead of null so callers can sum them without checks.
 */
package com.weltazo.app.bean.novice;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Most fields are protected, so a subclass reading them directly sees null where the getters would
 * report zero.
 */
public class NoviceInvestSuccess implements Serializable{

    /**
     * 记录标识
     */
    protected Long id;
    /**
     * 投资的优惠券金额
     */
    protected BigDecimal obtainCouponAmount;
    /**
     * 投资本金
     */
    protected BigDecimal investAmount;
    /**
     * 投资利息
     */
    protected BigDecimal interest;
    /**
     * 开始计息时间
     */
    protected Date startInterest;
    /**
     * 结束计息时间
     */
    protected Date endInterest;

    /**
     * 投资时间
     */
    private Date investDate;

    public Date getInvestDate() {
        return investDate;
    }

    public void setInvestDate(Date investDate) {
        this.investDate = investDate;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * An unset amount reads as zero. For example, a record with only investAmount 1000 set reports
     * coupon 0 and interest 0.
     */
    public BigDecimal getObtainCouponAmount() {
        return obtainCouponAmount==null?BigDecimal.ZERO:obtainCouponAmount;
    }

    public void setObtainCouponAmount(BigDecimal obtainCouponAmount) {
        this.obtainCouponAmount = obtainCouponAmount;
    }

    public BigDecimal getInvestAmount() {
        return investAmount==null?BigDecimal.ZERO:investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public BigDecimal getInterest() {
        return interest==null?BigDecimal.ZERO:interest;
    }

    public void setInterest(BigDecimal interest) {
        this.interest = interest;
    }

    /**
     * Returns the stored Date reference itself, so changing the returned object also changes this
     * record.
     */
    public Date getStartInterest() {
        return startInterest;
    }

    public void setStartInterest(Date startInterest) {
        this.startInterest = startInterest;
    }

    public Date getEndInterest() {
        return endInterest;
    }

    public void setEndInterest(Date endInterest) {
        this.endInterest = endInterest;
    }

    /**
     * Prints the raw fields, so unset amounts show as null even though their getters report zero.
     * investDate is left out.
     */
    @Override
    public String toString() {
        return "NoviceInvestSuccess{" +
                "id=" + id +
                ", obtainCouponAmount=" + obtainCouponAmount +
                ", investAmount=" + investAmount +
                ", interest=" + interest +
                ", startInterest=" + startInterest +
                ", endInterest=" + endInterest +
                '}';
    }
}
