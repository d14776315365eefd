/*
 * Pairs an income type with its amount.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One income record of the user.
 */
public class Income implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The type is free text, not a fixed set of values; the amount is a BigDecimal and null until
     * set.
     */
    private String type;
    private BigDecimal amount;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
