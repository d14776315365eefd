/*
 * Holds the buyer and seller names, the amount and the purchase time of one investment.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One investment in a loan: who bought, from whom, how much and when.
 */
public class Investor implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Both names are stored as given text and either may be null.
     */
    private String buyerName;
    private String sellerName;
    private BigDecimal investAmount;
    /**
     * buyTime is a mutable java.util.Date, and the getter hands out the stored instance itself, so
     * changing the returned object changes this record.
     */
    private Date buyTime;

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public BigDecimal getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public Date getBuyTime() {
        return buyTime;
    }

    public void setBuyTime(Date buyTime) {
        this.buyTime = buyTime;
    }
}
