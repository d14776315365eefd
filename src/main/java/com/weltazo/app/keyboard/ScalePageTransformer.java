package com.weltazo.app.keyboard;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks the pages beside the current one, so the intro pagers show the next card smaller at
 * the edge: a page one position away is drawn at MIN_SCALE.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

	public static final float MIN_SCALE = 0.85f;

	@Override
	public void transformPage(View page, float position) {
		float distance = Math.min(Math.abs(position), 1f);
		float scale = 1f - (1f - MIN_SCALE) * distance;
		page.setScaleX(scale);
		page.setScaleY(scale);
	}
}
