/*
 * Static helpers for redeeming a loan share, parallel to the finance-plan ones. One opens the
 * redeem page after a safe-status lookup, one submits the redeem, and one sends the redeem captcha
 * after the pay password is checked. Each acts in onSuccess and its error handler returns false.
 * Only the captcha helper undoes its UI change on error.
 */
package com.weltazo.app.activity.control;

import android.view.View;
import android.widget.Button;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.activity.CashMonthFragment;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoanShare;
import com.weltazo.app.bean.UserSafeStatus;
import com.weltazo.app.service.LoanDataLoader;
import com.weltazo.app.service.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 债权赎回操作助手
 * 统一处理债权赎回初始化、提交赎回、发送赎回验证码
 */
public class LoanShareActions {

    /**
     * 赎回债权：校验安全状态后打开赎回页面
     */
    public static void redeemLoanShare(final BaseFragment fragment, final LoanShare share) {
        // Safe status is looked up with the share id here, as in the finance-plan redeem.
        LoanDataLoader.loadSafeStatus(fragment, share.getId(), new ResponseCallback<UserSafeStatus>() {
            @Override
            public void onSuccess(UserSafeStatus safeStatus) {
                // discount goes through MoneyFormat. balanceIncrease and commission are sent as
                // their plain string forms, made by concatenating with "", and id and captcha keep
                // their own types.
                Map params = new HashMap<>();
                params.put("captcha", safeStatus.isCaptcha());
                params.put("discount", MoneyFormat.format(share.getRedeem().getDiscount()));
                params.put("balanceIncrease", share.getRedeem().getBalanceIncrease() + "");
                params.put("id", share.getId());
                params.put("commission", share.getRedeem().getCommission() + "");
                BaseFragment.launchPage(fragment, CashMonthFragment.class, params);
            }
            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    /**
     * discount is passed to redeemLoanShare after payPassword and captcha, not in this method's
     * parameter order.
     */
    public static void submitLoanRedeem(final BaseFragment fragment, final int shareId, String discount, String payPassword, String captcha) {
        LoanDataLoader.redeemLoanShare(fragment, shareId, payPassword, captcha, discount, new ResponseCallback<LoanShare>() {
            @Override
            public void onSuccess(LoanShare result) {
                fragment.showToast("赎回成功");
                // As with the finance-plan redeem, result code 200 goes back to the starting
                // activity before it finishes.
                fragment.getActivity().setResult(200);
                fragment.getActivity().finish();
            }
            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    /**
     * 发送债权赎回验证码
     */
    public static void sendLoanCaptcha(Button retrieveCaptchaButton, final BaseActivity activity, final View captchaCountdown, int shareId, final String payPassword) {
        // The button enters its sending state first and is restored to resend only on error. On
        // success the countdown runs on captchaCountdown instead.
        SmsCodeTimer.setSendingState(retrieveCaptchaButton);
        LoanDataLoader.checkPayPassword(activity, shareId, payPassword, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                activity.showToast("验证码已发送,请稍候...");
                ActivityNavigator.showKeyboard(activity);
                SmsCodeTimer.startCountdown(captchaCountdown, "10");
            }
            @Override
            public boolean handleError(ApiError apiError) {
                SmsCodeTimer.setResendState(retrieveCaptchaButton);
                return false;
            }
        });
    }
}
