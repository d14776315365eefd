/*
 * Carries three amounts of one redemption as exact BigDecimal values, with no logic; each starts
 * null until set, and ProductCommon creates an empty one for each holding.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Figures of a redemption: the discount given, the commission taken and what reaches the balance.
 */
public class Redeem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * No relation among the three amounts is enforced here, and any of them may be null.
     */
    private BigDecimal discount;
    private BigDecimal commission;
    private BigDecimal balanceIncrease;

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getCommission() {
        return commission;
    }

    public void setCommission(BigDecimal commission) {
        this.commission = commission;
    }

    public BigDecimal getBalanceIncrease() {
        return balanceIncrease;
    }

    public void setBalanceIncrease(BigDecimal balanceIncrease) {
        this.balanceIncrease = balanceIncrease;
    }
}
