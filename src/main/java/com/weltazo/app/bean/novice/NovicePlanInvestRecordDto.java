/*
 * Carries one user's investment record in a novice plan: amounts, status, interest dates, term
 * progress and profit figures for display. The status constants here have the same values as those
 * in NovicePlanDef, so getStatus can be compared with either set. Apart from trimming the
 * nickname, the accessors store and return values unchanged, so nulls pass through, while the int
 * term counts start at 0. The profit fields are only ever set from outside, and nothing here
 * derives one from another.
 */
package com.weltazo.app.bean.novice;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 投资记录表
 */
public class NovicePlanInvestRecordDto implements Serializable {
	
	/**
	 * The order 100, 200, 300, 350 follows the steps named in NovicePlanDef: initialised, locked,
	 * settled but not accounted, and accounted.
	 */
	public static final short INVEST_RECORD_STATUS_100_INIT = 100;
	public static final short INVEST_RECORD_STATUS_200_INVEST = 200;
	public static final short INVEST_RECORD_STATUS_300_SETTLED = 300;
	public static final short INVEST_RECORD_STATUS_350_ACCOUNTED = 350;
	
	/**
	 * Fixed serialization version id. Changing it breaks deserialization of instances written
	 * under the old value.
	 */
	private static final long serialVersionUID = -4552086551670876910L;
	
	/**
	 * Returned as stored, with no zero default, unlike the getter of the same name in
	 * FinancePlanTypeDto.
	 */
	private BigDecimal annualInterestRateforDisplayFloor;
	/**
	 * Set only through setRealProfit and kept apart from expectProfit and allExpectedProfit.
	 * toString leaves it out.
	 */
	private BigDecimal realProfit;
	public void setAnnualInterestRateforDisplayFloor(
			BigDecimal annualInterestRateforDisplayFloor) {
		this.annualInterestRateforDisplayFloor = annualInterestRateforDisplayFloor;
	}

	public BigDecimal getAnnualInterestRateforDisplayFloor() {
		return annualInterestRateforDisplayFloor;
	}

	/**
     * 记录标识
     */
    private String id;

    /**
     * 用户id
     */
    private Integer investUserId;

    /**
     * 用户昵称
     */
    private String investUserNickname;

    /**
     * 投资金额
     */
    private BigDecimal investAmount;
    /**
     * 实际投资金额
     */
    private BigDecimal  acutalInvestAmount ; 

    /**
     * 投资时间
     */
    private Date investTime;

    /**
     * 投资修改时间
     */
    private Date updateTime;

    /**
     * 状态
     */
    private Short status;

    private String financePlanInvestorId;
    
    /**
     * 开始付息日
     */
    protected Date startInterest;
    /**
     * 结束付息日
     */
    protected Date endInterest;
    
    /**
     * 交易平台类型
     */
    private Short tradePlatformType;

    /**
     * Stored independently of termCount, and neither setter checks the other value. Both read as 0
     * until set.
     */
    private int leftTermCount;//剩余期数

    private int termCount;//期数
    private BigDecimal annualInterestRateDisplay;//展示年化利率

    private BigDecimal expectProfit;//期限收益
    
    private BigDecimal allExpectedProfit;//预期总收益
    /**
     * 投资标的图片
     */
    private String borrowerUrl;

    public void setExpectProfit(BigDecimal expectProfit) {
        this.expectProfit = expectProfit;
    }

    public void setAllExpectedProfit(BigDecimal allExpectedProfit) {
		this.allExpectedProfit = allExpectedProfit;
	}

	public BigDecimal getAllExpectedProfit() {
		return allExpectedProfit;
	}

	public String getId() {
			return id;
	}

	public void setId(String id) {
			this.id = id;
	}

	public Integer getInvestUserId() {
			return investUserId;
	}

	public void setInvestUserId(Integer investUserId) {
			this.investUserId = investUserId;
	}

	public String getInvestUserNickname() {
			return investUserNickname;
	}

	public void setInvestUserNickname(String investUserNickname) {
			// Trims surrounding whitespace on store, so "  abc " is kept as "abc". Null is kept as
			// null, since calling trim on it would throw.
			this.investUserNickname = investUserNickname == null ? null : investUserNickname.trim();
	}

	public BigDecimal getInvestAmount() {
			return investAmount;
	}

	public void setInvestAmount(BigDecimal investAmount) {
			this.investAmount = investAmount;
	}
	/**
	 * Kept separately from investAmount. No method here derives one from the other or compares
	 * them.
	 */
	public BigDecimal getAcutalInvestAmount() {
		return acutalInvestAmount;
	}

	public void setAcutalInvestAmount(BigDecimal acutalInvestAmount) {
			this.acutalInvestAmount = acutalInvestAmount;
	}

	public Date getInvestTime() {
			return investTime;
	}

	public void setInvestTime(Date investTime) {
			this.investTime = investTime;
	}

	public Date getUpdateTime() {
			return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
			this.updateTime = updateTime;
	}

	/**
	 * The class constants name the known codes, but the setter stores any Short, including null,
	 * without checking it.
	 */
	public Short getStatus() {
			return status;
	}

	public void setStatus(Short status) {
			this.status = status;
	}

	public Short getTradePlatformType() {
		return tradePlatformType;
	}

	public void setTradePlatformType(Short tradePlatformType) {
		this.tradePlatformType = tradePlatformType;
	}

	public String getFinancePlanInvestorId() {
		return financePlanInvestorId;
	}

	public void setFinancePlanInvestorId(String financePlanInvestorId) {
		this.financePlanInvestorId = financePlanInvestorId;
	}

	public Date getStartInterest() {
		return startInterest;
	}

	public void setStartInterest(Date startInterest) {
		this.startInterest = startInterest;
	}

	public Date getEndInterest() {
		return endInterest;
	}

	public void setEndInterest(Date endInterest) {
		this.endInterest = endInterest;
	}

	public BigDecimal getRealProfit() {
		return realProfit;
	}

	public void setRealProfit(BigDecimal realProfit) {
		this.realProfit = realProfit;
	}

	public int getLeftTermCount() {
		return leftTermCount;
	}

	public void setLeftTermCount(int leftTermCount) {
		this.leftTermCount = leftTermCount;
	}

	public int getTermCount() {
		return termCount;
	}

	public void setTermCount(int termCount) {
		this.termCount = termCount;
	}

	public BigDecimal getAnnualInterestRateDisplay() {
		return annualInterestRateDisplay;
	}

	public void setAnnualInterestRateDisplay(BigDecimal annualInterestRateDisplay) {
		this.annualInterestRateDisplay = annualInterestRateDisplay;
	}

	public BigDecimal getExpectProfit() {
		return expectProfit;
	}

	public void setBorrowerUrl(String borrowerUrl) {
		this.borrowerUrl = borrowerUrl;
	}

	public String getBorrowerUrl() {
		return borrowerUrl;
	}

	/**
	 * Prints only some of the fields: realProfit, allExpectedProfit,
	 * annualInterestRateforDisplayFloor and borrowerUrl are left out. The string fields id,
	 * nickname and financePlanInvestorId are wrapped in single quotes.
	 */
	@Override
	public String toString() {
		return "NovicePlanInvestRecordDto{" +
				"id='" + id + '\'' +
				", investUserId=" + investUserId +
				", investUserNickname='" + investUserNickname + '\'' +
				", investAmount=" + investAmount +
				", acutalInvestAmount=" + acutalInvestAmount +
				", investTime=" + investTime +
				", updateTime=" + updateTime +
				", status=" + status +
				", financePlanInvestorId='" + financePlanInvestorId + '\'' +
				", startInterest=" + startInterest +
				", endInterest=" + endInterest +
				", tradePlatformType=" + tradePlatformType +
				", leftTermCount=" + leftTermCount +
				", termCount=" + termCount +
				", annualInterestRateDisplay=" + annualInterestRateDisplay +
				", expectProfit=" + expectProfit +
				'}';
	}
}
