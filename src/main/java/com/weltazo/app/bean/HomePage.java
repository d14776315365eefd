/*
 * Home-page data: sale status and caption for two featured offerings, the investor count and total
 * invested amount, a plan-type list, one plan type, and the novice-plan investment record.
 * getDefaultHomePage supplies a fallback instance that is flagged as default, has fixed captions
 * and leaves everything else unset. Every other method only stores or returns a field, and
 * toString gives a partial dump.
 */
package com.weltazo.app.bean;

import com.weltazo.app.bean.novice.FinancePlanTypeDto;
import com.weltazo.app.bean.novice.NovicePlanInvestRecordDto;

import java.math.BigDecimal;
import java.util.List;

public class HomePage {
    //美利21天精选 是否默认值
    private boolean isDefalutValue;
    //美利21天精选 售卖状态
    private int dingStatus;
    //美利21天精选 售卖文案
    private String dingDesc;
    //月进斗金 售卖状态
    private int monthStatus;
    //月进斗金 售卖文案
    private String monthDesc;
    //投资人数
    private Long investorNum;
    //投资金额
    private BigDecimal investAmount;

    /**
     * Its element type comes from the novice package, like the record DTO below; it stays null
     * unless set, including on the default page.
     */
    private List<FinancePlanTypeDto> financePlanTypeList;

    //新手计划投资记录
    private NovicePlanInvestRecordDto novicePlanInvestRecordDto;

    private FinancePlanTypeDto financePlanTypeDto;

    /**
     * Builds a new instance on each call, so a caller may change the result without affecting
     * later defaults. Only the default flag and the two captions are set: both statuses read 0,
     * and the investor number, amount, list and both DTOs stay null. Readers must accept those
     * values whenever isDefalutValue is true.
     */
    public static HomePage getDefaultHomePage(){
        HomePage home = new HomePage();
        home.setIsDefalutValue(true);
        home.setDingDesc("高达11.00%年化，安心收益");
        home.setMonthDesc("灵活理财，月月都有现金流");
        return home;
    }

    public void setFinancePlanTypeList(List<FinancePlanTypeDto> financePlanTypeList) {
        this.financePlanTypeList = financePlanTypeList;
    }

    public List<FinancePlanTypeDto> getFinancePlanTypeList() {
        return financePlanTypeList;
    }

    public NovicePlanInvestRecordDto getNovicePlanInvestRecordDto() {
        return novicePlanInvestRecordDto;
    }

    public void setNovicePlanInvestRecordDto(NovicePlanInvestRecordDto novicePlanInvestRecordDto) {
        this.novicePlanInvestRecordDto = novicePlanInvestRecordDto;
    }

    public int getDingStatus() {
        return dingStatus;
    }

    public void setDingStatus(int dingStatus) {
        this.dingStatus = dingStatus;
    }

    public String getDingDesc() {
        return dingDesc;
    }

    public void setDingDesc(String dingDesc) {
        this.dingDesc = dingDesc;
    }

    public int getMonthStatus() {
        return monthStatus;
    }

    public void setMonthStatus(int monthStatus) {
        this.monthStatus = monthStatus;
    }

    public String getMonthDesc() {
        return monthDesc;
    }

    public void setMonthDesc(String monthDesc) {
        this.monthDesc = monthDesc;
    }

    public Long getInvestorNum() {
        return investorNum;
    }

    public void setInvestorNum(Long investorNum) {
        this.investorNum = investorNum;
    }

    public BigDecimal getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public boolean isDefalutValue() {
        return isDefalutValue;
    }

    public void setIsDefalutValue(boolean isDefalutValue) {
        this.isDefalutValue = isDefalutValue;
    }

    public FinancePlanTypeDto getFinancePlanTypeDto() {
        return financePlanTypeDto;
    }

    public void setFinancePlanTypeDto(FinancePlanTypeDto financePlanTypeDto) {
        this.financePlanTypeDto = financePlanTypeDto;
    }

    /**
     * Leaves out financePlanTypeList and novicePlanInvestRecordDto, so neither appears in output
     * produced by this method.
     */
    @Override
    public String toString() {
        return "HomePage{" +
                "isDefalutValue=" + isDefalutValue +
                ", dingStatus=" + dingStatus +
                ", dingDesc='" + dingDesc + '\'' +
                ", monthStatus=" + monthStatus +
                ", monthDesc='" + monthDesc + '\'' +
                ", investorNum=" + investorNum +
                ", investAmount=" + investAmount +
                ", financePlanTypeDto=" + financePlanTypeDto +
                '}';
    }
}
