/*
 * Serializable holder for a single int exchange type, which reads 0 until setExchangeType is
 * called.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * 兑换券订单详情
 */
public class ExchangeOrder implements Serializable{

    /**
     * 兑换类型
     */
    private int exchangeType;

    public void setExchangeType(int exchangeType) {
        this.exchangeType = exchangeType;
    }

    public int getExchangeType() {
        return exchangeType;
    }

}
