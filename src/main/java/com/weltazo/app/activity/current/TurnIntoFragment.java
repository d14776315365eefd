/*
 * Shows a page where the user moves cash balance into the current product: it loads the product
 * detail, checks an entered amount and submits it. setupPage wires the input filter, the text
 * watcher and pull-to-refresh, and its beginRefreshing call reaches loadDetail through the refresh
 * delegate. A successful load stores currentDetail, and bindDetail then picks the submit button's
 * look and click action. The enabled action runs checkAndInvest, which tests the amount against a
 * 100 minimum, the cash balance and the smaller of the remaining and per-account limits. It then
 * shows a dialog, starts a recharge or calls doInvest, and those steps read currentDetail, which
 * is only set once a load has succeeded.
 */
package com.weltazo.app.activity.current;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.renbera.ui.list.refreshlayout.RefreshViewHolder;
import com.weltazo.app.R;
import com.weltazo.app.activity.CurrentFinanceIndexFragment;
import com.weltazo.app.activity.HelpActivity;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.AgreementTextHelper.ActionCallback;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.activity.control.InputControl;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.current.CurrentDetail;
import com.weltazo.app.bean.current.CurrentInvest;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.CurrentRequests;
import com.weltazo.app.service.HelpNavigator;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.turn_into)
public class TurnIntoFragment extends BaseFragment implements
		BGARefreshLayout.BGARefreshLayoutDelegate {
	
	/**
	 * Set only in loadDetail's success callback and null until then; getMaxTransferAmount,
	 * checkAndInvest and doInvest dereference it, so they rely on a completed load.
	 */
	private CurrentDetail currentDetail;
	
	@ViewInject(value = R.id.llContent)View contentLayout;
	

	@ViewInject(value = R.id.more)ImageView helpIcon;	
	@ViewInject(value = R.id.rate)TextView rateText;
	@ViewInject(value = R.id.rateRight)TextView promotionRateText;
	@ViewInject(value = R.id.remain_amount)TextView remainAmountText;
	@ViewInject(value = R.id.totalInvestorCount)TextView investorCountText;
	@ViewInject(value = R.id.invest_amount_text)EditText investAmountInput;
	@ViewInject(value = R.id.account_balance)TextView balanceText;
	@ViewInject(value = R.id.cun_button)Button submitButton;	
	@ViewInject(value = R.id.list_layout)BGARefreshLayout refreshLayout;
	@ViewInject(value = R.id.TXT4)TextView ruleText;
	

	/**
	 * The enabled state has no constant and is passed to setSubmitState as the literal 1.
	 */
	private static final int STATE_DISABLED = 2;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("转入活期宝");
		showBackButton();
		showHelpIcon();
		setupPage();
	}
	
	@Override
	public void onResume() {
		// Reloads the user on every resume and rewrites the balance label on success; bindDetail
		// also writes balanceText, so whichever of the two callbacks finishes last sets the shown
		// text.
		AppServiceFacade.loadCurrentUser(false, getFragment(), new ResultCallbackAdapter<User>() {
			@Override
			public void onSuccess(User user) {
				balanceText.setText("可用余额（元）："+ MoneyFormat.format(AppServiceFacade.getCashBalance(getNetworkSession())));
			}
		});
		super.onResume();
	}
	/**
	 *视图创建完成调用
	 */
	@Override
	public void setupPage() {
		
		AgreementTextHelper.setFinancialAgreementSpans(ruleText, (BaseActivity) getActivity());
		investAmountInput.addTextChangedListener(amountWatcher);
		investAmountInput.setFilters(new InputFilter[] { decimalFilter });
		// The delegate must be set before beginRefreshing, because that call reaches
		// onBGARefreshLayoutBeginRefreshing, which is what triggers the first loadDetail.
		refreshLayout.setDelegate(this);
		RefreshViewHolder refreshViewHolder = new RefreshViewHolder(getActivity(), true);
		refreshLayout.setRefreshViewHolder(refreshViewHolder);
		refreshLayout.beginRefreshing();
	}
	
	/**
	 * 限制只能输入最大两位小数 的过滤器
	 */
	InputFilter decimalFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			String dValue = dest.toString();
			CharSequence inputStr = null;
			// Deletions arrive with an empty source, so they are never trimmed.
			if(!"".equals(source.toString())){
				String[] splitArray = dValue.split("\\.");
				if (splitArray.length > 1) {
					String dotValue = splitArray[1];
					int diff = dotValue.length() + 1 - 2;
					if (diff > 0) {
						inputStr = source.subSequence(start, end - diff);
					}
				}
			}
			
			return inputStr;
		}
	};

	TextWatcher amountWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// A single character skips normalization; only text of two or more characters is
			// passed to InputControl.normalize.
			if (!TextUtils.isEmpty(s) && s.length() > 1) {
				InputControl.normalize(investAmountInput);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@ViewClick(value = R.id.invest_amount)
	public void invest_amount(View v) {
		// Strips one leading '0' before focusing, but the clear at the end of this method runs
		// last, so the field always ends up empty.
		if (investAmountInput.getText().toString().length()>0&&investAmountInput.getText().toString().substring(0, 1).equals("0")) {
			investAmountInput.setText(investAmountInput.getText().toString().substring(1, investAmountInput.getText().toString().length()));
		}
	    focusAndShowKeyboard(investAmountInput);
	    investAmountInput.setText("");
	}
	
	/**
	 * EditText获取焦点并显示软键盘
	 *
	 * @param v Edittext
	 */
	private void focusAndShowKeyboard(EditText v) {
		v.setFocusableInTouchMode(true);
	    v.requestFocus();
	    // Puts the cursor at the end of the current text before the soft keyboard is requested.
	    v.setSelection(v.getText().toString().length());
	    /**
	     * 调用系统输入法
	     */
	    InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.showSoftInput(v, 0);
	    // A lone "0" is cleared so the user types over it rather than after it.
	    if(investAmountInput.getText().toString().equals("0")){
	    	v.setText("");
	    }
	    
	}
	
	private void loadDetail() {
		CurrentRequests.loadCurrentDetail(this, new ResponseCallback<CurrentDetail>() {
			@Override
			public void onSuccess(CurrentDetail result) {
				// currentDetail must be assigned before bindDetail, which reads it through
				// getInvestableAmount in the not-sold-out branch.
				currentDetail = result;
				contentLayout.setVisibility(View.VISIBLE);
				bindDetail(result);
				refreshLayout.endRefreshing();
			}
			@Override
			public boolean handleError(ApiError error) {
				// The refresh indicator is stopped on both the success and error paths, so a
				// failed load does not leave the header spinning.
				refreshLayout.endRefreshing();
				return false;
			}
		});
	}

	private void bindDetail(CurrentDetail detail) {
		rateText.setText("" + detail.getAnnualInterestRate());
		promotionRateText.setText("%+" + detail.getPromotionalAnnualInterestRate()+"%");
		// The sold-out case is checked first and wins even when the account still has quota.
		if (detail.getIsSoldout()) {
			remainAmountText.setText("已售罄");
			setSubmitState(STATE_DISABLED);
			// setClickable(false) comes first, but Android's setOnClickListener makes the view
			// clickable again, so taps on the gray button still reach this listener and show the
			// sold-out message.
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMessageDialog("本次活期宝已卖光");
				}
			});
		} else {
			remainAmountText.setText("" + MoneyFormat.format(currentDetail.getInvestableAmount()));
			// compareTo(...) == -1 means below 100; for example, an account maxApplyAmount of 80
			// takes the "quota full" branch even when the product still has stock.
			if (detail.getAccount().getMaxApplyAmount().compareTo(new BigDecimal(100)) == -1) {
				setSubmitState(STATE_DISABLED);
				submitButton.setText("额度已满");
				submitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAlertWithCallback("你的活期账户已达购买上限", "我知道了", null);
					}
				});							
			} else {
				// Only this branch routes clicks to checkAndInvest, so validation and submission
				// run only when the product is in stock and the account can still buy at least
				// 100.
				setSubmitState(1);
				submitButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkAndInvest();
					}
				});				
			}
		}
		investorCountText.setText("本期已加入" + detail.getTotalInvestorCount() + "人");
		balanceText.setText("可用余额：¥" + MoneyFormat.format(AppServiceFacade.getCashBalance(getNetworkSession())));
	}
	
	public void setSubmitState(int action) {
		// 1 gives the style color and clickable, STATE_DISABLED gives gray and not clickable, and
		// any other value leaves the button unchanged.
		switch (action) {
			case 1:
				this.submitButton.setBackgroundColor(getResources().getColor(R.color.style_color));
				this.submitButton.setClickable(true);
				break;
			case STATE_DISABLED:
				this.submitButton.setBackgroundColor(getResources().getColor(R.color.gray4));
				this.submitButton.setClickable(false);
				break;
		}
	}

	/*
	 * 右上角帮助按钮
	 * */
	private void showHelpIcon() {
		helpIcon.setVisibility(View.VISIBLE);
		helpIcon.setImageResource(R.drawable.header_help_wihte);
	}
	/*
	 * 帮助中心
	 * */
	@ViewClick(value = R.id.more)
	public void onRightMenuCLick(View v) {
		HelpNavigator.showHelpWithUrl(this, true, HelpActivity.HELP_CURRENT_DEPOSIT, HelpLinks.BASE_URL);
	}
	/* 
	 * 最大按钮
	 * */
	@ViewClick(value = R.id.fast_invest_amount)
	public void OnclickMax(View v) {
		// With a balance below the 100 minimum, the recharge prompt gets the shortfall, e.g. a
		// balance of 30 passes "70".
		if(AppServiceFacade.getCashBalance(getNetworkSession()).compareTo(new BigDecimal(100)) == -1){
			RechargeHelper.prepareRecharge((BaseActivity) getActivity(), "" + new BigDecimal(100).subtract(AppServiceFacade.getCashBalance(getNetworkSession())), "转入无忧宝最小需为100元，当前可用余额不足，请您充值后继续"
					, RechargeHelper.CHANNEL_NONE, null);															
		}else{
			// Otherwise fills the field with the smaller of the balance and
			// getMaxTransferAmount(); for example, a balance of 500 with investable 10000 and an
			// account limit of 300 fills 300.
			if(AppServiceFacade.getCashBalance(getNetworkSession()).compareTo(getMaxTransferAmount()) == -1){
				investAmountInput.setText(""  + AppServiceFacade.getCashBalance(getNetworkSession()));
			}else{
				investAmountInput.setText(""  + getMaxTransferAmount());
			}
			investAmountInput.setSelection(investAmountInput.getText().toString().length());
			ActivityNavigator.hideSoftInput(getActivity());
		}
	}
	/*
	 * 校验输入金额
	 * */
	public void checkAndInvest() {
		// Empty text and text that BigDecimal cannot parse both show the same prompt and stop
		// here.
		if (TextUtils.isEmpty(investAmountInput.getText().toString())) {
			showMessage("请输入转入额度",true);
		} else {
			String investAmountText = investAmountInput.getText().toString();
			BigDecimal investmentAmount;
			try {
				investmentAmount = new BigDecimal(investAmountText);
			} catch (NumberFormatException e) {
				showMessage("请输入转入额度",true);
				return;
			}
			// The checks run in order: input below 100, then balance below 100, then input above
			// the transfer limit, then input above the balance; only an amount passing all four
			// reaches doInvest directly.
			if (investmentAmount.compareTo(new BigDecimal(100)) == -1) {
				showAlertWithCallback("转入活期宝最小需为100元，当前输入金额不足，请您重新输入", "我知道了", new ActionCallback() {
					@Override
					public void onConfirm() {
						investAmountInput.setText("");
						investAmountInput.requestFocus();
					}
				});				
			} else if (AppServiceFacade.getCashBalance(getNetworkSession()).compareTo(new BigDecimal(100)) == -1 ) {
				RechargeHelper.prepareRecharge((BaseActivity) getActivity(), "" + new BigDecimal(100).subtract(AppServiceFacade.getCashBalance(getNetworkSession())), "转入活期宝最小需为100元，当前可用余额不足，请您充值后继续"
						, RechargeHelper.CHANNEL_NONE, null);				
			} else {
				if (investmentAmount.compareTo(getMaxTransferAmount()) == 1) {
					// Picks which limit is binding: if the detail's maxApplyAmount exceeds the
					// remaining investable amount, the remaining amount is offered. For example,
					// with an input of 5000, investable 2000, maxApplyAmount 3000 and a balance of
					// 2500, the dialog offers 2000, and because 2000 is not above 2500, doInvest
					// runs.
					if (currentDetail.getMaxApplyAmount().compareTo(currentDetail.getInvestableAmount()) == 1) {
						PopupDialogs.showConfirmAction((BaseActivity) getActivity(), "当前额度仅剩" + MoneyFormat.format(currentDetail.getInvestableAmount()) + "元，是否继续转入？", new ActionCallback() {
							@Override
							public void onConfirm() {
								// The field is overwritten before the balance check because both
								// the recharge shortfall and doInvest read the amount back from
								// the field text.
								investAmountInput.setText("" + currentDetail.getInvestableAmount());
								if(currentDetail.getInvestableAmount().compareTo(AppServiceFacade.getCashBalance(getNetworkSession())) == 1){
									RechargeHelper.prepareRecharge((BaseActivity) getActivity(), "" + new BigDecimal(investAmountInput.getText().toString()).subtract(AppServiceFacade.getCashBalance(getNetworkSession()))
											, "输入金额大于可用余额，请您充值后继续", RechargeHelper.CHANNEL_NONE, null);
								}else{
									doInvest();
								}
							}
						});
					} else {
						PopupDialogs.showConfirmAction((BaseActivity) getActivity(), "你的可购买额度仅剩" + MoneyFormat.format(currentDetail.getMaxApplyAmount()) +"元，是否继续转入？", new ActionCallback() {
							@Override
							public void onConfirm() {
								investAmountInput.setText("" + currentDetail.getMaxApplyAmount());
								if (currentDetail.getMaxApplyAmount().compareTo(AppServiceFacade.getCashBalance(getNetworkSession())) == 1) {
									RechargeHelper.prepareRecharge((BaseActivity) getActivity(), "" + new BigDecimal(investAmountInput.getText().toString()).subtract(AppServiceFacade.getCashBalance(getNetworkSession()))
											, "输入金额大于可用余额，请您充值后继续", RechargeHelper.CHANNEL_NONE, null);
								} else {
									doInvest();
								}
							}
						});
					}
				} else if (investmentAmount.compareTo(AppServiceFacade.getCashBalance(getNetworkSession())) == 1) {
						// The shortfall is the input minus the balance; for example, an input of
						// 800 with a balance of 500 asks for 300.
						RechargeHelper.prepareRecharge((BaseActivity) getActivity(), "" + new BigDecimal(investAmountInput.getText().toString()).subtract(AppServiceFacade.getCashBalance(getNetworkSession()))
								, "输入金额大于可用余额，还缺少"+investmentAmount.subtract(AppServiceFacade.getCashBalance(getNetworkSession()))+"元，请您充值后继续", RechargeHelper.CHANNEL_NONE, null);
				} else {
					doInvest();
				}
			}
		}
	}
	/*
	 * 获取最大数量转入
	 * */
	private BigDecimal getMaxTransferAmount() {
		// 取可投金额与账户可购买额度中的较小者
		return currentDetail.getInvestableAmount().compareTo(currentDetail.getAccount().getMaxApplyAmount()) == -1 ? currentDetail.getInvestableAmount() : currentDetail.getAccount().getMaxApplyAmount();
	}
	/*
	 * 转入进程
	 * */
	private void doInvest() {
		// Reparses the field rather than taking a parameter, so the confirm callbacks in
		// checkAndInvest change the submitted amount by rewriting the field first.
		String investAmountText = investAmountInput.getText().toString();						
		BigDecimal investmentAmount = new BigDecimal(investAmountText);
		CurrentRequests.investCurrent(this, currentDetail.getCurrentId(), investmentAmount, new ResponseCallback<CurrentInvest>() {
			@Override
			public void onSuccess(CurrentInvest result) {						
				// Flags CurrentFinanceIndexFragment for refresh so it can reload after the balance
				// has changed.
				RefreshFlagStore.setRefreshFlag(CurrentFinanceIndexFragment.class, true);
				//跳转到投资成功，传递实体
				Map<String, Serializable> arguments = new HashMap<String, Serializable>();
				arguments.put("currentInvest", result);
				startActivityWithExtras(TurnIntoSuccessFragment.class, arguments);
				//关闭当前页面
				getActivity().finish();
			}
			@Override
			public boolean handleError(ApiError error) {
				return false;
			}
		});
	}
	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		loadDetail();
	}
	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		// Returning false tells BGARefreshLayout there is nothing more to load, since this page
		// shows a single detail.
		return false;
	}
	@Override
	public String getPageTag() {
		return "EnterDingFragment";
	}
	@Override
	protected BaseFragment getFragment() {
		return this;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 // When a started activity returns result code 200, the whole validation and invest flow
		 // runs again with whatever amount is still in the field.
		 if (resultCode == 200)
			 checkAndInvest();
	}

	
}
