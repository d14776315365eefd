package com.renbera.ui.list.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Vertical container for one scrolling content view (a ListView, RecyclerView, ScrollView or any
 * other view) that adds pull-to-refresh and load-more. Pulling the content down from its top past
 * the header's height and letting go calls the delegate's onBGARefreshLayoutBeginRefreshing; the
 * header stays until endRefreshing. Reaching the end of the content calls
 * onBGARefreshLayoutBeginLoadingMore, and when that returns true the footer shows until
 * endLoadingMore. After showNoMoreData no load-more starts until the next refresh.
 */
public class BGARefreshLayout extends LinearLayout {

	/**
	 * Receives the refresh and load-more requests. onBGARefreshLayoutBeginLoadingMore returns
	 * whether a load was started.
	 */
	public interface BGARefreshLayoutDelegate {
		void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

		boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL_DOWN = 1;
	private static final int STATE_RELEASE_REFRESH = 2;
	private static final int STATE_REFRESHING = 3;

	private static final String DEFAULT_NO_MORE_TIP = "没有更多了";

	private final int touchSlop;
	private BGARefreshLayoutDelegate delegate;
	private RefreshViewHolder viewHolder;
	private View contentView;
	private TextView headerView;
	private int headerHeight;
	private int state = STATE_IDLE;
	private boolean loadingMore;
	private boolean noMoreData;
	private String noMoreTip = DEFAULT_NO_MORE_TIP;
	private float tipTextSize = -1;
	private Integer tipTextColor;

	private float downX;
	private float downY;
	private boolean pulling;

	public BGARefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		findContentView();
	}

	private View findContentView() {
		if (contentView != null) {
			return contentView;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView || child instanceof RecyclerView || child instanceof ScrollView) {
				contentView = child;
				break;
			}
		}
		if (contentView == null && getChildCount() > 0) {
			contentView = getChildAt(0);
		}
		if (contentView != null) {
			// The content takes the height the header and footers leave.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
			lp.height = 0;
			lp.weight = 1;
			contentView.setLayoutParams(lp);
			watchContentScroll();
		}
		return contentView;
	}

	private void watchContentScroll() {
		if (contentView instanceof AbsListView) {
			((AbsListView) contentView).setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING) {
						loadMoreIfAtEnd();
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		} else if (contentView instanceof RecyclerView) {
			((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					if (newState == RecyclerView.SCROLL_STATE_IDLE) {
						loadMoreIfAtEnd();
					}
				}
			});
		}
	}

	public void setDelegate(BGARefreshLayoutDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Sets the header and footer views. Called again, it replaces the previous ones.
	 */
	public void setRefreshViewHolder(RefreshViewHolder holder) {
		View content = findContentView();
		if (viewHolder != null) {
			removeView(viewHolder.getRefreshHeaderView());
			removeFooter(viewHolder.getLoadMoreFooterView());
		}
		viewHolder = holder;
		headerView = holder.getRefreshHeaderView();
		int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerView.measure(spec, spec);
		headerHeight = headerView.getMeasuredHeight();
		addView(headerView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		if (content != null) {
			setCustomFooterView(holder.getLoadMoreFooterView());
		}
		updateHeader();
	}

	/**
	 * Adds a view above the content. When scrollable and the content is a ListView or
	 * WrapRecyclerView, it becomes the list's header and scrolls with the rows; otherwise it stays
	 * fixed above the content.
	 */
	public void setCustomHeaderView(View view, boolean scrollable) {
		View content = findContentView();
		if (scrollable && content instanceof ListView) {
			((ListView) content).addHeaderView(view, null, false);
		} else if (scrollable && content instanceof WrapRecyclerView) {
			((WrapRecyclerView) content).addHeaderView(view);
		} else {
			int index = content == null ? getChildCount() : indexOfChild(content);
			addView(view, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Adds a view after the content: the list's footer for a ListView or WrapRecyclerView, else
	 * fixed below the content.
	 */
	public void setCustomFooterView(View view) {
		View content = findContentView();
		if (content instanceof ListView) {
			((ListView) content).addFooterView(view, null, false);
		} else if (content instanceof WrapRecyclerView) {
			((WrapRecyclerView) content).addFooterView(view);
		} else {
			addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	private void removeFooter(View view) {
		if (contentView instanceof ListView) {
			((ListView) contentView).removeFooterView(view);
		} else if (contentView instanceof WrapRecyclerView) {
			((WrapRecyclerView) contentView).removeFooterView(view);
		} else {
			removeView(view);
		}
	}

	// ---------------------------------------------------------------- refresh

	/**
	 * Shows the header and asks the delegate to refresh. Clears the no-more state. Does nothing
	 * while a refresh is running.
	 */
	public void beginRefreshing() {
		if (state == STATE_REFRESHING) {
			return;
		}
		state = STATE_REFRESHING;
		noMoreData = false;
		loadingMore = false;
		if (viewHolder != null) {
			viewHolder.hideFooter();
		}
		updateHeader();
		if (delegate != null) {
			delegate.onBGARefreshLayoutBeginRefreshing(this);
		}
	}

	/**
	 * Hides the header after a refresh.
	 */
	public void endRefreshing() {
		if (state == STATE_REFRESHING) {
			state = STATE_IDLE;
			updateHeader();
		}
	}

	private void updateHeader() {
		if (headerView == null) {
			return;
		}
		switch (state) {
		case STATE_REFRESHING:
			viewHolder.showHeaderText(RefreshViewHolder.TEXT_REFRESHING);
			setHeaderVisibleHeight(headerHeight);
			break;
		case STATE_RELEASE_REFRESH:
			viewHolder.showHeaderText(RefreshViewHolder.TEXT_RELEASE);
			break;
		case STATE_PULL_DOWN:
			viewHolder.showHeaderText(RefreshViewHolder.TEXT_PULL_DOWN);
			break;
		default:
			viewHolder.showHeaderText(RefreshViewHolder.TEXT_PULL_DOWN);
			setHeaderVisibleHeight(0);
			break;
		}
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = headerView.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerView.setLayoutParams(lp);
		}
	}

	// ---------------------------------------------------------------- load more

	private void loadMoreIfAtEnd() {
		View content = findContentView();
		if (content != null && dataCount() != 0 && !content.canScrollVertically(1)) {
			beginLoadingMore();
		}
	}

	/**
	 * Asks the delegate for more when load-more is enabled and no refresh, load or no-more state
	 * is on; shows the footer when the delegate started a load.
	 */
	private void beginLoadingMore() {
		if (delegate == null || viewHolder == null || !viewHolder.isLoadingMoreEnabled() || loadingMore
				|| noMoreData || state == STATE_REFRESHING) {
			return;
		}
		if (delegate.onBGARefreshLayoutBeginLoadingMore(this) && !noMoreData) {
			loadingMore = true;
			viewHolder.showFooter(RefreshViewHolder.TEXT_LOADING_MORE);
		}
	}

	public void endLoadingMore() {
		loadingMore = false;
		if (viewHolder != null && !noMoreData) {
			viewHolder.hideFooter();
		}
	}

	/**
	 * Ends loading more and shows the no-more tip (none when the tip is empty); no load-more
	 * starts until the next refresh.
	 */
	public void showNoMoreData() {
		loadingMore = false;
		noMoreData = true;
		if (viewHolder == null) {
			return;
		}
		if (noMoreTip == null || noMoreTip.length() == 0) {
			viewHolder.hideFooter();
		} else {
			TextView text = viewHolder.getFooterText();
			if (tipTextSize > 0) {
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tipTextSize);
			}
			if (tipTextColor != null) {
				text.setTextColor(tipTextColor);
			}
			viewHolder.showFooter(noMoreTip);
		}
	}

	/**
	 * Whether all data has been loaded (showNoMoreData since the last refresh).
	 */
	public boolean isNoMoreData() {
		return noMoreData;
	}

	/**
	 * The tip shown by showNoMoreData; an empty tip shows nothing.
	 */
	public void setNoLoadMoreTip(String tip) {
		this.noMoreTip = tip;
	}

	/**
	 * Text size (sp) and colour of the no-more tip.
	 */
	public void setNoMoreTipStyle(int textSizeSp, int color) {
		this.tipTextSize = textSizeSp;
		this.tipTextColor = color;
	}

	/**
	 * Shows emptyView when the content's list holds no rows (headers and footers aside) and hides
	 * it otherwise.
	 */
	public void setEmptyView(View emptyView) {
		if (emptyView != null) {
			emptyView.setVisibility(dataCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Rows of the content's adapter without headers and footers; -1 when the content is no list.
	 */
	private int dataCount() {
		View content = findContentView();
		if (content instanceof AbsListView) {
			Adapter adapter = ((AbsListView) content).getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				ListAdapter wrapped = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
				return wrapped == null ? 0 : wrapped.getCount();
			}
			return adapter == null ? 0 : adapter.getCount();
		}
		if (content instanceof WrapRecyclerView) {
			return ((WrapRecyclerView) content).getDataItemCount();
		}
		if (content instanceof RecyclerView) {
			RecyclerView.Adapter<?> adapter = ((RecyclerView) content).getAdapter();
			return adapter == null ? 0 : adapter.getItemCount();
		}
		return -1;
	}

	// ---------------------------------------------------------------- touch

	private boolean contentAtTop() {
		View content = findContentView();
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pulling = false;
		}
		boolean handled = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_UP && !pulling && downY - ev.getY() > touchSlop) {
			loadMoreIfAtEnd();
		}
		return handled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (headerView == null || state == STATE_REFRESHING) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			float dx = ev.getX() - downX;
			if (dy > touchSlop && dy > Math.abs(dx) && contentAtTop()) {
				pulling = true;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (headerView == null || state == STATE_REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - downY;
			if (!pulling && dy > touchSlop && contentAtTop()) {
				pulling = true;
			}
			if (pulling) {
				// Half the finger's way, so the header follows with some resistance.
				int visible = (int) Math.max(0, (dy - touchSlop) / 2);
				setHeaderVisibleHeight(visible);
				int newState = visible >= headerHeight ? STATE_RELEASE_REFRESH : STATE_PULL_DOWN;
				if (newState != state) {
					state = newState;
					updateHeader();
				}
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (state == STATE_RELEASE_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					beginRefreshing();
				} else {
					state = STATE_IDLE;
					updateHeader();
				}
			}
			return true;
		default:
			return true;
		}
	}
}
