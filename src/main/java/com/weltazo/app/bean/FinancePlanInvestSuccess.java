/*
 * Serializable result of a successful investment. It holds the term, the invested amount, the
 * annual and promotional interest amounts, and the matching annual and promotional rates. The
 * fields are protected, so subclasses can read them directly, and their wrapper types mean any of
 * them may be null until set. getInterest is the only computed value.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class FinancePlanInvestSuccess
  implements Serializable
{
  /**
   * Fixed serialization id; editing it makes already serialized results fail to load.
   */
  private static final long serialVersionUID = -2468633479463900338L;
  protected Integer id;
  protected Integer termUnit;
  protected Integer termcount;
  protected BigDecimal investAmount;
  protected BigDecimal annualInterest;
  protected BigDecimal promotionalAnnualInterest;
  protected String termUnitDescription;
  protected BigDecimal annualInterestRate;
  protected BigDecimal promotionalAnnualInterestRate;

  public void setAnnualInterest(BigDecimal annualInterest)
  {
    this.annualInterest = annualInterest;
  }

  public BigDecimal getAnnualInterest()
  {
    return this.annualInterest;
  }

  /**
   * Adds the base and promotional interest, so 12.50 and 1.25 give 13.75. A null promotional
   * interest is not treated as zero: it throws NullPointerException, so set BigDecimal.ZERO when
   * no promotion applies.
   */
  public BigDecimal getInterest()
  {
    return this.annualInterest.add(this.promotionalAnnualInterest);
  }

  public void setPromotionalAnnualInterest(BigDecimal promotionalAnnualInterest)
  {
    this.promotionalAnnualInterest = promotionalAnnualInterest;
  }

  public BigDecimal getPromotionalAnnualInterest()
  {
    return this.promotionalAnnualInterest;
  }

  public Integer getId()
  {
    return this.id;
  }

  public void setId(Integer id)
  {
    this.id = id;
  }

  public Integer getTermcount()
  {
    return this.termcount;
  }

  public void setTermcount(Integer termcount)
  {
    this.termcount = termcount;
  }

  public BigDecimal getInvestAmount()
  {
    return this.investAmount;
  }

  public void setInvestAmount(BigDecimal investAmount)
  {
    this.investAmount = investAmount;
  }

  public Integer getTermUnit()
  {
    return this.termUnit;
  }

  public void setTermUnit(Integer termUnit)
  {
    this.termUnit = termUnit;
  }

  public String getTermUnitDescription()
  {
    return this.termUnitDescription;
  }

  public void setTermUnitDescription(String termUnitDescription)
  {
    this.termUnitDescription = termUnitDescription;
  }

  public BigDecimal getAnnualInterestRate()
  {
    return this.annualInterestRate;
  }

  public void setAnnualInterestRate(BigDecimal annualInterestRate)
  {
    this.annualInterestRate = annualInterestRate;
  }

  public BigDecimal getPromotionalAnnualInterestRate()
  {
    return this.promotionalAnnualInterestRate;
  }

  public void setPromotionalAnnualInterestRate(BigDecimal promotionalAnnualInterestRate)
  {
    this.promotionalAnnualInterestRate = promotionalAnnualInterestRate;
  }
}
