/*
 * Shows the result of a successful quick-pay recharge: the recharged amount taken from
 * RechargeDialogActivity, and the account total after the current user is reloaded. Its buttons
 * close the dialog, start a new recharge or go on to invest.
 */
package com.weltazo.app.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.RechargeDialogActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.recharge_success)
public class RechargeSuccessWindow extends BaseFragment implements View.OnClickListener {

	@ViewInject(value = R.id.investButton)
	private View investButton;
	@ViewInject(value = R.id.rechargeButton)
	private View rechargeButton;
	@ViewInject(value = R.id.btn_cancel)
	private View cancelButton;
	@ViewInject(value = R.id.rechargeAmount)
	private TextView rechargeAmountText;
	@ViewInject(value = R.id.accountAmount)
	private TextView accountAmountText;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Only the listeners are set here; the amounts are filled in by onPageFirstShow.
		cancelButton.setOnClickListener(this);
		investButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
	}

	@Override
	public void onPageFirstShow() {
		// Runs only once the injected views exist.
		if (null != accountAmountText) {
			rechargeAmountText.setText("充值金额(元)：" + MoneyFormat.format(((RechargeDialogActivity) getActivity()).getAmount()));
			AppServiceFacade.loadCurrentUser(false, getFragment(), new ResultCallbackAdapter<User>() {
				@Override
				public void onSuccess(User data) {
					// Once the user reload succeeds, the total is read from the network session,
					// not from the returned User.
					accountAmountText.setText("账户总额(元)：" + MoneyFormat.format(AppServiceFacade.getCashBalance(getNetworkSession())));
				}
			});
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "RechargeSuccessPopupWindow";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			getActivity().finish();
			break;
		case R.id.rechargeButton:
			AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_success_recharge");

			Map<String, Serializable> extras = new HashMap<String, Serializable>();
			// Reopens the dialog at TAB_AMOUNT for a new recharge with a zero amount.
			extras.put("index", RechargeDialogActivity.TAB_AMOUNT);
			extras.put("title", "账户充值");
			extras.put("bigDecimal", BigDecimal.ZERO);
			startActivityWithExtras(RechargeDialogActivity.class, extras);
			break;
		case R.id.investButton:
			AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_success_invest");
			// Result code 200 lets the launching screen tell the invest choice apart from the
			// cancel button, which finishes without setting a result.
			getActivity().setResult(200);
			getActivity().finish();
			break;
		}
	}

}
