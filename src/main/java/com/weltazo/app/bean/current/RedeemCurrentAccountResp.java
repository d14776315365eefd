/*
 * Holds the result of one redemption: the amount redeemed, the delay as text and the account date,
 * each behind a plain getter and setter, with toString printing all three.
 */
package com.weltazo.app.bean.current;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class RedeemCurrentAccountResp implements Serializable {

    private BigDecimal redeemedAmount;

    /**
     * A String like accountDelayDays in the preparation bean, so the text is kept as given and
     * must be parsed before any date arithmetic.
     */
    private String delayDays;

    private Date accountDate;

    public BigDecimal getRedeemedAmount() {
        return redeemedAmount;
    }

    public void setRedeemedAmount(BigDecimal redeemedAmount) {
        this.redeemedAmount = redeemedAmount;
    }

    public String getDelayDays() {
        return delayDays;
    }

    public void setDelayDays(String delayDays) {
        this.delayDays = delayDays;
    }

    public Date getAccountDate() {
        return accountDate;
    }

    public void setAccountDate(Date accountDate) {
        this.accountDate = accountDate;
    }

    @Override
    public String toString() {
        return "RedeemCurrentAccountResp{" +
                "redeemedAmount=" + redeemedAmount +
                ", delayDays='" + delayDays + '\'' +
                ", accountDate=" + accountDate +
                '}';
    }
}
