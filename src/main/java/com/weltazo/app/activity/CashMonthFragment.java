/*
 * A redemption confirmation page for a holding identified by monthId, with submissions going
 * through LoanShareActions. initFromIntent reads the id, the fee rate ("discount"), the fee and
 * the received amount from intent extras. It formats the two amounts through BigDecimal and
 * MoneyFormat and shows the verify fields only when the "captcha" extra is set. Submit either
 * checks the inline password and SMS code and calls submitLoanRedeem, or opens a pay-password
 * dialog whose callback calls it with an empty code. The discount string is forwarded to every
 * redeem call.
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
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.LoanShareActions;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.activity.control.SmsCodeTimer;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;

import java.math.BigDecimal;

/**
 *        赎回月息通页面
 */
@ActivityLayout(value = R.layout.f_cash_month)
public class CashMonthFragment extends BaseFragment {

	@ViewInject(value = R.id.rl_fee_rate_text)
	TextView feeRateText;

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
	String commission;
	String balanceIncrease;
	/**
	 * Shown with a "%" suffix and also sent along with each redeem request.
	 */
	String discount;
	int monthId;

	private boolean codeSent = false;
	boolean captchaRequired = false;

	@Override
	public String getPageTag() {
		return "CashMonthFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("赎回月息通");
		showBackButton();
		initFromIntent();
		// The returned keyboard helpers are not kept; the validation paths hide the soft input
		// instead of reopening a keyboard.
		bindKeyboard(payPasswordEdit, 1);
		bindKeyboard(phoneCodeEdit, 1);
	}

	private void initFromIntent() {
		captchaRequired = getActivity().getIntent().getBooleanExtra("captcha", false);
		monthId = getActivity().getIntent().getIntExtra("id", 0);
		commission = getActivity().getIntent().getStringExtra("commission");
		discount = getActivity().getIntent().getStringExtra("discount");
		balanceIncrease = getActivity().getIntent().getStringExtra("balanceIncrease");
		AgreementTextHelper.setDebtAgreementSpan(footerText, (BaseActivity) getActivity());
		feeRateText.setText(discount + "%");
		// Both extras must be numeric strings such as "1200.5", or the BigDecimal constructor
		// throws NumberFormatException; MoneyFormat.formatAmount produces the displayed text.
		receiveAmountText.setText(MoneyFormat.formatAmount(new BigDecimal(balanceIncrease)));
		feeText.setText(MoneyFormat.formatAmount(new BigDecimal(commission)));

		if (captchaRequired) {
			verifyLayout.setVisibility(View.VISIBLE);
		} else {
			verifyLayout.setVisibility(View.GONE);
		}
	}

	@ViewClick(value = R.id.submit_btn)
	public void onClickCash(View view) {
		if (captchaRequired) {
			// The password is checked before the code. For the first empty field, the soft input
			// is hidden and focus moves to that field.
			if (TextUtils.isEmpty(payPasswordEdit.getText().toString())) {
				showToast("请输入支付密码");
				ActivityNavigator.hideSoftInput(getActivity());
				payPasswordEdit.requestFocus();
			} else if (TextUtils.isEmpty(phoneCodeEdit.getText().toString())) {
				showToast("请输入短信验证码");
				ActivityNavigator.hideSoftInput(getActivity());
				phoneCodeEdit.requestFocus();
			} else {
				// discount is sent together with the id, the password and the code.
				LoanShareActions.submitLoanRedeem(this, monthId, discount,
						payPasswordEdit.getText().toString(),
						phoneCodeEdit.getText().toString());
			}
		} else {
			PopupDialogs.showPayPasswordDialog((BaseActivity) getActivity(), "月息通赎回",
					balanceIncrease, getNetworkSession(),
					new PopupDialogs.OnPayPasswordCompleteListener() {
						@Override
						public void onComplete(String payPassword) {
							LoanShareActions.submitLoanRedeem(CashMonthFragment.this, monthId,
									discount, payPassword, "");
						}
					});
		}
	}

	@ViewClick(value = R.id.sendBtn)
	public void onClickGetVerifyCode(View view) {
		if (TextUtils.isEmpty(payPasswordEdit.getText().toString())) {
			payPasswordEdit.requestFocus();
			ActivityNavigator.hideSoftInput(getActivity());
			showToast("请先输入支付密码");
			return;
		}
		// Set before sendLoanCaptcha runs, whatever its outcome, and read by onResume.
		codeSent = true;

		LoanShareActions.sendLoanCaptcha(sendButton, (BaseActivity) getActivity(), sendBtnLayout,
				monthId, payPasswordEdit.getText().toString());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resumes the shared countdown with codeSent after onPause has cancelled it.
		SmsCodeTimer.resumeCountdown("10", sendBtnLayout, codeSent);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the shared timer only if one is current.
		if (SmsCodeTimer.getCurrentTimer() != null) {
			SmsCodeTimer.getCurrentTimer().cancel();
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
}
