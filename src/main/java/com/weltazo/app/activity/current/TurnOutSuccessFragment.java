/*
 * Shows the outcome of a current-account redemption, taken from the response that TurnOutFragment
 * stored in the activity's intent extras under "redeemCurrentAccountResp", giving the amount
 * redeemed and the expected arrival date. The done button closes the activity.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.RedeemCurrentAccountResp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 活期赎回结果详情
 */
@ActivityLayout(value = R.layout.turn_out_success)
public class TurnOutSuccessFragment extends BaseFragment {
	@ViewInject(value = R.id.stateText)
	private TextView stateView;

	/**
	 * The pattern ends in E, so the date is followed by the Chinese weekday name.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日E", Locale.CHINA);

	@ViewClick(value = R.id.btn_done)
	public void onBtnClick(View v) {
		getActivity().finish();
	}

	@Override
	public String getPageTag(){
		return "TurnOutSuccessFragment";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		setBarTitle("结果详情");
		this.showBackButton();
		setupPage();
	}
	@Override
	public void setupPage() {
		// The extra is read without checks, so this page must be opened with the response already
		// present.
		RedeemCurrentAccountResp resp = (RedeemCurrentAccountResp) getActivity().getIntent().getExtras().getSerializable("redeemCurrentAccountResp");

		String message = "成功申请赎回" + MoneyFormat.format(resp.getRedeemedAmount()) + "元活期宝，预计" + dateFormat.format(resp.getAccountDate()) + "到达账户余额。";
		stateView.setText(message);
	}
}
