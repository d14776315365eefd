/*
 * ListView with the stretchable header of ParallaxScollListView that also reports each scroll
 * change to one optional ScrollListener.
 */
package com.weltazo.app.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ObservableScrollListView extends ParallaxScollListView {
	public static final int MODE_NORMAL = 1;
	private static final int MIN_HEIGHT = 40;
    public static final int MAX_SCROLL_DELTA = 16;

    private ScrollListener scrollListener;

	public ObservableScrollListView(Context context) {
		super(context, null);
	}

	public ObservableScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public ObservableScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so the parent's header shrink is applied before the listener sees the
		// new offsets.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null) {
			scrollListener.onScroll(l, t);
		}
	}

	/**
	 * Only one listener is kept; a new call replaces the old one, and null stops reporting.
	 */
	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public interface ScrollListener {
		void onScroll(int l, int t);
	}


}
