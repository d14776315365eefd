package com.renbera.ui.view.jazzyviewpager;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A Scroller for ViewPager that turns every page in the same, fixed time, whatever the distance
 * and the speed of the swipe.
 */
public class FixedScroller extends Scroller {
    private static final int DURATION_MS = 450;

    public FixedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }
}
