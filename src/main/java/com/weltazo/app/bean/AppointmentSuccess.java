package com.weltazo.app.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Result of a successful appointment. waitDays, type, termCount and termUnit are Integer wrappers
 * here, unlike the primitive ints in AppointmentProduct, so each may be null.
 */
public class AppointmentSuccess implements Serializable {
	private static final long serialVersionUID = 6852776508447012979L;
	private BigDecimal appointmentAmount; // 预约金额
	private BigDecimal expectedProfit; // 预期收益
	private BigDecimal totalAmount; // 帐户总资产
	private Integer waitDays; // 工作日
	private String waitDaysStr; // 带工作日文字
	private Integer type; // 产品类型
	// 数字
	private Integer termCount; // 投资期限
	// 单位id
	private Integer termUnit; // =0投资期限单位日，=1投资期限单位 月
	// 单位（月或日）
	private String termUnitDescription; // 投资期限单位描述[月,日]

	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}

	public BigDecimal getExpectedProfit() {
		return expectedProfit;
	}

	public void setExpectedProfit(BigDecimal expectedProfit) {
		this.expectedProfit = expectedProfit;
	}

	public BigDecimal getAppointmentAmount() {
		return appointmentAmount;
	}

	public void setAppointmentAmount(BigDecimal appointmentAmount) {
		this.appointmentAmount = appointmentAmount;
	}

	public Integer getWaitDays() {
		return waitDays;
	}

	public void setWaitDays(Integer waitDays) {
		this.waitDays = waitDays;
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as missing, in which case the text is built from
	 * the number, or is empty when the number is null. For example, waitDays 3 gives "3工作日".
	 * A non-empty waitDaysStr is returned
	 * unchanged.
	 */
	public String getWaitDaysStr() {
		if (TextUtils.isEmpty(waitDaysStr)) {
			if (waitDays == null) {
				return "";
			}
			return waitDays + "工作日";
		}
		return waitDaysStr;
	}

	public void setWaitDaysStr(String waitDaysStr) {
		this.waitDaysStr = waitDaysStr;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getTermCount() {
		return termCount;
	}

	public void setTermCount(Integer termCount) {
		this.termCount = termCount;
	}

	public Integer getTermUnit() {
		return termUnit;
	}

	public void setTermUnit(Integer termUnit) {
		this.termUnit = termUnit;
	}

	public String getTermUnitDescription() {
		return termUnitDescription;
	}

	public void setTermUnitDescription(String termUnitDescription) {
		this.termUnitDescription = termUnitDescription;
	}

}
