/*
 * Lists the user's current-account transactions page by page in a pull-to-refresh ListView.
 * Refresh and load-more both go through loadTransactions, which requests the page at pageNumber
 * via CurrentRequests. On success it either replaces or extends the shared transactions list and
 * then advances pageNumber. A refresh remembers the previous page number, so a failed refresh can
 * restore it and later load-more calls continue where they left off.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.weltazo.app.R;
import com.weltazo.app.adapter.InvestRecordAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.current.CATransaction;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.ResponseCallback;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(R.layout.invest_record_list)
public class InvestRecordFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(R.id.list_layout)
	private BGARefreshLayout refreshLayout;

	@ViewInject(R.id.list_data)
	private ListView listView;

	@ViewInject(R.id.emptyView)
	private View emptyView;

	private InvestRecordAdapter adapter;

	/**
	 * Next page to request, counting from 1, and advanced by one after each successful load.
	 */
	private int pageNumber = 1;
	/**
	 * Saved at the start of each refresh so handleError can roll pageNumber back.
	 */
	private int pageNumberBeforeRefresh = 1;

	private List<CATransaction> transactions = new ArrayList<CATransaction>();

	@Override
	public String getPageTag() {
		return "InvestRecordFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("投资记录");
		showBackButton();
		setupPage();
	}

	@Override
	public void setupPage() {
		adapter = new InvestRecordAdapter(getFragment());
		adapter.setItems(transactions);
		refreshLayout.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		View footer = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_margin_footer_view, null);
		refreshLayout.setCustomFooterView(footer);
		listView.setAdapter(adapter);
		refreshLayout.beginRefreshing();
	}

	public static InvestRecordFragment newInstance() {
		return new InvestRecordFragment();
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public boolean isNetworkBarEnabled() {
		return false;
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Example: after two pages, pageNumber is 3. A refresh saves 3 and requests page 1; on
		// failure it puts 3 back, so load-more still asks for page 3.
		pageNumberBeforeRefresh = pageNumber;
		pageNumber = 1;
		loadTransactions(false);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		loadTransactions(true);
		return true;
	}

	private void loadTransactions(final boolean loadMore) {
		CurrentRequests.loadCurrentTransactions(this, getNetworkSession(), pageNumber,
				new ResponseCallback<Page<CATransaction>>() {

					@Override
					public void onSuccess(Page<CATransaction> data) {
						if (!loadMore) {
							// Only a refresh clears the list, and only once the new page has
							// arrived, so the old rows stay on screen during the request.
							transactions.clear();
						}
						List<CATransaction> list = data.getList();
						if (list != null) {
							// A null list adds nothing but still advances pageNumber below.
							transactions.addAll(list);
						}
						adapter.notifyDataSetChanged();
						pageNumber++;
						if (loadMore) {
							// A page shorter than Page.limit is taken as the last one. For
							// example, with a limit of 10, a page of 7 calls showNoMoreData().
							if (list == null || list.size() == 0 || list.size() < Page.limit) {
								refreshLayout.showNoMoreData();
							} else {
								refreshLayout.endLoadingMore();
							}
						} else {
							refreshLayout.endRefreshing();
						}
						// Reapplied after every successful load; before the first response, no
						// empty view is set on the layout.
						refreshLayout.setEmptyView(emptyView);
					}

					@Override
					public boolean handleError(ApiError apiError) {
						// A failed load-more leaves pageNumber unchanged, so the next attempt asks
						// for the same page.
						if (loadMore) {
							refreshLayout.endLoadingMore();
						} else {
							pageNumber = pageNumberBeforeRefresh;
							refreshLayout.endRefreshing();
						}
						return false;
					}
				});
	}
}
