package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A share of a loan held by a user, and offered for transfer once redeemed.
 */
public class LoanShare implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Loan loan = new Loan();
    private String status;
    private int statusCode;
    private boolean investable;
    private boolean transfered;
    private BigDecimal investAmount;
    private BigDecimal price;
    private BigDecimal value;
    private BigDecimal actualAnnualInterestRate;
    private String rateString;
    private String progress;
    private Repay repay = new Repay();
    private Redeem redeem = new Redeem();
    private Time time = new Time();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Loan getLoan() {
        return loan;
    }

    public void setLoan(Loan loan) {
        this.loan = loan;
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

    public boolean getInvestable() {
        return investable;
    }

    public void setInvestable(boolean investable) {
        this.investable = investable;
    }

    public boolean getTransfered() {
        return transfered;
    }

    public void setTransfered(boolean transfered) {
        this.transfered = transfered;
    }

    public BigDecimal getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getActualAnnualInterestRate() {
        return actualAnnualInterestRate;
    }

    public void setActualAnnualInterestRate(BigDecimal actualAnnualInterestRate) {
        this.actualAnnualInterestRate = actualAnnualInterestRate;
    }

    public String getRateString() {
        return rateString;
    }

    public void setRateString(String rateString) {
        this.rateString = rateString;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public Repay getRepay() {
        return repay;
    }

    public void setRepay(Repay repay) {
        this.repay = repay;
    }

    public Redeem getRedeem() {
        return redeem;
    }

    public void setRedeem(Redeem redeem) {
        this.redeem = redeem;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }
}
