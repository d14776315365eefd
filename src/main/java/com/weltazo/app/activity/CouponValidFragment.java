/*
 * A paged list of usable coupons. It also has a help button in the bar, a button that opens the
 * expired-coupon page and a button that opens a product list at position 1. setupPage builds the
 * adapter over the shared coupons list, registers this fragment as the refresh delegate, blanks
 * the no-more-data tip and starts a refresh. A refresh requests page 1 and replaces the rows,
 * while a load-more requests pageIndex and appends. Each success increments pageIndex. A failed
 * refresh restores the page saved when the refresh began.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.adapter.CouponValidAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Coupon;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的本金券  可用
 */
@ActivityLayout(value = R.layout.coupon_valid)
public class CouponValidFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

    @ViewInject(value = R.id.refreshLayout)
    private BGARefreshLayout refreshLayout;

    @ViewInject(value = R.id.dataListView)
    private ListView listView;

    @ViewInject(value = R.id.emptyView)
    private View emptyView;

    /**
     * Reused as the help button; showHelpButton makes it visible and sets the help icon.
     */
    @ViewInject(value = R.id.more)
    ImageView moreImage;
    private CouponValidAdapter adapter;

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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的本金券");
        showBackButton();
        // Must run after the views are injected, because it changes the visibility and image of
        // moreImage.
        showHelpButton();// 右边menu按钮控制

        setupPage();
    }

    /**
     * 查看帮助
     */
    private void showHelpButton() {
        moreImage.setVisibility(View.VISIBLE);
        moreImage.setImageResource(R.drawable.header_help);
    }

    /**
     * 右上角菜单--查看帮助
     */
    @ViewClick(value = R.id.more)
    public void onRightMenuCLick(View view) {
        // Opens help with the HELP_COUPON_RULES page key and the coupon FAQ URL from HelpLinks.
        HelpNavigator.showHelpWithUrl(this, true, HelpActivity.HELP_COUPON_RULES, HelpLinks.COUPON_FAQ_URL);
    }

    /**
     * 过期本金券点击事件
     */
    @ViewClick(value = R.id.btn_overdue_coupon)
    public void onBtnOverdue(View view) {
        // The overdue page is started without finishing this one, so pressing back returns here.
        startActivity2(CouponOverdueFragment.class);
    }

    @Override
    public void setupPage() {
        // Unlike the expired-coupon adapter, this one also receives the refresh layout.
        adapter = new CouponValidAdapter(getFragment(), refreshLayout);
        adapter.setItems(coupons);
        // 设置下拉刷新和上拉加载更多的监听
        refreshLayout.setDelegate(this);

        com.renbera.ui.list.refreshlayout.RefreshViewHolder refreshViewHolder = new com.renbera.ui.list.refreshlayout.RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_margin_header_view,null);
        refreshLayout.setCustomHeaderView(view, true);
        
        // An empty tip means nothing is shown when no more data remains; showNoMoreData in the
        // callback still ends loading.
        refreshLayout.setNoLoadMoreTip(""); // 设置没有更多数据时不显示提示

        listView.setAdapter(adapter);
        // Starting a refresh here leads to onBGARefreshLayoutBeginRefreshing, which loads page 1.
        refreshLayout.beginRefreshing();
    }

    public static CouponValidFragment newInstance() {
        return new CouponValidFragment();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "CouponValidFragment";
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
        AppServiceFacade.loadUsableCoupons(this, getNetworkSession(), pageIndex,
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
                            if(cs != null && cs.size() != 0 && cs.size()>=Page.limit){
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
                            pageIndex = pageIndexBeforeRefresh;
                            refreshLayout.endRefreshing();
                        }
                        return false;
                    }

                });
    }

    /**
     * 去定存宝列表
     */
    @ViewClick(value = R.id.goDingList)
    public void goDingList(View view) {
    	// The "position" extra of 1 is passed to MyDingIndexActivity together with the launch.
    	Map<String, Serializable> extras = new HashMap<String, Serializable>();
    	extras.put("position", 1);
    	startActivityWithExtras(MyDingIndexActivity.class, extras);
    }
}
