/*
 * Scrolling runs on one Runnable posted to the main looper: each run moves one page and posts
 * itself again while autoScroll is set. startAutoScroll and stopAutoScroll set that flag and
 * remove any queued run first, so repeated starts do not stack runs. A touch pauses through the
 * same two calls, and detaching or reattaching the view drops or restarts the queued run without
 * changing the flag.
 */
package com.renbera.ui.autoscroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page by itself at a fixed interval once started, back to the
 * first page after the last. A finger on the pager pauses it until released.
 */
public class AutoScrollViewPager extends ViewPager {
    private static final long INTERVAL_MS = 4000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll;
    private boolean pausedByTouch;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // With 3 pages on page 2, next is 3, which is not below the count, so the pager
                // jumps to page 0 without animation instead of sliding back through every page.
                int next = getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    setCurrentItem(0, false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            // The flag is read after the move, so a run only queues the next one while scrolling
            // is still on.
            if (autoScroll) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, INTERVAL_MS);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    /** Whether the pager is turning pages by itself. */
    public boolean isAutoScrolling() {
        return autoScroll;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // pausedByTouch is set only when scrolling was on, so lifting a finger never starts a
        // pager that was never started.
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the queued run but kept the flag, so the timer starts again from a
        // full interval.
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
