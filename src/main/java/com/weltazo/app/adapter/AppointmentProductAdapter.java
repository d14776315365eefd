/*
 * Binds each AppointmentProduct into a shared list-item layout, showing only its pre-order section
 * with the term, the annual rate and a two-digit wait-days counter. A tap logs an analytics event,
 * then asks the server through FinancePlanRequests.checkAppointmentCapacity whether booking is
 * allowed. Only on success does it open AppointmentFragment, with the product passed as an extra.
 * The hosting BaseFragment supplies the context, the navigation and the error dialog.
 */
package com.weltazo.app.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter;
import com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.AppointmentFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.AppointmentProduct;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AppointmentProductAdapter extends RefreshListAdapter<AppointmentProduct> {
    BaseFragment fragment;

    public AppointmentProductAdapter(final BaseFragment fragment) {
        super(fragment.getActivity(), R.layout.item_ding_list_pre_ding);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(ViewHolderHelper helper,
                     int pos,
                     final AppointmentProduct data) {
        View dingListContent = helper.getView(R.id.dinglist_item_content);
        View preDingListContent = helper.getView(R.id.pre_dinglist_item_content);
        // The layout holds both the regular and the pre-order sections, and this adapter only ever
        // shows the pre-order one.
        dingListContent.setVisibility(View.GONE);
        preDingListContent.setVisibility(View.VISIBLE);

        String rateAddition;
        // With a promotional rate the text becomes the base rate, "%+" and the promotional string,
        // e.g. rate 8 gives "8%+" followed by that string; without one it is just "8%".
        if (!TextUtils.isEmpty(data.getPromotionalAnnualInterestRateStr())) {
            rateAddition = data.getAnnualInterestRate() + "%" + "+" + data.getPromotionalAnnualInterestRateStr();
        } else {
            rateAddition = data.getAnnualInterestRate() + "%";
        }
        TextView tvPreOrdering = (TextView) helper.getView(R.id.preding_time_profit_msg);
        // The term count fills the first colored %s and rateAddition the second, while the term
        // unit description is joined straight into the format text.
        tvPreOrdering.setText(Html.fromHtml(String.format("投资期限<font color=#ed674c>%s</font>" + data.getTermUnitDescription() + " <font color=#FFFFFF>位</font>预期年化收益率<font color=#ed674c>%s</font>", data.getTermCount() + "", rateAddition)));
        int waitDays = data.getWaitDays();
        // Wait days are split into two digits: 7 shows "0" and "7", 42 shows "4" and "2", and 100
        // or more is capped at "9" and "9". Zero falls into the second branch and shows "0" and
        // "0".
        if (waitDays < 10 && waitDays > 0){
            helper.setText(R.id.preding_shi, "0");
            helper.setText(R.id.preding_ge, (waitDays) % 10 + "");
        }else if (waitDays < 100) {
            helper.setText(R.id.preding_shi, (waitDays) / 10 + "");
            helper.setText(R.id.preding_ge, (waitDays) % 10 + "");
        } else {
            helper.setText(R.id.preding_shi, "9");
            helper.setText(R.id.preding_ge, "9");
        }

        helper.getView(R.id.pre_dinglist_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event name carries the term count, e.g. a 6-term product logs "YYDCB_lis_6".
                AnalyticsHelper.trackEventWithContext(fragment.getActivity(), "YYDCB_lis_" + data.getTermCount());

                // The appointment page opens only after checkAppointmentCapacity succeeds. On error, the
                // message goes to showMessageDialog, and returning true keeps the error from being handled
                // again.
                FinancePlanRequests.checkAppointmentCapacity(fragment, new ResultCallbackAdapter<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        Map<String, Serializable> map = new HashMap<String, Serializable>();
                        // The whole product goes across as a Serializable extra under the key
                        // "AppointmentProduct".
                        map.put("AppointmentProduct", data);
                        fragment.startActivityWithExtras(AppointmentFragment.class, map);
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        fragment.showMessageDialog(error.getMessage());
                        return true;
                    }
                });
            }
        });
    }


}
