/*
 * Serializable set of settlement totals, holding settled and still-to-settle interest and
 * principal plus an appointment amount. One derived figure adds the still-to-settle interest, the
 * still-to-settle principal and the appointment amount.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

public class FinancePlanAssets
  implements Serializable
{
  private BigDecimal totalToSettleInterest;
  private BigDecimal totalToSettlePrincipal;
  private BigDecimal totalAppointmentAmount;
  private BigDecimal totalSettledInterest;
  private BigDecimal totalSettledPrincipal;

  public BigDecimal getTotalSettledInterest()
  {
    return this.totalSettledInterest;
  }

  public void setTotalSettledInterest(BigDecimal totalSettledInterest)
  {
    this.totalSettledInterest = totalSettledInterest;
  }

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

  public BigDecimal getTotalAppointmentAmount()
  {
    return this.totalAppointmentAmount;
  }

  public void setTotalAppointmentAmount(BigDecimal totalAppointmentAmount)
  {
    this.totalAppointmentAmount = totalAppointmentAmount;
  }

  /**
   * Adds the three BigDecimals in turn: interest 10.00, principal 100.00 and appointment 50.00
   * give 160.00, with the result's scale being the largest of the three. Any null field throws
   * NullPointerException, so all three setters must run first. The settled totals are not part of
   * this sum.
   */
  public BigDecimal getToSettleTotal() {
    return this.totalToSettleInterest.add(this.totalToSettlePrincipal).add(this.totalAppointmentAmount);
  }
}
