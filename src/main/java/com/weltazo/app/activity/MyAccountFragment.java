/*
 * Builds the investment overview screen: on creation it sets the bar, decides which entry rows are
 * shown and may relabel one row. Each click handler logs an analytics event and then opens a list
 * screen. When AppConfig.debugEnabled is set, row C's visibility comes from an asynchronous
 * hasMonthlyInvest call; otherwise row A is hidden and row C is shown. A per-user boolean in
 * SharedPrefsHelper, keyed by the user id as a string, is read in onActivityCreated to pick the
 * row label and set to true in onClickDing after a successful check. onResume separately reads a
 * flag that MyDingListFragment clears, to show or hide a dot.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.util.SharedPrefsHelper;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

@ActivityLayout(R.layout.f_my_account)
public class MyAccountFragment extends BaseFragment {
    @ViewInject(R.id.rl_c)
    private View rlC;
    @ViewInject(R.id.rl_a)
    private View rlA;


    @ViewInject(R.id.rl_b_text)
    private TextView rlBText;

    /**
     * Holds the last value read from the per-user preference; both uses re-read it from
     * SharedPrefsHelper first rather than relying on an earlier read.
     */
    private boolean novicePopupShown;

    @ViewInject(R.id.dot)
    private View dotView;

    @Override
    public String getPageTag() {
        return "MyAccountFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的投资");
        showBackButton();

        // 如果是debug模式的话，需要读取后台接口获取C模块是否显示
        if (AppConfig.debugEnabled) {
            loadRlCVisibility();
        } else {
            // 默认隐藏A模块，显示C模块
            rlA.setVisibility(View.GONE);
            rlC.setVisibility(View.VISIBLE);

        }
        // The label changes only when the account's novice plan status equals 100; a null status
        // skips the block before shortValue() is called. The preference defaults to false, so a
        // user with no stored entry gets the special label.
        if (UserCache.getUser().getAccount().getNovicePlanStatus() != null && UserCache.getUser().getAccount().getNovicePlanStatus().shortValue() == 100) {
            novicePopupShown = SharedPrefsHelper.getBoolean(getActivity(), UserCache.getUser().getUserId() + "", false);
            if (!novicePopupShown) {
                rlBText.setText("新手专享投资");
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so a change made while another screen was open shows on
        // return; MyDingListFragment stores false when it is created, which hides the dot after
        // the user has visited that list.
        if (SharedPrefsHelper.getBoolean(getActivity(), "MYDING_REINVEST_RED_POINT", false)) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    @ViewClick(R.id.rl_out)
    public void onClickHuo(View view) {
    }

    @ViewClick(R.id.rl_a)
    public void onClickDing(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "MYINV_list_mydcb");
        // Navigation happens only in onSuccess; the Boolean result is not inspected, so any
        // successful response opens the list. handleError returns false and takes no other action.
        AppServiceFacade.hasFinancePlanInvest(this, new ResponseCallback<Boolean>() {
            @Override
            public boolean handleError(ApiError error) {
                return false;
            }

            @Override
            public void onSuccess(Boolean result) {
                startActivity2(MyDingListFragment.class);
                // 点击后记录该用户已查看过新手专享
                if (UserCache.getUser().getAccount().getNovicePlanStatus() != null && UserCache.getUser().getAccount().getNovicePlanStatus().shortValue() == 100) {
                    // Stores true under the user id key so the next onActivityCreated keeps the
                    // default label; the write happens only while the stored value is still false.
                    novicePopupShown = SharedPrefsHelper.getBoolean(getActivity(), UserCache.getUser().getUserId() + "", false);
                    if (!novicePopupShown) {
                        SharedPrefsHelper.putBoolean(getActivity(), UserCache.getUser().getUserId() + "", true);
                    }
                }
            }
        });

    }

    @ViewClick(R.id.rl_c)
    public void onClickMonth(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "MYINV_list_myyxt");
        startActivity2(MonthInterestListFragment.class);

    }

    /**
     * 判断是否显示C模块
     */
    private void loadRlCVisibility() {
        // The row is only ever made visible here, and only when result is true; a false result or
        // an error leaves its visibility as the layout set it.
        AppServiceFacade.hasMonthlyInvest(this, new ResponseCallback<Boolean>() {

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (result) {
                    rlC.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @ViewClick(R.id.other_record)
    public void onClickNext(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "MYINV_list_return");
        startActivity2(NextReturnListFragment.class);
    }

    /**
     * Like the other row handlers, the analytics event is logged before the navigation starts.
     */
    @ViewClick(R.id.record)
    public void onClickRecord(View view) {
        AnalyticsHelper.trackEventWithContext(getActivity(), "MYINY_list_deal");
        startActivity2(TransactionListFragment.class);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

}
