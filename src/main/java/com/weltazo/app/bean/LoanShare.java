/*
 * Adds to the fields inherited from ProductCommon the loan a share comes from, the share's own
 * status and flags, its price, its actual rate and two display texts.
 */
package com.weltazo.app.bean;

import java.math.BigDecimal;

/**
 * A share of a loan held by a user, and offered for transfer once redeemed.
 */
public class LoanShare extends ProductCommon {
    /**
     * Declared apart from any id of ProductCommon; it covers the serialized form of this class
     * only.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A new share starts with an empty Loan, so getLoan() is not null unless setLoan(null) is
     * called.
     */
    private Loan loan = new Loan();
    /**
     * status and investable belong to the share and are separate from the fields of the same name
     * in the nested Loan; nothing here keeps them equal.
     */
    private String status;
    private boolean investable;
    private boolean transfered;
    /**
     * price and actualAnnualInterestRate are BigDecimal, while rateString and progress are text
     * that is not derived from them here.
     */
    private BigDecimal price;
    private BigDecimal actualAnnualInterestRate;
    private String rateString;
    private String progress;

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

    /**
     * The boolean getters here use the get prefix, unlike Loan.isInvestable().
     */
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

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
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

}
