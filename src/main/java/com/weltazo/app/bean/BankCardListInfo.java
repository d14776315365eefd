/*
 * Serializable holder for a bank card list response: the cards, a bank name map, card-change audit
 * fields and charge limit text. Accessors store and return values without checks, except
 * getChargeLimitInfo, which turns null into "". Because the class is Serializable, the Map and
 * List implementations put in, and the BankCard elements, must themselves be serializable for
 * serialization to succeed.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BankCardListInfo implements Serializable {


    /**
     * A fixed version id keeps serialized instances readable across compatible field changes.
     */
    private static final long serialVersionUID = -988104151462246689L;
    /**
     * 修改银行卡审核的id
     */
    private int changeAuditId;
    /**
     * 修改银行卡审核的状态
     */
    private int changeAuditStatus;
    /**
     * 修改银行卡审核结果是否已读
     */
    private int changeAuditReadFlag;
    /**
     * 修改银行卡审核的状态的文案
     */
    private String changeAuditStatusDesc;

    /**
     * boolean and int fields default to false and 0 when never set, so a 0 audit id or status
     * cannot be told apart from a missing one.
     */
    private boolean hasCheckedCard;
    private String chargeLimitInfo;
    private int cardType;

    /**
     * 银行名称映射
     */
    private Map<String, String> bankNameMapper;
    /**
     * 银行卡列表
     */
    private List<BankCard> cardList;

    public int getChangeAuditStatus() {
        return changeAuditStatus;
    }

    public void setChangeAuditStatus(int changeAuditStatus) {
        this.changeAuditStatus = changeAuditStatus;
    }

    public boolean isHasCheckedCard() {
        return hasCheckedCard;
    }

    public void setHasCheckedCard(boolean hasCheckedCard) {
        this.hasCheckedCard = hasCheckedCard;
    }

    public String getChargeLimitInfo() {
        // Null becomes "" so callers can display or concatenate the value without a null check; an
        // empty string set on purpose is returned as is.
        return chargeLimitInfo == null ? "" : chargeLimitInfo;
    }

    public void setChargeLimitInfo(String chargeLimitInfo) {
        this.chargeLimitInfo = chargeLimitInfo;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    /**
     * Returns the stored map itself, so changes made through it alter this object's state.
     */
    public Map<String, String> getBankNameMapper() {
        return bankNameMapper;
    }

    public void setBankNameMapper(Map<String, String> bankNameMapper) {
        this.bankNameMapper = bankNameMapper;
    }

    public List<BankCard> getCardList() {
        return cardList;
    }

    public void setCardList(List<BankCard> cardList) {
        this.cardList = cardList;
    }

    public String getChangeAuditStatusDesc() {
        return changeAuditStatusDesc;
    }

    public void setChangeAuditStatusDesc(String changeAuditStatusDesc) {
        this.changeAuditStatusDesc = changeAuditStatusDesc;
    }

    public int getChangeAuditReadFlag() {
        return changeAuditReadFlag;
    }

    public void setChangeAuditReadFlag(int changeAuditReadFlag) {
        this.changeAuditReadFlag = changeAuditReadFlag;
    }

    public int getChangeAuditId() {
        return changeAuditId;
    }

    public void setChangeAuditId(int changeAuditId) {
        this.changeAuditId = changeAuditId;
    }

    @Override
    public String toString() {
        // Prints the raw chargeLimitInfo field, so unlike the getter it shows null as "null"; the
        // map and list are rendered through their own toString, including each card.
        return "BankCardListInfo{" +
                "changeAuditId=" + changeAuditId +
                ", changeAuditStatus=" + changeAuditStatus +
                ", changeAuditReadFlag=" + changeAuditReadFlag +
                ", changeAuditStatusDesc='" + changeAuditStatusDesc + '\'' +
                ", hasCheckedCard=" + hasCheckedCard +
                ", chargeLimitInfo='" + chargeLimitInfo + '\'' +
                ", cardType=" + cardType +
                ", bankNameMapper=" + bankNameMapper +
                ", cardList=" + cardList +
                '}';
    }
}
