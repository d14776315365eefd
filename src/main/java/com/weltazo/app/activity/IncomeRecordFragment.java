/*
 * Shows a paged income record list inside a pull-to-refresh layout. setupPage hands the adapter
 * the incomes list object and starts a refresh, which calls onBGARefreshLayoutBeginRefreshing and
 * loads page 1. Pulling down replaces the list and loading more appends to it; both go through
 * loadIncomes. pageNo holds the next page to request and moves forward only on success. A refresh
 * saves the old value so a failed refresh can restore it.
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
import com.weltazo.app.adapter.IncomeRecordAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Income;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(R.layout.income_record_list)
public class IncomeRecordFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.list_data)
    private ListView listView;
    @ViewInject(R.id.emptyView)
    private View emptyView;

    private IncomeRecordAdapter adapter;
    private int pageNo = 1;
    private int pageNoBeforeRefresh = 1;
    /**
     * Shared with the adapter, so clearing or adding here followed by notifyDataSetChanged updates
     * the list view.
     */
    private List<Income> incomes = new ArrayList<Income>();

    @Override
    public String getPageTag() {
        return "IncomeRecordFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("收益记录");
        showBackButton();
        initViews();
        setupPage();

    }

    private void initViews() {
    }

    @Override
    public void setupPage() {
        adapter = new IncomeRecordAdapter(getFragment());
        adapter.setItems(incomes);

        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        // The footer is inflated with no parent and handed to the refresh layout as its custom
        // footer.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_margin_footer_view, null);
        refreshLayout.setCustomFooterView(footer);

        listView.setAdapter(adapter);

        // Must come after setDelegate: starting the refresh calls the delegate, which makes the
        // first page request.
        refreshLayout.beginRefreshing();
    }

    public static IncomeRecordFragment newInstance() {
        return new IncomeRecordFragment();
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
        // Example: after pages 1 to 3 load, pageNo is 4. A refresh saves 4 and asks for page 1.
        // Success leaves pageNo at 2; failure puts back 4, so load-more continues at page 4.
        pageNoBeforeRefresh = pageNo;
        pageNo = 1;
        loadIncomes(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadIncomes(true);
        return true;
    }

    /**
     * The loadMore flag is true for load-more, which appends, and false for pull-down, which
     * replaces the list.
     */
    private void loadIncomes(final boolean loadMore) {
        AppServiceFacade.loadIncomes(this, getNetworkSession(), pageNo, new ResponseCallback<Page<Income>>() {
            @Override
            public void onSuccess(Page<Income> response) {
                // 预处理
                if (!loadMore) {
                    // Only a pull-down clears first, so page 1 replaces the old rows while later
                    // pages append.
                    incomes.clear();
                }
                List<Income> list = response.getList();
                if (list != null) {
                    incomes.addAll(list);
                }
                adapter.notifyDataSetChanged();

                // 分页处理
                pageNo++;
                if (loadMore) {
                    // A page shorter than Page.limit is taken as the last one; with a limit of 10,
                    // a page of 7 ends loading.
                    if (list == null || list.size() == 0 || list.size() < Page.limit) {
                        refreshLayout.showNoMoreData();// 加载结束状态
                    } else {
                        refreshLayout.endLoadingMore();// 还有更多状态
                    }
                } else {
                    refreshLayout.endRefreshing();// 普通状态
                }

                // 已加载全部数据
                if (list == null || list.size() < Page.limit) {
                    if (incomes != null && incomes.size() > 0) {
                        refreshLayout.showNoMoreData();
                    }
                }

                refreshLayout.setEmptyView(emptyView);

            }

            @Override
            public boolean handleError(ApiError error) {
                if (loadMore) {
                    refreshLayout.endLoadingMore();// 还有更多状态
                } else {
                    // Only a failed refresh restores pageNo. A failed load-more leaves it
                    // unchanged, because pageNo only moves forward on success, so the same page is
                    // retried.
                    pageNo = pageNoBeforeRefresh;
                    refreshLayout.endRefreshing();// 普通状态
                }
                return false;
            }
        });
    }
}
