/*
 * Shows finance plans in one of two layouts, chosen by an adapter-wide state. State 1 shows a
 * pre-booking card with term, rate and a two-digit day count. Any other state shows a purchase
 * card whose look and tap action depend on the plan's status. Taps reach booking or purchase
 * screens only from the callbacks of FinancePlanRequests calls: a capacity check before booking,
 * or a fresh load of the plan before purchase. Sold-out plans first open a confirm dialog, which
 * chains into bookPlan and then openAppointmentProduct.
 */
package com.weltazo.app.adapter;

import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.activity.AppointmentFragment;
import com.weltazo.app.activity.EnterDingFragment;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.AppointmentProduct;
import com.weltazo.app.bean.FinancePlan;
import com.weltazo.app.bean.Page;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinancePlanAdapter extends com.renbera.ui.list.refreshlayout.adapter.RefreshListAdapter<FinancePlan> {
    /**
     * Passed to every request and used by the click handlers to show dialogs and start screens.
     */
    BaseFragment fragment;

    /**
     * Applies to all rows at once. A value of 1 selects the pre-booking layout; every other value,
     * including the default 0, selects the purchase layout. setState does not notify, so a change
     * shows only when rows are next bound.
     */
    int state;

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public FinancePlanAdapter(BaseFragment fragment, List<FinancePlan> datas) {
        super(fragment.getActivity(), R.layout.item_ding_list_pre_ding);
        setItems(datas);
        this.fragment = fragment;
    }

    @Override
    protected void bindView(com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper holder, int position, final FinancePlan plan) {
        final View contentView = holder.getView(R.id.dinglist_item_content);
        final View preDingView = holder.getView(R.id.pre_dinglist_item_content);
        // Both layouts are hidden first, so exactly one is visible per bind, whatever the recycled
        // row showed before.
        contentView.setVisibility(View.GONE);
        preDingView.setVisibility(View.GONE);
        if(state == 1) {                     //预约中
            preDingView.setVisibility(View.VISIBLE);

            // Example: rate 8 with promotional text X gives 8%+X; with empty promotional text it
            // is just 8%.
            String rate = plan.getAnnualInterestRate() + "%";
            if (!TextUtils.isEmpty(plan.getPromotionalAnnualInterestRateStr())) {
                rate = plan.getAnnualInterestRate() + "%+" + plan.getPromotionalAnnualInterestRateStr();
            }

            TextView profitMsgView = (TextView) holder.getView(R.id.preding_time_profit_msg);
            // The term count and rate fill the two %s slots inside colored font tags, and
            // Html.fromHtml turns the markup into styled text.
            profitMsgView.setText(Html.fromHtml(String.format("投资期限<font color=#ed674c>%s</font>" + plan.getTermUnitDescription() +" <font color=#FFFFFF>位</font>" + "年化收益率<font color=#ed674c>%s</font>", "" + plan.getTermCount(), rate)));
            // Splits the waiting days into the preding_shi and preding_ge digits: 7 gives 0 and 7,
            // 42 gives 4 and 2, 0 gives 0 and 0, and 100 or more is capped at 9 and 9.
            int days = plan.getWaitDays();
            // 带多少天开启
            if (days < 10 && days > 0) {
                holder.setText(R.id.preding_shi, "0");
                holder.setText(R.id.preding_ge, "" + days % 10);
            } else if (days < 100) {
                holder.setText(R.id.preding_shi, "" + days / 10);
                holder.setText(R.id.preding_ge, "" + days % 10);
            } else {
                holder.setText(R.id.preding_shi, "9");
                holder.setText(R.id.preding_ge, "9");
            }
            holder.getView(R.id.pre_dinglist_item_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event name carries the term count, e.g. YYDCB_lis_12 for a plan with 12
                    // terms.
                    AnalyticsHelper.trackEventWithContext(fragment.getActivity(), "YYDCB_lis_" + plan.getTermCount());
                    // Booking goes ahead only if checkAppointmentCapacity succeeds. On error, the error
                    // message is shown in a dialog instead.
                    FinancePlanRequests.checkAppointmentCapacity(fragment, new ResultCallbackAdapter<Boolean>() {
                        @Override
                        public void onSuccess(Boolean ret) {
                            //跳转到预约页面
                            Map<String, java.io.Serializable> extras = new HashMap<>();
                            // Here the FinancePlan itself goes under the AppointmentProduct key,
                            // while openAppointmentProduct puts a looked-up AppointmentProduct
                            // under the same key.
                            extras.put("AppointmentProduct", plan);
                            fragment.startActivityWithExtras(AppointmentFragment.class, extras);
                        }

                        @Override
                        public boolean handleError(ApiError error) {
                            fragment.showMessageDialog(error.getErrorMessage());
                            return true;
                        }
                    });
                }
            });
        }else {
            // Starts as icon_full. The sold-out and on-sale branches below may replace it, while
            // the updating branch keeps it.
            final ImageView msgStatusImageView = (ImageView) holder.getView(R.id.msg_states);
            msgStatusImageView.setImageResource(R.drawable.icon_full);
            contentView.setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.rl_d3_tv1)).setText(Html.fromHtml(String.format("投资期限<font color=#ed674c>%s</font>" + plan.getTermUnitDescription(), "" + plan.getTermCount())));

            // The rate digits go in rl_d3_tv2 and the suffix in rl_d3_tv2_2: either % alone, or %+
            // followed by the promotional text.
            holder.setText(R.id.rl_d3_tv2, "" + plan.getAnnualInterestRate());
            if (TextUtils.isEmpty(plan.getPromotionalAnnualInterestRateStr())) {
                holder.setText(R.id.rl_d3_tv2_2, "%");
            } else {
                holder.setText(R.id.rl_d3_tv2_2, "%+" + plan.getPromotionalAnnualInterestRateStr() + "");
            }

            holder.setText(R.id.rl_d3_text3, "" + MoneyFormat.formatMoney(new BigDecimal(plan.getAvailableAmount())));
            TextView countdown = (TextView) holder.getView(R.id.rl_d3_text4);
            AgreementTextHelper.showPlannedInfo(countdown, plan.getWaitDays());

            final TextView tv1 = (TextView) holder.getView(R.id.rl_d3_text1);
            final View tv3 = holder.getView(R.id.rl_d3_text3);
            final View tv4 = holder.getView(R.id.rl_d3_text4);
            // Status 2 shows the sold-out label in place of the amount and routes taps to the
            // booking dialog through bindDetailClick.
            if (plan.getStatusInt() == 2) { //已完结
                tv1.setText("本期已售完");
                tv1.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                bindDetailClick(holder, plan);
                msgStatusImageView.setImageResource(R.drawable.icon_booking);
            } else if(plan.getStatusInt() == 0) { // 额度更新中
                tv1.setText("额度更新中");
                tv1.setVisibility(View.VISIBLE);
                tv3.setVisibility(View.GONE);
                tv4.setVisibility(View.GONE);
                holder.getView(R.id.dinglist_item_content).setClickable(false);

            } else {
                // Any other status is treated as on sale: the available amount shows and a tap
                // leads to the purchase screen.
                tv1.setVisibility(View.GONE);
                tv3.setVisibility(View.VISIBLE);
                tv4.setVisibility(View.GONE);
                holder.getView(R.id.dinglist_item_content).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fragment.showLoadingDialog(mContext);
                        AnalyticsHelper.trackEventWithContext(fragment.getActivity(), "DCB_list_" + plan.getTermCount());

                        // The plan is fetched again by its id, and the fetched plan is handed to
                        // EnterDingFragment together with that id.
                        FinancePlanRequests.loadFinancePlan(fragment, Integer.valueOf(plan.getId().intValue()), new ResponseCallback<FinancePlan>() {
                            @Override
                            public void onSuccess(FinancePlan financePlan) {
                                Map<String, java.io.Serializable> extras = new HashMap<>();
                                extras.put("id", plan.getId().intValue());
                                extras.put("FinancePlan",financePlan);
                                fragment.startActivityWithExtras(EnterDingFragment.class, extras);
                            }

                            @Override
                            public boolean handleError(ApiError error) {
                                // Returns false, unlike the capacity-check callbacks in this
                                // class, which show the message themselves and return true.
                                return false;
                            }
                        });
                    }
                });

                // Marks the plan as almost gone when at most 20% remains. Total 100000 with 15000
                // available gives 20000 >= 15000, so icon_almost; with 50000 available it gives
                // icon_full.
                if (plan.getTotalAmount() * 0.2f >= plan.getAvailableAmount()) {
                    msgStatusImageView.setImageResource(R.drawable.icon_almost);
                } else {
                    msgStatusImageView.setImageResource(R.drawable.icon_full);
                }
            }
        }
    }

    /**
     * Wires the sold-out row so a tap records an event with the _emp suffix and then asks whether
     * to book instead.
     */
    private void bindDetailClick(com.renbera.ui.list.refreshlayout.adapter.ViewHolderHelper holder, final FinancePlan plan) {

        holder.getView(R.id.dinglist_item_content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsHelper.trackEventWithContext(fragment.getActivity(), "DCB_list_" + plan.getTermCount() + "_emp");

                showSoldOutDialog(plan);
            }
        });
    }

    /**
     * Confirming dismisses the dialog and starts bookPlan; cancelling only records its own event
     * and dismisses.
     */
    private void showSoldOutDialog(final FinancePlan plan) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(this.mContext);
        builder.setMessage("本期已售完，是否预约购买？");
        builder.setOkButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsHelper.trackEventWithContext(fragment.getActivity(), "DCB_dia_book_ok");

                dialog.dismiss();
                bookPlan(plan);
            }
        });

        builder.setCancelButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsHelper.trackEventWithContext(fragment.getActivity(), "DCB_dia_book_cancle");

                dialog.dismiss();
            }
        });
        builder.build().show();
    }

    /**
     * Booking runs only after checkAppointmentCapacity succeeds. On error, the error message is shown
     * in a dialog.
     */
    private void bookPlan(final FinancePlan plan) {
        FinancePlanRequests.checkAppointmentCapacity(fragment, new ResultCallbackAdapter<Boolean>() {
            @Override
            public void onSuccess(Boolean ret) {
                fragment.showLoadingDialog(mContext);

                // Requires the adapter's context to implement AppNavigator. The loading dialog
                // shown just before is closed by the callbacks of openAppointmentProduct.
                final AppNavigator activity = (AppNavigator) FinancePlanAdapter.this.mContext;
                if (activity != null) {
                    openAppointmentProduct(activity, plan);
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                fragment.showMessageDialog(error.getErrorMessage());
                return true;
            }
        });

    }

    /**
     * Opens the first product whose type equals the plan's type. Null entries are skipped, and if
     * none match, nothing opens. dismissLoadingDialog runs on both success and error.
     */
    private void openAppointmentProduct(final AppNavigator activity, final FinancePlan plan) {
        // Example: plan type 3 with a list of [null, type 1, type 3, type 3] opens the product at
        // index 2.
        FinancePlanRequests.loadAppointmentProducts(activity, null, 1, new ResponseCallback<Page<AppointmentProduct>>() {
            @Override
            public void onSuccess(Page<AppointmentProduct> page) {
                fragment.dismissLoadingDialog();
                // Records the same DCB_list_ event name as a direct purchase tap.
                AnalyticsHelper.trackEventWithContext(fragment.getActivity(), "DCB_list_" + plan.getTermCount());

                List<AppointmentProduct> list = page.getList();
                int type = plan.getType();
                for (AppointmentProduct appointmentProduct : list) {
                    if (appointmentProduct != null && type == appointmentProduct.getType()) {
                        Map<String, java.io.Serializable> extras = new HashMap<>();
                        extras.put("AppointmentProduct", appointmentProduct);
                        fragment.startActivityWithExtras(AppointmentFragment.class, extras);
                        break;
                    }
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                fragment.dismissLoadingDialog();
                return false;
            }
        });

    }

}
