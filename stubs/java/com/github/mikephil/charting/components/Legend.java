// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served here).
package com.github.mikephil.charting.components;

/**
 * Where the chart writes the names of its data sets: always below the chart here.
 */
public class Legend {

    public enum LegendPosition {
        BELOW_CHART_CENTER
    }

    public void setPosition(LegendPosition position) {
    }
}
