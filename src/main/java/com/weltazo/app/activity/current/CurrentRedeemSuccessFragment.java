/*
 * Shows the confirmation page after a redemption. On creation it sets the bar title and back
 * button, then reads a RedeemCurrentAccountResp from the hosting activity's intent extras. It
 * writes one summary sentence into the description view, combining the formatted redeemed amount
 * with the expected arrival date.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.current.RedeemCurrentAccountResp;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

@ActivityLayout(R.layout.current_redeem_success)
public class CurrentRedeemSuccessFragment extends BaseFragment {

	@ViewInject(R.id.description)
	private TextView descriptionView;

	/**
	 * Formats month, day and the localized weekday name; with Locale.CHINA a date renders as
	 * 03月05日 followed by the Chinese weekday.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("MM月dd日E", Locale.CHINA);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("转出活期宝成功");
		showBackButton();
		showRedeemInfo();
	}

	public void showRedeemInfo() {
		// The launching intent must carry extras holding the response under the key
		// redeemCurrentAccountResp; a missing bundle or entry makes the lookups below throw a
		// NullPointerException.
		Bundle bundle = getActivity().getIntent().getExtras();
		RedeemCurrentAccountResp resp = (RedeemCurrentAccountResp) bundle.getSerializable("redeemCurrentAccountResp");
		String msg = "成功赎回元" + MoneyFormat.formatAmount(resp.getRedeemedAmount()) + "产品，预计" + dateFormat.format(resp.getAccountDate()) + "到达账户余额";
		descriptionView.setText(msg);
	}

	@ViewClick(R.id.cancle_button)
	public void redeemButtonOnClick(View view){
		showToast("你就假装这里能正常跳转了。。。");
	}


	@Override
	public String getPageTag() {
		return "CurrentDepositeDataFragment";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

}
