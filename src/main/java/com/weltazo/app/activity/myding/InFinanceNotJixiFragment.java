/*
 * Shows an investment plan share whose interest has not yet started. The share id comes from the
 * intent. It is loaded with FinancePlanRequests, kept in planShare, and laid out as three
 * label-and-value rows in the container. The planShare field is written by the load callback and
 * read by the row click handler. When a screen started from here returns result code 200, this
 * activity closes as well.
 */
package com.weltazo.app.activity.myding;

import android.content.Intent;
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

// 在投未计息项目详情

@ActivityLayout(value = R.layout.myding_wait_jixil)
public class InFinanceNotJixiFragment extends BaseFragment {

    /**
     * Read from the "id" extra. It is 0 when the extra is absent.
     */
    private int planId;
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
    /**
     * Read from the "isXu" intent extra. When true, showPlanDetail shows the xu view whatever the
     * plan's invest mode is.
     */
    boolean isXu = false;
    /**
     * Set only in the success callback of loadPlanShare. The row click handler reads this field
     * rather than showPlanDetail's parameter.
     */
    private FinancePlanShare planShare;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("");
        showBackButton();
        // The bottom view stays hidden on this screen, and the warning text comes from the
        // due_time_tip string.
        bottomView.setVisibility(View.GONE);
        warningView.setText(getResources().getString(R.string.due_time_tip));
        planId = getActivity().getIntent().getIntExtra("id", 0);
        isXu = getActivity().getIntent().getBooleanExtra("isXu", false);
        loadPlanShare();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 closes this screen. A child that returns RESULT_OK (-1) leaves it
        // open.
        if (resultCode == 200) {
            getActivity().finish();
        }
    }


    /**
     * Fills the container by appending rows and never clears it first. Each call therefore adds
     * another three rows.
     */
    private void showPlanDetail(final FinancePlanShare planShare) {
        // The xu view is shown when the intent flag is set or the invest mode is 1. Nothing here
        // hides it again.
        if (isXu || planShare.getInvestMode() == 1) {
            xuView.setVisibility(View.VISIBLE);
        }
        projectNameView.setText("项目：" + planShare.getTitle());
        subtitleView.setText("即将开始计息");
        List<MapItemBean> items = new ArrayList<MapItemBean>();
        {
            MapItemBean bean = new MapItemBean();
            bean.setTitle("投资金额(元)");
            bean.setText(MoneyFormat.formatMoney(planShare.getInvestAmount()));
            items.add(bean);
        }
        {
            MapItemBean bean = new MapItemBean();
            bean.setTitle("投资期限");
            // Dereferences getFinancePlan() without a check, so the share must include its plan.
            bean.setText(planShare.getFinancePlan().getTermCount() + "个月");
            items.add(bean);
        }
        {
            MapItemBean bean = new MapItemBean();
            bean.setTitle("预期年化收益率");
            	bean.setText(planShare.getFinancePlan().getDisplayAnnualInterestRate()+"%");
            	// The promotional rate is added as the second text only when it is non-null and
            	// above 0. A display rate of 8 with a promotion of 1.5 shows "8%" beside "+1.5%".
            	if (planShare.getTotalPromotionalAnnualInterestRate() != null && planShare.getTotalPromotionalAnnualInterestRate().doubleValue()>0)
            		bean.setText2("+" + planShare.getTotalPromotionalAnnualInterestRate() + "%");
            items.add(bean);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int j = 0;j < items.size();j++) {
            final MapItemBean bean = items.get(j);
            View itemView = inflater.inflate(R.layout.myding_detail_item, null);
            TextView titleTxt = (TextView) itemView.findViewById(R.id.titleTxt);
            TextView rightTxt = (TextView) itemView.findViewById(R.id.rightTxt);
            TextView rightTxt2 = (TextView) itemView.findViewById(R.id.rightTxt2);
            rightTxt2.setText(bean.getText2());
            titleTxt.setText(bean.getTitle());
            rightTxt.setText(bean.getText());
            // Only items of type 2 get an arrow and a click that opens DingAssetDetailFragment
            // with the share id.
            if (bean.getType() == 2) {
                View rlcontent = itemView.findViewById(R.id.rl_content);
                View arrow = itemView.findViewById(R.id.rightArrow);
                arrow.setVisibility(View.VISIBLE);
                rlcontent.setClickable(true);
                rlcontent.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					Map<String, Serializable> bundle = new HashMap<String,Serializable>();
    					bundle.put("id", InFinanceNotJixiFragment.this.planShare.getId().intValue());
    					startActivityWithExtras(DingAssetDetailFragment.class, bundle);
    				}
    			});            
            }
            container.addView(itemView);
        }
    }

    private void loadPlanShare() {
        // The loading dialog is shown before the request is sent.
        showLoadingDialog(getActivity());

        // No retry is made. On error, handleError returns false and nothing is drawn.
        FinancePlanRequests.loadFinancePlanShare(this, planId, new ResponseCallback<FinancePlanShare>() {
            @Override
            public void onSuccess(FinancePlanShare result) {
                planShare = result;
                showPlanDetail(result);
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    @Override
    public String getPageTag() {
        return "InFinanceNotJixiFragment";
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }
}
