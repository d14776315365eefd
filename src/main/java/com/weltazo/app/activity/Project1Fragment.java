/*
 * Fills four text views with the title, investment scope, rate and term of the FinancePlan that
 * the host activity's intent carries under the extra "FinancePlan". The plan is read once in
 * onActivityCreated and shown right away.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.FinancePlan;

@ActivityLayout(value = R.layout.project1)
public class Project1Fragment extends BaseFragment {

	FinancePlan financePlan;
	@ViewInject(value = R.id.projectNumber)
	private TextView titleText4;
	@ViewInject(value = R.id.investRange)
	private TextView investRangeText;
	@ViewInject(value = R.id.rate)
	private TextView rateText;
	@ViewInject(value = R.id.term)
	private TextView termText;

	public static Project1Fragment newInstance() {
		return new Project1Fragment();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The extra must be present, because showPlanInfo dereferences the plan without a null
		// check.
		financePlan = (FinancePlan) getActivity().getIntent().getSerializableExtra("FinancePlan");

		showPlanInfo();
	}

	private void showPlanInfo() {
		titleText4.setText(financePlan.getTitle());
		investRangeText.setText(financePlan.getInvestScope());
		rateText.setText(financePlan.getPurchaseRateString());
		// The term joins the count and the unit text, so 12 and a month unit show as one string.
		termText.setText(financePlan.getTermCount() + financePlan.getTermUnitDescription());
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "Project1Fragment";
	}
}
