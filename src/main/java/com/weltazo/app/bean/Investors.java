/*
 * Wraps the single investor count that Loan keeps.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * How many investors joined a product.
 */
public class Investors implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Reads 0 when never set.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
