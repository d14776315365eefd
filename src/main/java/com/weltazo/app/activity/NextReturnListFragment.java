/*
 * Shows a paged list of upcoming repayments inside a pull-to-refresh layout, filterable to all,
 * the next 15 days or the next 30 days. setupPage wires the adapter and the layout, then starts a
 * refresh. The layout calls back into onBGARefreshLayoutBeginRefreshing or
 * onBGARefreshLayoutBeginLoadingMore, and both go through loadRepays. loadRepays requests page
 * pageIndex with the current dayType and, on success, fills the shared repayList, updates the
 * header and advances pageIndex. The title-bar dropdown changes dayType and restarts the refresh,
 * so each load uses the filter chosen last.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.adapter.ShareRepayAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Page;
import com.weltazo.app.bean.ShareRepay;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.RepayService;
import com.weltazo.app.service.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@ActivityLayout(R.layout.next_return_list)
public class NextReturnListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    @ViewInject(R.id.list_layout)
    private BGARefreshLayout refreshLayout;
    @ViewInject(R.id.list_data)
    private ListView listView;
    @ViewInject(R.id.arrow)
    private ImageView arrowIcon;
    @ViewInject(R.id.emptyView)
    private View emptyView;
    @ViewInject(R.id.choose_layout)
    private View chooseLayout;
    @ViewInject(R.id.rl_choose_total_img)
    private View totalCheckImg;
    @ViewInject(R.id.rl_choose_15_img)
    private View check15Img;
    @ViewInject(R.id.rl_choose_30_img)
    private View check30Img;

    private View headerBlue;
    private View noHeaderBlue;
    private TextView totalAmountText;

    private ShareRepayAdapter repayAdapter;

    /**
     * Filter passed to RepayService: -1 means no day limit, and the dropdown sets 15 or 30. Any
     * value other than -1 also switches the header to the total-amount view and stops further
     * pages from being offered.
     */
    private int dayType = -1;
    /**
     * Pages start at 1. The count goes back to 1 in onBGARefreshLayoutBeginRefreshing() and goes up after every successful load,
     * the first one included.
     */
    private int pageIndex = 1;
    /**
     * Holds pageIndex as it was when a refresh began, so handleError can put it back if that
     * refresh fails.
     */
    private int pageIndexBeforeRefresh = 1;


    /**
     * Backing list handed to the adapter in setupPage. loadRepays clears and refills it, and
     * updateHeader then tells the adapter to redraw.
     */
    private List<ShareRepay.Repay> repayList = new ArrayList<ShareRepay.Repay>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("下期回款");
        showBackButton();

        arrowIcon.setVisibility(View.VISIBLE);
        setupPage();
    }


    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "NextReturnListFragment";
    }

    @Override
    public void setupPage() {
        repayAdapter = new ShareRepayAdapter(getFragment());
        repayAdapter.setItems(repayList);

        refreshLayout.setDelegate(this);
        RefreshViewHolder holder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(holder);
        // Header views are looked up once here and kept in fields, so updateHeader can toggle them
        // after each load.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.next_return_list_blank_header, null);
        headerBlue = headerView.findViewById(R.id.header_blue);
        noHeaderBlue = headerView.findViewById(R.id.no_header_blue);
        totalAmountText = (TextView) headerView.findViewById(R.id.total_amont);
        refreshLayout.setCustomHeaderView(headerView, true);
        listView.setAdapter(repayAdapter);
        // Starts the first load at once; the layout answers by calling
        // onBGARefreshLayoutBeginRefreshing, which requests page 1.
        refreshLayout.beginRefreshing();
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Example: after pages 1 and 2 have loaded, pageIndex is 3. A pull-down saves 3 and asks
        // for page 1; if that fails, pageIndex returns to 3, so a later load-more still asks for
        // page 3.
        pageIndexBeforeRefresh = pageIndex;
        pageIndex = 1;
        loadRepays(false);

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Always returns true. The loading state is ended later by loadRepays's callback, through
        // endLoadingMore or showNoMoreData.
        loadRepays(true);
        return true;
    }


    /**
     * loadMore false replaces the list, and loadMore true appends to it.
     */
    public void loadRepays(final boolean loadMore) {

        // The request uses pageIndex as it stands now. It only advances in onSuccess, so a failed
        // load-more asks for the same page next time.
        RepayService.loadShareRepay(this, dayType, Page.limit, pageIndex, new ResponseCallback<ShareRepay>() {
            @Override
            public void onSuccess(ShareRepay result) {

                List<ShareRepay.Repay> repays = result.getList();
                if (loadMore) {
                    // A reply shorter than Page.limit counts as the last page. If the limit were
                    // 10, a reply of 7 takes the showNoMoreData() call and a reply of 10 takes endLoadingMore().
                    if (repays == null || repays.size() == 0 || repays.size() < Page.limit) {
                        refreshLayout.showNoMoreData();
                    } else {
                        refreshLayout.endLoadingMore();
                    }
                }else{
                    // The old rows are cleared only after the new first page has arrived, so a
                    // failed refresh leaves the previous rows on screen.
                    refreshLayout.endRefreshing();
                    repayList.clear();
                }
                // This check also applies to refreshes: a first page shorter than Page.limit
                // already marks the end, so no load-more is offered.
                if (repays == null || repays.size() < Page.limit) {
                    refreshLayout.showNoMoreData();
                }

                if (repays != null)
                    repayList.addAll(repays);

                updateHeader(result);

                refreshLayout.setEmptyView(emptyView);
                // Advances after every success, even when the reply list is empty or null.
                pageIndex++;

                // Filtered views (15 or 30 days) get one page per refresh, because the end marker
                // is set after every successful load whatever its size.
                if (dayType  != -1){
                    refreshLayout.showNoMoreData();
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                if (loadMore) {
                    refreshLayout.endLoadingMore();
                } else {
                    // Only a refresh resets pageIndex to 1 before its request, so only a refresh
                    // needs it restored; load-more never changed it.
                    pageIndex = pageIndexBeforeRefresh;
                    refreshLayout.endRefreshing();
                }
                return false;
            }
        });
    }


    @ViewClick(R.id.rl_choose_total)
    private void rl_choose_totalOnclick(View view) {
        // dayType is set before refreshLayout.beginRefreshing() so that whatever load follows uses the new
        // filter. The 15 and 30 handlers keep the same order.
        dayType = -1;
        setBarTitle("下期回款");
        totalCheckImg.setVisibility(View.VISIBLE);
        check15Img.setVisibility(View.GONE);
        check30Img.setVisibility(View.GONE);
        hideChooseLayout();

        refreshLayout.beginRefreshing();

    }

    @ViewClick(R.id.rl_choose_15)
    private void rl_choose_15Onclick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),"Returned_money_btn_future15days");
        dayType = 15;
        setBarTitle("未来十五天回款");
        totalCheckImg.setVisibility(View.GONE);
        check15Img.setVisibility(View.VISIBLE);
        check30Img.setVisibility(View.GONE);
        hideChooseLayout();

        refreshLayout.beginRefreshing();
    }

    @ViewClick(R.id.rl_choose_30)
    private void rl_choose_30Onclick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(),"Returned_money_btn_future30days");
        dayType = 30;
        setBarTitle("未来一个月回款");
        totalCheckImg.setVisibility(View.GONE);
        check15Img.setVisibility(View.GONE);
        check30Img.setVisibility(View.VISIBLE);
        hideChooseLayout();

        refreshLayout.beginRefreshing();
    }


    /**
     * Tapping pop_trans closes the dropdown without changing dayType or reloading.
     */
    @ViewClick(R.id.pop_trans)
    private void pop_transOnclick(View view) {
        hideChooseLayout();
    }

    /**
     * Tapping the title toggles the filter dropdown, and showChooseLayout and hideChooseLayout
     * keep the arrow image in step with it.
     */
    @ViewClick(R.id.theme_title)
    private void theme_titleOnclick(View view) {
        if (chooseLayout.getVisibility() == View.VISIBLE) {
            hideChooseLayout();
        } else {
            showChooseLayout();
        }
    }


    private void showChooseLayout() {
        this.chooseLayout.setVisibility(View.VISIBLE);
        this.arrowIcon.setImageResource(R.drawable.arrow_1);
    }

    private void hideChooseLayout() {
        this.chooseLayout.setVisibility(View.GONE);
        this.arrowIcon.setImageResource(R.drawable.arrow_2);
    }

    private void updateHeader(ShareRepay repay) {

        // The total amount is shown only under a day filter. The unfiltered view shows the other
        // header variant and leaves totalAmountText as it was.
        if (dayType != -1) {
            totalAmountText.setText(MoneyFormat.format(repay.getTotalAmount()));
            noHeaderBlue.setVisibility(View.GONE);
            headerBlue.setVisibility(View.VISIBLE);
        } else {
            noHeaderBlue.setVisibility(View.VISIBLE);
            headerBlue.setVisibility(View.GONE);
        }

        // Runs on every successful load, so the list redraws after repayList has been cleared or
        // extended.
        repayAdapter.notifyDataSetChanged();
    }
}
