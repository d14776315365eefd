/*
 * Shows Repay entries as a paged list inside a BGARefreshLayout. setupPage connects the adapter to
 * repayList and starts a refresh straight away. From then on both delegate callbacks go through
 * loadRepays, which uses the shared page counter and increments it on success. A refresh empties
 * repayList before adding the new rows, while a load-more adds to the end. A failed refresh puts
 * page back to the value kept in pageBeforeRefresh.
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
import com.weltazo.app.adapter.RepayAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.Repay;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of Repay entries. onBGARefreshLayoutBeginRefreshing() reloads from page 1, and onBGARefreshLayoutBeginLoadingMore() appends the next page.
 */
@ActivityLayout(R.layout.f_next_return_total)
public class NextReturnTotalFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.list_data)
    private ListView listView;
    @ViewInject(R.id.emptyView)
    private View emptyView;

    private RepayAdapter adapter;
    int offset = 0;

    /**
     * Only cleared and appended to, because setupPage gave the adapter this same instance.
     */
    private List<Repay> repayList = new ArrayList<Repay>();

    /**
     * Next page to request. onBGARefreshLayoutBeginRefreshing() resets it to 1, and each successful load increments it.
     */
    int page = 1;
    /**
     * Keeps page as it was when a refresh started. With two pages loaded, page is 3; a refresh
     * saves 3 and requests 1, and on failure page returns to 3 while the shown rows remain.
     */
    int pageBeforeRefresh = 1;

    @Override
    public String getPageTag() {
        return "NextRetrunTotalFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPage();
    }

    @Override
    public void setupPage() {
        adapter = new RepayAdapter(getFragment());
        adapter.setItems(repayList);

        //设置拦截刷新和加载的代理
        refreshLayout.setDelegate(this);
        //设置下拉刷新和上拉加载更多的风格
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.list_blank_header, null);
        refreshLayout.setCustomHeaderView(headView, true);

        listView.setAdapter(adapter);
        // The first load runs through onBGARefreshLayoutBeginRefreshing, the same path a pull-down
        // takes.
        refreshLayout.beginRefreshing();
    }

    public static NextReturnTotalFragment newInstance() {
        return new NextReturnTotalFragment();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public boolean isNetworkBarEnabled() {
        return false;
    }

    public void loadRepays(final boolean loadMore) {
        // Sends the current page; the counter moves only in the callbacks.
        FinancePlanRequests.loadRepays(this, getNetworkSession(), page, new ResponseCallback<Page<Repay>>() {
            @Override
            public void onSuccess(Page<Repay> t) {

                List<Repay> list = t.getList();
                //加载完流水后关闭刷新
                if (loadMore) {
                    // Fewer rows than Page.limit means the end of the data. With a limit of 10, a
                    // load-more that returns 10 rows ends loading normally, while one that returns
                    // 3 shows the no-more-data state.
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
                    // Emptied only once the first page has arrived, so the old rows stay on screen
                    // until then.
                    repayList.clear();
                }
                // Also applies to a refresh, so a short first page calls showNoMoreData() too.
                if (list == null || list.size() < Page.limit) {
                    //结束加载更多，没有更多数据
                    refreshLayout.showNoMoreData();

                }
                if (list != null) {
                    repayList.addAll(list);
                }

                adapter.notifyDataSetChanged();
                refreshLayout.setEmptyView(emptyView);

                // Incremented after a refresh too, so the load-more that follows onBGARefreshLayoutBeginRefreshing() fetches page
                // 2.
                page++;
            }

            @Override
            public boolean handleError(ApiError error) {
                //结束加载更多或刷新
                if (loadMore) {
                    // A failed load-more leaves page as it was, so the next attempt requests the
                    // same page.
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
        loadRepays(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadRepays(true);
        // Returning true lets the layout show its loading-more state until a callback in
        // loadRepays ends it.
        return true;
    }
}
