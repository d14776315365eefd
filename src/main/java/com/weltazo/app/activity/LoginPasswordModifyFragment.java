/*
 * Changes the login password. On creation it focuses the old-password field and shows the
 * keyboard. On submit it checks the three fields in a fixed order, toasting and moving focus to
 * the first bad field, and only sends changePassword when all checks pass. The integer result
 * picks the toast, and on success it opens the success screen. Back presses are held behind a
 * yes/no confirm dialog.
 */
package com.weltazo.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.Validator;
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

/**
 * 登录密码修改
 * 
 */
@ActivityLayout(value = R.layout.setting_login_password_modify)
public class LoginPasswordModifyFragment extends BaseFragment {
	@ViewInject(value = R.id.input_old_password)
	private TextView oldPasswordInput;
	@ViewInject(value = R.id.input_new_password)
	private TextView newPasswordInput;
	@ViewInject(value = R.id.input_re_password)
	private TextView rePasswordInput;

	@Override
	public String getPageTag() {
		return "LoginPasswordModifyFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setBarTitle("修改登录密码");
		showBackButton();
		// Focuses the old-password field and opens the keyboard so typing can start at once.
		oldPasswordInput.requestFocus();
		ActivityNavigator.showKeyboard(getActivity());
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	/**
	 * 修改密码
	 */
	@ViewClick(value = R.id.btn_change_password)
	private void doChangePassword(View v) {
		String oldPassword = oldPasswordInput.getText().toString();
		String newPassword = newPasswordInput.getText().toString();
		String rePassword = rePasswordInput.getText().toString();

		// The empty checks run first, old then new then repeat, so the focus goes to the first
		// empty field from the top.
		if (TextUtils.isEmpty(oldPassword)) {
			showToast("密码不能为空");
			oldPasswordInput.requestFocus();
		} else if (TextUtils.isEmpty(newPassword)) {
			showToast("密码不能为空");
			newPasswordInput.requestFocus();
		} else if (TextUtils.isEmpty(rePassword)) {
			showToast("密码不能为空");
			rePasswordInput.requestFocus();
		} else if (!Validator.isPassword(newPassword)) {
			showToast("密码至少6位数字、字母或英文字符");
			newPasswordInput.requestFocus();
		} else if (oldPassword.equals(newPassword)) {
			showToast("新密码不能和旧密码一样");
			newPasswordInput.requestFocus();
		} else if (!newPassword.equals(rePassword)) {
			showToast("密码不一致");
			rePasswordInput.requestFocus();
		} else {
			// rePassword is sent as well, even though it has already been checked against
			// newPassword.
			AppServiceFacade.changePassword(this, oldPassword, newPassword, rePassword, new ResponseCallback<Integer>() {
				@Override
				public void onSuccess(Integer result) {
					// -1 means the old password was wrong, 0 means the change failed and 1 means
					// success; any other value shows nothing.
					switch (result) {
					case -1:
						showToast("旧密码输入错误");
						break;
					case 0:
						showToast("修改失败");
						break;
					case 1: // 成功
						showToast("修改成功");
						// Closing the form before opening the success screen means going back from
						// there does not return to the filled form.
						getActivity().finish();
						startActivity2(LoginPasswordModifySuccessFragment.class);
						break;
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
	 * 点击返回键
	 */
	@Override
	public boolean interceptBackPressed() {
		// Every back press shows this dialog and returns true, so the screen closes only when the
		// user picks yes.
		MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
		builder.setMessage("是否放弃修改登录密码？");
		builder.setOkButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		// Cancel just dismisses the dialog and leaves the form as it was.
		builder.setCancelButton("否", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.buildConfirmDialog().show();
		return true;
	}
}
