/*
 * Shows the login password entry in settings, with a title, a back button and a right-side menu
 * text; the bound click closes this screen and opens the password change form.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

/**
 * 登录密码(设置中的登录密码)
 * 
 */
@ActivityLayout(value = R.layout.setting_login_password)
public class LoginPasswordFragment extends BaseFragment {
	@ViewInject(value = R.id.bar_right_menu)
	private TextView rightMenuText;

	@Override
	public String getPageTag() {
		return "LoginPasswordFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setBarTitle("登录密码");
		showBackButton();
		showModifyButton();
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	private void showModifyButton() {
		rightMenuText.setVisibility(View.VISIBLE);
		rightMenuText.setText("修改");
	}

	/**
	 * 点击修改
	 */
	@ViewClick(value = R.id.bar_btn_left)
	private void modifyOnClick(View v) {
		// finish() comes before the new screen starts, so going back from the change form does not
		// land on this screen.
		getActivity().finish();
		startActivity2(LoginPasswordModifyFragment.class);
	}

}
