/*
 * Shows a pending appointment for a fixed-term plan and lets the user cancel it. onActivityCreated
 * sets up the bar with a cancel entry, reads the "id" and "isXu" intent extras, and calls
 * loadAppointment. Its success callback passes the Appointment to bindAppointment, which fills the
 * subtitle and three detail rows. bindAppointment also stores the appointment amount in a field
 * that cancleAppointment later puts into its confirmation text. Cancelling chains two requests: a
 * cancel-status fetch first, then the cancel itself once the user confirms in the dialog.
 */
package com.weltazo.app.activity.myding;

import android.content.DialogInterface;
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
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.activity.MyDingListFragment;
import com.weltazo.app.activity.control.DateFormatter;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.Appointment;
import com.weltazo.app.bean.AppointmentCancleStatus;
import com.weltazo.app.bean.MapItemBean;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 投资详情-预约中
 */
@ActivityLayout(R.layout.myding_wait_subscribe)
public class MyDingAppointmentFragment extends BaseFragment {
    @Override
    public String getPageTag() {
        return "MyPreDingFragment";
    }

    /**
     * Returns the fragment itself so the anonymous dialog listener in cancleAppointment can pass
     * it as the owner of the cancel request.
     */
    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewInject(R.id.bar_right_menu)
    private TextView barRightMenu;

    @ViewInject(R.id.state_tv)
    private TextView stateText;

    @ViewInject(R.id.subtitle_state)
    private TextView subtitleState;

    /**
     * Receives one inflated row per MapItemBean; rows are appended, so each further
     * bindAppointment call would add another set.
     */
    @ViewInject(R.id.container)
    private LinearLayout detailContainer;

    @ViewInject(R.id.bottom_view)
    private View bottomView;

    @ViewInject(R.id.warning_text)
    private TextView warningText;

    /**
     * Shown only when the "isXu" extra is true; otherwise it keeps the visibility set in the
     * layout.
     */
    @ViewInject(R.id.xu)
    private View xuView;

    /**
     * Taken from the "id" extra, defaulting to 0 when absent, and sent with the load,
     * cancel-status and cancel requests.
     */
    int projectId;
    boolean isXu = false;

    /**
     * Starts at zero and is replaced in bindAppointment, so if cancel is tapped before the load
     * succeeds the dialog text shows 0.
     */
    private BigDecimal appointmentAmount = new BigDecimal("0");

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("");
        barRightMenu.setText("取消预约");
        barRightMenu.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.GONE);

        warningText.setText(getResources().getString(R.string.due_time_tip));

        showBackButton();
        // Both extras are read before loadAppointment, because the request needs projectId.
        isXu = getActivity().getIntent().getBooleanExtra("isXu",false);
        projectId = getActivity().getIntent().getIntExtra("id",0);

        loadAppointment();
    }

    private void bindAppointment(Appointment appointment){
        if(isXu)
            xuView.setVisibility(View.VISIBLE);

        // A positive wait count shows the formatted apply time and the expected number of working
        // days (for example, 3 gives a subtitle ending in 3 working days); zero or a negative
        // count shows the fixed "already deposited" text instead.
        if(appointment.getWaitDays()>0)
            subtitleState.setText(DateFormatter.formatDateTime(appointment.getTime().getApply().getTime())+"发起  预计"+appointment.getWaitDays()+"工作日内计息");
        else{
            subtitleState.setText("已经存入");
        }

        // Kept in a field because the cancel dialog is built later, in a different callback.
        appointmentAmount = appointment.getAppointmentAmount();
        List<MapItemBean> datas = new ArrayList<>();

        MapItemBean appointmentAmountItem = new MapItemBean();
        appointmentAmountItem.setTitle("预约金额(元)");
        // The row uses MoneyFormat, while the cancel dialog concatenates the raw BigDecimal.
        appointmentAmountItem.setText(MoneyFormat.format(appointment.getAppointmentAmount()));
        datas.add(appointmentAmountItem);

        MapItemBean termItem = new MapItemBean();
        termItem.setTitle("投资期限");
        termItem.setText(appointment.getTermCount() + "个月");
        datas.add(termItem);

        MapItemBean rateItem = new MapItemBean();
        rateItem.setTitle("预期年化收益率");
        rateItem.setText(appointment.getDisplayAnnualInterestRate() + "%");
        datas.add(rateItem);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are inflated with a null parent, so the container's default layout params apply
        // when each row is added.
        for (int i = 0; i < datas.size(); i++) {
            final MapItemBean item = datas.get(i);
            View itemView = inflater.inflate(R.layout.myding_detail_item,
                    null);
            TextView rowTitleText = (TextView) itemView.findViewById(R.id.titleTxt);
            TextView rightText = (TextView) itemView.findViewById(R.id.rightTxt);
            rowTitleText.setText(item.getTitle());
            rightText.setText(item.getText());

            detailContainer.addView(itemView);
        }

    }


    private void loadAppointment() {
        showLoadingDialog(getActivity());
        FinancePlanRequests.loadAppointment(MyDingAppointmentFragment.this, projectId,
                new ResponseCallback<Appointment>() {

                    @Override
                    public void onSuccess(Appointment result) {
                        // The loading dialog is dismissed before binding, on both the success path
                        // and the error path.
                        dismissLoadingDialog();
                        bindAppointment(result);
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        dismissLoadingDialog();
                        // Returns false without showing its own message, unlike the cancel-status
                        // handler, which shows a toast and returns true.
                        return false;
                    }
                });
    }


    /**
     * Cancelling takes two steps. First the cancel status is fetched to pick the dialog message.
     * On confirm, cancelAppointment is sent with projectId, and when it succeeds the list and
     * account pages are flagged to refresh and this page closes.
     */
    @ViewClick(R.id.bar_right_menu)
    public void cancleAppointment(View view){
        // The dialog is built only after the cancel status arrives; on an error the user gets a
        // toast and no dialog.
        FinancePlanRequests.loadAppointmentCancelStatus(this, projectId, new ResponseCallback<AppointmentCancleStatus>() {
            @Override public void onSuccess(final AppointmentCancleStatus s) {
                MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
                // Expire is compared as text, ignoring case; any other value, including null,
                // picks the second message with the amount and the cancel count for this month.
                if ("true".equalsIgnoreCase(s.getExpire())) {
                    builder.setMessage("你预约时本金券抵扣了"+s.getAmount()+"元，取消预约该本金券将作废");
                } else{
                    builder.setMessage("你将取消对定存宝 " + appointmentAmount +
                                "元的预约，本月已取消" + s.getCanceldCount() + "次，取消3次后本月将无法新增预约");
                }

                builder.setOkButton("确定取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getFragment() is used because this inside the listener refers to the
                        // listener, not the fragment.
                        FinancePlanRequests.cancelAppointment(getFragment(), projectId, new ResultCallbackAdapter<Boolean>() {
                            @Override public void onSuccess(Boolean result) {
                                // Both page classes are flagged in RefreshFlagStore before the
                                // activity finishes, so the flags are set before the user returns
                                // to those pages.
                                RefreshFlagStore.setRefreshFlag(MyDingListFragment.class, true);
                                RefreshFlagStore.setRefreshFlag(MyAccountFragment2.class, true);
                                showToast("取消预约成功");
                                getActivity().finish();
                            }
                        });
                        // The dialog closes as soon as the cancel request is sent, without waiting
                        // for its result.
                        dialog.dismiss();
                    }
                });

                builder.setCancelButton("暂不取消", new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.buildDoubleConfirmDialog().show();
            }

            @Override public boolean handleError(ApiError error) {
                showToast(error.getErrorMessage());
                return true;
            }
        });
    }
}
