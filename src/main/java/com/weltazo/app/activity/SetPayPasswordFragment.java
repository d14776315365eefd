/*
 * Sets a six-digit pay password in two steps on one screen: entry, then confirmation.
 * RepeatDigitWatcher rejects six identical digits and otherwise calls switchStep(false), which
 * stores newPassword and shows the confirm field. CheckPasswordWatcher enables OK only when the
 * confirmation matches; a mismatch returns to the entry step. submitOnClick sends the old and new
 * passwords and uses the integer reply to decide what happens next. Back press is intercepted, so
 * the confirm step goes back to the entry step, and the entry step asks before leaving.
 */
package com.weltazo.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.MessageDialog;
import com.renbera.ui.view.PayPasswordEditText;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.ChargePreparation;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.IntentKeys;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(value = R.layout.set_pay_password)
public class SetPayPasswordFragment extends BaseFragment {

	@ViewInject(value = R.id.ic_registe_top_step)
	private View stepIndicator;

	@ViewInject(value = R.id.newPasswordLayout)
	private LinearLayout newPasswordLayout;
	@ViewInject(value = R.id.checkPasswordLayout)
	private LinearLayout checkPasswordLayout;
	@ViewInject(value = R.id.new_password)
	private PayPasswordEditText newPasswordInput;
	@ViewInject(value = R.id.check_password)
	private PayPasswordEditText checkPasswordInput;

	@ViewInject(value = R.id.ok)
	private Button okButton;

	private int state;
	/**
	 * newPassword is written by switchStep and RepeatDigitWatcher and read by CheckPasswordWatcher
	 * and submitOnClick; oldPayPassword comes from the launching intent.
	 */
	private String newPassword, oldPayPassword;

	private KeyboardHelper newKeyboard, checkKeyboard;// 新密码和确认密码键盘

	/**
	 * Read from the intent under IntentKeys.KEY_TYPE, defaulting to 0; the values 9 and 8 show the
	 * step indicator and add a recharge preparation after success.
	 */
	private int flowType = 0;

	@Override
	public String getPageTag() {
		return "SetNewPayPasswordFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("设置支付密码");
		flowType = getActivity().getIntent().getIntExtra(IntentKeys.KEY_TYPE,
				0);
		showBackButton("", "Code_btn_back");
		oldPayPassword = getActivity().getIntent().getStringExtra("oldPayPassword");
		
		checkNetworkAvailable();

		newPasswordInput.addTextChangedListener(new RepeatDigitWatcher());
		checkPasswordInput.addTextChangedListener(new CheckPasswordWatcher());
		if (flowType == 9
				|| flowType == 8) {
			stepIndicator.setVisibility(View.VISIBLE);
		}
		newPasswordInput.requestFocus();

		// Both keyboards are kept so that switchStep can show the right one for each step.
		newKeyboard = bindKeyboard(newPasswordInput,
				1);// 密码输入框绑定键盘
		checkKeyboard = bindKeyboard(checkPasswordInput,
				1);// 确认密码输入框绑定键盘
		newKeyboard.show(newPasswordInput);

	}

	// 方法，用于切换步骤
	private void switchStep(boolean toNewPasswordStep) {
		if (toNewPasswordStep) {
			okButton.setVisibility(View.GONE);
			checkPasswordLayout.setVisibility(View.GONE);
			setBarTitle("设置支付密码");
			newPasswordLayout.setVisibility(View.VISIBLE);
			newPasswordInput.requestFocus();
			// Clearing the field fires RepeatDigitWatcher with length 0, which also resets
			// newPassword to "".
			newPasswordInput.setText("");

			newKeyboard.show(newPasswordInput);

		} else {
			// The new password is captured before its layout is hidden; switching back clears it
			// again.
			newPassword = newPasswordInput.getText().toString();

			newPasswordLayout.setVisibility(View.GONE);
			setBarTitle("确认支付密码");
			okButton.setVisibility(View.VISIBLE);
			checkPasswordLayout.setVisibility(View.VISIBLE);
			checkPasswordInput.requestFocus();
			// Clearing the confirm field fires CheckPasswordWatcher with length 0, which also
			// keeps OK disabled.
			checkPasswordInput.setText("");
			okButton.setEnabled(false);

			okButton.setBackgroundResource(R.drawable.button_style_60);
			checkKeyboard.show(checkPasswordInput);
		}

	}

	@ViewClick(value = R.id.ok)
	private void submitOnClick(View v) {
			// newPassword is sent both as the new value and as its confirmation, since the match
			// was already checked on screen.
			AppServiceFacade.setPayPassword(this, oldPayPassword, newPassword,
					newPassword, new ResponseCallback<Integer>() {
						@Override
						public void onSuccess(Integer data) {
							// 1 means success, 0 failure and -99 the locked state; any other value
							// shows the wrong-old-password message. Every branch ends by finishing
							// the activity.
							switch (data) {
							case 1:
								showToast("操作成功");
								// The profile is reloaded after success, but its data is not used:
								// the success and error callbacks do the same thing.
								AppServiceFacade.loadUserProfile(getFragment(),
										new ResponseCallback<UserProfile>() {

											@Override
											public void onSuccess(UserProfile data) {
												if (flowType == 9
														|| flowType == 8) {
													RechargeHelper
															.prepareRecharge(
																	(BaseActivity) getActivity(),
																	new ResponseCallback<ChargePreparation>() {
																		@Override
																		public boolean handleError(
																				ApiError error) {
																			// Whether recharge preparation succeeds or fails,
																			// the activity finishes; handleError returns true in
																			// this case.
																			getActivity()
																					.finish();
																			return true;
																		}

																		@Override
																		public void onSuccess(
																				ChargePreparation data) {
																			getActivity()
																					.finish();
																		}
																	});
												} else {
													getActivity().finish();
												}

											}

											@Override
											public boolean handleError(
													ApiError error) {
												if (flowType == 9
														|| flowType == 8) {
													RechargeHelper
															.prepareRecharge(
																	(BaseActivity) getActivity(),
																	new ResponseCallback<ChargePreparation>() {
																		@Override
																		public boolean handleError(
																				ApiError error) {
																			getActivity()
																					.finish();
																			return true;
																		}

																		@Override
																		public void onSuccess(
																				ChargePreparation data) {
																			getActivity()
																					.finish();
																		}
																	});
												} else {
													getActivity().finish();
												}
												return true;
											}
										});
								break;
							case 0:
								showToast("操作失败");
								getActivity().finish();
								break;
							case -99:
								showToast("锁定状态，请明天再试");
								getActivity().finish();
								break;
							default:
								showToast("旧密码输入错误");
								getActivity().finish();
							}
						}

						@Override
						public boolean handleError(ApiError error) {
							return false;
						}
					});
	}

	/**
	 * 监听当前返回键事件。<br>
	 * 在用户点击系统的返回按钮时，这个方法会被回调 典型示例： 监听到用户点击返回键后，提示用户是否放弃当前的操作
	 */
	@Override
	public boolean interceptBackPressed() {
		// Always consumes the back press; confirmExit chooses between going back a step and asking
		// to leave.
		SetPayPasswordFragment.this.confirmExit();
		return true;
	}

	public void confirmExit() {
		// A visible confirm layout means the user is on step two, so back returns to entry with no
		// dialog.
		if(checkPasswordLayout.getVisibility() == View.VISIBLE){
			switchStep(true);
		}else{
			final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(
					this.getActivity());
			builder.setMessage("是否放弃设置支付密码？");
			builder.setOkButton("是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SetPayPasswordFragment.this.getActivity().finish();
				}
			});
			builder.setCancelButton("否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.buildConfirmDialog().show();
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	/**
	 * 重复数字检测
	 */
	class RepeatDigitWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Only a full six characters is checked: "111111" is cleared with a toast, while
			// "111112" moves on to the confirm step.
			if (s.length() == 6) {
				if (s.charAt(0) == s.charAt(1) && s.charAt(1) == s.charAt(2)
						&& s.charAt(2) == s.charAt(3)
						&& s.charAt(3) == s.charAt(4)
						&& s.charAt(4) == s.charAt(5)) {
					// Clearing the field re-enters this watcher with length 0, which resets
					// newPassword.
					newPasswordInput.setText("");
					showToast("请不要使用相同的数字");

				} else {
					switchStep(false);
				}
			} else {
				newPassword = "";
			}
		}

	}

	/**
	 * 验证输入是否一致
	 */
	class CheckPasswordWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The full confirmation is compared with newPassword; a match turns OK to its enabled
			// style.
			if (s.length() == 6) {
				if (checkPasswordInput.getText().toString()
						.equals(newPassword)) {
					okButton.setBackgroundResource(R.drawable.button);
					okButton.setEnabled(true);

				} else {
					// On mismatch both fields are cleared, the confirm field here and the new
					// field through switchStep(true), so the user starts again.
					checkPasswordInput.setText("");
					showToast("密码不一致，请重新输入");
					switchStep(true);
				}
			} else {
				// Any length other than six keeps OK disabled with the greyed background.
				okButton.setEnabled(false);
				okButton.setBackgroundResource(R.drawable.button_style_60);
			}
		}

	}

}
