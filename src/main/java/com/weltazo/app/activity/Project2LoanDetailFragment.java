/*
 * Shows a borrower's details for one loan item, using the intent extras "id", "type",
 * "financePlanId" and "isAfter". The title-bar button opens a loan contract, and isAfter picks
 * which contract page opens. The details are fetched once in onActivityCreated and written to the
 * text views on success; a failed request leaves the views as the layout defines them.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.BorrowerDetail;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.FinancePlanRequests;
import com.weltazo.app.service.ResponseCallback;

@ActivityLayout(value = R.layout.project2_loan_detail)
public class Project2LoanDetailFragment extends BaseFragment {

	/**
	 * The title bar's right menu is turned into a visible text button that opens the contract.
	 */
	@ViewInject(value = R.id.bar_right_menu)
	private TextView contractButton;

	@ViewInject(value = R.id.loanUse)
	private TextView loanUseText;
	@ViewInject(value = R.id.fico)
	private TextView ficoText;
	@ViewInject(value = R.id.userId)
	private TextView userIdText;
	@ViewInject(value = R.id.sex)
	private TextView sexText;
	@ViewInject(value = R.id.age)
	private TextView ageText;
	@ViewInject(value = R.id.xueLi)
	private TextView educationText;
	@ViewInject(value = R.id.isMarry)
	private TextView marriageText;
	@ViewInject(value = R.id.hasChild)
	private TextView hasChildText;
	@ViewInject(value = R.id.city)
	private TextView cityText;

	private int detailId;
	private int financePlanId;
	private int type;
	/**
	 * Chooses the after-investment contract, which is opened without the type.
	 */
	private boolean isAfter = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("借款明细");
		showBackButton();
		setupContractButton();

		// Missing extras default to 0, or to false for isAfter.
		detailId = getActivity().getIntent().getIntExtra("id", 0);
		type = getActivity().getIntent().getIntExtra("type", 0);
		financePlanId = getActivity().getIntent().getIntExtra("financePlanId", 0);
		isAfter = getActivity().getIntent().getBooleanExtra("isAfter", false);
		loadBorrowerDetail();
	}

	private void setupContractButton() {
		contractButton.setText("借款合同");
		contractButton.setVisibility(View.VISIBLE);
		contractButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isAfter) {
					ContractNavigator.openAfterInvestmentLoanContract(
							Project2LoanDetailFragment.this,
							financePlanId,
							detailId);
				} else {
					ContractNavigator.openLoanContract(
							Project2LoanDetailFragment.this,
							financePlanId,
							detailId,
							type);
				}
			}
		});
	}

	private void loadBorrowerDetail() {
		// The detail request uses the item id and type, not the plan id.
		FinancePlanRequests.loadBorrowerDetail(this, detailId, type, new ResponseCallback<BorrowerDetail>() {

			@Override
			public void onSuccess(BorrowerDetail data) {
				showBorrowerDetail(data);
			}

			@Override
			public boolean handleError(ApiError error) {
				return false;
			}
		});
	}

	private void showBorrowerDetail(BorrowerDetail data) {
		loanUseText.setText(data.getDescription());
		// The credit name and total score form one string, the score after "——总分".
		ficoText.setText(data.getCreditName() + "——总分" + data.getCreditPoint());
		// Appending "" turns the value into a String, so a numeric id is shown as text rather than
		// passed to setText(int) as a resource id.
		userIdText.setText(data.getBorrowerId() + "");
		sexText.setText(data.getGender());
		// The age gets the same String conversion as the borrower id.
		ageText.setText(data.getAge() + "");
		educationText.setText(data.getTopEducation());
		marriageText.setText(data.getHasMarried());
		hasChildText.setText(data.getHasChild());
		cityText.setText(data.getHomeTown());
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "Project2LoanDetailFragment";
	}
}
