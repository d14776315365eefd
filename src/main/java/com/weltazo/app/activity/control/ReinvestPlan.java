/*
 * Serializable data bean for a plan that can be re-invested, holding rates, amounts, counts, dates
 * and status codes behind plain getters and setters. Only getRateText and the balance accessors
 * hold logic. getRateText builds a rate label from baseRate and bonusRate, and getBalance and
 * setBalance read and write the same principal field. The STATUS_ constants name values for
 * status, but setStatus stores any int.
 */
package com.weltazo.app.activity.control;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Model representing a finance plan that supports the re-invest (lock-in) feature.
 */
@SuppressWarnings("serial")
public class ReinvestPlan implements Serializable {
    /**
     * The STATUS_ values run from 1 to 10, while an unset status is 0, which matches none of them.
     */
    public static final int STATUS_APPOINTMENT_PENDING = 1;
    public static final int STATUS_REDEEMING = 2;
    public static final int STATUS_ACCRUING = 3;
    public static final int STATUS_MATURED = 4;
    public static final int STATUS_REDEEMED = 5;
    public static final int STATUS_NOVICE_ACCRUING = 6;
    public static final int STATUS_NOVICE_MATURED = 7;
    public static final int STATUS_QUEUED = 8;
    public static final int STATUS_NOVICE_INTEREST_FREE = 9;
    public static final int STATUS_REINVESTING = 10;

    /**
     * bonusRate may be null, since getRateText checks it. baseRate is not checked and prints as
     * "null" when it is unset.
     */
    private BigDecimal bonusRate;
    private BigDecimal baseRate;
    /**
     * Together with reinvestable and reinvestStatus, this decides the label in ReinvestLabels; the
     * reminder only matters when the status is 0.
     */
    private boolean reinvestReminder;
    private boolean reinvestable;
    private boolean autoReinvest;
    private String remark;
    private String title;

    private BigDecimal principal;
    private BigDecimal maxAmount;
    private BigDecimal interest;
    private BigDecimal amountDue;
    private BigDecimal fee;
    private BigDecimal total;

    private int shareCount;
    private int joinCount;
    private int period;
    // 计划回合
    private int round;
    // 计划等级
    private int level;
    private int status;

    private Date dueDate;
    private Date redeemApplyDate;
    private Date reinvestDate;
    private Date startDate;

    /**
     * ReinvestLabels treats 0 apart from every other value, and an unset field is 0.
     */
    private int reinvestStatus;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getPeriod() {
        return period;
    }

    public void setReinvestable(boolean reinvestable) {
        this.reinvestable = reinvestable;
    }

    public void setReinvestReminder(boolean reinvestReminder) {
        this.reinvestReminder = reinvestReminder;
    }

    public void setReinvestStatus(int reinvestStatus) {
        this.reinvestStatus = reinvestStatus;
    }

    public boolean isReinvestReminder() {
        return reinvestReminder;
    }

    public int getReinvestStatus() {
        return reinvestStatus;
    }

    public boolean isReinvestable() {
        return reinvestable;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public Date getDueDate() {
        return dueDate;
    }

    public void setReinvestDate(Date reinvestDate) {
        this.reinvestDate = reinvestDate;
    }

    public Date getReinvestDate() {
        return reinvestDate;
    }

    public void setRedeemApplyDate(Date redeemApplyDate) {
        this.redeemApplyDate = redeemApplyDate;
    }

    public Date getRedeemApplyDate() {
        return redeemApplyDate;
    }

    public BigDecimal getPrincipal() {
        return principal;
    }

    /**
     * Example: base 8.5 and bonus 1.2 give "8.5%+1.2%", while a null, zero or negative bonus gives
     * "8.5%". BigDecimal's toString keeps the scale, so a base of 8.50 prints as "8.50%".
     */
    public String getRateText() {
        // BigDecimal.compareTo returns exactly -1, 0 or 1, so this is a strict greater-than-zero
        // test, and a bonus of 0.00 counts as zero.
        if (getBonusRate()!=null && getBonusRate().compareTo(new BigDecimal(0))==1) {
            return getBaseRate()+"%+"+getBonusRate() +"%";
        }else{
            return getBaseRate()+"%";
        }
    }

    public void setPrincipal(BigDecimal principal) {
        this.principal = principal;
    }

    public BigDecimal getBaseRate() {
        return baseRate;
    }

    public void setBaseRate(BigDecimal baseRate) {
        this.baseRate = baseRate;
    }

    public BigDecimal getBonusRate() {
        return bonusRate;
    }

    public void setBonusRate(BigDecimal bonusRate) {
        this.bonusRate = bonusRate;
    }

    public int getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(int joinCount) {
        this.joinCount = joinCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public BigDecimal getAmountDue() {
        return amountDue;
    }

    public void setAmountDue(BigDecimal amountDue) {
        this.amountDue = amountDue;
    }

    public BigDecimal getInterest() {
        return interest;
    }

    public void setInterest(BigDecimal interest) {
        this.interest = interest;
    }

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRound() {
        return round;
    }

    public void setRound(int round) {
        this.round = round;
    }

    /**
     * Balance is not a separate field: it aliases principal, so setBalance overwrites the
     * principal.
     */
    public BigDecimal getBalance() {
        return principal;
    }

    public void setBalance(BigDecimal balance) {
        this.principal = balance;
    }

    public BigDecimal getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(BigDecimal maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setAutoReinvest(boolean autoReinvest) {
        this.autoReinvest = autoReinvest;
    }

    public boolean isAutoReinvest() {
        return autoReinvest;
    }
}
