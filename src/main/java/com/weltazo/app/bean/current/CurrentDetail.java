/*
 * Extends the product settings in Current with live figures for one product: total and applied
 * amounts, investor count, sold-out and refresh flags, its own and a promotional rate, and a
 * nested Account with per-user limits. getInvestableAmount derives the remaining capacity from the
 * total and applied amounts, and getPurchaseRateString turns the two rates into display text. The
 * other accessors plainly read or write fields.
 */
package com.weltazo.app.bean.current;

import java.math.BigDecimal;

public class CurrentDetail extends Current {
    /**
     * Returns totalAmount minus appliedAmount, for example 100000 - 35000 = 65000; if either field
     * is still null the subtract call throws NullPointerException, and the result goes negative
     * when the applied amount exceeds the total.
     */
    public BigDecimal getInvestableAmount() {
        return totalAmount.subtract(appliedAmount);
    }

    protected BigDecimal totalAmount;

    protected BigDecimal appliedAmount;

    protected int totalInvestorCount;

    protected Account account;
    
    /**
     * 是否支持刷新金额
     */
    private Boolean isRefresh;
    
    /**
     * 是否售罄
     */
    private Boolean isSoldout;

    /**
     * 年化利率
     */
    private BigDecimal annualInterestRate;

    /**
     * 是否可以继续投资
     */
    protected Boolean investable;

    /**
     * 奖励利率
     */
    private BigDecimal promotionalAnnualInterestRate;


    public Boolean getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(Boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public Boolean getIsSoldout() {
        return isSoldout;
    }

    public void setIsSoldout(Boolean isSoldout) {
        this.isSoldout = isSoldout;
    }
    
    public Boolean getInvestable() {
        return investable;
    }

    public void setInvestable(Boolean investable) {
        this.investable = investable;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getAppliedAmount() {
        return appliedAmount;
    }

    public void setAppliedAmount(BigDecimal appliedAmount) {
        this.appliedAmount = appliedAmount;
    }


    public int getTotalInvestorCount() {
        return totalInvestorCount;
    }

    public void setTotalInvestorCount(int totalInvestorCount) {
        this.totalInvestorCount = totalInvestorCount;
    }


    /**
     * An inner, non-static class, so creating one needs an enclosing CurrentDetail, as in
     * detail.new Account(); its maxApplyAmount and totalAmount are its own fields and hide the
     * same-named fields of Current and CurrentDetail inside its methods.
     */
    public class Account {

        public void setMaxApplyAmount(BigDecimal maxApplyAmount) {
            this.maxApplyAmount = maxApplyAmount;
        }

        protected BigDecimal maxApplyAmount;

        public BigDecimal getMaxApplyAmount() {
            return maxApplyAmount;
        }

        protected BigDecimal maxTotalApplyAmount;
        protected BigDecimal totalAmount;

        public BigDecimal getMaxTotalApplyAmount() {
            return maxTotalApplyAmount;
        }

        public void setMaxTotalApplyAmount(BigDecimal maxTotalApplyAmount) {
            this.maxTotalApplyAmount = maxTotalApplyAmount;
        }

        public BigDecimal getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(BigDecimal totalAmount) {
            this.totalAmount = totalAmount;
        }

    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public BigDecimal getAnnualInterestRate() {
        return annualInterestRate;
    }

    public void setAnnualInterestRate(BigDecimal annualInterestRate) {
        this.annualInterestRate = annualInterestRate;
    }

    public void setPromotionalAnnualInterestRate(BigDecimal promotionalAnnualInterestRate) {
        this.promotionalAnnualInterestRate = promotionalAnnualInterestRate;
    }

    public BigDecimal getPromotionalAnnualInterestRate() {
        return promotionalAnnualInterestRate;
    }

    /**
     * Builds the label from BigDecimal.toString: with a rate of 4.5 and a promotional rate of 0.5
     * it returns "4.5%+0.5%", and when the promotional rate is null, zero or negative it returns
     * "4.5%"; a null annual rate gives "null%" through string concatenation.
     */
    public String getPurchaseRateString() {
        // 活期加息信息
        String rate = null;
        // compareTo returns 1 only when the value is above zero and ignores scale, so 0.00 counts
        // as zero and takes the else branch.
        if (getPromotionalAnnualInterestRate() != null
                && getPromotionalAnnualInterestRate().compareTo(new BigDecimal(0)) == 1) {
            rate = getAnnualInterestRate() + "%+" + getPromotionalAnnualInterestRate() + "%";
        } else {
            rate = getAnnualInterestRate() + "%";
        }
        return rate;
    }

    /**
     * Prints the flags, amounts, count and account but neither rate nor any inherited field;
     * Account has no toString of its own, so it appears as the default Object text.
     */
    @Override
    public String toString() {
        return "CurrentDetail{" +
                "isRefresh=" + isRefresh +
                ", isSoldout=" + isSoldout +
                ", investable=" + investable +
                ", totalAmount=" + totalAmount +
                ", appliedAmount=" + appliedAmount +
                ", totalInvestorCount=" + totalInvestorCount +
                ", account=" + account +
                '}';
    }
}
