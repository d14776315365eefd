// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis (not served here).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.e.h;

/**
 * The value axis. Without a fixed maximum/minimum it spans the data.
 */
public class YAxis extends AxisBase {
    private Float axisMax;
    private Float axisMin;
    private boolean startAtZero = true;
    private h formatter;

    /** Drops the fixed maximum and minimum. */
    public void h() {
        axisMax = null;
        axisMin = null;
    }

    /** Fixed maximum. */
    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    /** Fixed minimum. */
    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    public Float getAxisMaxValue() {
        return axisMax;
    }

    public Float getAxisMinValue() {
        return axisMin;
    }

    /** Whether the axis always includes zero. */
    public void setStartAtZero(boolean enabled) {
        this.startAtZero = enabled;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    /** Label formatter. */
    public void setValueFormatter(h formatter) {
        this.formatter = formatter;
    }

    public String formatLabel(float value) {
        return formatter != null ? formatter.format(value) : String.valueOf(value);
    }
}
