/*
 * Shows a paged list of investment records for the product id read from the intent extra "id". It
 * uses the same paging scheme as the loan list: a refresh resets pageIndex to 1 and saves the old
 * value to restore on failure, while load more asks for the current pageIndex. Each successful
 * response increments pageIndex, updates the adapter and sets the load-more state from the page
 * size. The empty view is attached to the layout only after a successful response.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.FinancePlanInvestRecordAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanInvestReocrd;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.project3)
public class Project3Fragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(value = R.id.list_data)
    private ListView listView;

    @ViewInject(value = R.id.emptyView)
    private View emptyView;

    /**
     * The product id is 0 when the intent lacks "id".
     */
    int productId;

	private FinancePlanInvestRecordAdapter recordAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		productId = getActivity().getIntent().getIntExtra("id", 0);
		setupPage();
	}

	/**
	 * Next page to request; it starts at 1 and goes up by one after each successful load.
	 */
	private int pageIndex = 1;
	/**
	 * The page in use before the last refresh, restored if that refresh fails.
	 */
	private int pageIndexBeforeRefresh = 1;
	private List<FinancePlanInvestReocrd> records = new ArrayList<>();

	@Override
	public void setupPage() {
		recordAdapter = new FinancePlanInvestRecordAdapter(this.getFragment());
		recordAdapter.setItems(records);
		refreshLayout.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(
                getActivity(), true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);

		// A blank layout is used as the refresh header, so the list has no header content.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_blank_header, null);
		refreshLayout.setCustomHeaderView(headerView, true);

		listView.setAdapter(recordAdapter);
		refreshLayout.beginRefreshing();
	}

	private void loadData(final boolean loadMore) {
		// This request takes the page size before the page number.
		FinancePlanRequests.loadFinancePlanInvestRecords(this, productId, Page.limit, pageIndex, new ResponseCallback<Page<FinancePlanInvestReocrd>>() {
			@Override
			public void onSuccess(Page<FinancePlanInvestReocrd> data) {
				if (!loadMore) {
					records.clear();
				}
				List<FinancePlanInvestReocrd> list = data.getList();
				if (list != null) {
					records.addAll(list);
				}
				recordAdapter.notifyDataSetChanged();
				pageIndex++;
				if (loadMore) {
					// Only a full page keeps loading more possible; a shorter or null list shows
					// no more data.
					if (list != null && list.size() >= Page.limit) {
						refreshLayout.endLoadingMore();
					} else {
						refreshLayout.showNoMoreData();
					}
				} else {
					refreshLayout.endRefreshing();
				}
				// Also runs after a refresh, so a short first page turns load more off.
				if (list == null || list.size() < Page.limit) {
					refreshLayout.showNoMoreData();
				}
                // The empty view is attached on every successful load, and never on failure.
                refreshLayout.setEmptyView(emptyView);
			}

			@Override
			public boolean handleError(ApiError error) {
				if (loadMore) {
					refreshLayout.endLoadingMore();
				} else {
					// A failed refresh restores the earlier page, while a failed load more keeps
					// pageIndex so a retry asks for the same page.
					pageIndex = pageIndexBeforeRefresh;
					refreshLayout.endRefreshing();
				}
				return false;
			}
		});
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		pageIndexBeforeRefresh = pageIndex;
		pageIndex = 1;
		loadData(false);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning true keeps the load-more state until loadData ends it.
		loadData(true);
		return true;
	}

    public static Project3Fragment newInstance() {
        return new Project3Fragment();
    }

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "Project3Fragment";
	}
}
