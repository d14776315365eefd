/*
 * Lists the user's monthly-interest holdings in a pull-to-refresh list that can load more pages.
 * setupPage connects LoanShareAdapter2 to loanShares, sets this fragment as the BGARefreshLayout
 * delegate and starts a refresh. A refresh can come from the layout or from onResume when
 * RefreshFlagStore reports the flag set. It resets pageIndex to 1 and replaces the rows. Load-more
 * appends the next page. loadLoanShares advances pageIndex after each success and restores the
 * saved index when a refresh fails. The right menu opens the next-return list and the deposit area
 * opens the transfer list.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.LoanShareAdapter2;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityLayout(value = R.layout.f_my_month_list)
public class MonthInterestListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(value = R.id.bar_right_menu)
    TextView rightMenuText;
    @ViewInject(value = R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(value = R.id.ll_deposit_text)
    TextView depositText;

    @ViewInject(value = R.id.list_data)
    private ListView listView;

    @ViewInject(value = R.id.emptyView)
    private View emptyView;

    private LoanShareAdapter2 adapter;
    /**
     * The next page to request, counted from 1. It is advanced only after a successful load.
     */
    int pageIndex = 1;
    /**
     * Saved before each refresh so that a failed refresh can put pageIndex back, and later
     * load-more calls then continue after the rows still shown.
     */
    int pageIndexBeforeRefresh = 1;
    /**
     * Passed to the adapter in setupPage. It is only changed in place with clear and addAll, each
     * time followed by notifyDataSetChanged.
     */
    private List<LoanShare> loanShares = new ArrayList<LoanShare>();

    @Override
    public String getPageTag() {
        return "MyMonthListFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的月息通");
        showBackButton();
        setupRightMenu();
        setupPage();
    }

    private void setupRightMenu() {
        rightMenuText.setVisibility(View.VISIBLE);
        rightMenuText.setText("下期回款");
    }

    @Override
    public void setupPage() {
        depositText.setText("购买转让项目");
        adapter = new LoanShareAdapter2(getFragment());
        adapter.setItems(loanShares);
        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // A blank header view, inflated without a parent, is placed above the list by the refresh
        // layout.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.list_blank_header, null);
        refreshLayout.setCustomHeaderView(headerView, true);
        listView.setAdapter(adapter);
        // The first data load comes from this refresh, through the delegate set above, with
        // pageIndex at 1.
        refreshLayout.beginRefreshing();
    }

    @ViewClick(value = R.id.bar_right_menu)
    public void onClickRightMenu(View view) {
        Map<String,Serializable> map = new HashMap<String, Serializable>();
        map.put("mPos",2);
        startActivityWithExtras(NextReturnListFragment.class,map);
    }


    @ViewClick(value = R.id.ll_deposit)
    public void depositClick(View view) {
        // The analytics event is recorded before navigating to the transfer list.
        AnalyticsHelper.trackEventWithContext(getActivity(), "MYYXT_btn_in");
        startActivity2(TransferListFragment.class);
        ActivityNavigator.applyTransition(getActivity());
    }

    @Override
    public boolean isNetworkBarEnabled() {
        return false;
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    /**
     * If loadMore is true, the result is a load-more page appended to the list. If loadMore is false, it is a
     * refresh that replaces the list.
     */
    public void loadLoanShares(final boolean loadMore) {
        // The request uses the current pageIndex. A failed load-more leaves pageIndex unchanged,
        // so the next attempt asks for the same page again.
        LoanDataLoader.loadLoanSharePage(this, getNetworkSession(), pageIndex, new ResponseCallback<Page<LoanShare>>() {
            @Override
            public void onSuccess(Page<LoanShare> page) {
                List<LoanShare> result = page.getList();
                if (loadMore) {
                    // A full page, at least Page.limit items, means more may follow. A short or
                    // null page ends load-more. If Page.limit were 10, 10 items keep loading on,
                    // while 7 items show that there is no more data.
                    if (result != null && result.size() >= Page.limit) {
                        refreshLayout.endLoadingMore();
                    } else {
                        refreshLayout.showNoMoreData();
                    }
                } else {
                    refreshLayout.endRefreshing();
                    // The same full-page test runs after a refresh, so a short first page turns
                    // off load-more straight away.
                    if (result == null || result.size() < Page.limit) {
                        refreshLayout.showNoMoreData();
                    }
                    // The old rows are cleared only on success, so a failed refresh keeps the rows
                    // already shown.
                    loanShares.clear();
                }

                // A null list adds nothing, yet the index still advances and the empty view is
                // still set.
                if (result != null) {
                    loanShares.addAll(result);
                }
                adapter.notifyDataSetChanged();
                // For example, a refresh loads page 1 and then sets pageIndex to 2. The next
                // load-more requests page 2 and sets it to 3.
                pageIndex++;
                // Set only after a response arrives, so the empty view can show only once a
                // response has been handled.
                refreshLayout.setEmptyView(emptyView);
            }

            @Override
            public boolean handleError(ApiError error) {
                if (loadMore) {
                    refreshLayout.endLoadingMore();
                } else {
                    // Puts back the index saved before the refresh. If pages 1 to 3 were loaded,
                    // pageIndex is 4; the refresh set it to 1, and this returns it to 4.
                    pageIndex = pageIndexBeforeRefresh;
                    refreshLayout.endRefreshing();
                }
                return false;
            }
        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Saved before resetting so that handleError can restore it.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 1;
        loadLoanShares(false);
    }

    @Override
    public void onResume() {
        // Read with a default of false. When the flag is set, the list reloads from page 1 before
        // the fragment resumes.
        boolean needUpdate = RefreshFlagStore.getRefreshFlag(MonthInterestListFragment.class, false);
        if (needUpdate) {
            pageIndexBeforeRefresh = pageIndex;
            pageIndex = 1;
            loadLoanShares(false);
        }
        super.onResume();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning true tells the layout that a load has started. loadLoanShares later ends it
        // with endLoadingMore or showNoMoreData.
        loadLoanShares(true);
        return true;
    }
}
