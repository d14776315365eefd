/*
 * Serializable carrier of one user's finance-plan totals. It holds settled and still-to-settle
 * principal, still-to-settle interest, the applied amount and count, accumulated profit, and the
 * principal, interest and date of the next settlement. It computes nothing: every value comes in
 * through a setter, and no check links the totals to each other.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * No serialVersionUID is declared, so serialization derives one from the class structure. Any
 * change to fields or methods therefore alters it and makes older serialized copies unreadable.
 */
public class FinancePlanAccount
  implements Serializable
{
  /**
   * BigDecimal and Date fields start null and their getters return that null, so callers that
   * format these values must handle a missing one; totalApplyCount starts at zero instead.
   */
  private BigDecimal totalSettledPrincipal;
  private BigDecimal totalToSettleInterest;
  private BigDecimal totalToSettlePrincipal;
  private BigDecimal totalApplyAmount;
  private int totalApplyCount;
  private BigDecimal totalAccumulatedProfit;
  private BigDecimal nextSettlePrincipal;
  private BigDecimal nextSettleInterest;
  private Date nextSettleDate;

  public BigDecimal getTotalSettledPrincipal()
  {
    return this.totalSettledPrincipal;
  }

  public void setTotalSettledPrincipal(BigDecimal totalSettledPrincipal)
  {
    this.totalSettledPrincipal = totalSettledPrincipal;
  }

  public BigDecimal getTotalToSettleInterest()
  {
    return this.totalToSettleInterest;
  }

  public void setTotalToSettleInterest(BigDecimal totalToSettleInterest)
  {
    this.totalToSettleInterest = totalToSettleInterest;
  }

  public BigDecimal getTotalToSettlePrincipal()
  {
    return this.totalToSettlePrincipal;
  }

  public void setTotalToSettlePrincipal(BigDecimal totalToSettlePrincipal)
  {
    this.totalToSettlePrincipal = totalToSettlePrincipal;
  }

  public BigDecimal getTotalApplyAmount()
  {
    return this.totalApplyAmount;
  }

  public void setTotalApplyAmount(BigDecimal totalApplyAmount)
  {
    this.totalApplyAmount = totalApplyAmount;
  }

  public int getTotalApplyCount()
  {
    return this.totalApplyCount;
  }

  public void setTotalApplyCount(int totalApplyCount)
  {
    this.totalApplyCount = totalApplyCount;
  }

  public BigDecimal getTotalAccumulatedProfit()
  {
    return this.totalAccumulatedProfit;
  }

  public void setTotalAccumulatedProfit(BigDecimal totalAccumulatedProfit)
  {
    this.totalAccumulatedProfit = totalAccumulatedProfit;
  }

  public Date getNextSettleDate()
  {
    return this.nextSettleDate;
  }

  public void setNextSettleDate(Date nextSettleDate)
  {
    this.nextSettleDate = nextSettleDate;
  }

  public BigDecimal getNextSettleInterest()
  {
    return this.nextSettleInterest;
  }

  public void setNextSettleInterest(BigDecimal nextSettleInterest)
  {
    this.nextSettleInterest = nextSettleInterest;
  }

  public BigDecimal getNextSettlePrincipal()
  {
    return this.nextSettlePrincipal;
  }

  public void setNextSettlePrincipal(BigDecimal nextSettlePrincipal)
  {
    this.nextSettlePrincipal = nextSettlePrincipal;
  }
}
