/*
 * Renders the user's asset summary from a cached User into money text views, and reloads that
 * summary from the server when the list is pulled down. onActivityCreated sets up the refresh
 * layout, reads UserCache and fills the views at once. A pull-down goes through
 * onBGARefreshLayoutBeginRefreshing to loadUser, whose callback replaces the user field and calls
 * fillAssetData again. AppConfig.debugEnabled decides whether the group A row is shown and whether
 * its amount counts toward the combined total. Tapping a figure's label opens the help topic for
 * that figure.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.dao.PageContentDao;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

/**
 * Shows the cached user's asset figures and reloads them from the server on pull-down. Load-more
 * is off because onBGARefreshLayoutBeginLoadingMore() returns false.
 */
@ActivityLayout(R.layout.f_asset_statistics)
public class AssetStatisticsFragment  extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {


    /**
     * Pull-to-refresh container; setupPage makes this fragment its delegate, so pull-downs arrive
     * in onBGARefreshLayoutBeginRefreshing.
     */
    @ViewInject(R.id.list_layout)
    BGARefreshLayout refreshLayout;


    @ViewInject(R.id.total_asset)
    TextView totalAssetText;
    @ViewInject(R.id.rl_balance_text)
    TextView balanceText;

    @ViewInject(R.id.totalCollectPrincipal)
    TextView principalText;
    @ViewInject(R.id.totalCollectInterest)
    TextView interestText;
    @ViewInject(R.id.totalApplyAmount)
    TextView applyAmountText;
    @ViewInject(R.id.netProfit_total)
    TextView netProfitText;


    /**
     * The whole group A row is hidden when debug mode is off, and fillAssetData then leaves its
     * amount out of the total.
     */
    @ViewInject(R.id.rl_a)
    View groupAView;

    @ViewInject(R.id.rl_a_text)
    TextView groupAText;
    @ViewInject(R.id.rl_b_text)
    TextView groupBText;
    @ViewInject(R.id.rl_c_text)
    TextView groupCText;


    @ViewInject(R.id.rl_abc_total_text)
    TextView totalAbcText;

    /**
     * Starts as the cached copy and is replaced by each successful server load; fillAssetData
     * reads only this field.
     */
    User user;

    private PageContentDao loader;

    @Override
    public String getPageTag() {
        return "AssetStatisticsFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setBarTitle("资产统计");
        showBackButton();
        // setupPage runs before fillAssetData, so group A's visibility is settled before any
        // amount is written.
        setupPage();
        loader = new PageContentDao(getActivity());
        // May be null if nothing is cached; fillAssetData then writes no text at all.
        user = UserCache.getUser();
        fillAssetData();


    }

    @Override
    public void setupPage() {
        if (!AppConfig.debugEnabled) {
            groupAView.setVisibility(View.GONE);
        }

        //设置拦截刷新和加载的代理
        refreshLayout.setDelegate(this);
        //设置下拉刷新和上拉加载更多的风格
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);

    }


    /**
     * Writes each figure through MoneyFormat. Nothing is written when the user or its account is
     * null. When assets are null, the asset block is skipped, but applied amount, net profit and
     * balance are still written from the account.
     */
    private void fillAssetData() {

        if (user != null && user.getAccount() != null) {
            if (user.getAccount().getAssets() != null) {
                totalAssetText.setText(MoneyFormat.format(user.getAccount().getAssets().getTotal()));
                principalText.setText(MoneyFormat.format(user.getAccount().getAssets().getTotalCollectPrincipal()));
                interestText.setText(MoneyFormat.format(user.getAccount().getAssets().getTotalCollectInterest()));
                groupBText.setText(MoneyFormat.format(user.getAccount().getAssets().getFinancePlan()));
                groupCText.setText(MoneyFormat.format(user.getAccount().getAssets().getLoan()));
                // The combined total follows the same flag as the row's visibility. With finance
                // plan 1000, loan 500 and current product 200, debug off shows 1500; debug on
                // shows 1700 and also fills group A.
                if (!AppConfig.debugEnabled) {
                    totalAbcText.setText(MoneyFormat.format(user.getAccount().getAssets().getFinancePlan().add(user.getAccount().getAssets().getLoan())));
                } else {
                    groupAText.setText(MoneyFormat.format(user.getAccount().getAssets().getCurrentProduct()));
                    totalAbcText.setText(MoneyFormat.format(user.getAccount().getAssets().getFinancePlan().add(user.getAccount().getAssets().getLoan()).add(user.getAccount().getAssets().getCurrentProduct())));
                }


            }
            applyAmountText.setText(MoneyFormat.format(user.getAccount().getTotalApplyAmount()));
            netProfitText.setText(MoneyFormat.format(user.getAccount().getNetProfit().getTotal()));
            balanceText.setText(MoneyFormat.format(user.getAccount().getBalance()));
        }

    }

    @Override
    public void onResume() {
        super.onResume();


    }


    private void loadUser() {
        // Runs only on a pull-down; the first display uses the cached user and makes no request.
        AppServiceFacade.loadCurrentUser(false, this, new ResponseCallback<User>() {

            @Override
            public void onSuccess(User rt) {
                // Replaces the cached user with the fresh response and re-renders. endRefreshing() runs on
                // both the success path and the error path.
                user = rt;
                fillAssetData();
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean handleError(ApiError error) {
                // Stops the spinner on failure, and the views keep the previous figures.
                refreshLayout.endRefreshing();
                return false;
            }
        });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        loadUser();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false declines load-more, since this screen shows one summary rather than
        // pages.
        return false;
    }


    /**
     * Each label tap calls HelpNavigator with the topic constant for its figure; the other four
     * handlers below follow the same pattern.
     */
    @ViewClick(R.id.totalCollectPrincipal_text)
    private void principalHelpClick(View v) {
        HelpNavigator.showHelp(this, true, HelpActivity.HELP_PENDING_PRINCIPAL);
    }

    @ViewClick(R.id.totalCollectInterest_text)
    private void interestHelpClick(View v) {
        HelpNavigator.showHelp(this, true, HelpActivity.HELP_PENDING_INTEREST);
    }

    @ViewClick(R.id.totalApplyAmount_text)
    private void applyAmountHelpClick(View v) {
        HelpNavigator.showHelp(this, true, HelpActivity.HELP_TOTAL_INVESTED);
    }

    @ViewClick(R.id.netProfit_total_text)
    private void netProfitHelpClick(View v) {
        HelpNavigator.showHelp(this, true, HelpActivity.HELP_TOTAL_EARNINGS);
    }

    @ViewClick(R.id.rl_balance)
    private void balanceHelpClick(View v) {
        HelpNavigator.showHelp(this, true, HelpActivity.HELP_BALANCE);
    }

}
