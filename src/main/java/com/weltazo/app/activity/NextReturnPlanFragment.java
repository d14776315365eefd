/*
 * Shows FinancePlanShare repayments as a paged list inside a BGARefreshLayout. setupPage hands
 * planList to the adapter and starts a refresh immediately. After that, pull-down and
 * scroll-to-end both go through loadPlans, which requests the current page and advances it on
 * success. A refresh replaces the contents of planList and a load-more appends to it.
 * pageBeforeRefresh lets a failed refresh put the counter back.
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
import com.weltazo.app.adapter.FinancePlanRepayAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of FinancePlanShare repayments. BGARefreshLayout drives it through onBGARefreshLayoutBeginRefreshing() for a fresh
 * load and onBGARefreshLayoutBeginLoadingMore() for the next page.
 */
@ActivityLayout(R.layout.f_next_return_total)
public class NextReturnPlanFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.list_data)
    private ListView listView;
    @ViewInject(R.id.emptyView)
    private View emptyView;

    private FinancePlanRepayAdapter adapter;

    /**
     * The adapter holds this exact instance, so it is only cleared and appended to, never
     * replaced.
     */
    private List<FinancePlanShare> planList = new ArrayList<FinancePlanShare>();

    /**
     * Next page to request, starting at 1. onBGARefreshLayoutBeginRefreshing() resets it, and every successful load advances it.
     */
    int page = 1;
    /**
     * Holds page as it was when a refresh began. If page was 3, a refresh requests 1; on failure
     * page becomes 3 again, so the next load-more continues from the old position.
     */
    int pageBeforeRefresh = 1;

    @Override
    public String getPageTag() {
        return "NextRetrunDingFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPage();
    }

    @Override
    public void setupPage() {
        adapter = new FinancePlanRepayAdapter(getFragment());
        adapter.setItems(planList);

        //设置拦截刷新和加载的代理
        refreshLayout.setDelegate(this);
        //设置下拉刷新和上拉加载更多的风格
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.list_blank_header, null);
        refreshLayout.setCustomHeaderView(headView, true);

        listView.setAdapter(adapter);
        // The initial load also goes through the delegate, so it uses the same refresh path as a
        // pull-down.
        refreshLayout.beginRefreshing();
    }

    public static NextReturnPlanFragment newInstance() {
        return new NextReturnPlanFragment();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public boolean isNetworkBarEnabled() {
        return false;
    }

    public void loadPlans(final boolean loadMore) {
        // The request uses page as it stands now; only onSuccess increments it.
        FinancePlanRequests.loadFinancePlanSharesPage(this, getNetworkSession(), page, new ResponseCallback<Page<FinancePlanShare>>() {
            @Override
            public void onSuccess(Page<FinancePlanShare> t) {

                List<FinancePlanShare> list = t.getList();
                //加载完流水后关闭刷新
                if (loadMore) {
                    // A short page marks the end of the data. With a limit of 20, a load-more that
                    // returns 20 items ends loading normally, while one that returns 5 or none
                    // shows the no-more-data state.
                    if (list == null || list.size() == 0 || list.size() < Page.limit) {
                        //结束加载更多，没有更多数据
                        refreshLayout.showNoMoreData();
                    } else {
                        //结束加载更多，还有更多数据
                        refreshLayout.endLoadingMore();
                    }
                } else {
                    //结束刷新
                    refreshLayout.endRefreshing();
                    // Clearing waits until the first page has arrived, so a failed refresh keeps
                    // the rows already shown.
                    planList.clear();
                }
                // This check also runs on a refresh, so a short first page calls showNoMoreData() as well.
                if (list == null || list.size() < Page.limit) {
                    //结束加载更多，没有更多数据
                    refreshLayout.showNoMoreData();

                }

                if (list != null) {
                    planList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.setEmptyView(emptyView);
                // Also incremented after a refresh, so the load-more that follows onBGARefreshLayoutBeginRefreshing() asks for
                // page 2.
                page++;
            }

            @Override
            public boolean handleError(ApiError error) {
                //结束加载更多或刷新
                if (loadMore) {
                    // A failed load-more keeps page as it was, so a retry fetches the same page.
                    refreshLayout.endLoadingMore();
                } else {
                    page = pageBeforeRefresh;
                    refreshLayout.endRefreshing();
                }

                return false;
            }


        });
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        pageBeforeRefresh = page;
        page = 1;
        loadPlans(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadPlans(true);
        // Returning true lets the layout show its loading-more state until a callback in loadPlans
        // ends it.
        return true;
    }
}
