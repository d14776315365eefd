/*
 * Groups interest-over-time data into two series, current and fund, each a list of Data points
 * that pair a date with an interest amount. The setters keep the caller's list object itself, so
 * later changes to that list show up here, and either list may be null until set.
 */
package com.weltazo.app.bean.current;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class CurrentInterestStatistic implements Serializable {
    private List<Data> current;

    private List<Data> fund;


    public List<Data> getCurrent() {
        return current;
    }

    public void setCurrent(List<Data> current) {
        this.current = current;
    }

    public List<Data> getFund() {
        return fund;
    }

    public void setFund(List<Data> fund) {
        this.fund = fund;
    }

    @Override
    public String toString() {
        return "CurrentInterestStatistic{" +
                "current=" + current +
                ", fund=" + fund +
                '}';
    }

    /**
     * Static, so a point can be created without an enclosing statistic; it has no equals or
     * hashCode, so two points with the same date and amount stay distinct in sets and comparisons.
     */
    public static class Data {

        /**
         * 日期
         */
        private Date date;

        /**
         * 收益金额
         */
        private BigDecimal interest;

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

        public BigDecimal getInterest() {
            return interest;
        }

        public void setInterest(BigDecimal interest) {
            this.interest = interest;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "date=" + date +
                    ", interest=" + interest +
                    '}';
        }
    }
}
