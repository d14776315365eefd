/*
 * Holds the data for the quick-pay top-up preparation screen as a serializable bean: the bound
 * card, the bank limits, the available balance, masked identity fields and a list of bank entries.
 * Only the three amount getters add logic. They return BigDecimal.ZERO for unset values, so
 * callers can compare and calculate without null checks. Every other getter returns the stored
 * value as it is. The public int constants sit beside invokeType: two name the native and H5
 * display choices, and three name prerequisite states.
 */
package com.weltazo.app.bean.quickpay;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 快捷支付充值准备页面实体
 */
public class QuickPayPrepare implements Serializable {

    /**
     * 充值类型
     */
    private int chargeType;
    /**
     * 绑定银行卡卡号后四位
     */
    private String fourCardNo;
    /**
     * 银行code，请求支付时需要
     */
    private String bankCode;
    /**
     * 银行名称
     */
    private String bankName;
    /**
     * 单次限额(单位:元)
     */
    private BigDecimal onceLimit;
    /**
     * 单日限额(单位:元)
     */
    private BigDecimal dayLimit;
    /**
     * 银行账号id
     */
    private String cardId;
    /**
     * 银行卡预留手机号（掩码）
     */
    private String cardPhone;
    /**
     * 可用金额
     */
    private BigDecimal cash;
    /**
     * 用户真实姓名（掩码）
     */
    private String realName;
    /**
     * 用户身份证号（掩码）
     */
    private String idCardNo;

    /**
     * 展示调用类型
     */
    private int invokeType;

    //1：调用本地充值页面
    public final static int INVOKETYPE_1_NATIVE = 1;
    //2：调用h5页面充值
    public final static int INVOKETYPE_1_H5 = 2;

    //5：需要实名认证
    public final static int NEED_REAL_NAME = 5;
    //6：需要设置支付密码
    public final static int NEED_PAY_PASSWORD = 6;
    //7：需要实名认证和设置支付密码
    public final static int NEED_REAN_NAME_AND_PAY_PASSWORD = 7;

    /**
     * 充值时需要传
     */
    private List<WebBankVO> allBankInfo;

    /**
     * Returns the raw code, which is 0 until set and so matches neither INVOKETYPE_1_NATIVE nor
     * INVOKETYPE_1_H5.
     */
    public int getInvokeType() {
        return invokeType;
    }

    public void setInvokeType(int invokeType) {
        this.invokeType = invokeType;
    }

    /**
     * Substitutes ZERO for an unset limit, so a call like amount.compareTo(getOnceLimit()) cannot
     * throw a NullPointerException; a missing limit simply reads as 0 yuan.
     */
    public BigDecimal getOnceLimit() {
        if (onceLimit == null) {
            return BigDecimal.ZERO;
        }
        return onceLimit;
    }

    public void setOnceLimit(BigDecimal onceLimit) {
        this.onceLimit = onceLimit;
    }

    /**
     * Same null-to-ZERO rule as getOnceLimit, applied to the daily limit.
     */
    public BigDecimal getDayLimit() {
        if (dayLimit == null) {
            return BigDecimal.ZERO;
        }
        return dayLimit;
    }

    public void setDayLimit(BigDecimal dayLimit) {
        this.dayLimit = dayLimit;
    }

    /**
     * An unset balance reads as 0, so arithmetic on it works before the server value arrives.
     */
    public BigDecimal getCash() {
        if (null == cash) {
            return BigDecimal.ZERO;
        }
        return cash;
    }

    public void setCash(BigDecimal cash) {
        this.cash = cash;
    }

    /**
     * Defaults to 0 when never set, because it is a primitive int.
     */
    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getFourCardNo() {
        return fourCardNo;
    }

    public void setFourCardNo(String fourCardNo) {
        this.fourCardNo = fourCardNo;
    }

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

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardPhone() {
        return cardPhone;
    }

    public void setCardPhone(String cardPhone) {
        this.cardPhone = cardPhone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    /**
     * Returns null if never set. The setter stores the caller's list reference, so later changes
     * to that list show through here.
     */
    public List<WebBankVO> getAllBankInfo() {
        return allBankInfo;
    }

    public void setAllBankInfo(List<WebBankVO> allBankInfo) {
        this.allBankInfo = allBankInfo;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so unset amounts appear as null here even though their getters
        // return ZERO; invokeType is not included.
        return "QuickPayPrepare{" +
                "chargeType=" + chargeType +
                ", fourCardNo='" + fourCardNo + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", bankName='" + bankName + '\'' +
                ", onceLimit='" + onceLimit + '\'' +
                ", dayLimit='" + dayLimit + '\'' +
                ", cardId='" + cardId + '\'' +
                ", cardPhone='" + cardPhone + '\'' +
                ", cash='" + cash + '\'' +
                ", realName='" + realName + '\'' +
                ", idCardNo='" + idCardNo + '\'' +
                ", allBankInfo=" + allBankInfo +
                '}';
    }
}
