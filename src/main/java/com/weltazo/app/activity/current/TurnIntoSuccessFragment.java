/*
 * Shows the result of a purchase into the current account. setupPage reads a CurrentInvest from
 * the hosting activity's intent extras under the key currentInvest. It fills four text views with
 * today's date, the formatted invest amount and two dates from the investment. The complete button
 * finishes the activity.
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
import com.weltazo.app.bean.current.CurrentInvest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@ActivityLayout(R.layout.turn_into_success)
public class TurnIntoSuccessFragment extends BaseFragment {

	@ViewInject(R.id.buyAmount)
	private TextView buyAmountText;
	
	@ViewInject(R.id.releaseDate)
	private TextView releaseDateText;
	
	@ViewInject(R.id.firstSettleDate)
	private TextView firstSettleDateText;
	
	@ViewInject(R.id.today)
	private TextView todayText;
	
	private CurrentInvest currentInvest;
	
	/**
	 * Two spaces separate the date from the weekday, so a date renders as 03月05日, two spaces, then
	 * the Chinese weekday name.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("MM月dd日  E", Locale.CHINA);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("结果详情");
		showBackButton();
		setupPage();
	}

	@Override
	public void setupPage() {
		Bundle bundle = getActivity().getIntent().getExtras();
		// The extras must hold this entry; a missing bundle or value makes the lookups below throw
		// a NullPointerException.
		currentInvest = (CurrentInvest) bundle.getSerializable("currentInvest");

		// Today's date comes from the device clock, not from the CurrentInvest.
		Date today = new Date(System.currentTimeMillis());
		todayText.setText(MoneyFormat.formatDate(today));
		buyAmountText.setText("成功购买" + MoneyFormat.formatAmount(currentInvest.getInvestAmount()) + "元活期宝");
		releaseDateText.setText(dateFormat.format(currentInvest.getReleaseDate()));
		firstSettleDateText.setText(dateFormat.format(currentInvest.getFirstSettleDate()));
	}

	@ViewClick(R.id.complete_btn)
	public void onBtnClick(View v) {
		getActivity().finish();
	}

	@Override
	public String getPageTag() {
		return "TurnIntoSuccessFragment";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

}
