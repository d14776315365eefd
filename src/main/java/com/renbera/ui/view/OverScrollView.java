/*
 * Lets a scroll view be pulled up to 60 dp past its top or bottom. The constructor turns that
 * limit into pixels for the screen density and turns overscroll on, and overScrollBy passes that
 * limit in place of the vertical limit the framework supplies.
 */
package com.renbera.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that may be pulled a little past its top and bottom and springs back.
 */
public class OverScrollView extends ScrollView {
    private static final int MAX_OVERSCROLL_DP = 60;

    private final int maxOverScroll;

    public OverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxOverScroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
            int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
            boolean isTouchEvent) {
        // The horizontal limit and all other arguments pass through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScroll, isTouchEvent);
    }
}
