/*
 * Shows one appointment, identified by the int intent extra "id", and lets the user cancel it.
 * loadAppointment shows a loading dialog, fetches the appointment, and on success calls
 * showAppointment. showAppointment fills the views, keeps appointmentAmount and reveals the
 * content view. Cancelling takes two requests: the cancel button fetches the cancel status to
 * build a confirmation message, and only the dialog's confirm button sends the cancel request. A
 * successful cancel flags two other screens for refresh and finishes the activity.
 */
package com.weltazo.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.bean.Appointment;
import com.weltazo.app.bean.AppointmentCancleStatus;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.math.BigDecimal;

@ActivityLayout(value = R.layout.detail_pre_ding)
public class PreDingDetailFragment extends BaseFragment {
    int appointmentId;
    /**
     * Starts at zero and is replaced in showAppointment. If cancel is pressed before the load
     * succeeds, the dialog message shows 0.
     */
    BigDecimal appointmentAmount = new BigDecimal("0");
    @ViewInject(value = R.id.cun_amount)
    TextView amountText;
    @ViewInject(value = R.id.content)
    View contentView;
    @ViewInject(value = R.id.cun_rate)
    TextView rateText;
    @ViewInject(value = R.id.cun_time)
    TextView timeText;
    @ViewInject(value = R.id.cun_time_sp)
    TextView timeSpanText;
    @ViewInject(value = R.id.waitings)
    TextView waitingsText;

    @Override
    public String getPageTag() {
        return "DetailPreDingFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("我的定存宝");
        showBackButton();
        this.appointmentId = getActivity().getIntent().getIntExtra("id", 0);
        loadAppointment();
    }

    private void showAppointment(Appointment appointment) {
        // A positive waitDays means interest has not started: the line shows the apply date and
        // the expected working days. Zero or less shows "already deposited".
        if (appointment.getWaitDays() > 0) {
            this.waitingsText.setText(DateFormatter.formatDate(appointment.getTime().getApply().getTime()) + "发起  预计" + appointment.getWaitDays() + "工作日内计息");
        } else {
            this.waitingsText.setText("已经存入");
        }
        // Kept in a field because the cancel dialog built later in cancleAppointment quotes this
        // amount.
        this.appointmentAmount = appointment.getAppointmentAmount();
        this.amountText.setText(MoneyFormat.formatAmount(appointment.getAppointmentAmount()));
        this.rateText.setText(appointment.getDisplayAnnualInterestRate() + "%");
        this.timeText.setText(appointment.getTermCount() + "");
        this.contentView.setVisibility(View.VISIBLE);
    }

    private void loadAppointment() {
        // The dialog is dismissed on both success and error, so it cannot stay open after the
        // request ends.
        showLoadingDialog(getActivity());
        FinancePlanRequests.loadAppointment(this, this.appointmentId, new ResponseCallback<Appointment>() {
            @Override
            public void onSuccess(Appointment result) {
                dismissLoadingDialog();
                PreDingDetailFragment.this.showAppointment(result);
            }

            @Override
            public boolean handleError(ApiError error) {
                dismissLoadingDialog();
                return false;
            }
        });
    }

    @ViewClick(value = R.id.btn_cancel)
    public void cancleAppointment(View view) {
        FinancePlanRequests.loadAppointmentCancelStatus(this, this.appointmentId, new ResponseCallback<AppointmentCancleStatus>() {
            @Override
            public void onSuccess(AppointmentCancleStatus result) {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(PreDingDetailFragment.this.getActivity());
                // getExpire() is a string compared to "true" ignoring case. Null or any other
                // value gives the second message, which quotes appointmentAmount and the month's
                // cancel count.
                if ("true".equalsIgnoreCase(result.getExpire())) {
                    builder.setMessage("你预约时本金券抵扣了" + result.getAmount() + "元，取消预约该本金券将作废");
                } else {
                    // The limit of 3 cancellations a month appears only in this text; nothing here
                    // enforces it.
                    builder.setMessage("你将取消对定存宝 " + PreDingDetailFragment.this.appointmentAmount + "元的预约，本月已取消" + result.getCanceldCount() + "次，取消3次后本月将无法新增预约");
                }
                builder.setOkButton("确定取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Inside the listener, this refers to the listener, so the fragment is
                        // reached through getFragment().
                        FinancePlanRequests.cancelAppointment(PreDingDetailFragment.this.getFragment(), PreDingDetailFragment.this.appointmentId, new ResultCallbackAdapter<Boolean>() {
                            @Override
                            public void onSuccess(Boolean result) {
                                // Both list screens are flagged before finishing, so they can pick
                                // up the cancelled appointment.
                                RefreshFlagStore.setRefreshFlag(MyDingListFragment.class, true);
                                RefreshFlagStore.setRefreshFlag(MyAccountFragment2.class, true);
                                PreDingDetailFragment.this.showToast("取消预约成功");
                                PreDingDetailFragment.this.getActivity().finish();
                            }
                        });
                        // The dialog closes as soon as the cancel request is sent; the activity
                        // finishes only in the success callback.
                        dialog.dismiss();
                    }
                });
                builder.setCancelButton("暂不取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.buildDoubleConfirmDialog().show();
            }

            @Override
            public boolean handleError(ApiError error) {
                PreDingDetailFragment.this.showToast(error.getMessage());
                return true;
            }
        });
    }

    @Override // com.weltazo.app.base.BaseFragment
    protected BaseFragment getFragment() {
        return this;
    }
}
