/*
 * Describes one reinvest choice inside PrepareInvestBean's list, with plain getters and setters
 * and no validation.
 */
package com.weltazo.app.bean.reinvest;

import java.math.BigDecimal;

public class ReinvestOption {

    private String name;
    /**
     * The BigDecimal fields stay null until set, and their getters substitute no default.
     */
    private BigDecimal toBeCollectedInterest;

    private BigDecimal promotionalAnnualInterestRate;

    private String investmentPeriod;

    /**
     * An int, so it reads 0 when unset; ReinvestDetail holds a field of the same name as a String.
     */
    private int typeCode;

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

    public int getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }
}
