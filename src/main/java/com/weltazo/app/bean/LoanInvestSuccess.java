/*
 * Holds the amount invested, the terms left and the principal and interest still to be collected
 * after one investment.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Result of an investment in a loan or a loan share.
 */
public class LoanInvestSuccess implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The amounts are BigDecimal and null until set.
     */
    private BigDecimal investAmount;
    /**
     * Reads 0 when never set.
     */
    private int leftTermCount;
    /**
     * Principal and interest still to be collected are kept apart; no total is derived here.
     */
    private BigDecimal toBeCollectedPrincipal;
    private BigDecimal toBeCollectedInterest;

    public BigDecimal getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public int getLeftTermCount() {
        return leftTermCount;
    }

    public void setLeftTermCount(int leftTermCount) {
        this.leftTermCount = leftTermCount;
    }

    public BigDecimal getToBeCollectedPrincipal() {
        return toBeCollectedPrincipal;
    }

    public void setToBeCollectedPrincipal(BigDecimal toBeCollectedPrincipal) {
        this.toBeCollectedPrincipal = toBeCollectedPrincipal;
    }

    public BigDecimal getToBeCollectedInterest() {
        return toBeCollectedInterest;
    }

    public void setToBeCollectedInterest(BigDecimal toBeCollectedInterest) {
        this.toBeCollectedInterest = toBeCollectedInterest;
    }
}
