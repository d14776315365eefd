/*
 * A user's holding in a finance plan, built on the common product fields. It wraps the FinancePlan
 * it belongs to and adds repayment figures, profit disposal, novice-plan data and reinvestment
 * settings. The embedded plan starts as an empty FinancePlan, so chained calls such as
 * getFinancePlan().getTitle() work before any data arrives and return nulls and zeros. Every value
 * is set through setters; nothing is derived.
 */
package com.weltazo.app.bean;

import java.math.BigDecimal;

public class FinancePlanShare extends ProductCommon {
    /**
     * Fixed serialization id; editing it makes already serialized shares fail to load.
     */
    private static final long serialVersionUID = -3540542800334759388L;
    /**
     * Calling setFinancePlan(null) replaces this non-null starting value, after which chained
     * calls through getFinancePlan throw NullPointerException.
     */
    protected FinancePlan financePlan = new FinancePlan();
    protected Integer type;
    protected BigDecimal prepaidPrincipal;
    protected BigDecimal repaidPrincipal;
    protected BigDecimal repaidInterest;
    protected BigDecimal punitiveInterest;
    protected String profitDisposal;
    /**
     * Boolean fields default to false and int fields to 0. An unset share therefore reads as not
     * novice, not reinvestable, with no reminder, and with reinvest status and invest mode both
     * zero.
     */
    protected boolean isNovicePlan;
    // 新手计划投资返回id
    protected String novicePlanInvestId;
    private boolean isReinvestable;
    private int reinvestStatus;
    // 加息收益
    private BigDecimal totalPromotionalAnnualInterestRate;
    private boolean reinvestReminder;
    private int investMode;

    public void setTotalPromotionalAnnualInterestRate(BigDecimal totalPromotionalAnnualInterestRate) {
        this.totalPromotionalAnnualInterestRate = totalPromotionalAnnualInterestRate;
    }

    public BigDecimal getTotalPromotionalAnnualInterestRate() {
        return totalPromotionalAnnualInterestRate;
    }

    public void setInvestMode(int investMode) {
        this.investMode = investMode;
    }

    public int getInvestMode() {
        return investMode;
    }

    public void setReinvestStatus(int reinvestStatus) {
        this.reinvestStatus = reinvestStatus;
    }

    public int getReinvestStatus() {
        return reinvestStatus;
    }

    public void setReinvestReminder(boolean reinvestReminder) {
        this.reinvestReminder = reinvestReminder;
    }

    public boolean isReinvestReminder() {
        return reinvestReminder;
    }

    public boolean isReinvestable() {
        return isReinvestable;
    }

    public void setIsReinvestable(boolean isReinvestable) {
        this.isReinvestable = isReinvestable;
    }

    public FinancePlan getFinancePlan() {
    return this.financePlan;
  }

  public void setFinancePlan(FinancePlan financePlan)
  {
    this.financePlan = financePlan;
  }

  public Integer getType()
  {
    return this.type;
  }

  public void setType(Integer type)
  {
    this.type = type;
  }

  public BigDecimal getPrepaidPrincipal()
  {
    return this.prepaidPrincipal;
  }

  public void setPrepaidPrincipal(BigDecimal prepaidPrincipal)
  {
    this.prepaidPrincipal = prepaidPrincipal;
  }

  public BigDecimal getRepaidPrincipal()
  {
    return this.repaidPrincipal;
  }

  public void setRepaidPrincipal(BigDecimal repaidPrincipal)
  {
    this.repaidPrincipal = repaidPrincipal;
  }

  public BigDecimal getRepaidInterest()
  {
    return this.repaidInterest;
  }

  public void setRepaidInterest(BigDecimal repaidInterest)
  {
    this.repaidInterest = repaidInterest;
  }

  public BigDecimal getPunitiveInterest()
  {
    return this.punitiveInterest;
  }

  public void setPunitiveInterest(BigDecimal punitiveInterest)
  {
    this.punitiveInterest = punitiveInterest;
  }

  public String getProfitDisposal()
  {
    return this.profitDisposal;
  }

  public void setProfitDisposal(String profitDisposal)
  {
    this.profitDisposal = profitDisposal;
  }

  public void setIsNovicePlan(boolean isNovicePlan)
  {
    this.isNovicePlan = isNovicePlan;
  }

  public boolean isNovicePlan(){
    return isNovicePlan;
  }

  public void setNovicePlanInvestId(String novicePlanInvestId)
  {
    this.novicePlanInvestId = novicePlanInvestId;
  }

  public String getNovicePlanInvestId() {
    return novicePlanInvestId;
  }
}
