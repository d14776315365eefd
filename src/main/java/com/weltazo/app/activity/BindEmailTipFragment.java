/*
 * A tip page for binding an email: it sets the bar title and back button, and its bind button
 * opens BindEmailFormFragment.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

/**
 * 
 * 绑定邮箱提示
 * 
 */
@ActivityLayout(value = R.layout.bind_email_tip)
public class BindEmailTipFragment extends BaseFragment {

	@Override
	public String getPageTag() {
		return "BindEmailTipFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("绑定邮箱");
		showBackButton();
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	/**
	 * 立即绑定邮箱功能
	 */
	@ViewClick(value = R.id.ding_btn)
	public void onDingBtnClick(View view) {
		startActivity2(BindEmailFormFragment.class);
		// The host activity is finished once the form starts, so pressing back from the form skips
		// this tip page.
		getActivity().finish();
	}
}
