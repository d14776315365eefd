/*
 * A paged list of expired coupons with pull-to-refresh and load-more. setupPage builds the adapter
 * over the shared coupons list, registers this fragment as the refresh delegate, adds header and
 * footer views and starts a refresh. A refresh resets pageIndex to 1, while a load-more uses the
 * current value. On success, loadCoupons replaces or appends the rows, increments pageIndex and
 * ends the matching refresh state. On error, a refresh restores the saved pageIndex and a
 * load-more leaves it unchanged.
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
import com.weltazo.app.R;
import com.weltazo.app.adapter.CouponOverdueAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 *  我的本金券-----过期页面
 */
@ActivityLayout(value = R.layout.coupon_overdue)
public class CouponOverdueFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(value = R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(value = R.id.dataListView)
    private ListView listView;

    @ViewInject(value = R.id.emptyView)
    private View emptyView;

    private CouponOverdueAdapter adapter;

    /**
     * The next 1-based page to request; it is incremented after each successful load.
     */
    private int pageIndex = 1;
    /**
     * Saved when a refresh starts so that a failed refresh can restore pageIndex.
     */
    private int pageIndexBeforeRefresh = 1;
    /**
     * Shared with the adapter through setItems. A refresh clears it in place and a load-more
     * appends to it, each followed by notifyDataSetChanged.
     */
    private List<Coupon> coupons = new ArrayList<Coupon>();

    @Override
    public String getPageTag() {
        return "CouponOverdueFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的本金券");
        showBackButton();
        // List setup lives in setupPage. Each call builds a new adapter over the same coupons
        // list and rewires the layout.
        setupPage();
    }

    @Override
    public void setupPage() {
        adapter = new CouponOverdueAdapter(getFragment());
        adapter.setItems(coupons);
        // 设置下拉刷新和上拉加载更多的监听
        refreshLayout.setDelegate(this);

        com.renbera.ui.list.refreshlayout.RefreshViewHolder refreshViewHolder = new com.renbera.ui.list.refreshlayout.RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_margin_header_view, null);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_margin_footer_view, null);
        refreshLayout.setCustomHeaderView(view, true);
        refreshLayout.setCustomFooterView(footerView);
        listView.setAdapter(adapter);
        // Starting a refresh here leads to onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    public static CouponOverdueFragment newInstance() {
        return new CouponOverdueFragment();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Example: after pages 1 and 2 have loaded, pageIndex is 3. A refresh saves 3, requests
        // page 1, and on success pageIndex becomes 2.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 1;
        loadCoupons(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        loadCoupons(true);
        // Always returns true and starts the load; the callback later ends it with endLoadingMore
        // or showNoMoreData.
        return true;
    }

    private void loadCoupons(final boolean loadMore) {
        AppServiceFacade.loadExpiredCoupons(this, getNetworkSession(), pageIndex,
                new ResponseCallback<Page<Coupon>>() {
                    @Override
                    public void onSuccess(Page<Coupon> t) {
                        if (!loadMore) {
                            // The list is cleared only when the refresh response arrives, so the
                            // old rows stay visible until then.
                            coupons.clear();
                        }
                        List<Coupon> cs = t.getList();
                        if (cs != null) {
                            coupons.addAll(cs);
                        }
                        adapter.notifyDataSetChanged();
                        // Incremented even when the returned page is empty or null.
                        pageIndex++;

                        if (loadMore) {
                            // A load-more page at least Page.limit long takes endLoadingMore(). A short, empty
                            // or null page takes showNoMoreData(). If Page.limit were 10, 10 items go to endLoadingMore()
                            // and 7 to showNoMoreData().
                            if(cs != null && cs.size()!=0 && cs.size()>=Page.limit){
                                refreshLayout.endLoadingMore();
                            }else{
                                refreshLayout.showNoMoreData();
                            }
                        } else {
                            refreshLayout.endRefreshing();
                        }

                        // After either kind of load, a short page also calls showNoMoreData() when the list is
                        // non-empty. A refresh that leaves the list empty skips this.
                        if ((cs == null || cs.size() < Page.limit)
                                && coupons != null && coupons.size() > 0) {
                            refreshLayout.showNoMoreData();
                        }

                        // The empty view is attached after each successful load, not in setupPage.
                        refreshLayout.setEmptyView(emptyView);

                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        if (loadMore) {
                            // A failed load-more leaves pageIndex unchanged, so the next load-more
                            // asks for the same page again.
                            refreshLayout.endLoadingMore();
                        } else {
                            // Example: a refresh that started with pageIndex 3 and fails puts it
                            // back to 3, so a later load-more continues from there.
                            pageIndex = pageIndexBeforeRefresh;
                            refreshLayout.endRefreshing();
                        }
                        return false;
                    }

                });
    }

}
