/*
 * Shows a finance-plan holding that has been settled. onActivityCreated sets the fixed state
 * label, reads the "isXu" and "id" extras and calls loadPlan, which fetches a FinancePlanShare and
 * passes it to bindPlan. bindPlan shows the project name and the plan value as the headline
 * amount, then builds five rows with the gray row layout. The rate row may also carry a
 * promotional rate as its second text.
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
import com.weltazo.app.activity.control.DateFormatter;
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
 * 投资详情-已结清
 */
@ActivityLayout(R.layout.myding_settled_clear)
public class MyDingSettledFragment extends BaseFragment {
    @Override
    public String getPageTag() {
        return "MyDingSettledFragment";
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

    /**
     * Holds the plan value, formatted with MoneyFormat in bindPlan.
     */
    @ViewInject(R.id.amount)
    private TextView amountText;

    /**
     * Rows are appended here in list order, and each call to bindPlan adds another set.
     */
    @ViewInject(R.id.container)
    private LinearLayout detailContainer;

    @ViewInject(R.id.bottom_view)
    private View bottomView;

    @ViewInject(R.id.warning_text)
    private TextView warningText;

    @ViewInject(R.id.promotionProfit_rate)
    TextView promotionProfitRate;

    @ViewInject(R.id.xu)
    private View xuView;

    /**
     * Read from the "id" extra, defaulting to 0, just before loadPlan uses it.
     */
    int projectId;
    /**
     * When true, bindPlan makes xuView visible; otherwise xuView keeps the visibility set in the
     * layout.
     */
    boolean isXu = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("");
        // The back button is shown before the request starts.
        showBackButton();
        // The state label is fixed before the request, so it shows even if loading fails.
        stateText.setText("已结清");

        isXu = getActivity().getIntent().getBooleanExtra("isXu",false);
        projectId = getActivity().getIntent().getIntExtra("id",0);
        loadPlan();
    }

    private void bindPlan(FinancePlanShare plan){
        projectName.setText("项目："+plan.getTitle());
        // The headline amount comes from getValue(), while the rows show the invest amount and
        // accumulated profit separately.
        amountText.setText(MoneyFormat.format(plan.getValue()));

        if(isXu)
            xuView.setVisibility(View.VISIBLE);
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
        // The term and the end date both come from the nested finance plan, so bindPlan expects
        // getFinancePlan() to be non-null.
        termItem.setText(plan.getFinancePlan().getTermCount() + "个月");
        datas.add(termItem);

        MapItemBean rateItem = new MapItemBean();
        rateItem.setTitle("预期年化收益率");
        rateItem.setText(plan.getFinancePlan().getDisplayAnnualInterestRate() + "%");
        // The promotional rate is shown only when it is non-null and greater than zero; for
        // example, 0.8 gives "+0.8%" next to the base rate.
        if(plan.getTotalPromotionalAnnualInterestRate() != null && plan.getTotalPromotionalAnnualInterestRate().doubleValue()>0)
            rateItem.setText2("+"+plan.getTotalPromotionalAnnualInterestRate()+"%");
        datas.add(rateItem);

        MapItemBean periodItem = new MapItemBean();
        periodItem.setTitle("理财周期");
        // The period runs from the join time to the plan's end time, with both formatted as dates
        // and joined by a connector character.
        periodItem.setText(DateFormatter.formatDate(plan.getTime().getJoin()
                .getTime())
                + "至"
                + DateFormatter.formatDate(plan.getFinancePlan().getTime().getEnd().getTime()));
        datas.add(periodItem);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int i = 0; i < datas.size(); i++) {
            final MapItemBean item = datas.get(i);
            // This page uses the gray row layout, which must still contain titleTxt, rightTxt and
            // rightTxt2, because each row looks them up.
            View itemView = inflater.inflate(R.layout.myding_detail_gray_item,
                    null);
            TextView rowTitleText = (TextView) itemView.findViewById(R.id.titleTxt);
            TextView rightText = (TextView) itemView.findViewById(R.id.rightTxt);
            TextView rightText2 = (TextView) itemView.findViewById(R.id.rightTxt2);
            rightText2.setText(item.getText2());

            rowTitleText.setText(item.getTitle());
            rightText.setText(item.getText());
            // Type-2 rows open the asset detail page, passing the plan id as an int under "id".
            if (item.getType() == 2) {
                View contentRow = itemView.findViewById(R.id.rl_content);
                View arrowView = itemView.findViewById(R.id.rightArrow);
                arrowView.setVisibility(View.VISIBLE);
                contentRow.setClickable(true);
                contentRow.setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, Serializable> extras = new HashMap<>();
                        extras.put("id", plan.getId().intValue());
                        startActivityWithExtras(DingAssetDetailFragment.class, extras);
                    }
                });
            }
            detailContainer.addView(itemView);
        }

    }


    private void loadPlan() {
        showLoadingDialog(getActivity());
        // The fragment is passed as the request owner; success binds the plan, and on an error the
        // handler returns false without showing its own message.
        FinancePlanRequests.loadFinancePlanShare(MyDingSettledFragment.this, projectId,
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
