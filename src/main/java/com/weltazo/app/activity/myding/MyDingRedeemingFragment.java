/*
 * Shows an investment plan share that is being redeemed. It uses the same layout and the same load
 * request as InFinanceNotJixiFragment. The id and isXu flags come from the intent. The state label
 * is set at once, and a successful load fills the subtitle and five rows: amount invested,
 * accumulated profit, commission, coupon deduction and term. Unlike the not-yet-accruing screen,
 * the loaded share is not stored in a field. Only the row click handler captures it.
 */
package com.weltazo.app.activity.myding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.DingAssetDetailFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.MapItemBean;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityLayout(value = R.layout.myding_wait_jixil)
public class MyDingRedeemingFragment extends BaseFragment {
    int planId;
    @ViewInject(value = R.id.bar_right_menu)
    private TextView rightMenuView;
    @ViewInject(value = R.id.project_name)
    private TextView projectNameView;
    @ViewInject(value = R.id.state_tv)
    private TextView stateView;
    @ViewInject(value = R.id.subtitle_state)
    private TextView subtitleView;
    @ViewInject(value = R.id.container)
    private LinearLayout container;
    @ViewInject(value = R.id.bottom_view)
    private View bottomView;
    @ViewInject(value = R.id.warning_text)
    private TextView warningView;
    @ViewInject(value = R.id.xu)
    private View xuView;
    boolean isXu = false;
    String title5;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        planId = getActivity().getIntent().getIntExtra("id", 0);
        isXu = getActivity().getIntent().getBooleanExtra("isXu", false);
        title5 = getActivity().getIntent().getStringExtra("title");
        setBarTitle("");
        // The state label is fixed before any data arrives. Everything else is filled in the
        // success callback.
        stateView.setText("赎回中");
        showBackButton();
        loadRedeemData();
    }

    private void showRedeemDetail(final FinancePlanShare planShare) {
        // Only the intent flag controls the xu view here. The share's invest mode is not checked.
        if (isXu) {
            xuView.setVisibility(View.VISIBLE);
        }
        projectNameView.setText("项目：" + planShare.getTitle());
        // The expected amount is concatenated as returned, without MoneyFormat, unlike the money
        // rows below. getRedeem() must be non-null here and in the commission row.
        subtitleView.setText("预计到账金额（元）" + planShare.getRedeem().getBalanceIncrease());
        List<MapItemBean> items = new ArrayList<MapItemBean>();
        {
            MapItemBean bean = new MapItemBean();
            bean.setTitle("投资金额(元)");
            bean.setText(MoneyFormat.formatMoney(planShare.getInvestAmount()));
            items.add(bean);
        }
        {
            MapItemBean bean = new MapItemBean();
            bean.setTitle("累计收益(元)");
            bean.setText(MoneyFormat.formatMoney(planShare.getAccumulatedProfit()));
            items.add(bean);
        }
        {
            MapItemBean bean = new MapItemBean();
            bean.setTitle("手续费(元)");
            bean.setText(MoneyFormat.formatMoney(planShare.getRedeem().getCommission()));
            items.add(bean);
        }
        {
            MapItemBean bean = new MapItemBean();
            bean.setTitle("扣除本金券(元)");
            // A null coupon amount is shown as "0.00". Every other money value goes straight to
            // MoneyFormat.formatMoney.
            if (planShare.getCouponAmount() == null) {
                bean.setText("0.00");
            } else {
                bean.setText(MoneyFormat.formatMoney(planShare.getCouponAmount()));
            }
            items.add(bean);
        }
        {
            MapItemBean bean = new MapItemBean();
            bean.setTitle("投资期限");
            bean.setText(planShare.getFinancePlan().getTermCount() + "个月");
            items.add(bean);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Sets only the title and the right text. The second right text used by the
        // not-yet-accruing screen is left alone here.
        for (int j = 0;j < items.size();j++) {
            final MapItemBean bean = items.get(j);
            View itemView = inflater.inflate(R.layout.myding_detail_item, null);
            TextView titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            TextView rightTxt = (TextView) itemView.findViewById(R.id.rightTxt);
            titleTxt.setText(bean.getTitle());
            rightTxt.setText(bean.getText());
            // Type-2 rows capture the final planShare parameter for their click, because this
            // class keeps no field for the share.
            if (bean.getType() == 2) {
                View rlcontent = itemView.findViewById(R.id.rl_content);
                View arrow = itemView.findViewById(R.id.rightArrow);
                arrow.setVisibility(View.VISIBLE);
                rlcontent.setClickable(true);
                rlcontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> bundle = new HashMap<String, Serializable>();
                        bundle.put("id", planShare.getId().intValue());
                        startActivityWithExtras(DingAssetDetailFragment.class, bundle);
                    }
                });
            }
            // Rows are appended without clearing the container, so each successful load adds five
            // more.
            container.addView(itemView);
        }
    }

    private void loadRedeemData() {
        showLoadingDialog(getActivity());

        FinancePlanRequests.loadFinancePlanShare(this, planId, new ResponseCallback<FinancePlanShare>() {
            @Override
            public void onSuccess(FinancePlanShare result) {
                // The result goes straight to the layout code without being stored.
                showRedeemDetail(result);
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    @Override
    public String getPageTag() {
        return "MyDingRedeemingFragment";
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
