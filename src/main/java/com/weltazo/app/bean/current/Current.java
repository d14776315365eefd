/*
 * Holds the settings of one current-deposit product: its id, a rate for the whole product, the
 * lower and upper bounds of one application, and how many redemptions are free in each period.
 * Plain getters and setters read and write the fields with no checks, and toString prints all
 * five. CurrentDetail extends it and reads the two protected bounds directly.
 */
package com.weltazo.app.bean.current;

import java.io.Serializable;
import java.math.BigDecimal;

public class Current implements Serializable {
    private Long currentId;

    private BigDecimal globalAnnualInterestRate;

    /**
     * Protected rather than private so subclasses can read it without the getter; nothing here
     * checks that it is at most maxApplyAmount.
     */
    protected BigDecimal minApplyAmount;

    protected BigDecimal maxApplyAmount;

    /**
     * A primitive int, so an object whose setter was never called reports 0 free redemptions
     * rather than null.
     */
    private int freeRedeemCountPerPeriod;


    public Long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(Long currentId) {
        this.currentId = currentId;
    }

    public BigDecimal getGlobalAnnualInterestRate() {
        return globalAnnualInterestRate;
    }

    public void setGlobalAnnualInterestRate(BigDecimal globalAnnualInterestRate) {
        this.globalAnnualInterestRate = globalAnnualInterestRate;
    }

    public BigDecimal getMinApplyAmount() {
        return minApplyAmount;
    }

    public void setMinApplyAmount(BigDecimal minApplyAmount) {
        this.minApplyAmount = minApplyAmount;
    }

    public BigDecimal getMaxApplyAmount() {
        return maxApplyAmount;
    }

    public void setMaxApplyAmount(BigDecimal maxApplyAmount) {
        this.maxApplyAmount = maxApplyAmount;
    }

    public int getFreeRedeemCountPerPeriod() {
        return freeRedeemCountPerPeriod;
    }

    public void setFreeRedeemCountPerPeriod(int freeRedeemCountPerPeriod) {
        this.freeRedeemCountPerPeriod = freeRedeemCountPerPeriod;
    }

    @Override
    public String toString() {
        return "Current{" +
                "currentId=" + currentId +
                ", globalAnnualInterestRate=" + globalAnnualInterestRate +
                ", minApplyAmount=" + minApplyAmount +
                ", maxApplyAmount=" + maxApplyAmount +
                ", freeRedeemCountPerPeriod=" + freeRedeemCountPerPeriod +
                '}';
    }
}
