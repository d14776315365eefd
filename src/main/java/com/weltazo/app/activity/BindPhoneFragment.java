/*
 * Shows the bound mobile number, passed to the host activity as the "mobile" intent extra, after
 * setting the title and back button.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

/**
 * 
 * 绑定手机 提示
 * 
 */
@ActivityLayout(value = R.layout.f_bind_phone)
public class BindPhoneFragment extends BaseFragment {

	@ViewInject(value = R.id.mobile)
	private TextView mobileText;

	@Override
	public String getPageTag() {
		return "BindPhoneFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("绑定手机");
		showBackButton();
		showMobile();
	}

	public void showMobile() {
		String mobile = getActivity().getIntent().getExtras().getString("mobile");
		// A missing or empty extra becomes "", so the label shows its prefix with no number after
		// it instead of the text "null".
		mobile = TextUtils.isEmpty(mobile) ? "" : mobile;

		mobileText.setText("绑定手机号：" + mobile);
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

}
