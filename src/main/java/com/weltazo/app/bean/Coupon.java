package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A coupon of the user: its amounts, validity and the product it is for.
 */
public class Coupon implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String title;
    private String description;
    private Amount amount = new Amount();
    private Time time = new Time();

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    /**
     * total is the face value, left what is still to be deducted, minInvestAmount the smallest
     * investment the coupon may be used with (null: no minimum).
     */
    public static class Amount implements Serializable {
        private static final long serialVersionUID = 1L;

        private BigDecimal total;
        private BigDecimal left;
        private BigDecimal minInvestAmount;

        public BigDecimal getTotal() {
            return total;
        }

        public void setTotal(BigDecimal total) {
            this.total = total;
        }

        public BigDecimal getLeft() {
            return left;
        }

        public void setLeft(BigDecimal left) {
            this.left = left;
        }

        public BigDecimal getMinInvestAmount() {
            return minInvestAmount;
        }

        public void setMinInvestAmount(BigDecimal minInvestAmount) {
            this.minInvestAmount = minInvestAmount;
        }
    }
}
