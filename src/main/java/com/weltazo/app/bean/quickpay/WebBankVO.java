/*
 * Describes one supported bank by code and name with two payment limits, and does no checking of
 * amounts against them.
 */
package com.weltazo.app.bean.quickpay;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A bank quick pay supports, with its limits per payment and per day.
 */
public class WebBankVO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankCode;
    private String bankName;
    /**
     * The limits are BigDecimal, so test an amount with amount.compareTo(onceLimit) <= 0. That way
     * 500.00 against a limit of 500 passes, whereas equals would see different scales.
     */
    private BigDecimal onceLimit;
    private BigDecimal dayLimit;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public BigDecimal getOnceLimit() {
        return onceLimit;
    }

    public void setOnceLimit(BigDecimal onceLimit) {
        this.onceLimit = onceLimit;
    }

    public BigDecimal getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(BigDecimal dayLimit) {
        this.dayLimit = dayLimit;
    }
}
