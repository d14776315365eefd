/*
 * One row of a plan's investment record: who invested, how much and when. Unlike the neighbouring
 * beans it does not implement Serializable. investTimeStr is stored on its own and never derived
 * from investTime, so whoever fills the record must set both to keep them consistent.
 */
package com.weltazo.app.bean;

import java.math.BigDecimal;
import java.util.Date;

public class FinancePlanInvestReocrd {
    private String investUserNickname; // 用户名称
    private BigDecimal investAmount; // 投资金额
    private Date investTime; // 投资时间
    private String investTimeStr; // 投资时间字符串

    public String getInvestUserNickname() {
        return investUserNickname;
    }

    public void setInvestUserNickname(String investUserNickname) {
        this.investUserNickname = investUserNickname;
    }

    public BigDecimal getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public Date getInvestTime() {
        return investTime;
    }

    public void setInvestTime(Date investTime) {
        this.investTime = investTime;
    }

    public String getInvestTimeStr() {
        return investTimeStr;
    }

    public void setInvestTimeStr(String investTimeStr) {
        this.investTimeStr = investTimeStr;
    }

    @Override
    public String toString() {
        // Includes every field, so the investor's nickname appears wherever this string is logged.
        return "FinancePlanInvestReocrd{" +
                "investUserNickname='" + investUserNickname + '\'' +
                ", investAmount=" + investAmount +
                ", investTime=" + investTime +
                ", investTimeStr='" + investTimeStr + '\'' +
                '}';
    }
}
