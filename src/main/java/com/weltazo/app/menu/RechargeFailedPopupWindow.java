/*
 * A fragment page hosted by RechargeDialogActivity: it reads the error text from its host when
 * first shown, and its two buttons act on that host, either closing it or starting it again at the
 * amount page.
 */
package com.weltazo.app.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.RechargeDialogActivity;
import com.weltazo.app.base.BaseFragment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Page of the recharge dialog shown when a recharge failed (RechargeDialogActivity.TAB_ERROR).
 * It shows the error the dialog was given; retry reopens the dialog at the amount page with the
 * same amount, cancel closes it.
 */
@ActivityLayout(R.layout.recharge_failed)
public class RechargeFailedPopupWindow extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.failed_message)
	private TextView messageText;
	@ViewInject(R.id.rechargeButton)
	private View retryButton;
	@ViewInject(R.id.btn_cancel)
	private View cancelButton;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		retryButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Called directly so the message is filled as soon as the injected views exist.
		onPageFirstShow();
	}

	@Override
	public void onPageFirstShow() {
		// Skipped while the views are not bound.
		if (messageText != null && getActivity() instanceof RechargeDialogActivity) {
			String error = ((RechargeDialogActivity) getActivity()).getErrorMessage();
			// A null or empty error falls back to the generic failure text.
			messageText.setText(TextUtils.isEmpty(error) ? "充值失败" : error);
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "RechargeFailedPopupWindow";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			// Finishes the whole host activity, not only this page.
			getActivity().finish();
			break;
		case R.id.rechargeButton:
			Map<String, Serializable> extras = new HashMap<String, Serializable>();
			// Retry casts the host without the instanceof check that onPageFirstShow makes, so
			// this page must only be hosted by RechargeDialogActivity.
			BigDecimal amount = ((RechargeDialogActivity) getActivity()).getAmount();
			extras.put("index", RechargeDialogActivity.TAB_AMOUNT);
			extras.put("title", "账户充值");
			// A null amount is sent as zero, so the extra always carries a BigDecimal.
			extras.put("bigDecimal", amount != null ? amount : BigDecimal.ZERO);
			startActivityWithExtras(RechargeDialogActivity.class, extras);
			break;
		}
	}
}
