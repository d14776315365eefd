/*
 * Carries the values shown on the reinvest detail page as plain fields with getters and setters,
 * with no logic or validation. Times and the investment period are kept as preformatted strings,
 * while the interest figures and amounts use BigDecimal. Every getter returns the stored value
 * directly, so unset fields come back as null.
 */
package com.weltazo.app.bean.reinvest;

import java.math.BigDecimal;

/**
 * 复投页面详情实体
 */
public class ReinvestDetail {

    /**
     * Both time fields are plain strings, so their date format is whatever the code that fills
     * them supplies; nothing here parses them.
     */
    private String reinvestTime;
    private String reinvestStartAndEndTime;
    private String name;

    /**
     * These BigDecimal getters return null when unset, unlike the zero-defaulting amount getters
     * in QuickPayPrepare, so callers must check before doing arithmetic.
     */
    private BigDecimal toBeCollectedInterest;
    private BigDecimal annualInterestRate;

    /**
     * Kept separate from annualInterestRate; nothing in this class adds or combines the two rates.
     */
    private BigDecimal promotionalAnnualInterestRate;

    private BigDecimal investTotalAmount;

    /**
     * Stored as text, so any calculation with the period needs parsing first.
     */
    private String investmentPeriod;

    /**
     * A String here, whereas ReinvestOption stores typeCode as an int, so copying between the two
     * classes needs a conversion.
     */
    private String typeCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getToBeCollectedInterest() {
        return toBeCollectedInterest;
    }

    public void setToBeCollectedInterest(BigDecimal toBeCollectedInterest) {
        this.toBeCollectedInterest = toBeCollectedInterest;
    }

    public BigDecimal getPromotionalAnnualInterestRate() {
        return promotionalAnnualInterestRate;
    }

    public void setPromotionalAnnualInterestRate(BigDecimal promotionalAnnualInterestRate) {
        this.promotionalAnnualInterestRate = promotionalAnnualInterestRate;
    }

    public String getInvestmentPeriod() {
        return investmentPeriod;
    }

    public void setInvestmentPeriod(String investmentPeriod) {
        this.investmentPeriod = investmentPeriod;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public BigDecimal getAnnualInterestRate() {
        return annualInterestRate;
    }

    public void setAnnualInterestRate(BigDecimal annualInterestRate) {
        this.annualInterestRate = annualInterestRate;
    }

    public BigDecimal getInvestTotalAmount() {
        return investTotalAmount;
    }

    public void setInvestTotalAmount(BigDecimal investTotalAmount) {
        this.investTotalAmount = investTotalAmount;
    }

    public String getReinvestTime() {
        return reinvestTime;
    }

    public void setReinvestTime(String reinvestTime) {
        this.reinvestTime = reinvestTime;
    }

    public String getReinvestStartAndEndTime() {
        return reinvestStartAndEndTime;
    }

    public void setReinvestStartAndEndTime(String reinvestStartAndEndTime) {
        this.reinvestStartAndEndTime = reinvestStartAndEndTime;
    }
}
