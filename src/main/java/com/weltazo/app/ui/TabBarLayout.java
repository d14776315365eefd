package com.weltazo.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs: each child view declared in the layout is one tab, in order. A tap on a tab
 * tells the listener its position; setPageChange marks the tab of the page shown.
 */
public class TabBarLayout extends LinearLayout {

	public static final int COLOR_SELECTED = 0xff359df5;
	public static final int COLOR_NORMAL = 0xff777777;

	private TabItemClickListener listener;

	public interface TabItemClickListener {
		void onItemClick(int position);
	}

	public TabBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(position);
					}
				}
			});
		}
		setPageChange(0);
	}

	public void setTabBarOnItemClickListenner(TabItemClickListener listener) {
		this.listener = listener;
	}

	public void setTabText(int position, String text) {
		TextView textView = findText(getChildAt(position));
		if (textView != null) {
			textView.setText(text);
		}
	}

	public void setPageChange(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == position);
			TextView textView = findText(tab);
			if (textView != null) {
				textView.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			}
		}
	}

	/**
	 * The tab itself when it is a TextView, otherwise the first TextView inside it.
	 */
	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
