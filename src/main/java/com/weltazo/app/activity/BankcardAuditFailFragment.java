/*
 * Shows why a bank card change request was rejected and lets the user withdraw it. The card record
 * comes from the hosting activity's intent extras when the activity is created, and its rejection
 * reason fills the text view. The OK button sends a cancel request with the record's audit id and
 * closes the activity only after the server confirms.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.BankCardListInfo;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(value = R.layout.bankcard_audit_fail)
public class BankcardAuditFailFragment extends BaseFragment {

	@ViewInject(value = R.id.changeAuditStatusDesc)
	private TextView auditDescView;

	private BankCardListInfo bankCardInfo;

	@Override
	public String getPageTag() {
		return "BankcardAuditFailFragment";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setBarTitle("更换银行卡");
		showBackButton();
		// Precondition: the activity's intent must carry a BankCardListInfo under the key
		// bankCardListInfo, and the OK button reuses this same object for its request.
		bankCardInfo = (BankCardListInfo) getActivity().getIntent()
				.getExtras().get("bankCardListInfo");
		String desc = "原因为："+bankCardInfo.getChangeAuditStatusDesc();
		auditDescView.setText(desc);
	}

	@ViewClick(value = R.id.okButton)
	private void okButtonOnClick(View view) {
		AppServiceFacade.cancelChangeAudit(this, bankCardInfo.getChangeAuditId(),
				new ResponseCallback<Boolean>() {

					@Override
					public void onSuccess(Boolean result) {
						getActivity().finish();
					}

					@Override
					public boolean handleError(ApiError error) {
						return false;
					}
				});
	}

}
