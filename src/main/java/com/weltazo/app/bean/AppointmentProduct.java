/*
 * Describes one appointment product as serializable data and builds display strings for its
 * interest rate. The rate-string methods share one rule: the promotional rate is shown only when
 * it is non-null and greater than zero, and otherwise only the base annual rate appears. Numbers
 * are rendered with BigDecimal's toString, which keeps the stored scale, so 12.50 prints as
 * "12.50".
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class AppointmentProduct implements Serializable {

	/**
	 * A fixed version id lets instances serialized earlier still deserialize after field changes
	 * that Java serialization tolerates.
	 */
	private static final long serialVersionUID = -7589414908533898298L;
	private Integer id;
	private int type; // 产品类型
	private String title; // 产品标题
	private BigDecimal annualInterestRate; // 年利率百分比（总利率）
	private BigDecimal promotionalAnnualInterestRate; // 额外补贴百分比
	/**
	 * termCount only has meaning together with termUnit; this class does not convert between
	 * units.
	 */
	private int termCount; // 投资期限（与termUnit配合用）
	private int termUnit; // 投资期限单位
	private int waitDays; // 工作日
	private String waitDaysStr; // 工作日字符串的友好显示
	private String termUnitDescription;
	private String termUnitStr;// 友好显示

	public String getTermUnitDescription() {
		return termUnitDescription;
	}

	public void setTermUnitDescription(String termUnitDescription) {
		this.termUnitDescription = termUnitDescription;
	}

	public String getTermUnitStr() {
		return termUnitStr;
	}

	public void setTermUnitStr(String termUnitStr) {
		this.termUnitStr = termUnitStr;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWaitDaysStr() {
		return waitDaysStr;
	}

	public void setWaitDaysStr(String waitDaysStr) {
		this.waitDaysStr = waitDaysStr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getWaitDays() {
		return waitDays;
	}

	public void setWaitDays(int waitDays) {
		this.waitDays = waitDays;
	}

	public BigDecimal getAnnualInterestRate() {
		return annualInterestRate;
	}

	/**
	 * A promotional rate of 1.5 gives "1.5%"; null, 0 or a negative value gives an empty string.
	 */
	public String getPromotionalAnnualInterestRateStr() {
		if (this.getPromotionalAnnualInterestRate() != null
				&& this.getPromotionalAnnualInterestRate().doubleValue() > 0.0) {
			return this.getPromotionalAnnualInterestRate() + "%";
		} else {
			return "";
		}
	}

	public void setAnnualInterestRate(BigDecimal annualInterestRate) {
		this.annualInterestRate = annualInterestRate;
	}

	public int getTermCount() {
		return termCount;
	}

	public void setTermCount(int termCount) {
		this.termCount = termCount;
	}

	public int getTermUnit() {
		return termUnit;
	}

	public void setTermUnit(int termUnit) {
		this.termUnit = termUnit;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public BigDecimal getPromotionalAnnualInterestRate() {
		return promotionalAnnualInterestRate;
	}

	public void setPromotionalAnnualInterestRate(BigDecimal promotionalAnnualInterestRate) {
		this.promotionalAnnualInterestRate = promotionalAnnualInterestRate;
	}

	/**
	 * The "\n" puts the base and promotional rates on two lines, so 12 and 1.5 give "12%+" then
	 * "1.5%"; without a promotion, 12 gives "12%".
	 */
	public String getRateString() {
		if (this.getPromotionalAnnualInterestRate() != null
				&& this.getPromotionalAnnualInterestRate().floatValue() > 0) {
			return this.getAnnualInterestRate() + "%+" + "\n" + this.getPromotionalAnnualInterestRate() + "%";
		} else {
			return this.getAnnualInterestRate() + "%";
		}
	}
	/**
	 * Same rule as getRateString but without the line break, so 12 and 1.5 give "12%+1.5%".
	 */
	public String getRateStringNoEnter(){
		if (this.getPromotionalAnnualInterestRate() != null
				&& this.getPromotionalAnnualInterestRate().floatValue() > 0) {
			return this.getAnnualInterestRate() + "%+" + this.getPromotionalAnnualInterestRate() + "%";
		} else {
			return this.getAnnualInterestRate() + "%";
		}
	}
}
