/*
 * Serves a fixed list of prebuilt views as ViewPager pages. instantiateItem adds the view for a
 * position to the container and returns the view itself as the page key, so isViewFromObject can
 * compare by identity, and destroyItem removes the view again.
 */
package com.weltazo.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 的 Adapter
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(Context context, List<View> views) {
		this.views = views;
	}

	public int getCount() {
		return views == null ? 0 : views.size();
	}

	public boolean isViewFromObject(View v, Object o) {
		return v == (View) o;
	}

	public Object instantiateItem(ViewGroup container, int position) {
		View v = views.get(position);
        ((ViewPager) container).addView(v, 0);
        return v;
	}

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
