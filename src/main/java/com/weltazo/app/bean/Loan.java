/*
 * Holds one loan's identity, status, rates, amounts, term counts and investor count as settable
 * fields. Nothing here derives one field from another: status and statusCode, the numeric and
 * promotional rates, and the total and left term counts are each set on their own.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A monthly-interest loan. Amounts are whole yuan.
 */
public class Loan implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The id is an Integer, so an unset id is null; unboxing it into an int throws
     * NullPointerException.
     */
    private Integer id;
    private String title;
    private String description;
    /**
     * status is text while statusCode is a number; both are set separately and nothing here keeps
     * them in step.
     */
    private String status;
    private int statusCode;
    /**
     * investable reads false until set, so a new Loan counts as not investable.
     */
    private boolean investable;
    /**
     * The rate is a BigDecimal, while the promotional rate is kept as ready text and is not
     * computed from it.
     */
    private BigDecimal annualInterestRate;
    private String promotionalAnnualInterestRateStr;
    /**
     * As ints, the amounts cannot hold fractions and top out at 2147483647 yuan; unset amounts
     * read 0.
     */
    private int totalAmount;
    private int appliedAmount;
    private int maxApplyAmount;
    /**
     * leftTermCount is stored, not computed from termCount, so the two can disagree if set
     * inconsistently.
     */
    private int termCount;
    private int leftTermCount;
    /**
     * The unit of both term counts is given only as this text.
     */
    private String termUnitDescription;
    /**
     * A new Loan starts with an empty Investors whose count is 0, so getInvestors() is not null
     * unless setInvestors(null) is called.
     */
    private Investors investors = new Investors();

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isInvestable() {
        return investable;
    }

    public void setInvestable(boolean investable) {
        this.investable = investable;
    }

    public BigDecimal getAnnualInterestRate() {
        return annualInterestRate;
    }

    public void setAnnualInterestRate(BigDecimal annualInterestRate) {
        this.annualInterestRate = annualInterestRate;
    }

    public String getPromotionalAnnualInterestRateStr() {
        return promotionalAnnualInterestRateStr;
    }

    public void setPromotionalAnnualInterestRateStr(String promotionalAnnualInterestRateStr) {
        this.promotionalAnnualInterestRateStr = promotionalAnnualInterestRateStr;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getAppliedAmount() {
        return appliedAmount;
    }

    public void setAppliedAmount(int appliedAmount) {
        this.appliedAmount = appliedAmount;
    }

    public int getMaxApplyAmount() {
        return maxApplyAmount;
    }

    public void setMaxApplyAmount(int maxApplyAmount) {
        this.maxApplyAmount = maxApplyAmount;
    }

    public int getTermCount() {
        return termCount;
    }

    public void setTermCount(int termCount) {
        this.termCount = termCount;
    }

    public int getLeftTermCount() {
        return leftTermCount;
    }

    public void setLeftTermCount(int leftTermCount) {
        this.leftTermCount = leftTermCount;
    }

    public String getTermUnitDescription() {
        return termUnitDescription;
    }

    public void setTermUnitDescription(String termUnitDescription) {
        this.termUnitDescription = termUnitDescription;
    }

    public Investors getInvestors() {
        return investors;
    }

    public void setInvestors(Investors investors) {
        this.investors = investors;
    }
}
