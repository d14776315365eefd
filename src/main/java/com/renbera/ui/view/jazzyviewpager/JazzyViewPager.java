package com.renbera.ui.view.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager that zooms the pages during a swipe: the leaving page shrinks a little while the
 * coming one grows back to full size. The adapter tells it which object stands at each position
 * (setObjectForPosition) so it can find the page views.
 */
public class JazzyViewPager extends ViewPager {
    private static final float MIN_SCALE = 0.9f;

    private final SparseArray<Object> objects = new SparseArray<Object>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(Object obj, int position) {
        objects.put(position, obj);
    }

    /** The view of the page at the position, or null when it is not created. */
    public View findViewFromObject(int position) {
        Object o = objects.get(position);
        PagerAdapter adapter = getAdapter();
        if (o == null || adapter == null) {
            return null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, o)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        View left = findViewFromObject(position);
        View right = findViewFromObject(position + 1);
        if (left != null) {
            float scale = 1f - (1f - MIN_SCALE) * offset;
            left.setScaleX(scale);
            left.setScaleY(scale);
        }
        if (right != null) {
            float scale = MIN_SCALE + (1f - MIN_SCALE) * offset;
            right.setScaleX(scale);
            right.setScaleY(scale);
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
