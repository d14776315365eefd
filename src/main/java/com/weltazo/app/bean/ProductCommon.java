/*
 * Holds the figures of one holding as plain properties with no logic of its own: callers fill it
 * field by field and read it back through the getters. Amounts are BigDecimal, so they keep exact
 * decimal digits. The repayment, redemption and time groups hang off it as nested objects. Apart
 * from those three groups, every reference field starts null and the int status starts 0.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Fields shared by the holdings of a product (FinancePlanShare).
 */
public class ProductCommon implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a holding without an id reads as null rather than 0.
     */
    private Integer id;
    private String title;
    /**
     * Primitive, so an unset status reads as 0 and cannot be told apart from a status actually
     * sent as 0.
     */
    private int statusCode;
    /**
     * Compare these amounts with compareTo, not equals: new BigDecimal("100.0").equals(new
     * BigDecimal("100.00")) is false because the scales differ, while compareTo returns 0.
     */
    private BigDecimal investAmount;
    private BigDecimal value;
    private BigDecimal expectedProfit;
    private BigDecimal expectedPromotionProfit;
    private BigDecimal allExpectedProfit;
    private BigDecimal accumulatedProfit;
    private BigDecimal usedCoupon;
    private BigDecimal couponAmount;
    /**
     * These three start as empty objects, so getRepay().getPrincipal() and the like give null
     * instead of throwing when nothing was set; passing null to a setter removes that guarantee.
     */
    private Repay repay = new Repay();
    private Redeem redeem = new Redeem();
    private Time time = new Time();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public BigDecimal getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getExpectedProfit() {
        return expectedProfit;
    }

    public void setExpectedProfit(BigDecimal expectedProfit) {
        this.expectedProfit = expectedProfit;
    }

    public BigDecimal getExpectedPromotionProfit() {
        return expectedPromotionProfit;
    }

    public void setExpectedPromotionProfit(BigDecimal expectedPromotionProfit) {
        this.expectedPromotionProfit = expectedPromotionProfit;
    }

    public BigDecimal getAllExpectedProfit() {
        return allExpectedProfit;
    }

    public void setAllExpectedProfit(BigDecimal allExpectedProfit) {
        this.allExpectedProfit = allExpectedProfit;
    }

    public BigDecimal getAccumulatedProfit() {
        return accumulatedProfit;
    }

    public void setAccumulatedProfit(BigDecimal accumulatedProfit) {
        this.accumulatedProfit = accumulatedProfit;
    }

    public BigDecimal getUsedCoupon() {
        return usedCoupon;
    }

    public void setUsedCoupon(BigDecimal usedCoupon) {
        this.usedCoupon = usedCoupon;
    }

    public BigDecimal getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(BigDecimal couponAmount) {
        this.couponAmount = couponAmount;
    }

    public Repay getRepay() {
        return repay;
    }

    public void setRepay(Repay repay) {
        this.repay = repay;
    }

    public Redeem getRedeem() {
        return redeem;
    }

    public void setRedeem(Redeem redeem) {
        this.redeem = redeem;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }
}
