/*
 * Three static helpers around redeeming a finance-plan share. One opens the redeem page with
 * figures taken from the share, one submits the redeem with the pay password and captcha, and one
 * requests the redeem SMS captcha after the pay password is checked. Each wraps a single
 * FinancePlanRequests call and acts in onSuccess. Every error handler returns false, and only the
 * captcha helper also resets its button on error.
 */
package com.weltazo.app.activity.control;

import android.view.View;
import android.widget.Button;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.activity.CashDingFragment;
import com.weltazo.app.activity.MyDingListFragment;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlanShare;
import com.weltazo.app.bean.UserSafeStatus;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 资金计划操作助手
 * 统一处理计划赎回、提交赎回、发送赎回验证码
 */
public class FinancePlanActions {

    public static void redeemFinancePlan(BaseFragment fragment, final int shareId, final FinancePlanShare financePlanShare) {
        // shareId keys the safe-status lookup, while every value put on the page comes from
        // financePlanShare.
        FinancePlanRequests.loadUserSafeStatus(fragment, shareId, new ResponseCallback<UserSafeStatus>() {
            @Override
            public void onSuccess(UserSafeStatus response) {
                // The list fragment's refresh flag is set as soon as the safe status arrives,
                // before any redeem is submitted.
                RefreshFlagStore.setRefreshFlag(MyDingListFragment.class, true);
                Map<String, Serializable> params = new HashMap();
                // The money values are sent as MoneyFormat strings, while captcha and id keep
                // their own types. The redeem page reads them by these keys.
                params.put("captcha", response.isCaptcha());
                params.put("balanceIncrease", MoneyFormat.format(financePlanShare.getRedeem().getBalanceIncrease()));
                params.put("id", financePlanShare.getId());
                params.put("commission", MoneyFormat.format(financePlanShare.getRedeem().getCommission()));
                params.put("invest_amount", MoneyFormat.format(financePlanShare.getInvestAmount()));
                params.put("incoming_amount", MoneyFormat.format(financePlanShare.getAccumulatedProfit()));
                params.put("coupon_amount", MoneyFormat.format(financePlanShare.getUsedCoupon()));
                BaseFragment.launchPage(fragment, CashDingFragment.class, params);
            }
            @Override
            public boolean handleError(ApiError apiError) {
                return false;
            }
        });
    }

    public static void submitRedeem(BaseFragment fragment, int shareId, String payPassword, String captcha) {
        FinancePlanRequests.redeemFinancePlanShare(fragment, shareId, payPassword, captcha, new ResponseCallback<FinancePlanShare>() {
            @Override
            public void onSuccess(FinancePlanShare share) {
                fragment.showToast("赎回成功");
                // Result code 200 goes back to whatever started this activity, just before the
                // activity finishes.
                fragment.getActivity().setResult(200);
                fragment.getActivity().finish();
            }

            @Override
            public boolean handleError(ApiError apiError) {
                return false;
            }
        });
    }

    public static void sendRedeemCaptcha(Button retrieveCaptchaButton, final BaseActivity activity, final View captchaHint, int shareId, final String payPassword) {
        // The button enters its sending state before the request. Only the error path restores it
        // to resend; on success the countdown runs on captchaHint instead.
        SmsCodeTimer.setSendingState(retrieveCaptchaButton);
        FinancePlanRequests.verifyPayPasswordForRecord(activity, shareId, payPassword, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                activity.showToast("验证码已发送,请稍候...");
                ActivityNavigator.showKeyboard(activity);
                SmsCodeTimer.startCountdown(captchaHint, "5");
            }

            @Override
            public boolean handleError(ApiError apiError) {
                SmsCodeTimer.setResendState(retrieveCaptchaButton);
                return false;
            }
        });
    }
}
