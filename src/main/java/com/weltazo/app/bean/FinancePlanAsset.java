/*
 * Serializable summary of the assets behind a plan. It holds a title, a credit-level string, a
 * utilization ratio, the principal still to be collected, and a list of loan items with a separate
 * count.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class FinancePlanAsset
  implements Serializable
{
  /**
   * Set independently of list, so nothing here keeps it equal to list.size().
   */
  private int count;
  private String title;
  private String ficoLevel;
  private BigDecimal utilizationRatio;
  private BigDecimal totalToBeCollectedPrincipal;
  private List<FinancePlanAssetLoanItem> list;

  public void setCount(int count)
  {
    this.count = count;
  }

  public int getCount()
  {
    return this.count;
  }

  public void setList(List<FinancePlanAssetLoanItem> list)
  {
    this.list = list;
  }

  public List<FinancePlanAssetLoanItem> getList()
  {
    return this.list;
  }

  public String getTitle()
  {
    return this.title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getFicoLevel()
  {
    return this.ficoLevel;
  }

  public void setUtilizationRatio(BigDecimal utilizationRatio)
  {
    this.utilizationRatio = utilizationRatio;
  }

  public BigDecimal getUtilizationRatio()
  {
    return this.utilizationRatio;
  }

  public void setTotalToBeCollectedPrincipal(BigDecimal totalToBeCollectedPrincipal)
  {
    this.totalToBeCollectedPrincipal = totalToBeCollectedPrincipal;
  }

  public BigDecimal getTotalToBeCollectedPrincipal()
  {
    return this.totalToBeCollectedPrincipal;
  }

  public void setFicoLevel(String ficoLevel)
  {
    this.ficoLevel = ficoLevel;
  }

  /**
   * Prints only the title and credit level, leaving the amounts, the ratio and the item list out
   * of the output.
   */
  public String toString() {
    return "FinancePlanAsset{title='" + this.title + '\'' + ", ficoLevel='" + this.ficoLevel + '\'' + '}';
  }
}
