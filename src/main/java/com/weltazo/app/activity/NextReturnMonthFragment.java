/*
 * Shows LoanShare repayments as a paged list inside a BGARefreshLayout. setupPage binds the
 * adapter to loanList and starts a refresh at once. Both delegate callbacks then go through
 * loadLoans, which reads and advances the shared page counter. A refresh clears loanList before
 * appending, while a load-more only appends. A failed refresh restores the counter saved in
 * pageBeforeRefresh.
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
import com.weltazo.app.adapter.LoanRepayAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of LoanShare repayments. onBGARefreshLayoutBeginRefreshing() reloads from the first page, and onBGARefreshLayoutBeginLoadingMore() appends the next
 * page.
 */
@ActivityLayout(R.layout.f_next_return_total)
public class NextReturnMonthFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.list_data)
    private ListView listView;
    @ViewInject(R.id.emptyView)
    private View emptyView;

    private LoanRepayAdapter adapter;

    /**
     * Changed in place and never reassigned, because setupPage gave the adapter this instance;
     * notifyDataSetChanged then redraws it.
     */
    private List<LoanShare> loanList = new ArrayList<LoanShare>();

    /**
     * Next page to request. onBGARefreshLayoutBeginRefreshing() resets it to 1, and each successful load advances it.
     */
    int page = 1;
    /**
     * Saved at the start of each refresh. After pages 1 to 3 load, page is 4; a refresh saves 4
     * and requests page 1, and if that fails page goes back to 4 and the old rows stay.
     */
    int pageBeforeRefresh = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupPage();

    }

    @Override
    public String getPageTag() {
        return "NextRetrunMonthFragment";
    }

    @Override
    public void setupPage() {
        adapter = new LoanRepayAdapter(getFragment());
        adapter.setItems(loanList);

        //设置拦截刷新和加载的代理
        refreshLayout.setDelegate(this);
        //设置下拉刷新和上拉加载更多的风格
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.list_blank_header, null);
        refreshLayout.setCustomHeaderView(headView, true);

        listView.setAdapter(adapter);
        // Starts the first load through onBGARefreshLayoutBeginRefreshing, so no separate initial
        // request is made.
        refreshLayout.beginRefreshing();
    }

    public static NextReturnMonthFragment newInstance() {
        return new NextReturnMonthFragment();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public boolean isNetworkBarEnabled() {
        return false;
    }

    public void loadLoans(final boolean loadMore) {
        // page is read when the request is sent and is changed only in the callbacks.
        LoanDataLoader.loadSharePage(this, getNetworkSession(), page, new ResponseCallback<Page<LoanShare>>() {
            @Override
            public void onSuccess(Page<LoanShare> t) {

                List<LoanShare> list = t.getList();
                //加载完流水后关闭刷新
                if (loadMore) {
                    // A page shorter than Page.limit means the server has no further rows. With a
                    // limit of 10, a load-more that returns 7 items shows the no-more-data state,
                    // while one that returns 10 ends loading normally.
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
                    // Cleared only after the new first page has arrived, so the old rows stay
                    // visible while the request runs.
                    loanList.clear();
                }
                // Runs on a refresh too, so a short first page also calls showNoMoreData().
                if (list == null || list.size() < Page.limit) {
                    //结束加载更多，没有更多数据
                    refreshLayout.showNoMoreData();

                }

                if (list != null) {
                    loanList.addAll(list);
                }
                adapter.notifyDataSetChanged();
                refreshLayout.setEmptyView(emptyView);
                // Advanced after a refresh as well, so the next load-more after onBGARefreshLayoutBeginRefreshing() asks for page
                // 2.
                page++;
            }

            @Override
            public boolean handleError(ApiError error) {
                //结束加载更多或刷新
                if (loadMore) {
                    // A failed load-more leaves page unchanged, so the next load-more asks for the
                    // same page again.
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
        loadLoans(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadLoans(true);
        // Returning true lets the layout enter its loading-more state; the callbacks in loadLoans
        // end it.
        return true;
    }
}
