/*
 * Holds a card's bank code and name, a short card number and a type as plain fields.
 */
package com.weltazo.app.bean;

import java.io.Serializable;

/**
 * One bound bank card as the card list shows it.
 */
public class BankCard implements Serializable {
    private static final long serialVersionUID = 1L;

    private String bankCode;
    private String headBankName;
    /**
     * The short card number is kept as text, so leading zeros survive.
     */
    private String fourCardNo;
    /**
     * No named values exist here for the type; it reads 0 when never set.
     */
    private int cardType;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getHeadBankName() {
        return headBankName;
    }

    public void setHeadBankName(String headBankName) {
        this.headBankName = headBankName;
    }

    public String getFourCardNo() {
        return fourCardNo;
    }

    public void setFourCardNo(String fourCardNo) {
        this.fourCardNo = fourCardNo;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }
}
