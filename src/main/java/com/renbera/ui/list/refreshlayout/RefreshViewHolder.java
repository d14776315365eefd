package com.renbera.ui.list.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views BGARefreshLayout shows: a text header above the content while it is pulled down or
 * refreshing, and a text footer below the list while more is loading or when there is no more.
 * Load-more happens only when loadingMoreEnabled is true.
 */
public class RefreshViewHolder {

	static final String TEXT_PULL_DOWN = "下拉刷新";
	static final String TEXT_RELEASE = "释放刷新";
	static final String TEXT_REFRESHING = "正在刷新...";
	static final String TEXT_LOADING_MORE = "正在加载...";

	private final Context context;
	private final boolean loadingMoreEnabled;
	private TextView headerView;
	private LinearLayout footerView;
	private TextView footerText;

	public RefreshViewHolder(Context context, boolean loadingMoreEnabled) {
		this.context = context;
		this.loadingMoreEnabled = loadingMoreEnabled;
	}

	boolean isLoadingMoreEnabled() {
		return loadingMoreEnabled;
	}

	/**
	 * The header view; the layout shows as much of its height as the content is pulled down.
	 */
	TextView getRefreshHeaderView() {
		if (headerView == null) {
			headerView = newText();
			headerView.setText(TEXT_PULL_DOWN);
		}
		return headerView;
	}

	/**
	 * The footer: a container that takes no height while its text is hidden.
	 */
	LinearLayout getLoadMoreFooterView() {
		if (footerView == null) {
			footerView = new LinearLayout(context);
			footerView.setOrientation(LinearLayout.VERTICAL);
			footerText = newText();
			footerText.setVisibility(View.GONE);
			footerView.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return footerView;
	}

	private TextView newText() {
		TextView text = new TextView(context);
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				context.getResources().getDisplayMetrics());
		text.setPadding(padding, padding, padding, padding);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(Color.GRAY);
		return text;
	}

	void showHeaderText(String text) {
		getRefreshHeaderView().setText(text);
	}

	void showFooter(CharSequence text) {
		getLoadMoreFooterView();
		footerText.setText(text);
		footerText.setVisibility(View.VISIBLE);
	}

	void hideFooter() {
		getLoadMoreFooterView();
		footerText.setVisibility(View.GONE);
	}

	TextView getFooterText() {
		getLoadMoreFooterView();
		return footerText;
	}
}
