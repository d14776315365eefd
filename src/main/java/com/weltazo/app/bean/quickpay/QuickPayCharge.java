/*
 * Holds one charge as the server prepared it: card id, amount, two pay identifiers, a recharge log
 * id and a pay type, all kept as given. The class does no check or calculation, and a confirmation
 * step reads these values back unchanged.
 */
package com.weltazo.app.bean.quickpay;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A quick-pay charge the server prepared, to be confirmed with the SMS code.
 */
public class QuickPayCharge implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Ids and tokens are strings, so compare them with equals, not ==.
     */
    private String cardId;
    /**
     * Exact decimal amount; compare it with compareTo, since equals also checks scale.
     */
    private BigDecimal amount;
    private String payToken;
    private String payNo;
    private String rechargeLogId;
    private String payType;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getPayToken() {
        return payToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    public String getRechargeLogId() {
        return rechargeLogId;
    }

    public void setRechargeLogId(String rechargeLogId) {
        this.rechargeLogId = rechargeLogId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
