/*
 * Shows one page of appointment products under a pull-to-refresh layout, with a help icon in the
 * title bar. setupPage binds the adapter to the products list, installs an empty header container
 * and a footer, then starts a refresh. The refresh callback requests page 1, replaces the list
 * contents and calls refreshList, which adds the header on the first success and notifies the
 * adapter. Loading more is turned off, so the list never grows beyond that first page.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.AppointmentProductAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.AppointmentProduct;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定期理财列表
 */
@ActivityLayout(value = R.layout.pre_f_ding_list)
public class PreDingListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	/**
	 * The title-bar icon is reused as the help button; its click is handled by helpOnclick on
	 * bar_right_menu.
	 */
	@ViewInject(value = R.id.more)
	ImageView moreIcon;

	@Override
	public String getPageTag() {
		return "PreDingListFragment";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("预约定存宝");
		showBackButton();
		setupHelpIcon();
		setupPage();
	}

	private void setupHelpIcon() {
		moreIcon.setVisibility(View.VISIBLE);
		moreIcon.setImageResource(R.drawable.header_help);
	}

	@ViewClick(value = R.id.bar_right_menu)
	private void helpOnclick(View v) {
		HelpNavigator.showHelp(this, true, HelpActivity.HELP_APPOINTMENT);
	}

	@ViewInject(value = R.id.list_layout)
	private BGARefreshLayout refreshLayout;

	@ViewInject(value = R.id.list_data)
	private ListView listView;

    private AppointmentProductAdapter adapter;
	private LinearLayout headerContainer;

	/**
	 * The adapter holds this same list instance, so it is changed in place and never reassigned.
	 */
	private List<AppointmentProduct> products = new ArrayList<>();

	/**
	 * The delegate and refresh holder are set before beginRefreshing, since starting a refresh
	 * calls back into onBGARefreshLayoutBeginRefreshing to fetch data.
	 */
	@Override
	public void setupPage() {
		adapter = new AppointmentProductAdapter(this);
		adapter.setItems(products);

		refreshLayout.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(
				getActivity(), false);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);

		// The header container starts empty; refreshList fills it only after data arrives.
		headerContainer = new LinearLayout(getActivity());
		refreshLayout.setCustomHeaderView(headerContainer, true);

		View footer = createFooterView();
		refreshLayout.setCustomFooterView(footer);
		listView.setAdapter(adapter);
		refreshLayout.beginRefreshing();
	}

	private View createFooterView() {
		return LayoutInflater.from(getActivity()).inflate(R.layout.pre_f_ding_list_footer, null);
	}

	private void refreshList() {
		// Checking for children keeps later refreshes from adding the header again.
		if (headerContainer.getChildCount() <= 0) {
			View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.pre_f_ding_list_header, null);
			headerContainer.addView(headerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Always asks for page 1, so each refresh replaces the whole list.
		FinancePlanRequests.loadAppointmentProducts(this, getNetworkSession(), 1, new ResponseCallback<Page<AppointmentProduct>>() {
			@Override
			public void onSuccess(Page<AppointmentProduct> page) {
				products.clear();
				List<AppointmentProduct> items = page.getList();
				products.addAll(items);
				refreshList();
				PreDingListFragment.this.refreshLayout.endRefreshing();
			}

			@Override
			public boolean handleError(ApiError error) {
				// A failed request only stops the refresh spinner and leaves the current list as
				// it was.
				PreDingListFragment.this.refreshLayout.endRefreshing();
				return false;
			}
		});
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false declines every load-more request.
		return false;
	}
}
