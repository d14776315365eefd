/*
 * Pairs a list of repayment entries with a total amount and defines the entry type Repay, which
 * carries interest, principal, a date, overdue days, two text fields and a link back to a
 * RepayCommon record. The total is never computed from the list here; both are set independently,
 * so code that changes the list must also update totalAmount.
 */
package com.weltazo.app.bean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ShareRepay {
    private List<Repay> list;
    private BigDecimal totalAmount;

    public void setList(List<Repay> list) {
        this.list = list;
    }

    public List<Repay> getList() {
        return list;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Inner, not static, class: each Repay keeps a hidden reference to the ShareRepay that created
     * it and is built as outer.new Repay().
     */
    public class Repay {
        private BigDecimal interest;
        private BigDecimal principal;
        private Date time;
        /**
         * Boxed, so null means no value rather than zero overdue days.
         */
        private Integer overdueDays;
        private String sub;
        private String statusStr;

        private RepayCommon share;

        public BigDecimal getInterest() {
            return interest;
        }

        public void setInterest(BigDecimal interest) {
            this.interest = interest;
        }

        public BigDecimal getPrincipal() {
            return principal;
        }

        public void setPrincipal(BigDecimal principal) {
            this.principal = principal;
        }

        public Date getTime() {
            return time;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public Integer getOverdueDays() {
            return overdueDays;
        }

        public void setOverdueDays(Integer overdueDays) {
            this.overdueDays = overdueDays;
        }

        public String getSub() {
            return sub;
        }

        public void setSub(String sub) {
            this.sub = sub;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public RepayCommon getShare() {
            return share;
        }

        public void setShare(RepayCommon share) {
            this.share = share;
        }
    }
}
