/*
 * Shows a paged list of investment records for the project whose id comes from the activity
 * intent. It uses a pull-to-refresh layout: setupPage wires the adapter to the investors list and
 * starts a refresh, which loads page 1 through loadInvestors. Load-more appends the next page.
 * pageNo advances on each success and is restored from pageNoBeforeRefresh when a refresh fails.
 * The no-more state is set only from load-more results, not after a refresh.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.adapter.InvestorAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Investor;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(R.layout.invest_list)
public class InvestListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {
    @ViewInject(R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.list_data)
    private ListView listView;
    @ViewInject(R.id.emptyView)
    private View emptyView;

    private InvestorAdapter adapter;
    int count = 0;
    private List<Investor> investors = new ArrayList<Investor>();
    private int pageNo = 1;
    private int pageNoBeforeRefresh = 1;
    /**
     * Stays 0 until readIntentId runs; every page request sends it.
     */
    private int projectId = 0;

    @Override
    public String getPageTag() {
        return "InvestListFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("投资记录");
        showBackButton();
        // Runs before setupPage because setupPage starts the first request, which reads projectId.
        readIntentId();
        setupPage();
    }

    private void readIntentId() {
        // Bundle.getInt returns 0 when the "id" key is absent.
        projectId = this.getActivity().getIntent().getExtras().getInt("id");
    }

    @Override
    public void setupPage() {
        adapter = new InvestorAdapter(getFragment());
        adapter.setItems(investors);

        refreshLayout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(this.getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

        listView.setAdapter(adapter);

        refreshLayout.beginRefreshing();
    }

    @Override
    public boolean isNetworkBarEnabled() {
        return false;
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Keeps the current page so a failed refresh can restore it. For example, with pageNo at 3
        // a refresh saves 3 and requests page 1.
        pageNoBeforeRefresh = pageNo;
        pageNo = 1;
        loadInvestors(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadInvestors(true);
        return true;
    }

    /**
     * The loadMore flag is true for load-more, which appends, and false for pull-down, which
     * replaces the list.
     */
    private void loadInvestors(final boolean loadMore) {
        LoanDataLoader.loadInvestorPage(this, getNetworkSession(), pageNo, projectId, new ResponseCallback<Page<Investor>>() {
            @Override
            public void onSuccess(Page<Investor> response) {
                // 预处理
                if (!loadMore) {
                    // A refresh clears before appending so the first page replaces the old rows.
                    investors.clear();
                }
                List<Investor> list = response.getList();
                if (list != null) {
                    investors.addAll(list);
                }
                adapter.notifyDataSetChanged();

                // 分页处理
                pageNo++;
                if (loadMore) {
                    // A null, empty or shorter-than-Page.limit page puts the layout in its no-more
                    // state.
                    if (list == null || list.size() == 0 || list.size() < Page.limit) {
                        refreshLayout.showNoMoreData();// 加载结束状态
                    } else {
                        refreshLayout.endLoadingMore();// 还有更多状态
                    }
                } else {
                    refreshLayout.endRefreshing();// 普通状态
                }

                // Set after every successful load.
                refreshLayout.setEmptyView(emptyView);
            }

            @Override
            public boolean handleError(ApiError error) {
                if (loadMore) {
                    refreshLayout.endLoadingMore();// 还有更多状态
                } else {
                    // Only a refresh failure rolls pageNo back; after a load-more failure the same
                    // page is requested next time.
                    pageNo = pageNoBeforeRefresh;
                    refreshLayout.endRefreshing();// 普通状态
                }
                return false;
            }
        });
    }
}
