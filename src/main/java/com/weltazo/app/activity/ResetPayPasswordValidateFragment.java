/*
 * Verifies the user's identity before the pay password can be reset. It shows the cached phone
 * number, requests an SMS code, and formats the bank card input into groups of four digits. On
 * confirm it sends the card number with spaces removed, plus the code, to the server; a non-empty
 * token in the reply is handed to ResetPayPasswordFormFragment. The captchaRequested flag links
 * the send-button handler to onResume so the countdown can be resumed, and isFormatting links
 * successive passes of the card-number watcher.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.SmsCodeTimer;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.UserCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 重置支付密码-验证身份
 */
@ActivityLayout(value = R.layout.reset_pay_password_validate_form)
public class ResetPayPasswordValidateFragment extends BaseFragment {

	@ViewInject(value = R.id.sendBtn)
	Button sendButton;

	/**
	 * Countdown target handed to SmsCodeTimer both when a code is sent and when the page resumes.
	 */
	@ViewInject(value = R.id.ll_sendBtn)
	View sendBtnLayout;

	@ViewInject(value = R.id.textMobile)
	private TextView mobileText;

	@ViewInject(value = R.id.captcha)
	private EditText captchaInput;
	@ViewInject(value = R.id.inputBankcard)
	private EditText bankCardInput;
	private UserProfile userProfile;
	private User user;
	@ViewInject(value = R.id.okButton)
	private Button okButton;
	/**
	 * Set when the watcher rewrites the field; the next afterTextChanged call sees it, skips
	 * formatting and clears it, so the watcher's own setText does not re-format in a loop.
	 */
	private boolean isFormatting = false;// 是否正在格式化中
	private String pendingText;

	private String emergencyPhone = "";
	private String mobile = "";
	private String resetToken = "";

	/**
	 * Set once a code has been requested; onResume passes it to SmsCodeTimer.resumeCountdown.
	 */
	private boolean captchaRequested = false;

	@Override
	public String getPageTag() {
		return "ResetPayPasswordValidateFormFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("找回支付密码");
		showBackButton();
		loadUserInfo();
		bindCardNumberFormatter();
		bindKeyboard(bankCardInput, 1);
		bindKeyboard(captchaInput, 1);
	}

	// 读取个人信息
	private void loadUserInfo() {
		userProfile = UserCache.getUserProfile();
		user = UserCache.getUser();
		// The number shown, and later required to be non-empty by okButtonOnClck, comes from
		// User.getPhone, not from userProfile; mobile is only stored.
		emergencyPhone = user.getPhone();
		mobile = userProfile.getMobile();
		mobileText.setText(emergencyPhone + "");
	}

	@Override
	public void onResume() {
		super.onResume();
		SmsCodeTimer.resumeCountdown("9",
				sendBtnLayout, captchaRequested);
	}

	/**
	 * Cancels any running countdown while paused; onResume resumes it using captchaRequested.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (SmsCodeTimer.getCurrentTimer() != null) {
			SmsCodeTimer.getCurrentTimer().cancel();
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@ViewClick(value = R.id.sendBtn)
	public void captchaBtnOnClick(View v) {
		captchaRequested = true;
		// The button enters its sending state before the request, and handleError restores it with
		// setResendState if the request fails.
		SmsCodeTimer.setSendingState(sendButton);
		AppServiceFacade.loadSmsCode(true, ResetPayPasswordValidateFragment.this,
				3, 
				getNetworkSession(),
				new ResponseCallback<String>() {
					@Override
					public void onSuccess(String data) {
						showToast("验证码已发送,请稍候...");
						ActivityNavigator.hideSoftInput(getActivity());
						SmsCodeTimer.startCountdown(sendBtnLayout, "9");
					}

					@Override
					public boolean handleError(ApiError error) {
						SmsCodeTimer.setResendState(sendButton);
						return false;
					}
				});

	}

	@ViewClick(value = R.id.okButton)
	private void okButtonOnClck(View v) {
		final String bankCard = bankCardInput.getText().toString();
		String captcha = captchaInput.getText().toString();
		// Checks run in order and only the first failing one shows a toast; emergencyPhone comes
		// from the cache, not from a field on this form.
		if (TextUtils.isEmpty(bankCard)) {
			showToast("请输入完整的银行卡号");
		} else if (TextUtils.isEmpty(emergencyPhone)) {
			showToast("请输入紧急联系人手机号");
		} else if (TextUtils.isEmpty(captcha)) {
			showToast("请输入验证码");
		} else {
			// Spaces inserted by the card formatter are stripped before the number is sent.
			AppServiceFacade.bindBankCard(
					ResetPayPasswordValidateFragment.this, bankCard
							.replaceAll(" ", ""), captcha,
					new ResponseCallback<String>() {
						@Override
						public void onSuccess(String data) {
							resetToken = data;
							// An empty token counts as a failed check even though onSuccess was
							// called.
							if(!TextUtils.isEmpty(resetToken)){
								
								Map<String, Serializable> extras = new HashMap<String, Serializable>();
								// The next screen reads the token under the key resetPayPwdToken.
								extras.put("resetPayPwdToken", resetToken);
								getActivity().finish();
								startActivityWithExtras(
										ResetPayPasswordFormFragment.class,
										extras);
							}else{
								showToast("验证失败");
							}
							
						}

						@Override
						public boolean handleError(ApiError error) {
							return false;
						}
					});

		}
	}

	/**
	 * 银行卡号分段
	 */
	private void bindCardNumberFormatter() {
		bankCardInput.addTextChangedListener(new TextWatcher() {
			// Digit count without spaces after the last pass; comparing it with the new count
			// decides between the add branch and the delete branch.
			private int lastLength = 0;
			private String lastText = "";
			private int selectionPos = 0;
			private StringBuilder str = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 已插入的空格数
				int spaceCount = 0;
				// Second pass caused by our own setText: record the new digit count and stop.
				if (isFormatting) {
					lastLength = bankCardInput.getText().toString()
							.replaceAll(" ", "").length();
					isFormatting = false;
				} else {
					str = new StringBuilder();
					selectionPos = bankCardInput.getSelectionEnd();
					String currentText = bankCardInput.getText().toString()
							.replaceAll(" ", "");
					str.append(currentText);
					int ftLength = currentText.length();
					// Typing, e.g. "12345" when lastLength was 4: one space goes in at index 4,
					// giving "1234 5", and the cursor moves from 5 to 6 because the character
					// before it is now a space.
					if (ftLength >= lastLength) {
						System.out.println("添加");
						lastText = bankCardInput.getText().toString();
						lastLength = ftLength;
						// The bound ftLength - 1 adds a space only when another digit follows it,
						// so "1234" stays without a trailing space; spaces can follow digits 4, 8,
						// 12 and 16.
						for (int i = 0; i < ftLength - 1; i++) {
							if (i == 3 || i == 7 || i == 11 || i == 15) {
								spaceCount++;
								str.insert(i + spaceCount, " ");
								isFormatting = true;
							}
						}
						if (isFormatting) {
							bankCardInput.setText(str.toString());

							if (str.charAt(selectionPos - 1) == ' ') {
								bankCardInput.setSelection(selectionPos + 1);
							} else {
								bankCardInput.setSelection(selectionPos);
							}
						}

					} else {
						System.out.println("删除");
						lastText = bankCardInput.getText().toString();
						lastLength = ftLength;
						// With exactly four digits left, the text is rewritten as "1234" so that a
						// trailing space is dropped; the cursor is set to 4.
						if (ftLength == 4) {
							isFormatting = true;
							selectionPos = 4;
						} else {
							for (int i = 0; i < ftLength - 1; i++) {
								if (i == 3 || i == 7 || i == 11 || i == 15) {
									spaceCount++;
									str.insert(i + spaceCount, " ");
									isFormatting = true;
								}
							}
						}
						if (isFormatting) {
							bankCardInput.setText(str.toString());

							// lastText still holds the text from before the rewrite, so a cursor
							// sitting just after a space steps back one place.
							if (selectionPos > 0
									&& lastText.charAt(selectionPos - 1) == ' ') {
								bankCardInput.setSelection(selectionPos - 1);
							} else {
								bankCardInput.setSelection(selectionPos);
							}
						}
					}
				}
			}

		});
	}

}
