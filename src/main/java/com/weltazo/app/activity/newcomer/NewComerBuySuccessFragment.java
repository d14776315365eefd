/*
 * Shows the confirmation screen after a newcomer investment succeeds. On activity creation it
 * takes the NoviceInvestSuccess object stored in the hosting activity's intent under
 * "noviceInvestSuccess". bindData turns its dates, principal and interest into four text lines.
 * The single button only closes the activity, and a missing extra leaves the lines unfilled
 * because bindData skips null data.
 */
package com.weltazo.app.activity.newcomer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.renbera.util.MoneyFormat;
import com.renbera.util.TimeFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.novice.NoviceInvestSuccess;

import java.math.BigDecimal;
import java.util.Date;

@ActivityLayout(value = R.layout.fragment_newcomer_buy_success)
public class NewComerBuySuccessFragment extends BaseFragment {

	@ViewInject(value = R.id.line1_title)
	private TextView line1Title;

	@ViewInject(value = R.id.line2_title)
	private TextView line2Title;

	@ViewInject(value = R.id.line3_title)
	private TextView line3Title;

	@ViewInject(value = R.id.line4_title)
	private TextView line4Title;

	private NoviceInvestSuccess noviceInvestSuccess;
	/**
	 * Static, so one value is shared by every instance: the coupon amount from the most recent
	 * bindData call with non-null data. It stays null until that first call.
	 */
	public static BigDecimal obtainCouponAmount;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("投资申请成功");

		showBackButton();
		// The key must match the one NewComerIndexFragment.invest puts into its extras map before
		// starting this page.
		noviceInvestSuccess = (NoviceInvestSuccess) getActivity().getIntent().getSerializableExtra("noviceInvestSuccess");
		bindData(noviceInvestSuccess);
	}

	private void bindData(NoviceInvestSuccess data) {
		if (data != null) {
			BigDecimal obtainCouponAmount = data.getObtainCouponAmount();
			BigDecimal investAmount = data.getInvestAmount();
			BigDecimal interest = data.getInterest();
			NewComerBuySuccessFragment.obtainCouponAmount = obtainCouponAmount;
			Date startInterest = data.getStartInterest();
			Date endInterest = data.getEndInterest();
			Date investDate = data.getInvestDate();
			String investDateText = MoneyFormat.formatDate(investDate);
			String startInterestDateText = MoneyFormat.formatDate(startInterest);
			String endInterestDateText = MoneyFormat.formatDate(endInterest);
			String investTimeText = TimeFormat.formatTime(investDate);
			String startInterestTimeText = TimeFormat.formatTime(startInterest);
			String endInterestTimeText = TimeFormat.formatTime(endInterest);
			String principalText = MoneyFormat.formatAmount(investAmount);
			// The total payout is principal plus interest: 10000 invested with 65.75 interest
			// gives 10065.75. Both getters must return non-null values here.
			BigDecimal totalAmount = investAmount.add(interest);
			String totalAmountText = MoneyFormat.formatAmount(totalAmount);
			line1Title.setText(String.format("%s %s  投资%s元", investDateText, investTimeText, principalText));
			line2Title.setText(String.format("%s %s  开始计息", startInterestDateText, startInterestTimeText));
			line3Title.setText(String.format("%s %s  项目到期", endInterestDateText, endInterestTimeText));
			String text = String.format("本金+收益共<font color=#359df5>%s</font>元，将自动转入你的示例财富账户", totalAmountText);
			// Html.fromHtml interprets the font tag, so only the total amount is drawn in that
			// color inside the sentence.
			line4Title.setText(Html.fromHtml(text));
		}
	}

	@ViewClick(value = R.id.lijitiyan)
	public void onBtnClick(View v) {
		getActivity().finish();
	}

	@Override
	public String getPageTag() {
		return "NewComerBuyCuccessFragment";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
}
