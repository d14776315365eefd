/*
 * Binds upcoming repayments, ShareRepay.Repay items, into list rows. Each row shows the share
 * name, a title chosen by share type, the repay date and the formatted amount. A reinvest label
 * appears only for type-1 shares with status "200". A tap logs an analytics event and opens a
 * detail screen. The screen is chosen by share type, whether the share is a novice plan, and
 * whether its status is "100". The id, title and status code are passed as extras.
 */
package com.weltazo.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.activity.DetailMyMonthFragment;
import com.weltazo.app.activity.FinancePlanDetailFragment;
import com.weltazo.app.activity.NovicePlanDetailFragment;
import com.weltazo.app.activity.NovicePlanNoInterestDetailFragment;
import com.weltazo.app.activity.control.ReinvestLabels;
import com.weltazo.app.activity.myding.InFinanceNotJixiFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.ShareRepay;
import com.weltazo.app.service.AnalyticsHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ShareRepayAdapter extends RefreshListAdapter<ShareRepay.Repay> {

    private BaseFragment fragment;

    public ShareRepayAdapter(BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.next_list_item);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(ViewHolderHelper helper, final int position, final ShareRepay.Repay item) {
        helper.setText(R.id.project_name, item.getShare().getName());
        // Type 1 takes its title from the finance plan. Every other type takes it from the loan.
        if (item.getShare().getType() == 1) {// 理财计划
            helper.setText(R.id.project_number, item.getShare().getFinancePlan().getTitle());
        } else {// 月月赚
            helper.setText(R.id.project_number, item.getShare().getLoan().getTitle());
        }

        helper.setText(R.id.time, MoneyFormat.formatDate(item.getTime()));// 还款日期
        // Unlike the repay-only adapters, the sum of interest and principal goes through
        // MoneyFormat.formatMoney.
        helper.setText(R.id.retrun_amount, MoneyFormat.formatMoney(item.getInterest().add(
                item.getPrincipal())));

        // Both views are fetched here because the reinvest helper may change the label and the
        // amount view together.
        TextView reInvestStateView = (TextView) helper.getView(R.id.reInvestState);
        TextView amountView = (TextView) helper.getView(R.id.retrun_amount);
        // Only a type-1 share whose status equals "200" gets its label from ReinvestLabels. Any
        // other row hides the label explicitly, so a recycled row cannot keep a label from an
        // earlier item.
        if (item.getShare().getType() == 1 && item.getShare().getStatus().equals("200")) {
            ReinvestLabels.updateRepayReinvestView(item, reInvestStateView, amountView);
        } else {
            reInvestStateView.setVisibility(View.GONE);
        }


        // The listener is set on each bind and captures this item, so a recycled row opens the
        // share it shows now. Every tap first logs the Returned_money_btn_list event with the
        // host's activity.
        helper.getView(R.id.ll_item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.trackEventWithContext(fragment.getActivity(), "Returned_money_btn_list");
                Map<String, Serializable> extras = new HashMap<String, Serializable>();
                extras.put("id", item.getShare().getId());
                extras.put("title",item.getShare().getTitle());
                extras.put("statusCode", item.getShare().getStatusCode());
                // For type 1 there are four possible screens. A novice plan opens
                // NovicePlanNoInterestDetailFragment when the status is "100" and
                // NovicePlanDetailFragment otherwise. Any other plan opens
                // InFinanceNotJixiFragment when the status is "100" and FinancePlanDetailFragment
                // otherwise.
                if (item.getShare().getType() == 1) {// 理财计划
                    if (item.getShare().isNovicePlan()) {//新手专享计划单独
                        if (item.getShare().getStatus().equals("100")) {
                            fragment.startActivityWithExtras(NovicePlanNoInterestDetailFragment.class, extras);
                        } else {
                            fragment.startActivityWithExtras(NovicePlanDetailFragment.class, extras);
                        }
                    } else {
                        if (item.getShare().getStatus().equals("100")) {
                            fragment.startActivityWithExtras(InFinanceNotJixiFragment.class, extras);
                        } else {
                            fragment.startActivityWithExtras(FinancePlanDetailFragment.class, extras);
                        }

                    }
                } else {// 月月赚
                    // Every type other than 1 opens the monthly detail screen with the same
                    // extras.
                    fragment.startActivityWithExtras(DetailMyMonthFragment.class, extras);
                }
            }
        });
        // Unlike the repay-only adapters, the first row shows the long line instead of hiding it.
        // Every later row shows the short line and hides the long one.
        if (position == 0) {
            helper.setVisibility(R.id.shortLine, View.GONE);
            helper.setVisibility(R.id.longLine, View.VISIBLE);

        } else {
            helper.setVisibility(R.id.shortLine, View.VISIBLE);
            helper.setVisibility(R.id.longLine, View.GONE);
        }

        // When the list has one row, that row shows both the long top line and the bottom line.
        if (position == getCount() - 1) {
            helper.setVisibility(R.id.bottomLine, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.bottomLine, View.GONE);
        }

    }

}
