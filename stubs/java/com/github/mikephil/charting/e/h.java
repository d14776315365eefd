// Stand-in for MPAndroidChart's y-axis value formatter com.github.mikephil.charting.e.h (not served here).
package com.github.mikephil.charting.e;

import java.text.DecimalFormat;

/**
 * Writes an axis value with two decimals.
 */
public class h {
    private final DecimalFormat format = new DecimalFormat("0.00");

    public String format(float value) {
        return format.format(value);
    }
}
