package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

/**
 * 更换银行卡审核等待界面
 * 
 */
@ActivityLayout(R.layout.bankcard_audit_waiting)
public class BankcardAuditWaitingFragment extends BaseFragment {


	@Override
	public String getPageTag() {
		return "BankcardAuditWatingFragment";
	}

	/**
	 * Shows the change-bank-card title and the back button; this page loads no data of its own.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("更换银行卡");
		showBackButton();
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	/**
	 * Only finishes the hosting activity; no other page is started.
	 */
	@ViewClick(R.id.goHome)
	private void btnOnClick(View v) {
		getActivity().finish();
	}
}
