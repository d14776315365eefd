/*
 * Shows a finance-plan holding that is being redeemed. onActivityCreated reads the "id", "isXu"
 * and "title" extras, sets a fixed state label and calls loadPlan, which fetches a
 * FinancePlanShare and passes it to bindPlan. bindPlan fills in the project name and the headline
 * amount, taken from the redeem balance increase. It then builds five label/value rows into the
 * container using the shared row layout.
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

/**
 * 投资详情-赎回中
 */
@ActivityLayout(R.layout.myding_settled_clear)
public class MyDingRedemptionFragment extends BaseFragment {
    @Override
    public String getPageTag() {
        return "MyDingYiShuhuiFragment";
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewInject(R.id.bar_right_menu)
    private TextView barRightMenu;

    /**
     * Filled with a fixed prefix followed by the plan title.
     */
    @ViewInject(R.id.project_name)
    private TextView projectName;

    @ViewInject(R.id.state_tv)
    private TextView stateText;

    @ViewInject(R.id.subtitle_state)
    private TextView subtitleState;

    /**
     * Holds the redeem balance increase as plain text, without money formatting.
     */
    @ViewInject(R.id.amount)
    private TextView amountText;

    @ViewInject(R.id.container)
    private LinearLayout detailContainer;

    @ViewInject(R.id.bottom_view)
    private View bottomView;

    @ViewInject(R.id.warning_text)
    private TextView warningText;

    @ViewInject(R.id.xu)
    private View xuView;

    /**
     * Read from the "id" extra, defaulting to 0, and used as the key for loadFinancePlanShare.
     */
    int projectId;
    boolean isXu = false;
    String title7;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extras are read before loadPlan runs, because the request needs projectId.
        projectId = getActivity().getIntent().getIntExtra("id",0);

        isXu = getActivity().getIntent().getBooleanExtra("isXu",false);
        title7 = getActivity().getIntent().getStringExtra("title");
        setBarTitle("");
        showBackButton();
        // The state label is fixed here and is not taken from the server data.
        stateText.setText("赎回中");
        loadPlan();
    }

    private void bindPlan(final FinancePlanShare plan){
        if(isXu)
            xuView.setVisibility(View.VISIBLE);
        projectName.setText("项目："+plan.getTitle());

        // Empty-string concatenation turns the value into text with String.valueOf, so a null
        // balance increase would show as "null".
        amountText.setText(""+plan.getRedeem().getBalanceIncrease());

        List<MapItemBean> datas = new ArrayList<>();

        MapItemBean investAmountItem = new MapItemBean();
        investAmountItem.setTitle("投资金额(元)");
        investAmountItem.setText(MoneyFormat.format(plan.getInvestAmount()));
        datas.add(investAmountItem);

        MapItemBean profitItem = new MapItemBean();
        profitItem.setTitle("累计收益(元)");
        profitItem.setText(MoneyFormat.format(plan.getAccumulatedProfit()));
        datas.add(profitItem);

        MapItemBean commissionItem = new MapItemBean();
        commissionItem.setTitle("手续费(元)");
        // Commission and coupon amounts are shown raw, while the invest amount and profit go
        // through MoneyFormat.
        commissionItem.setText(""+plan.getRedeem().getCommission());
        datas.add(commissionItem);

        MapItemBean couponItem = new MapItemBean();
        couponItem.setTitle("扣除本金券(元)");
        couponItem.setText(""+plan.getCouponAmount());
        datas.add(couponItem);

        MapItemBean termItem = new MapItemBean();
        termItem.setTitle("投资期限");
        // The term comes from the nested finance plan, so bindPlan expects getFinancePlan() to be
        // non-null.
        termItem.setText(plan.getFinancePlan().getTermCount() + "个月");
        datas.add(termItem);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < datas.size(); i++) {
            final MapItemBean item = datas.get(i);
            View itemView = inflater.inflate(R.layout.myding_detail_item,
                    null);
            TextView rowTitleText = (TextView) itemView.findViewById(R.id.titleTxt);
            TextView rightText = (TextView) itemView.findViewById(R.id.rightTxt);
            rowTitleText.setText(item.getTitle());
            rightText.setText(item.getText());
            // A row of type 2 gets a visible arrow and a click handler that opens the asset detail
            // page for this plan.
            if (item.getType() == 2) {
                View contentRow = itemView.findViewById(R.id.rl_content);
                View arrowView = itemView.findViewById(R.id.rightArrow);
                arrowView.setVisibility(View.VISIBLE);
                contentRow.setClickable(true);
                contentRow.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> extras = new HashMap<>();
                        // The plan id is passed as an int under "id", taken from its numeric
                        // wrapper with intValue().
                        extras.put("id", plan.getId().intValue());
                        startActivityWithExtras(DingAssetDetailFragment.class, extras);
                    }
                });
            }
            // Rows are appended in list order, so the on-screen order matches the order of datas.
            detailContainer.addView(itemView);
        }

    }

    private void loadPlan() {
        showLoadingDialog(getActivity());
        // The fragment is passed as the request owner; on success the result is bound, and on an
        // error the handler returns false without showing its own message.
        FinancePlanRequests.loadFinancePlanShare(MyDingRedemptionFragment.this, projectId,
                new ResponseCallback<FinancePlanShare>() {

                    @Override
                    public void onSuccess(FinancePlanShare result) {
                        bindPlan(result);
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        return false;
                    }
                });
    }

}
