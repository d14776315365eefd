// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.XAxis (not served here).
package com.github.mikephil.charting.components;

/**
 * The label axis, always at the bottom.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        BOTTOM
    }

    private int spaceBetweenLabels = 4;

    public void setPosition(XAxisPosition position) {
    }

    /** Number of labels skipped between two written labels. */
    public void setSpaceBetweenLabels(int space) {
        this.spaceBetweenLabels = Math.max(0, space);
    }

    public int getSpaceBetweenLabels() {
        return spaceBetweenLabels;
    }
}
