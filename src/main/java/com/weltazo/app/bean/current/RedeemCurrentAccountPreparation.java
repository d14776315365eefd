/*
 * Carries the figures shown before redeeming from a current account: the redeemable amount, a
 * delay in days, a captcha flag, a fee rate, free and used redemption counts per period, a
 * description, minimum hold and redeem amounts, and the redeem quota. Fields are only set and read
 * through plain accessors, and nothing here computes one from another. Unlike Current, it does not
 * implement Serializable.
 */
package com.weltazo.app.bean.current;

import java.math.BigDecimal;

public class RedeemCurrentAccountPreparation {
    private BigDecimal redeemableAmount;
    /**
     * Held as a String rather than a number, so whatever text is set passes through unchanged and
     * callers must parse it before any arithmetic.
     */
    private String accountDelayDays;
    private Boolean captcha;
    /**
     * A primitive float, so it reads 0 when never set and is subject to binary rounding, unlike
     * the BigDecimal amounts around it.
     */
    private float redeemFeeRate; //赎回手续费率

    /**
     * Integer here, unlike the int in Current, so both counts can be null when not provided;
     * unboxing a null one into an int throws NullPointerException.
     */
    private Integer freeRedeemCountPerPeriod;
    private Integer redeemedCountPerPeriod;
    private String description;
    private BigDecimal minHoldAmount;
    private BigDecimal minRedeemAmount;
    /**
     * redeemQuota 可结算限额
     */
    private BigDecimal redeemQuota;

    public float getRedeemFeeRate() {
        return redeemFeeRate;
    }

    public void setRedeemFeeRate(float redeemFeeRate) {
        this.redeemFeeRate = redeemFeeRate;
    }

    public BigDecimal getRedeemableAmount() {
        return redeemableAmount;
    }

    public void setRedeemableAmount(BigDecimal redeemableAmount) {
        this.redeemableAmount = redeemableAmount;
    }

    public String getAccountDelayDays() {
        return accountDelayDays;
    }

    public void setAccountDelayDays(String accountDelayDays) {
        this.accountDelayDays = accountDelayDays;
    }

    public Boolean getCaptcha() {
        return captcha;
    }

    public void setCaptcha(Boolean captcha) {
        this.captcha = captcha;
    }

    public Integer getFreeRedeemCountPerPeriod() {
        return freeRedeemCountPerPeriod;
    }

    public void setFreeRedeemCountPerPeriod(Integer freeRedeemCountPerPeriod) {
        this.freeRedeemCountPerPeriod = freeRedeemCountPerPeriod;
    }

    public Integer getRedeemedCountPerPeriod() {
        return redeemedCountPerPeriod;
    }

    public void setRedeemedCountPerPeriod(Integer redeemedCountPerPeriod) {
        this.redeemedCountPerPeriod = redeemedCountPerPeriod;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getMinHoldAmount() {
        return minHoldAmount;
    }

    public void setMinHoldAmount(BigDecimal minHoldAmount) {
        this.minHoldAmount = minHoldAmount;
    }

    public BigDecimal getMinRedeemAmount() {
        return minRedeemAmount;
    }

    public void setMinRedeemAmount(BigDecimal minRedeemAmount) {
        this.minRedeemAmount = minRedeemAmount;
    }

    public BigDecimal getRedeemQuota() {
        return redeemQuota;
    }

    public void setRedeemQuota(BigDecimal redeemQuota) {
        this.redeemQuota = redeemQuota;
    }

    /**
     * Prints every field except redeemFeeRate, under the label RedeemCurrentAccountPreparationResp
     * rather than the class name.
     */
    @Override
    public String toString() {
        return "RedeemCurrentAccountPreparationResp{" +
                "redeemableAmount=" + redeemableAmount +
                ", accountDelayDays='" + accountDelayDays + '\'' +
                ", captcha=" + captcha +
                ", freeRedeemCountPerPeriod=" + freeRedeemCountPerPeriod +
                ", redeemedCountPerPeriod=" + redeemedCountPerPeriod +
                ", description='" + description + '\'' +
                ", minHoldAmount=" + minHoldAmount +
                ", minRedeemAmount=" + minRedeemAmount +
                ", redeemQuota=" + redeemQuota +
                '}';
    }
}
