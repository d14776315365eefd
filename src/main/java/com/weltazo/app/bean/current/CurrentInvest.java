/*
 * Describes one investment into a current product: which product, the record it created, the
 * amount, and two dates. Each accessor reads or writes a field directly with no checks, and
 * toString lists all five.
 */
package com.weltazo.app.bean.current;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

public class CurrentInvest implements Serializable {
    /**
     * Long rather than long, so an unset id stays null instead of defaulting to 0.
     */
    private Long currentId;

    private Long recordId;

    private BigDecimal investAmount;

    /**
     * Both dates are mutable java.util.Date objects stored by reference; nothing here orders
     * releaseDate against firstSettleDate.
     */
    private Date releaseDate;

    private Date firstSettleDate;


    public Long getCurrentId() {
        return currentId;
    }

    public void setCurrentId(Long currentId) {
        this.currentId = currentId;
    }

    public Long getRecordId() {
        return recordId;
    }

    public void setRecordId(Long recordId) {
        this.recordId = recordId;
    }

    public BigDecimal getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(BigDecimal investAmount) {
        this.investAmount = investAmount;
    }

    public Date getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(Date releaseDate) {
        this.releaseDate = releaseDate;
    }

    public Date getFirstSettleDate() {
        return firstSettleDate;
    }

    public void setFirstSettleDate(Date firstSettleDate) {
        this.firstSettleDate = firstSettleDate;
    }

    @Override
    public String toString() {
        return "CurrentInvest{" +
                "currentId=" + currentId +
                ", recordId=" + recordId +
                ", investAmount=" + investAmount +
                ", releaseDate=" + releaseDate +
                ", firstSettleDate=" + firstSettleDate +
                '}';
    }
}
