/*
 * Holds one appointment's id, amounts, rate, term counts and times as settable fields with no
 * logic of their own.
 */
package com.weltazo.app.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A booked appointment for a fixed-term plan.
 */
public class Appointment implements Serializable {
    /**
     * A fixed id keeps serialized appointments readable after fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The id is a boxed Long, so an appointment without one reads as null rather than 0; unboxing
     * it then throws NullPointerException.
     */
    private Long id;
    /**
     * Amounts and the rate are BigDecimal, so decimal values keep their exact digits; each is null
     * until set.
     */
    private BigDecimal appointmentAmount;
    private BigDecimal totalAmount;
    private BigDecimal displayAnnualInterestRate;
    /**
     * termCount and waitDays are ints and read 0 when never set.
     */
    private int termCount;
    private int waitDays;
    /**
     * A new appointment starts with an empty Time, so getTime() is not null unless setTime(null)
     * is called; because it is a field of a Serializable class, a non-null Time must itself be
     * serializable for the appointment to serialize.
     */
    private Time time = new Time();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public BigDecimal getAppointmentAmount() {
        return appointmentAmount;
    }

    public void setAppointmentAmount(BigDecimal appointmentAmount) {
        this.appointmentAmount = appointmentAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getDisplayAnnualInterestRate() {
        return displayAnnualInterestRate;
    }

    public void setDisplayAnnualInterestRate(BigDecimal displayAnnualInterestRate) {
        this.displayAnnualInterestRate = displayAnnualInterestRate;
    }

    public int getTermCount() {
        return termCount;
    }

    public void setTermCount(int termCount) {
        this.termCount = termCount;
    }

    public int getWaitDays() {
        return waitDays;
    }

    public void setWaitDays(int waitDays) {
        this.waitDays = waitDays;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }
}
