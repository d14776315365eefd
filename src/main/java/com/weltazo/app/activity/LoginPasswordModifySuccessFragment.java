/*
 * Confirms a password change with a title and a back button; the done button finishes the
 * activity.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

/**
 * 登录密码修改成功
 * 
 */
@ActivityLayout(value = R.layout.setting_login_password_modify_success)
public class LoginPasswordModifySuccessFragment extends BaseFragment {
	@ViewInject(value=R.id.btnDone)
	private Button doneButton;
	
	@Override
	public String getPageTag() {
		return "LoginPasswordModifySuccessFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setBarTitle("修改登录密码");
		showBackButton();
	}
	@Override
	protected BaseFragment getFragment() {
		return this;
	}
	
	/**
	 * 点击完成
	 */
	@ViewClick(value=R.id.btnDone)
	private void btnDoneClick(View v){
		// The form screen already finished itself before opening this one, so this returns to
		// whatever was below it.
		getActivity().finish();
	}
}
