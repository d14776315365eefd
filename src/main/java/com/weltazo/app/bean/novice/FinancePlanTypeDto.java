/*
 * Carries the settings of one finance plan type as a serializable bean: the term, the repayment
 * type, the rate ranges, the invest amount limits and whether investing is open. The accessors
 * only store and return values, and no field is computed from another. A few getters replace null
 * with a default so callers can show the value without a check. The rest pass null through.
 */
package com.weltazo.app.bean.novice;

import java.io.Serializable;
import java.math.BigDecimal;

public class FinancePlanTypeDto implements Serializable{

    /**
     * Fixed serialization version id. Changing it makes instances serialized under the old value
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -5997115563253828418L;
    /**
     * 类型id
     */
    private Short id;
    /**
     * 类型名称
     */
    private String typeName;
    /**
     * 期限单位
     */
    private Short termUnit;
    /**
     * 期限数量
     */
    private Short termCount;
    /**
     * 还款方式
     */
    private Short repayType;

    /**
     * 最大的年化利率
     */
    private BigDecimal annualInterestRateCeiling;
    /**
     * 最小的年化利率
     */
    private BigDecimal annualInterestRateFloor;
    /**
     * 类型描述
     */
    private String description;

    /**
     * 最大年化收益
     */
    private BigDecimal annualInterestRateforDisplayCeiling;
    /**
     * 最小年化收益
     */
    private BigDecimal annualInterestRateforDisplayFloor;
    /**
     * 类型编码
     */
    private Short typeCode;
    /**
     * 最小投资金额
     */
	 private BigDecimal minApplyAmount;
	 /**
	  * 最大投资金额
	  */
	 private BigDecimal maxApplyAmount;
	 
	 /**
	  * Primitive, so a new instance reads false until setCanInvest is called, and unlike the Short
	  * fields it can never be null.
	  */
	 private boolean canInvest;

    /**
     * 期限天数
     */
    private int termDay;

    /**
     * termDay is an int, so an unset value reads as 0 rather than null. It is set on its own and
     * is not computed here from termUnit and termCount.
     */
    public int getTermDay(){
        return termDay;
    }

    public void setTermDay(int termDay) {
        this.termDay = termDay;
    }
	 

	public boolean isCanInvest() {
		return canInvest;
	}

	public void setCanInvest(boolean canInvest) {
		this.canInvest = canInvest;
	}

	public Short getId() {
        return id;
    }



	/**
	 * Returns the stored value, or null if unset. Neither setter compares the minimum with the
	 * maximum.
	 */
	public BigDecimal getMinApplyAmount() {
		return minApplyAmount;
	}




	public void setMinApplyAmount(BigDecimal minApplyAmount) {
		this.minApplyAmount = minApplyAmount;
	}




	public BigDecimal getMaxApplyAmount() {
		return maxApplyAmount;
	}




	public void setMaxApplyAmount(BigDecimal maxApplyAmount) {
		this.maxApplyAmount = maxApplyAmount;
	}




	public void setId(Short id) {
        this.id = id;
    }

    /**
     * Substitutes an empty string for null so callers can show or concatenate the name without a
     * null check. The field itself stays null, and toString prints it as null.
     */
    public String getTypeName() {
        return typeName==null?"":typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Short getTermUnit() {
        return termUnit;
    }

    public void setTermUnit(Short termUnit) {
        this.termUnit = termUnit;
    }

    public Short getTermCount() {
        return termCount;
    }

    public void setTermCount(Short termCount) {
        this.termCount = termCount;
    }

    public Short getRepayType() {
        return repayType;
    }

    public void setRepayType(Short repayType) {
        this.repayType = repayType;
    }

    /**
     * Rates are stored exactly as given, with no ordering enforced between this ceiling and the
     * floor, and either may be null.
     */
    public BigDecimal getAnnualInterestRateCeiling() {
        return annualInterestRateCeiling;
    }

    public void setAnnualInterestRateCeiling(BigDecimal annualInterestRateCeiling) {
        this.annualInterestRateCeiling = annualInterestRateCeiling;
    }

    public BigDecimal getAnnualInterestRateFloor() {
        return annualInterestRateFloor;
    }

    public void setAnnualInterestRateFloor(BigDecimal annualInterestRateFloor) {
        this.annualInterestRateFloor = annualInterestRateFloor;
    }

    public String getDescription() {
        return description==null?"":description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns BigDecimal.ZERO when unset, so comparing or adding the display rate does not throw
     * NullPointerException. For example, an unset ceiling compared with 5.0 comes out smaller.
     */
    public BigDecimal getAnnualInterestRateforDisplayCeiling() {
        return annualInterestRateforDisplayCeiling==null?BigDecimal.ZERO:annualInterestRateforDisplayCeiling;
    }

    public void setAnnualInterestRateforDisplayCeiling(BigDecimal annualInterestRateforDisplayCeiling) {
        this.annualInterestRateforDisplayCeiling = annualInterestRateforDisplayCeiling;
    }

    public BigDecimal getAnnualInterestRateforDisplayFloor() {
        return annualInterestRateforDisplayFloor==null?BigDecimal.ZERO:annualInterestRateforDisplayFloor;
    }

    public void setAnnualInterestRateforDisplayFloor(BigDecimal annualInterestRateforDisplayFloor) {
        this.annualInterestRateforDisplayFloor = annualInterestRateforDisplayFloor;
    }

    public Short getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(Short typeCode) {
        this.typeCode = typeCode;
    }

    /**
     * Built from the raw fields, so unset values print as null even where a getter would return an
     * empty string or zero. termDay is left out.
     */
    @Override
    public String toString() {
        return "FinancePlanTypeDto{" +
                "id=" + id +
                ", typeName='" + typeName + '\'' +
                ", termUnit=" + termUnit +
                ", termCount=" + termCount +
                ", repayType=" + repayType +
                ", annualInterestRateCeiling=" + annualInterestRateCeiling +
                ", annualInterestRateFloor=" + annualInterestRateFloor +
                ", description='" + description + '\'' +
                ", annualInterestRateforDisplayCeiling=" + annualInterestRateforDisplayCeiling +
                ", annualInterestRateforDisplayFloor=" + annualInterestRateforDisplayFloor +
                ", typeCode=" + typeCode +
                ", minApplyAmount=" + minApplyAmount +
                ", maxApplyAmount=" + maxApplyAmount +
                ", canInvest=" + canInvest +
                '}';
    }
}
