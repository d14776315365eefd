/*
 * Carries one user's current-deposit account: identifiers, released, unreleased and in-process
 * redeem amounts, the account's rate, income per ten thousand, the remaining redeem quota, and two
 * income records. Daily and total income share the nested Income type, which pairs an amount with
 * a time and a text field. Every accessor is a plain read or write with no validation, so any
 * field may be null until set. It builds on IdNameBean, whose members are not declared here.
 */
package com.weltazo.app.bean.current;

import com.weltazo.app.bean.IdNameBean;

import java.math.BigDecimal;
import java.util.Date;

public class CurrentAccount extends IdNameBean {
    private String accountId;

    private Integer userId;

    /**
     * Uses the nested Income type, like totalIncome, so its amount, time and text are read through
     * the same getters.
     */
    private Income dailyIncome;

    /**
     * BigDecimal keeps these amounts exact; compare them with compareTo, because equals also
     * compares scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal totalReleasedAmount;

    private BigDecimal unreleasedAmount;

    private BigDecimal redeemProcessingAmount;

    /**
     * The rate for this account, held apart from Current.globalAnnualInterestRate; nothing here
     * links the two values.
     */
    private BigDecimal annualInterestRate;
    /**
     * 万份收益
     */
    private BigDecimal interestPer10k;

    /**
     * totalIncome 累计收益信息
     */
     private Income totalIncome;

    /**
     * redeemQuota 剩余可结算金额
     */
     private BigDecimal redeemQuota;


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Income getDailyIncome() {
        return dailyIncome;
    }

    public void setDailyIncome(Income dailyIncome) {
        this.dailyIncome = dailyIncome;
    }

    public BigDecimal getTotalReleasedAmount() {
        return totalReleasedAmount;
    }

    public void setTotalReleasedAmount(BigDecimal totalReleasedAmount) {
        this.totalReleasedAmount = totalReleasedAmount;
    }

    public BigDecimal getUnreleasedAmount() {
        return unreleasedAmount;
    }

    public void setUnreleasedAmount(BigDecimal unreleasedAmount) {
        this.unreleasedAmount = unreleasedAmount;
    }

    public BigDecimal getRedeemProcessingAmount() {
        return redeemProcessingAmount;
    }

    public void setRedeemProcessingAmount(BigDecimal redeemProcessingAmount) {
        this.redeemProcessingAmount = redeemProcessingAmount;
    }

    public BigDecimal getAnnualInterestRate() {
        return annualInterestRate;
    }

    public void setAnnualInterestRate(BigDecimal annualInterestRate) {
        this.annualInterestRate = annualInterestRate;
    }

    public Income getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(Income totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setInterestPer10k(BigDecimal interestPer10k) {
        this.interestPer10k = interestPer10k;
    }

    public BigDecimal getInterestPer10k() {
        return interestPer10k;
    }

    public BigDecimal getRedeemQuota() {
        return redeemQuota;
    }

    public void setRedeemQuota(BigDecimal redeemQuota) {
        this.redeemQuota = redeemQuota;
    }

    /**
     * Prints the identifiers, amounts, rate and both incomes but leaves out interestPer10k and
     * redeemQuota.
     */
    @Override
    public String toString() {
        return "CurrentAccount{" +
                "accountId='" + accountId + '\'' +
                ", userId=" + userId +
                ", dailyIncome=" + dailyIncome +
                ", totalReleasedAmount=" + totalReleasedAmount +
                ", unreleasedAmount=" + unreleasedAmount +
                ", redeemProcessingAmount=" + redeemProcessingAmount +
                ", annualInterestRate=" + annualInterestRate +
                ", totalIncome=" + totalIncome +
                '}';
    }

    /**
     * Static, so an Income can be created without an enclosing CurrentAccount; its fields are
     * package-private and can be reached directly from code in this package.
     */
    public static class Income {
        BigDecimal qty;

        /**
         * java.util.Date is mutable and the setter stores the caller's object, so changing that
         * Date afterwards also changes this record.
         */
        Date time;


        String sub;

        public BigDecimal getQty() {
            return qty;
        }

        public void setQty(BigDecimal qty) {
            this.qty = qty;
        }


        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public String getSub() {
            return sub;
        }

        public void setSub(String sub) {
            this.sub = sub;
        }

        @Override
        public String toString() {
            return "Income{" +
                    "qty=" + qty +
                    ", time=" + time +
                    ", sub='" + sub + '\'' +
                    '}';
        }
    }
}
