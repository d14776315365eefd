/*
 * Decides how a recharge starts and opens the matching screen. Every entry point goes through
 * prepareRecharge, which fetches a QuickPayPrepare from QuickPayService. A native invoke type goes
 * to dispatchQuickPay, which branches on the charge type; any other type goes to routeRecharge,
 * which leads to the bank-card web landing page. When an amount is given, the user first confirms
 * a message dialog, and the channel decides which analytics events are sent. Screens that are
 * launched report back through callback.onSuccess(null), and ChargeService errors are forwarded to
 * callback.handleError.
 */
package com.weltazo.app.activity.control;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.renbera.api.error.ApiError;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.MessageDialog.MessageDialogBuilder;
import com.weltazo.app.activity.FirstRechargeAmountFragment;
import com.weltazo.app.activity.RechargeDialogActivity;
import com.weltazo.app.activity.recharge.RechargeIndexFragment;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.bean.ChargePreparation;
import com.weltazo.app.bean.quickpay.QuickPayPrepare;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.ChargeService;
import com.weltazo.app.service.QuickPayService;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 充值辅助工具
 */
public class RechargeHelper {
    /**
     * The channel code is passed down unchanged. Only CHANNEL_QUICK_PAY and CHANNEL_BANK_CARD
     * select analytics event names, and only CHANNEL_LAST changes the flag that openQuickPayPage
     * passes to prepareCharge.
     */
    public static final int CHANNEL_NONE = 0;
    public static final int CHANNEL_QUICK_PAY = 1;
    public static final int CHANNEL_BANK_CARD = 2;
    public static final int CHANNEL_WALLET = 3;
    public static final int CHANNEL_OTHER = 4;
    public static final int CHANNEL_LAST = 5;
    public static boolean rechargeInProgress = false;

    /**
     * Uses an empty amount and message with CHANNEL_NONE, so no confirm dialog appears and no
     * analytics event is sent on any path.
     */
    public static void prepareRecharge(final AppNavigator navigator,
                                       ResponseCallback<ChargePreparation> callback) {
        prepareRecharge(navigator, "", "", CHANNEL_NONE, callback);
    }

    /**
     * Same as the overload above, except that the caller's channel can turn on analytics events or
     * the CHANNEL_LAST flag.
     */
    public static void prepareRechargeWithType(final AppNavigator navigator,
                                               final int channel, ResponseCallback<ChargePreparation> callback) {
        prepareRecharge(navigator, "", "", channel, callback);
    }

    public static void prepareRecharge(final AppNavigator navigator,
                                       final String amount, final String message, final int channel,
                                       ResponseCallback<ChargePreparation> callback) {
        QuickPayService.prepareQuickPay(true, navigator,
                new ResponseCallback<QuickPayPrepare>() {
                    @Override
                    public void onSuccess(QuickPayPrepare o) {
                        // A null success result ends the flow silently and callback is never
                        // called, so callers must not wait for it.
                        if (o == null) {
                            return;
                        }

                        // Only INVOKETYPE_1_NATIVE takes the quick-pay branch. Every other invoke
                        // type falls back to routeRecharge, which does not use the prepare result.
                        if (o.getInvokeType() == QuickPayPrepare.INVOKETYPE_1_NATIVE) {
                            dispatchQuickPay(o, navigator, amount, message,
                                    channel, callback);
                        } else {
                            routeRecharge(navigator, amount, message, channel,
                                    callback);
                        }

                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        // The error message is passed to showMessageDialog, and returning true reports the
                        // error as handled.
                        navigator.showMessageDialog(error.getMessage());
                        return true;
                    }

                });
    }

    // 按充值类型分发
    public static void dispatchQuickPay(final QuickPayPrepare prepare,
                                        final AppNavigator navigator, final String amount,
                                        final String message, final int channel,
                                        ResponseCallback<ChargePreparation> callback) {
        // chargeType 1 opens the quick-pay amount page. chargeType 2 opens the recharge dialog,
        // after a confirmation when an amount is given. Any other value does nothing and never
        // calls callback.
        int chargeType = prepare.getChargeType();
        if (chargeType == 1) {
            openQuickPayPage(prepare, channel, navigator, amount, callback);
        } else if (chargeType == 2) {
            // TextUtils.isEmpty treats both null and "" as empty. An amount such as "500" shows
            // the message dialog first, while an empty amount goes straight to openRechargeDialog.
            if (!TextUtils.isEmpty(amount)) {
                MessageDialogBuilder builder = new MessageDialogBuilder(
                        navigator.getCurrentActivity());
                builder.setMessage(message);
                builder.setOkButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Events are tracked only for CHANNEL_QUICK_PAY and CHANNEL_BANK_CARD;
                        // other channels continue without tracking.
                        if (channel == CHANNEL_QUICK_PAY) {
                            AnalyticsHelper.trackEventWithContext(
                                    navigator.getCurrentActivity(),
                                    "inDCB_dia_btn_recharge");
                        } else if (channel == CHANNEL_BANK_CARD) {
                            AnalyticsHelper.trackEventWithContext(
                                    navigator.getCurrentActivity(),
                                    "YYinDCB_dia_btn_recharge");
                        }
                        openRechargeDialog(prepare, navigator, amount, callback);
                    }
                });
                // Cancel only dismisses the dialog and tracks the event. callback is not called,
                // so the caller gets no result when the user cancels.
                builder.setCancelButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (channel == CHANNEL_QUICK_PAY) {
                            AnalyticsHelper.trackEventWithContext(
                                    navigator.getCurrentActivity(),
                                    "inDCB_dia_btn_cancle");
                        } else if (channel == CHANNEL_BANK_CARD) {
                            AnalyticsHelper.trackEventWithContext(
                                    navigator.getCurrentActivity(),
                                    "YYinDCB_dia_btn_cancle");
                        }
                    }
                });
                builder.buildConfirmDialog().show();
            } else {
                openRechargeDialog(prepare, navigator, amount, callback);
            }

        }
    }

    /**
     * The charge is prepared first, and FirstRechargeAmountFragment is opened only on success. Its
     * extras carry the QuickPayPrepare and, when present, the amount.
     */
    public static void openQuickPayPage(final QuickPayPrepare prepare,
                                        int channel, final AppNavigator navigator,
                                        final String amount,
                                        final ResponseCallback<ChargePreparation> callback) {

        // The second argument is true only when channel equals CHANNEL_LAST.
        ChargeService.prepareCharge(navigator, channel == CHANNEL_LAST,
                new ResponseCallback<ChargePreparation>() {

                    @Override
                    public void onSuccess(ChargePreparation result) {
                        Map<String, Serializable> extras = new HashMap<String, Serializable>();
                        extras.put(RechargeIndexFragment.EXTRA_PREPARE,
                                prepare);
                        if (!TextUtils.isEmpty(amount)) {
                            // "investAmount" is the same extra key that openRechargeDialog uses,
                            // and it is added only when an amount is given.
                            extras.put("investAmount", amount);
                        }
                        navigator.startActivityWithExtras(
                                FirstRechargeAmountFragment.class, extras);
                        if (callback != null) {
                            // The caller receives null instead of the ChargePreparation, which
                            // signals only that the screen was opened.
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        if (callback != null) {
                            callback.handleError(error);
                        }
                        // The error is forwarded to callback when one is present. Here false is
                        // returned, unlike the true returned by prepareRecharge's handler.
                        return false;
                    }
                });
    }

    // 有投资金额时打开充值对话框页面
    public static void openRechargeDialog(final QuickPayPrepare prepare,
                                          final AppNavigator navigator, final String amount,
                                          final ResponseCallback<ChargePreparation> callback) {

        // extras always carry prepare. The amount is added to this map only in the branch that has
        // no base fragment.
        Map<String, Serializable> extras = new HashMap<String, Serializable>();
        extras.put(RechargeIndexFragment.EXTRA_PREPARE, prepare);

        if (!TextUtils.isEmpty(amount)) {
            // With an amount and a base fragment, the dialog activity is started through that
            // fragment with request code 1, so the result returns to the fragment. Without a
            // fragment, it is started through the navigator and no result is requested.
            if (navigator.getBaseFragment() != null) {
                Intent intent = new Intent();
                intent.putExtra(RechargeIndexFragment.EXTRA_PREPARE, prepare);
                intent.putExtra("investAmount", amount);

                intent.setClass(navigator.getCurrentActivity(),
                        RechargeDialogActivity.class);
                navigator.getBaseFragment().startActivityForResult(intent, 1);
            } else {
                extras.put("investAmount", amount);
                navigator.startActivityWithExtras(RechargeDialogActivity.class,
                        extras);
            }

        } else {
            navigator.startActivityWithExtras(RechargeIndexFragment.class,
                    extras);
        }

        // Success is reported as soon as a screen is launched, before the user recharges anything.
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * This is the path for non-native invoke types. A non-empty amount asks for confirmation
     * first, otherwise the bank-card charge opens directly; channel is used only for analytics.
     */
    public static void routeRecharge(final AppNavigator navigator,
                                     final String amount, final String message, final int channel,
                                     ResponseCallback<ChargePreparation> callback) {
        if (!TextUtils.isEmpty(amount)) {
            showRechargeConfirm(navigator, message, channel, callback);
        } else {
            openBankCardCharge(navigator, callback);
        }
    }

    public static void showRechargeConfirm(final AppNavigator navigator,
                                           final String message, final int channel,
                                           final ResponseCallback<ChargePreparation> callback) {

        // This mirrors the confirm dialog in dispatchQuickPay, except that OK leads to
        // openBankCardCharge instead of openRechargeDialog.
        MessageDialogBuilder builder = new MessageDialogBuilder(
                navigator.getCurrentActivity());
        builder.setMessage(message);
        builder.setOkButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (channel == CHANNEL_QUICK_PAY) {
                    AnalyticsHelper.trackEventWithContext(
                            navigator.getCurrentActivity(),
                            "inDCB_dia_btn_recharge");
                } else if (channel == CHANNEL_BANK_CARD) {
                    AnalyticsHelper.trackEventWithContext(
                            navigator.getCurrentActivity(),
                            "YYinDCB_dia_btn_recharge");
                }
                openBankCardCharge(navigator, callback);
            }
        });
        // Cancel never calls callback.
        builder.setCancelButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (channel == CHANNEL_QUICK_PAY) {
                    AnalyticsHelper.trackEventWithContext(
                            navigator.getCurrentActivity(),
                            "inDCB_dia_btn_cancle");
                } else if (channel == CHANNEL_BANK_CARD) {
                    AnalyticsHelper.trackEventWithContext(
                            navigator.getCurrentActivity(),
                            "YYinDCB_dia_btn_cancle");
                }
            }
        });

        builder.buildConfirmDialog().show();

    }

    /**
     * Prepares the charge with a false flag and, only on success, opens the bank-card landing page
     * under the API base URL.
     */
    public static void openBankCardCharge(final AppNavigator navigator,
                                          final ResponseCallback<ChargePreparation> callback) {
        ChargeService.prepareCharge(navigator, false,
                new ResponseCallback<ChargePreparation>() {

                    @Override
                    public void onSuccess(ChargePreparation result) {

                        // The base URL is read from AppConfig at the moment the page opens.
                        ActivityNavigator.openWebPage(
                                navigator.getCurrentActivity(), AppConfig.ApiUrls
                                        .getApiBaseUrl()
                                        + "/web/bankCard/charge/landing");
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        if (callback != null) {
                            callback.handleError(error);
                        }
                        return false;
                    }
                });
    }

}
