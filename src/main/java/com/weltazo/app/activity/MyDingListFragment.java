/*
 * Shows a pull-to-refresh list of investment records with a custom header and an action bar that
 * fades in as the list scrolls. setupPage wires an InvestRecordList helper to the refresh layout.
 * The layout's begin-refresh and load-more callbacks delegate to the helper's reset and
 * loadItems(true), and the helper's onLoadFinished callback builds the header once and notifies
 * the adapter, which was given the helper's items list. The header depends on the cached user's
 * finance plan amount: a positive amount shows totals and next settlement details, otherwise a
 * placeholder layout is used. onResume reapplies the bar style and refreshes when RefreshFlagStore
 * holds a flag for this class.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.MoneyFormat;
import com.renbera.util.SharedPrefsHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.activity.control.InvestRecordList;
import com.weltazo.app.activity.control.MyDingListView;
import com.weltazo.app.adapter.MyDingAdapter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanAccount;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(R.layout.my_ding_list)
public class MyDingListFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate, InvestRecordList.LoadCallback {

    @ViewInject(R.id.list_layout)
    private BGARefreshLayout list_layout;
    @ViewInject(R.id.list_data)
    private MyDingListView listView;
    @ViewInject(R.id.action_bar_hover)
    private View actionBarHover;

    @ViewInject(R.id.theme_title)
    TextView titleView;
    @ViewInject(R.id.bar_back_img)
    ImageView backImage;
    @ViewInject(R.id.line)
    View dividerView;
    private MyDingAdapter listAdapter;

    private Handler refreshHandler = new Handler();

    /**
     * Taken once in onActivityCreated; the header and onLoadFinished read asset values from this
     * object.
     */
    User user;
    InvestRecordList headerHelper;
    LinearLayout headerContainer;
    /**
     * Pixel distance scrolled, recomputed by getScrollOffset on every scroll callback.
     */
    int scrollOffset;
    /**
     * Fade range for the action bar: 90dp converted to pixels in setupPage.
     */
    int headerHeight;
    /**
     * Set after the first completed load so later loads reuse the header instead of rebuilding it.
     */
    boolean headerAdded = false;

    @Override
    public String getPageTag() {
        return "MyDingLIstFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的定存宝");
        showBackButton();

        user = UserCache.getUser();
        // setupPage performs the full list setup and the first refresh, and is
        // called here during creation.
        setupPage();

        // Clears the flag MyAccountFragment reads in onResume, so its dot is hidden once this list
        // has been opened.
        SharedPrefsHelper.putBoolean(getActivity(), "MYDING_REINVEST_RED_POINT", false);

    }

    @Override
    public void setupPage() {
        listAdapter = new MyDingAdapter(getFragment());
        headerHelper = new InvestRecordList(this, getNetworkSession(), list_layout, this);
        headerHeight = ActivityNavigator.dip2px(getActivity(), 90.0F);
        listView.setScrollListener(new MyDingListView.ScrollListener() {
            @Override
            public void onScroll(int firstVisibileItem, int visibleItemCount) {
                scrollOffset = getScrollOffset();
                updateTitleStyle();
            }
        });

        list_layout.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        list_layout.setRefreshViewHolder(refreshViewHolder);
        headerContainer = new LinearLayout(getActivity());
        // An empty container is installed as the header up front, so the real header can be
        // swapped into it later without changing the refresh layout.
        list_layout.setCustomHeaderView(headerContainer, true);
        // The adapter is given headerHelper.items; onLoadFinished calls notifyDataSetChanged after
        // each load so the list reflects it.
        listAdapter.setItems(headerHelper.items);
        listView.setAdapter(listAdapter);
        list_layout.beginRefreshing();
    }

    /**
     * Estimates scroll distance assuming every row is as tall as the first visible child: first
     * position times that height plus how far the child sits above the top. Example: position 2,
     * height 100 and top -30 give 2*100+30 = 230. With no children it returns 0.
     */
    public int getScrollOffset() {
        int scrollOffset = 0;
        View firstVisiableView = listView.getChildAt(0);
        if (firstVisiableView != null) {
            int firstPos = listView.getFirstVisiblePosition();
            int delta = -firstVisiableView.getTop();
            scrollOffset = firstPos * firstVisiableView.getHeight() + delta;
        }
        return scrollOffset;
    }

    private void updateTitleStyle() {
        // Outside 0..headerHeight the bar is fully opaque with dark styling. Inside, alpha is
        // scrollOffset/headerHeight and the dark style starts past 50%: with headerHeight 270, an
        // offset of 135 gives alpha 0.5 and keeps white text, while 136 gives about 50.4% and
        // switches to dark.
        if (scrollOffset < 0 || scrollOffset > headerHeight) {
            actionBarHover.setAlpha(1f);
            titleView.setTextColor(0xff313131);
            dividerView.setBackgroundColor(0xffb7b7b7);
            backImage.setImageResource(R.drawable.bar_back_selector);
        } else {
            float alpha = ((float) scrollOffset) / headerHeight;
            actionBarHover.setAlpha(alpha);
            if (scrollOffset * 100f / headerHeight > 50) {
                backImage.setImageResource(R.drawable.bar_back_selector);
                titleView.setTextColor(0xff313131);
                dividerView.setBackgroundColor(0xffb7b7b7);
            } else {
                titleView.setTextColor(0xffffffff);
                backImage.setImageResource(R.drawable.bar_back_selector2);
                dividerView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitleStyle();
        // The flag is cleared before refreshing so each setting of it causes one refresh.
        if (RefreshFlagStore.getRefreshFlag(MyDingListFragment.class, false)) {
            RefreshFlagStore.setRefreshFlag(MyDingListFragment.class, false);
            list_layout.beginRefreshing();
        }
    }

    private View buildHeaderView() {
        FinancePlanAccount account = headerHelper.getAccount();
        View headView = null;
        BigDecimal financePlan = user.getAccount().getAssets().getFinancePlan();
        // compareTo(...) == 1 means strictly greater than zero; zero, negative or null amounts
        // take the placeholder branch.
        if (financePlan != null && financePlan.compareTo(new BigDecimal(0)) == 1) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_my_ding, null);
            TextView total_mount = (TextView) headView.findViewById(R.id.account_total_amount);
            View mNextTimeLayout = headView.findViewById(R.id.ll_next_time_mount);
            TextView next_time = (TextView) headView.findViewById(R.id.next_time_mount);
            TextView totalIncome = (TextView) headView.findViewById(R.id.total_income_amount);
            TextView waitIncome = (TextView) headView.findViewById(R.id.wait_income);
            View mNoItem = headView.findViewById(R.id.haveNoNext);
            if (financePlan != null && financePlan.compareTo(new BigDecimal(0)) == 1) {
                total_mount.setText(MoneyFormat.formatAmount(financePlan));
            }
            // Without an account or a next settle date, the no-item view is shown, the
            // next-payment row is hidden and total income keeps its layout text.
            if (account == null || account.getNextSettleDate() == null) {
                mNoItem.setVisibility(View.VISIBLE);
                mNextTimeLayout.setVisibility(View.GONE);
            } else {
                mNextTimeLayout.setVisibility(View.VISIBLE);
                // The next payment is interest plus principal of the next settlement, e.g. 15 +
                // 1000 shown as 1015 after formatting.
                next_time.setText("下次到期:"
                        + DateFormatter.formatDate(account.getNextSettleDate().getTime()) + "  " + "下期回款:"
                        + MoneyFormat.formatAmount(account.getNextSettleInterest().add(account.getNextSettlePrincipal())) + "元>");
                mNextTimeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> params = new HashMap<String, Serializable>();
                        // Passes mPos = 1 as an extra to the next-return list.
                        params.put("mPos", 1);
                        startActivityWithExtras(NextReturnListFragment.class, params);
                    }
                });
                totalIncome.setText(MoneyFormat.formatAmount(account.getTotalAccumulatedProfit()) + "");
            }
            // Pending income is total interest to settle minus interest already settled, e.g. 80 -
            // 30 = 50.
            waitIncome.setText(MoneyFormat.formatAmount(user.getAccount().getAssets().getFinancePlanAssets()
                    .getTotalToSettleInterest()
                    .subtract(user.getAccount().getAssets().getFinancePlanAssets().getTotalSettledInterest()))
                    + "");
        } else {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.header_my_ding_zanwu, null);
            View infoText = headView.findViewById(R.id.infoText);
            View asset_view = headView.findViewById(R.id.rl_asset);
            asset_view.setMinimumWidth(ActivityNavigator.getScreenWidth());
            // infoText appears only when the helper already holds records at build time.
            if (headerHelper.items.size() > 0) {
                infoText.setVisibility(View.VISIBLE);
            } else {
                infoText.setVisibility(View.GONE);
            }
        }
        return headView;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // The refresh work is done entirely by headerHelper.reset().
        headerHelper.reset();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(final BGARefreshLayout refreshLayout) {
        // Returning true tells the layout a load-more is under way; completion is reported back
        // through onLoadFinished.
        headerHelper.loadItems(true);
        return true;
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewClick(R.id.rl_deposit)
    public void depositClick(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "MYDCB_btn_in");
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        // Passes position = 1 as an extra; the transition is applied after the activity start is
        // requested.
        params.put("position", 1);
        startActivityWithExtras(MyDingIndexActivity.class, params);
        ActivityNavigator.applyTransition(getActivity());
    }

    @Override
    public void onLoadFinished() {
        // Only the first completed load builds the header, so later refreshes keep the header
        // built from that first load's account data.
        if (!headerAdded) {
            headerContainer.removeAllViews();
            headerContainer.addView(buildHeaderView());
            headerAdded = true;
        }
        listAdapter.notifyDataSetChanged();
        BigDecimal financePlan = user.getAccount().getAssets().getFinancePlan();
        // For a null or zero amount the placeholder header is in use; infoText is revealed here
        // once items exist, because the header may have been built while the list was still empty.
        if (financePlan == null || financePlan.compareTo(new BigDecimal(0)) == 0) {
            if (headerHelper.items.size() > 0) {
                headerContainer.findViewById(R.id.infoText).setVisibility(View.VISIBLE);
            }
        }
    }
}
