/*
 * A redemption confirmation page for a holding identified by dingId. initFromIntent reads
 * everything it shows from intent extras: the id, the amounts, the fee and a "captcha" flag. When
 * the flag is set, the inline pay-password and SMS-code fields are shown and submit checks them
 * before calling FinancePlanActions.submitRedeem. Otherwise submit opens a pay-password dialog
 * whose callback calls submitRedeem with an empty code. The send button requests a code only after
 * a pay password is typed, and onResume and onPause resume or cancel the shared SmsCodeTimer
 * countdown.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.FinancePlanActions;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.activity.control.SmsCodeTimer;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;

/**
 *        赎回定存宝页面
 */
@ActivityLayout(value = R.layout.f_cash_ding)
public class CashDingFragment extends BaseFragment {

	@ViewInject(value = R.id.rl_invest_amount_text)
	TextView investAmountText;

	@ViewInject(value = R.id.rl_incoming_amount_text)
	TextView incomingAmountText;

	@ViewInject(value = R.id.rl_coupon_text)
	TextView couponText;

	@ViewInject(value = R.id.rl_fee_text)
	TextView feeText;

	@ViewInject(value = R.id.rl_receive_amount_text)
	TextView receiveAmountText;

	@ViewInject(value = R.id.ll_verify)
	View verifyLayout;

	@ViewInject(value = R.id.rl_pay_password_text)
	EditText payPasswordEdit;

	@ViewInject(value = R.id.rl_phone_verify_code_text)
	EditText phoneCodeEdit;

	@ViewInject(value = R.id.ll_sendBtn)
	View sendBtnLayout;

	@ViewInject(value = R.id.sendBtn)
	Button sendButton;

	@ViewInject(value = R.id.footer)
	TextView footerText;
	/**
	 * These hold the raw extra strings, which are displayed unchanged apart from the sign prefix
	 * added in initFromIntent.
	 */
	String commission;
	String balanceIncrease;
	String investAmount;
	String incomingAmount;
	String couponAmount;
	/**
	 * Read from the "id" extra, with 0 when absent. It is passed to both the captcha request and
	 * the redeem submission.
	 */
	int dingId;
	/**
	 * The helpers are kept so the submit and send handlers can reopen the keyboard on the field
	 * that still needs input.
	 */
	KeyboardHelper payPasswordKeyboard;
	KeyboardHelper codeKeyboard;

	/**
	 * Set once a code request is made, and handed to SmsCodeTimer.resumeCountdown in onResume.
	 */
	private boolean codeSent = false;
	/**
	 * Read from the "captcha" extra, default false. It decides whether the verify layout is shown
	 * and which branch onClickCash takes.
	 */
	boolean captchaRequired = false;

	@Override
	public String getPageTag() {
		return "CashDingFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("赎回定存宝");
		showBackButton();
		initFromIntent();
		payPasswordKeyboard = bindKeyboard(payPasswordEdit, 1);
		codeKeyboard = bindKeyboard(phoneCodeEdit, 1);
	}

	private void initFromIntent() {
		captchaRequired = getActivity().getIntent().getBooleanExtra("captcha", false);
		dingId = getActivity().getIntent().getIntExtra("id", 0);
		commission = getActivity().getIntent().getStringExtra("commission");
		investAmount = getActivity().getIntent().getStringExtra("invest_amount");
		incomingAmount = getActivity().getIntent().getStringExtra("incoming_amount");
		couponAmount = getActivity().getIntent().getStringExtra("coupon_amount");
		balanceIncrease = getActivity().getIntent().getStringExtra("balanceIncrease");
		AgreementTextHelper.setDebtAgreementSpan(footerText, (BaseActivity) getActivity());
		// Invested and income amounts get a "+ " prefix, coupon and fee get "- ", and the received
		// amount is shown with no sign.
		investAmountText.setText("+ " + investAmount);
		incomingAmountText.setText("+ " + incomingAmount);
		couponText.setText("- " + couponAmount);
		feeText.setText("- " + commission);
		receiveAmountText.setText("" + balanceIncrease);

		if (captchaRequired) {
			verifyLayout.setVisibility(View.VISIBLE);
		} else {
			verifyLayout.setVisibility(View.GONE);
		}
	}

	@ViewClick(value = R.id.submit_btn)
	public void onClickCash(View view) {
		// The fields are checked in order, password first, so only the first empty one gets the
		// toast, its keyboard and the focus.
		if (captchaRequired) {
			if (TextUtils.isEmpty(payPasswordEdit.getText().toString())) {
				showToast("请输入支付密码");
				payPasswordKeyboard.show(payPasswordEdit);
				payPasswordEdit.requestFocus();
			} else if (TextUtils.isEmpty(phoneCodeEdit.getText().toString())) {
				showToast("请输入短信验证码");
				codeKeyboard.show(phoneCodeEdit);
				phoneCodeEdit.requestFocus();
			} else {
				FinancePlanActions.submitRedeem(this, dingId,
						payPasswordEdit.getText().toString(),
						phoneCodeEdit.getText().toString());
			}
		} else {
			// Without captcha, the dialog shows balanceIncrease and collects the password. The
			// redeem is sent from its callback with an empty SMS code.
			PopupDialogs.showPayPasswordDialog((BaseActivity) getActivity(), "定存宝赎回",
					balanceIncrease, getNetworkSession(),
					new PopupDialogs.OnPayPasswordCompleteListener() {
						@Override
						public void onComplete(String payPassword) {
							FinancePlanActions.submitRedeem(CashDingFragment.this, dingId,
									payPassword, "");
						}
					});
		}
	}

	@ViewClick(value = R.id.sendBtn)
	public void onClickGetVerifyCode(View view) {
		if (TextUtils.isEmpty(payPasswordEdit.getText().toString())) {
			payPasswordEdit.requestFocus();
			payPasswordKeyboard.show(payPasswordEdit);
			showToast("请先输入支付密码");
			return;
		}
		// Set before the request is made, whatever the request's outcome.
		codeSent = true;

		FinancePlanActions.sendRedeemCaptcha(sendButton, (BaseActivity) getActivity(), sendBtnLayout,
				dingId, payPasswordEdit.getText().toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause: the countdown is cancelled when the page pauses and resumed here,
		// with codeSent telling the timer whether this page requested a code.
		SmsCodeTimer.resumeCountdown("5", sendBtnLayout, codeSent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The timer is shared through SmsCodeTimer, so the null check covers the case where no
		// countdown has been started.
		if (SmsCodeTimer.getCurrentTimer() != null) {
			SmsCodeTimer.getCurrentTimer().cancel();
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
}
