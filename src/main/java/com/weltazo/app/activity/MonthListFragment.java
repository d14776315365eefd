/*
 * Lists loans in pages under a BGARefreshLayout. setupPage gives the adapter the loans list, adds
 * an empty header container and starts a refresh. A pull to refresh resets pageIndex to 1 after
 * saving it; loading more requests the current pageIndex. A successful load replaces or extends
 * loans, builds the header once, and moves pageIndex on. A failed refresh restores the saved
 * index, and if no user is logged in the indicator is stopped without a request.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.adapter.LoanAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Loan;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 月息通列表
 * 
 */
@ActivityLayout(value = R.layout.f_month_list)
public class MonthListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
	@ViewInject(value = R.id.list_layout)
	private BGARefreshLayout refreshLayout;
	@ViewInject(value = R.id.list_data)
	private ListView listView;
	@ViewInject(value = R.id.bar_right_menu)
	TextView rightMenuText;
	/**
	 * Given the loans list in setupPage; loadPage changes that list and showHeader then calls
	 * notifyDataSetChanged.
	 */
	private LoanAdapter adapter;
	private LinearLayout headerContainer;
	@ViewInject(value = R.id.emptyView)
	private View emptyView;

	/**
	 * Cleared on a successful refresh and extended on each successful load.
	 */
	private List<Loan> loans = new ArrayList<Loan>();
	/**
	 * Next page to request. It is reset to 1 by onBGARefreshLayoutBeginRefreshing() and increased after each successful load.
	 */
	int pageIndex = 1;
	/**
	 * Holds pageIndex from just before a refresh. Example: after pages 1 to 3, pageIndex is 4; a
	 * refresh sets it to 1, and if that request fails it goes back to 4.
	 */
	int pageIndexBeforeRefresh = 1;
	/**
	 * Bound to the looper of the thread that builds the fragment. It is used to post the refresh
	 * asked for by the reminder view.
	 */
	Handler handler = new Handler();

	@Override
	public String getPageTag() {
		return "MonthListFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setBarTitle("月息通");
		showBackButton();
		showRightMenu();
		setupPage();
	}

	@Override
	public void setupPage() {
		adapter = new LoanAdapter(getFragment());
		adapter.setItems(loans);
		refreshLayout.setDelegate(this);
		// 为BGARefreshLayout设置自定义的下拉刷新和上拉加载更多视图。
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);

		headerContainer = new LinearLayout(getActivity());
		refreshLayout.setCustomHeaderView(headerContainer, true);

		listView.setAdapter(adapter);
		// Starts the refresh state, which calls onBGARefreshLayoutBeginRefreshing and so
		// loadPage(false).
		refreshLayout.beginRefreshing();
	}

	private void showRightMenu() {
		rightMenuText.setVisibility(View.VISIBLE);
		rightMenuText.setText("转让区");
	}

	/**
	 * 点击转让区
	 */
	@ViewClick(value = R.id.bar_btn_left)
	public void onClickRightMenu(View v) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "HOME_zhq");
		startActivity2(TransferListFragment.class);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads from page 1 when another screen has set this page's refresh flag; the default is
		// false.
		if(RefreshFlagStore.getRefreshFlag(MonthListFragment.class, false)){
			refreshLayout.beginRefreshing();
		}
	}

	/************* 在此页面不显示NetworkBar ************/
	@Override
	public boolean isNetworkBarEnabled() {
		return false;
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	/**
	 * 列表头部
	 */
	private void showHeader(Page<Loan> page) {
		// The header is inflated only once; later loads only update the adapter and the empty
		// view.
		if (headerContainer.getChildCount() <= 0) {
			final View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.f_month_list_header, null);
			View topCloseBtn = view.findViewById(R.id.ll_btn_top_close);
			final View topView = view.findViewById(R.id.top);
			View ll_tixing = view.findViewById(R.id.ll_tixing);
			ll_tixing.setVisibility(View.GONE);
			View remindView = view.findViewById(R.id.remind_me);
			topCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topView.setVisibility(View.GONE);
				}
			});

			// 标的提醒
			AgreementTextHelper.bindReminderView(false, page.getCountdownStatus(), 1, page.getSysTime(),
					remindView, getActivity(), new AgreementTextHelper.ActionCallback() {
						@Override
						public void onConfirm() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									refreshLayout.beginRefreshing();
								}
							});
						}
					});
			topView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HelpNavigator.showHelpWithUrl(MonthListFragment.this, true, HelpActivity.HELP_MONTHLY, HelpLinks.YXT_FAQ_URL);
				}
			});

			((TextView) view.findViewById(R.id.top_alert_msg)).setText("什么是月息通？");
			((TextView) view.findViewById(R.id.tixing_txt)).setText("工作日期间不定时发布");
			headerContainer.addView(view);
		}
		adapter.notifyDataSetChanged();
		refreshLayout.setEmptyView(emptyView);
	}

	/**
	 * 加载数据
	 */
	public void loadPage(final boolean loadMore) {
		// When no user is logged in, nothing is requested; only the matching indicator is stopped
		// so the layout does not stay busy.
		if (AppServiceFacade.isLoggedIn()) {
			LoanDataLoader.loadLoanPage(this, getNetworkSession(),
					pageIndex, false, new ResponseCallback<Page<Loan>>() {
						@Override
						public void onSuccess(Page<Loan> result) {
							List<Loan> data = result.getList();
							if (loadMore) {
								// A short page marks the end: for example 7 items when Page.limit
								// is 10 shows "no more data", while a full page allows more.
								if (data == null || data.size() == 0 || data.size() < Page.limit) {
									refreshLayout.showNoMoreData();
								} else {
									refreshLayout.endLoadingMore();
								}
							} else {
								refreshLayout.endRefreshing();
								// Old items are cleared only after new data has arrived, so they
								// stay on screen while a refresh is running.
								loans.clear();
							}
							if (data != null) {
								loans.addAll(data);
							}
							showHeader(result);
							// Incremented after every success, even when the page was empty or
							// null.
							pageIndex++;
						}

						@Override
						public boolean handleError(ApiError error) {
							// A failed load-more keeps pageIndex, so the next attempt asks for the
							// same page.
							if (loadMore) {
								refreshLayout.endLoadingMore();
							} else {
								pageIndex = pageIndexBeforeRefresh;
								refreshLayout.endRefreshing();
							}
							return false;
						}
					});
		} else if (loadMore) {
			refreshLayout.endLoadingMore();
		} else {
			refreshLayout.endRefreshing();
		}
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		// Saves the index first so handleError can restore it if this refresh fails.
		pageIndexBeforeRefresh = pageIndex;
		pageIndex = 1;
		loadPage(false);
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		loadPage(true);
		// Returning true tells the refresh layout that loading more has started.
		return true;
	}

}
