/*
 * A ListView that reports each scroll change to an optional listener before the normal handling
 * runs.
 */
package com.weltazo.app.activity.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyDingListView extends ListView {

	private ScrollListener scrollListener;
	public interface ScrollListener {
		void onScroll(int dx, int dy);
	}

	public MyDingListView(Context context) {
		super(context);
	}

	public MyDingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyDingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (scrollListener != null) {
			// Passes l and t, the new scroll origin, rather than differences from oldl and oldt.
			scrollListener.onScroll(l, t);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
