/*
 * Holds one finance plan's listing data on top of the inherited appointment-product fields, and
 * turns its rates into display strings. The three rate-string methods share one rule: the
 * promotional rate is added only when it is non-null and above zero. They differ in which base
 * rate they print, or whether they print one at all. The available amount is computed from the
 * total and applied amounts, not read from its own field. Apart from time, which starts as a fresh
 * Time, every reference field is null until its setter runs.
 */
package com.weltazo.app.bean;

import java.math.BigDecimal;
import java.util.Date;

public class FinancePlan extends AppointmentProduct
{
  /**
   * Fixed serialization id; editing it makes already serialized instances fail to load.
   */
  private static final long serialVersionUID = -8074017908077627318L;
  private String title;
  private String description;
  private boolean investable;
  private String status;
  private int totalAmount;
  private int appliedAmount;
  private Date expireDate;
  private Date endDate;
  private int statusInt;
  private int availableAmount;
  private String termUnitDescription;
  private String investScope;
  private BigDecimal displayAnnualInterestRate;
  private Investors investors;
  /**
   * Starts non-null, so getTime needs no null check unless setTime is given null.
   */
  private Time time = new Time();

  private int remainderDays;
  private int leftTermCount;
  private int termCount;
  private int termUnit;

  public Date getExpireDate()
  {
    return this.expireDate;
  }

  public void setExpireDate(Date expireDate)
  {
    this.expireDate = expireDate;
  }

  public Date getEndDate()
  {
    return this.endDate;
  }

  public void setEndDate(Date endDate)
  {
    this.endDate = endDate;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public boolean isInvestable()
  {
    return this.investable;
  }

  public void setInvestable(boolean investable)
  {
    this.investable = investable;
  }

  public String getStatus()
  {
    return this.status;
  }

  public void setStatus(String status)
  {
    this.status = status;
  }

  public int getTotalAmount()
  {
    return this.totalAmount;
  }

  public void setTotalAmount(int totalAmount)
  {
    this.totalAmount = totalAmount;
  }

  public int getAppliedAmount()
  {
    return this.appliedAmount;
  }

  public void setAppliedAmount(int appliedAmount)
  {
    this.appliedAmount = appliedAmount;
  }

  /**
   * Prints the display rate, with the promotional rate taken from the superclass. With display 8.5
   * and promotional 1.5 the result is "8.5%+1.5%"; if the promotional rate is null, zero or
   * negative, the result is just "8.5%". Values print through their own toString, so a BigDecimal
   * 8.50 keeps both decimals and a null display rate prints as "null%".
   */
  public String getRateString()
  {
    if ((this.getPromotionalAnnualInterestRate() != null) && (this.getPromotionalAnnualInterestRate().doubleValue() > 0.0D))
      return this.getDisplayAnnualInterestRate() + "%+" + this.getPromotionalAnnualInterestRate() + "%";
    else
      return this.getDisplayAnnualInterestRate() + "%";
  }

  // 购买前收益显示
  public String getPurchaseRateString() {
    // Follows the same rule as getRateString but prints the inherited annual rate instead of the
    // display rate, so the two strings differ whenever those rates differ.
    if ((this.getPromotionalAnnualInterestRate() != null) && (this.getPromotionalAnnualInterestRate().doubleValue() > 0.0D))
      return this.getAnnualInterestRate() + "%+" + this.getPromotionalAnnualInterestRate() + "%";
    else
      return this.getAnnualInterestRate() + "%";
  }

  /**
   * Returns only the promotional part, such as "1.5%", and an empty string when that rate is null
   * or not above zero.
   */
  public String getPromotionalAnnualInterestRateStr() {
      if ((this.getPromotionalAnnualInterestRate() != null) && (this.getPromotionalAnnualInterestRate().doubleValue() > 0.0D))
          return this.getPromotionalAnnualInterestRate() + "%";
      else
          return "";

  }

  public BigDecimal getDisplayAnnualInterestRate()
  {
    return this.displayAnnualInterestRate;
  }

  public void setDisplayAnnualInterestRate(BigDecimal displayAnnualInterestRate)
  {
    this.displayAnnualInterestRate = displayAnnualInterestRate;
  }

  /**
   * Derived on each call as total minus applied: 1000 total and 300 applied give 700. There is no
   * clamping, so an applied amount above the total gives a negative value.
   */
  public int getAvailableAmount()
  {
    return this.getTotalAmount() - this.getAppliedAmount();
  }

  public void setAvailableAmount(int availableAmount)
  {
    this.availableAmount = availableAmount;
  }

  public int getTermCount() {
    return this.termCount;
  }

  public void setTermCount(int termCount) {
    this.termCount = termCount;
  }

  public int getTermUnit()
  {
    return this.termUnit;
  }

  public void setTermUnit(int termUnit) {
    this.termUnit = termUnit;
  }

  public Investors getInvestors()
  {
    return this.investors;
  }

  public void setInvestors(Investors investors)
  {
    this.investors = investors;
  }

  public String getTermUnitDescription()
  {
    return this.termUnitDescription;
  }

  public void setTermUnitDescription(String termUnitDescription)
  {
    this.termUnitDescription = termUnitDescription;
  }

  public int getStatusInt()
  {
    return this.statusInt;
  }

  public void setStatusInt(int statusInt)
  {
    this.statusInt = statusInt;
  }

  public Time getTime()
  {
    return this.time;
  }

  public void setTime(Time time)
  {
    this.time = time;
  }

  public int getRemainderDays()
  {
    return this.remainderDays;
  }

  public void setRemainderDays(int remainderDays)
  {
    this.remainderDays = remainderDays;
  }

  public int getLeftTermCount()
  {
    return this.leftTermCount;
  }

  public void setLeftTermCount(int leftTermCount)
  {
    this.leftTermCount = leftTermCount;
  }

  public String getInvestScope()
  {
    return this.investScope;
  }

  public void setInvestScope(String investScope)
  {
    this.investScope = investScope;
  }
}
