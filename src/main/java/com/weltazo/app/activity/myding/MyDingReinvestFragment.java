/*
 * Shows a holding whose plan has matured and is being reinvested, with a link to the reinvestment
 * rules. onActivityCreated reads the "id", "isXu" and "title" extras, sets the state label, styles
 * the rules link and calls loadPlan. loadPlan fetches a FinancePlanShare and passes it to
 * bindPlan. bindPlan builds six rows; the last is a clickable type-2 row that opens the
 * reinvestment detail page for the plan. Tapping the rules link opens help through HelpNavigator.
 */
package com.weltazo.app.activity.myding;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.DingAssetDetailFragment;
import com.weltazo.app.activity.HelpActivity;
import com.weltazo.app.activity.ReinvestDetailFragment;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.MapItemBean;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投资详情-续投中
 */
@ActivityLayout(R.layout.myding_wait_jixil)
public class MyDingReinvestFragment extends BaseFragment {
    @Override
    public String getPageTag() {
        return "MyDingRedeemingFragment";
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewInject(R.id.bar_right_menu)
    private TextView barRightMenu;

    @ViewInject(R.id.project_name)
    private TextView projectName;

    @ViewInject(R.id.state_tv)
    private TextView stateText;

    @ViewInject(R.id.subtitle_state)
    private TextView subtitleState;

    @ViewInject(R.id.container)
    private LinearLayout detailContainer;

    @ViewInject(R.id.bottom_view)
    private View bottomView;

    @ViewInject(R.id.warning_text)
    private TextView warningText;

    @ViewInject(R.id.reInvestRule)
    private TextView reInvestRule;

    @ViewInject(R.id.xu)
    private View xuView;

    /**
     * Taken from the "id" extra, defaulting to 0, and used as the request key.
     */
    int projectId;
    boolean isXu = false;
    String title6;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        projectId = getActivity().getIntent().getIntExtra("id",0);
        isXu = getActivity().getIntent().getBooleanExtra("isXu",false);

        title6 = getActivity().getIntent().getStringExtra("title");
        setBarTitle("");
        stateText.setText("续投中");

        // setFlags replaces the paint's whole flag set with just the underline flag, instead of
        // adding to the existing flags.
        reInvestRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        reInvestRule.setTextColor(Color.WHITE);
        reInvestRule.setVisibility(View.VISIBLE);

        showBackButton();
        loadPlan();
    }

    private void bindPlan(FinancePlanShare plan){
        if(isXu)
            xuView.setVisibility(View.VISIBLE);

        projectName.setText("项目："+plan.getTitle());

        // The subtitle is fixed text and does not depend on the loaded plan.
        subtitleState.setText("项目到期续投中，预计1工作日后开始计息");

        List<MapItemBean> datas = new ArrayList<>();

        MapItemBean investAmountItem = new MapItemBean();
        investAmountItem.setTitle("投资金额(元)");
        investAmountItem.setText(MoneyFormat.format(plan.getInvestAmount()));
        datas.add(investAmountItem);

        MapItemBean profitItem = new MapItemBean();
        profitItem.setTitle("累计收益(元)");
        profitItem.setText(MoneyFormat.format(plan.getAccumulatedProfit()));
        datas.add(profitItem);

        MapItemBean termItem = new MapItemBean();
        termItem.setTitle("投资期限");
        termItem.setText(plan.getFinancePlan().getTermCount() + "个月");
        datas.add(termItem);

        MapItemBean rateItem = new MapItemBean();
        rateItem.setTitle("预期年化收益率");
        rateItem.setText(plan.getFinancePlan().getDisplayAnnualInterestRate() + "%");
        // The promotional rate is added as a second text only when it is non-null and greater than
        // zero; for example, 1.5 gives "+1.5%", while 0 or null leaves text2 unset.
        if(plan.getTotalPromotionalAnnualInterestRate() != null && plan.getTotalPromotionalAnnualInterestRate().doubleValue()>0)
            rateItem.setText2("+"+plan.getTotalPromotionalAnnualInterestRate()+"%");
        datas.add(rateItem);

        MapItemBean periodItem = new MapItemBean();
        periodItem.setTitle("理财周期");
        // The period runs from the holding's join time to the plan's end time, and both are
        // formatted as dates.
        periodItem.setText(DateFormatter.formatDate(plan.getTime().getJoin().getTime())
                + "至"
                + DateFormatter.formatDate(plan.getFinancePlan().getTime().getEnd().getTime()));
        datas.add(periodItem);

        MapItemBean item = new MapItemBean();
        item.setTitle("续投详情");
        // Type 2 marks this row as the clickable one; it has no value text.
        item.setType(2);
        datas.add(item);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < datas.size(); i++) {
            final MapItemBean rowItem = datas.get(i);

            View itemView = inflater.inflate(R.layout.myding_detail_item,
                    null);
            TextView rowTitleText = (TextView) itemView.findViewById(R.id.titleTxt);
            TextView rightText = (TextView) itemView.findViewById(R.id.rightTxt);
            TextView rightText2 = (TextView) itemView.findViewById(R.id.rightTxt2);
            // Second text is set for every row, but only the rate row can carry one.
            rightText2.setText(rowItem.getText2());

            rowTitleText.setText(rowItem.getTitle());
            rightText.setText(rowItem.getText());
            if (rowItem.getType() == 2) {
                View contentRow = itemView.findViewById(R.id.rl_content);
                View arrowView = itemView.findViewById(R.id.rightArrow);
                arrowView.setVisibility(View.VISIBLE);
                contentRow.setClickable(true);
                contentRow.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The target page is chosen by the row title: "资产明细" opens the asset
                        // detail page with an int id, and any other type-2 row opens
                        // ReinvestDetailFragment.
                        if(rowItem.getTitle().equals("资产明细")){
                            Map<String,Serializable> extras = new HashMap<>();
                            extras.put("id",plan.getId().intValue());
                            startActivityWithExtras(DingAssetDetailFragment.class,extras);
                        } else {
                            Map<String, Serializable> extras = new HashMap<String, Serializable>();
                            // This branch sends the id as a String made by concatenation, while
                            // the asset-detail branch sends an int.
                            extras.put("id", plan.getId()+"");
                            startActivityWithExtras(ReinvestDetailFragment.class, extras);
                        }

                    }
                });
            }
            detailContainer.addView(itemView);
        }

    }

    private void loadPlan() {
        showLoadingDialog(getActivity());
        // On success the plan is bound; on an error the handler returns false without showing its
        // own message.
        FinancePlanRequests.loadFinancePlanShare(MyDingReinvestFragment.this, projectId,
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

    @ViewClick(R.id.reInvestRule)
    public void onClickreInvestRule(View view) {
        // Opens the reinvestment-rules help entry, passing this fragment and the true flag through
        // to HelpNavigator.
        HelpNavigator.showHelp(this,true,HelpActivity.HELP_REINVEST_RULES);
    }


}
