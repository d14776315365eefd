/*
 * Holds an account snapshot as plain mutable data. It has top-level amounts and counters, plus two
 * static nested holders, Assets and NetProfit, that the account points to. Every member is a
 * direct field read or write with no computation, validation or defaulting, so values are exactly
 * what the caller last set. All fields are object wrappers, so a field that was never set reads as
 * null, and unboxing a null Integer, Short or Boolean into a primitive throws
 * NullPointerException. Getters return the stored reference, so the nested Assets and NetProfit
 * objects are shared, not copied.
 */
package com.weltazo.app.bean;

import java.math.BigDecimal;

public class Account {

	/**
	 * cash, balance and frozenWithdrawCash are separate fields and the class derives none of them
	 * from another, so keeping them consistent is up to whoever fills this object.
	 */
	protected BigDecimal cash;
	protected BigDecimal balance;
	protected BigDecimal frozenWithdrawCash;
	/**
	 * Stays null until setAssets is called, so a caller reading getAssets().getTotal() must check
	 * the holder first.
	 */
	protected Assets assets;
	protected NetProfit netProfit;
	/**
	 * investmentCount is kept apart from loanInvestCount, financePlanInvestCount and
	 * currentProductInvestCount, and nothing here sums those three into it.
	 */
	protected Integer investmentCount;
	protected BigDecimal freeWithdrawQuota;
	private Integer unhandledAppointmentCount; // 未处理预约个数
	private Integer handledAppointmentCount; // 已处理预约个数
	private Integer unreadInnerMailCount; // 未读站内信数
	private Integer investableCouponCount; // 可用优惠券数
	/**
	 * frozenInvestAmount and frozenAppointmentAmount are plain stored amounts; no getter subtracts
	 * them from balance or cash.
	 */
	private BigDecimal frozenInvestAmount;// 处理中投资金额
	private BigDecimal frozenAppointmentAmount;// 待处理预约金额
	private Boolean isLastInnerMailRead; // 最新站内信是否已读
	private Integer loanInvestCount;//借款标投资笔数
	private Integer financePlanInvestCount; // 金融产品投资笔数
	private Integer currentProductInvestCount; // 流动产品投资笔数
	/**
	 * A Short rather than a short, so a status that was not provided stays null; the meaning of
	 * each value is not defined in this class.
	 */
	private Short novicePlanStatus; // 新手计划状态
	private BigDecimal totalApplyAmount;



	/**
	 * This setter comes before its getter; both only store and return the field.
	 */
	public void setTotalApplyAmount(BigDecimal totalApplyAmount) {
		this.totalApplyAmount = totalApplyAmount;
	}

	public Short getNovicePlanStatus() {
		return novicePlanStatus;
	}

	public void setNovicePlanStatus(Short novicePlanStatus) {
		this.novicePlanStatus = novicePlanStatus;
	}

	public BigDecimal getTotalApplyAmount() {
		return totalApplyAmount;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public BigDecimal getCash() {
		return cash;
	}

	public void setCash(BigDecimal cash) {
		this.cash = cash;
	}

	/**
	 * Returns the live Assets object, so setting its fields through this reference changes what
	 * every holder of this Account sees.
	 */
	public Assets getAssets() {
		return assets;
	}

	public void setAssets(Assets assets) {
		this.assets = assets;
	}

	public NetProfit getNetProfit() {
		return netProfit;
	}

	public void setNetProfit(NetProfit netProfit) {
		this.netProfit = netProfit;
	}

	public BigDecimal getFrozenWithdrawCash() {
		return frozenWithdrawCash;
	}

	public void setFrozenWithdrawCash(BigDecimal frozenWithdrawCash) {
		this.frozenWithdrawCash = frozenWithdrawCash;
	}

	public Integer getInvestmentCount() {
		return investmentCount;
	}

	public void setInvestmentCount(Integer investmentCount) {
		this.investmentCount = investmentCount;
	}

	public BigDecimal getFreeWithdrawQuota() {
		return freeWithdrawQuota;
	}

	public void setFreeWithdrawQuota(BigDecimal freeWithdrawQuota) {
		this.freeWithdrawQuota = freeWithdrawQuota;
	}

	/**
	 * The getIs prefix follows the field name; the getter can return null as well as true or
	 * false.
	 */
	public Boolean getIsLastInnerMailRead() {
		return isLastInnerMailRead;
	}

	public void setIsLastInnerMailRead(Boolean isLastInnerMailRead) {
		this.isLastInnerMailRead = isLastInnerMailRead;
	}

	public Integer getHandledAppointmentCount() {
		return handledAppointmentCount;
	}

	public void setHandledAppointmentCount(Integer handledAppointmentCount) {
		this.handledAppointmentCount = handledAppointmentCount;
	}

	public Integer getUnreadInnerMailCount() {
		return unreadInnerMailCount;
	}

	public void setUnreadInnerMailCount(Integer unreadInnerMailCount) {
		this.unreadInnerMailCount = unreadInnerMailCount;
	}

	public Integer getUnhandledAppointmentCount() {
		return unhandledAppointmentCount;
	}

	public void setUnhandledAppointmentCount(Integer unhandledAppointmentCount) {
		this.unhandledAppointmentCount = unhandledAppointmentCount;
	}

	public Integer getInvestableCouponCount() {
		return investableCouponCount;
	}

	public void setInvestableCouponCount(Integer investableCouponCount) {
		this.investableCouponCount = investableCouponCount;
	}

	/**
	 * @return the frozenInvestAmount
	 */
	public BigDecimal getFrozenInvestAmount() {
		return frozenInvestAmount;
	}

	/**
	 * @param frozenInvestAmount the frozenInvestAmount to set
	 */
	public void setFrozenInvestAmount(BigDecimal frozenInvestAmount) {
		this.frozenInvestAmount = frozenInvestAmount;
	}

	/**
	 * @return the frozenAppointmentAmount
	 */
	public BigDecimal getFrozenAppointmentAmount() {
		return frozenAppointmentAmount;
	}

	/**
	 * @param frozenAppointmentAmount the frozenAppointmentAmount to set
	 */
	public void setFrozenAppointmentAmount(BigDecimal frozenAppointmentAmount) {
		this.frozenAppointmentAmount = frozenAppointmentAmount;
	}

	/**
	 * Static nested, so an Assets can be built without an Account and attached later with
	 * setAssets.
	 */
	public static class Assets {
		/**
		 * total is stored as given; it is not computed from loan, financePlan and currentProduct,
		 * and nothing checks that they add up.
		 */
		protected BigDecimal total;
		protected BigDecimal loan;
		protected BigDecimal financePlan; //金融产品
		protected BigDecimal currentProduct; // 流动产品
		/**
		 * Nested holder of another type, null until set.
		 */
		protected FinancePlanAssets financePlanAssets;
		protected BigDecimal totalCollectPrincipal; // 累计本金
		protected BigDecimal totalCollectInterest; // 累计收益

		public void setTotalCollectInterest(BigDecimal totalCollectInterest) {
			this.totalCollectInterest = totalCollectInterest;
		}

		public BigDecimal getTotalCollectInterest() {
			return totalCollectInterest;
		}

		public BigDecimal getTotalCollectPrincipal() {
			return totalCollectPrincipal;
		}

		public void setTotalCollectPrincipal(BigDecimal totalCollectPrincipal) {
			this.totalCollectPrincipal = totalCollectPrincipal;
		}


		public FinancePlanAssets getFinancePlanAssets() {
			return financePlanAssets;
		}

		public void setFinancePlanAssets(FinancePlanAssets financePlanAssets) {
			this.financePlanAssets = financePlanAssets;
		}

		public BigDecimal getTotal() {
			return total;
		}

		public void setTotal(BigDecimal total) {
			this.total = total;
		}

		public BigDecimal getLoan() {
			return loan;
		}

		public void setLoan(BigDecimal loan) {
			this.loan = loan;
		}

		public BigDecimal getFinancePlan() {
			return financePlan;
		}

		public void setFinancePlan(BigDecimal financePlan) {
			this.financePlan = financePlan;
		}

		public BigDecimal getCurrentProduct() {
			return currentProduct;
		}

		public void setCurrentProduct(BigDecimal currentProduct) {
			this.currentProduct = currentProduct;
		}
	}

	/**
	 * Static nested holder of two amounts; this class does not add today into total.
	 */
	public static class NetProfit {
		protected BigDecimal total;
		protected BigDecimal today;

		public BigDecimal getTotal() {
			return total;
		}

		public void setTotal(BigDecimal total) {
			this.total = total;
		}

		public BigDecimal getToday() {
			return today;
		}

		public void setToday(BigDecimal today) {
			this.today = today;
		}
	}

	public Integer getLoanInvestCount() {
		return loanInvestCount;
	}

	public void setLoanInvestCount(Integer loanInvestCount) {
		this.loanInvestCount = loanInvestCount;
	}

	public Integer getFinancePlanInvestCount() {
		return financePlanInvestCount;
	}

	public void setFinancePlanInvestCount(Integer financePlanInvestCount) {
		this.financePlanInvestCount = financePlanInvestCount;
	}

	public Integer getCurrentProductInvestCount() {
		return currentProductInvestCount;
	}

	public void setCurrentProductInvestCount(Integer currentProductInvestCount) {
		this.currentProductInvestCount = currentProductInvestCount;
	}
}
