/*
 * Holds one loan of a plan's assets: its id, type, borrower nickname, description and amount.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One loan among the assets of a fixed-term plan.
 */
public class FinancePlanAssetLoanItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * id and type are boxed, so a missing value stays null instead of 0; a caller that unboxes
     * them must check for null first.
     */
    private Long id;
    private Integer type;
    private String borrowerNickname;
    private String description;
    /**
     * The amount is a BigDecimal and null until set.
     */
    private BigDecimal amount;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBorrowerNickname() {
        return borrowerNickname;
    }

    public void setBorrowerNickname(String borrowerNickname) {
        this.borrowerNickname = borrowerNickname;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }
}
