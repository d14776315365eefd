/*
 * Each page's key object is its view itself, so instantiateItem returns the view, isViewFromObject
 * compares by identity and destroyItem removes that same view.
 */
package com.weltazo.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Pages over a fixed array of banner views, one page per view.
 */
public class BannerPagerAdapter extends PagerAdapter {

	private final View[] views;

	public BannerPagerAdapter(View[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views[position];
		// A view still attached to another parent is detached first, since ViewGroup.addView
		// throws IllegalStateException for a child that already has a parent.
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
