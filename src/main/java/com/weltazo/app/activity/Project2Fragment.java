/*
 * Shows a paged list of the loan items in a finance plan asset, for the plan id read from the
 * intent extra "id". A header built in setupPage shows the asset title, the item count and a link
 * to the protocol page. A refresh resets pageIndex to 1 and saves the old value so a failed
 * refresh can restore it; load more asks for the current pageIndex. Each successful response
 * increments pageIndex and decides, from the page size, whether more data can be loaded.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.FinancePlanAssetLoanAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanAsset;
import com.weltazo.app.bean.FinancePlanAssetLoanItem;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(value = R.layout.project2)
public class Project2Fragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(value = R.id.list_layout)
	private BGARefreshLayout refreshLayout;

	@ViewInject(value = R.id.list_data)
	private ListView listView;

	/**
	 * The plan id is 0 when the intent lacks "id"; it goes to both the request and the adapter.
	 */
	int id;
	private TextView projectNumberText;
	private TextView listCountText;
	private View lineView;
	private FinancePlanAssetLoanAdapter adapter;

	public static Project2Fragment newInstance() {
		return new Project2Fragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		id = getActivity().getIntent().getIntExtra("id", 0);
		setupPage();
	}

	/**
	 * Next page to request: a refresh loads page 1 and leaves it at 2, and the next load more asks
	 * for 2 and leaves 3.
	 */
	private int pageIndex = 1;
	private int pageIndexBeforeRefresh = 1;
	private List<FinancePlanAssetLoanItem> loanItems = new ArrayList<>();

	@Override
	public void setupPage() {
		adapter = new FinancePlanAssetLoanAdapter(this.getFragment());
		adapter.setItems(loanItems);
		adapter.setFinancePlanId(id);
		refreshLayout.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(
				getActivity(), true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);

		// Header views are kept in fields so that bindAssetHeader can update them after each
		// response.
		View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.project2_header, null);
		projectNumberText = (TextView) headerView.findViewById(R.id.projectNumber);
		headerView.findViewById(R.id.protocol).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContractNavigator.openProtocolPage(Project2Fragment.this.getFragment(), 2);
			}
		});
		listCountText = (TextView) headerView.findViewById(R.id.listCount);
		lineView = headerView.findViewById(R.id.line_listCount0);
		refreshLayout.setCustomHeaderView(headerView, true);

		listView.setAdapter(adapter);
		refreshLayout.beginRefreshing();
	}

	private void showAssetInfo(FinancePlanAsset asset) {
		bindAssetHeader(asset);

		// A negative count clears the no-more tip text; otherwise the tip reads "没有更多了".
		if (asset.getCount() < 0) {
			refreshLayout.setNoLoadMoreTip("");
		} else {
			refreshLayout.setNoLoadMoreTip("没有更多了");
		}
		adapter.notifyDataSetChanged();
	}

	private void bindAssetHeader(FinancePlanAsset asset) {
		projectNumberText.setText(asset.getTitle());
		listCountText.setText("本定存宝共含" + asset.getCount() + "个借款项目");
		// The separator under the count is shown only when the response has no items.
		if (asset.getList() == null || asset.getList().size() == 0) {
			lineView.setVisibility(View.VISIBLE);
		} else {
			lineView.setVisibility(View.GONE);
		}
	}

	public void loadData(final boolean loadMore) {
		FinancePlanRequests.loadFinancePlanAsset(this, id, pageIndex, Page.limit, new ResponseCallback<FinancePlanAsset>() {

			@Override
			public void onSuccess(FinancePlanAsset data) {
				// A refresh replaces the list; load more appends to it.
				if (!loadMore) {
					loanItems.clear();
				}
				List<FinancePlanAssetLoanItem> list = data.getList();
				if (list != null) {
					loanItems.addAll(list);
				}
				showAssetInfo(data);
				pageIndex++;
				if (loadMore) {
					// A full page means more may exist: if Page.limit were 10, 10 items end the
					// load-more state, while 7 show no more data.
					if (list != null && list.size() >= Page.limit) {
						refreshLayout.endLoadingMore();
					} else {
						refreshLayout.showNoMoreData();
					}
				} else {
					refreshLayout.endRefreshing();
				}
				// This also runs after a refresh, so a short first page disables loading more
				// straight away.
				if (list == null || list.size() < Page.limit) {
					refreshLayout.showNoMoreData();
				}
			}

			@Override
			public boolean handleError(ApiError error) {
				if (loadMore) {
					refreshLayout.endLoadingMore();
				} else {
					// A failed refresh restores the page saved before it; a failed load more
					// leaves pageIndex as it was, so a retry asks for the same page.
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

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "Project2Fragment";
	}

}
