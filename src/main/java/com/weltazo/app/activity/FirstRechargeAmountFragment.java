/*
 * First recharge step: the user picks a bank and enters an amount. bankNames holds a placeholder
 * at index 0 and then one name per bank, so any selectedBankIndex above 0 maps to
 * bankList[selectedBankIndex - 1]. Picking a bank in the wheel dialog updates the index, the limit
 * text and onceLimit. checkAmount then runs on every edit and every pick, and its warning view is
 * the state the Next button reads. A valid pick passes the amount, bank and prepare data to
 * FirstRechargeBindFragment. A result code of 200 from there also closes this page.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.InputControl;
import com.weltazo.app.activity.control.PopupDialogs;
import com.weltazo.app.activity.control.PopupDialogs.OnWheelSelectedListener;
import com.weltazo.app.activity.recharge.RechargeIndexFragment;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.quickpay.QuickPayPrepare;
import com.weltazo.app.bean.quickpay.WebBankVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@ActivityLayout(value = R.layout.first_recharge_bank_choose)
public class FirstRechargeAmountFragment extends BaseFragment{
	
	@ViewInject(value = R.id.ll_bank_name)TextView bankNameView;
	@ViewInject(value = R.id.limitTextView)TextView limitView;
	@ViewInject(value = R.id.rechargeAmount)EditText amountInput;
	
	QuickPayPrepare prepare;
	List<WebBankVO> bankList;
	
	@ViewInject(value = R.id.warning)private TextView warningView;
	
	/**
	 * Stays ZERO until a bank is picked. checkAmount tests for index 0 before comparing, so this
	 * zero is never applied as a limit.
	 */
	private BigDecimal onceLimit = BigDecimal.ZERO;

	
	@Override
	public String getPageTag() {
		return "FirstRechargeBankChooseFragment";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("充值");
		showBackButton("", "FirstRecharge1_btn_back");
		setupPage();
		// Kept so onBankClick can hide this keyboard before the wheel dialog opens.
		keyboard = bindKeyboard(amountInput);
		
	}
	
	@Override
	public void setupPage() {
		prepare = (QuickPayPrepare) getActivity().getIntent().getSerializableExtra(RechargeIndexFragment.EXTRA_PREPARE);
		String rechargeAmount = getActivity().getIntent().getStringExtra("investAmount");
		// The preset amount is set before the watcher below is attached, so it is not checked
		// until a bank is picked or the text is edited.
		if(rechargeAmount != null){
			amountInput.setText(rechargeAmount);
		}
		// Without prepare, bankNames stays empty and bankList stays null.
		if(prepare != null){
			bankList = prepare.getAllBankInfo();
			// The placeholder keeps the one-slot offset between the wheel index and bankList.
			bankNames.add("选择银行");
			for(WebBankVO bank : bankList){
				bankNames.add(bank.getBankName());
			}
			// selectedBankIndex is still 0 here, so this shows the placeholder in grey and hides
			// the limit line.
			updateLimitText();
		}
		amountInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//不为空且长度大于1
				if(!TextUtils.isEmpty(s) && s.length() > 1){
					// Text of one character is left as typed; only longer text is normalised.
					InputControl.normalize(amountInput);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after onTextChanged, so it validates the text as normalised.
				checkAmount();
			}
			
		});
	}
	
	/**
	 * Checks run in order: empty text only hides the warning; unparsable text, no bank, or an
	 * amount above the single-payment limit shows a red warning; anything else hides it. Example
	 * with a limit of 5000: "5000.00" compares as 0 and passes, while "5000.01" compares as 1 and
	 * is flagged as too large.
	 */
	private void checkAmount(){
		BigDecimal rechargeAmount = BigDecimal.ZERO;
		if(!TextUtils.isEmpty(amountInput.getText().toString())){
			try {
				rechargeAmount = new BigDecimal(amountInput.getText().toString());
			} catch (Exception e) {
				warningView.setText("请输入充值金额");
				warningView.setVisibility(View.VISIBLE);
				amountInput.setTextColor(getResources().getColor(R.color.red));
				return;
			}
			if(selectedBankIndex == 0){
				warningView.setText("请选择银行");
				warningView.setVisibility(View.VISIBLE);
				amountInput.setTextColor(getResources().getColor(R.color.red));
			}else if(rechargeAmount.compareTo(onceLimit) == 1){
				warningView.setText(getResources().getString(R.string.recharge_large));
				warningView.setVisibility(View.VISIBLE);
				amountInput.setTextColor(getResources().getColor(R.color.red));
			}else{
				warningView.setVisibility(View.INVISIBLE);
				amountInput.setTextColor(Color.parseColor("#4a4a4a"));
			}
		}else{
			// The text colour is not reset here, so it keeps whatever the last check set.
			warningView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Limits are shown as whole yuan. Values above 9999 become whole ten-thousands with the 万
	 * suffix. For example, 50000 shows as "5万", 15000 as "1万" because integer division truncates,
	 * and 9999 shows as "9999".
	 */
	private void updateLimitText() {
        String dayLimitStr = "";
        if (selectedBankIndex == 0) {
        	bankNameView.setText(bankNames.get(selectedBankIndex));
        	limitView.setVisibility(View.INVISIBLE);
        	bankNameView.setTextColor(Color.parseColor("#a6a6a6"));
        } else {
        	bankNameView.setTextColor(Color.parseColor("#4a4a4a"));
    		BigDecimal onceLimitTmp = bankList.get(selectedBankIndex-1).getOnceLimit() ;
    		BigDecimal dayLimitTmp= bankList.get(selectedBankIndex-1).getDayLimit();
    		// Only the single-payment limit is kept for checkAmount; the daily limit is display
    		// only.
    		onceLimit = onceLimitTmp;
    		String onceLimitStr=""+onceLimitTmp.intValue();
    		if(onceLimitTmp.compareTo(new BigDecimal("9999")) == 1){
    			onceLimitStr=onceLimitTmp.intValue()/10000+"万";
    		}
    		dayLimitStr=""+dayLimitTmp.intValue();
    		if(dayLimitTmp.compareTo(new BigDecimal("9999")) == 1){
    			dayLimitStr=dayLimitTmp.intValue()/10000+"万";
    		}
    		limitView.setVisibility(View.VISIBLE);
    		limitView.setText(String.format("充值限额(元): 单笔%s,  单日%s", onceLimitStr,dayLimitStr));
        }
        
    }
	
	@ViewClick(value = R.id.ll_rl_bank)
	private void onBankClick(View v){
		keyboard.hideKeyboard(amountInput);
		
		PopupDialogs.showWheelDialog("选择银行", selectedBankIndex, getActivity(), bankNames, new OnWheelSelectedListener() {
			@Override
			public void onSelected(int which, String content) {
				// Valid picks run from 0, the placeholder, up to bankList.size(). Picking 0 again
				// brings back the placeholder and makes checkAmount report "choose a bank".
				if (which <= bankList.size()) {
					selectedBankIndex = which;
					bankNameView.setText(content);
					updateLimitText();
					checkAmount();
				}
			}
		});
	}
	
	@ViewClick(value = R.id.rl_tyj)
	private void nextButtonOnClick(View v){
		String investStr = amountInput.getText().toString();
		if(selectedBankIndex == 0){
			showMessage("请选择银行", true);
		}else if(TextUtils.isEmpty(investStr)){
			showMessage("请输入充值金额", true);
		}else if(warningView.getVisibility() == View.VISIBLE){
			showMessage(warningView.getText().toString(), true);
		}else{
			Map<String, java.io.Serializable> params = new HashMap<String, java.io.Serializable>();
			// Reaching this branch means the last checkAmount parsed this text without a warning,
			// so the BigDecimal parse here succeeds.
			params.put("investAmount", new BigDecimal(investStr));
			params.put("WebBankVO", bankList.get(selectedBankIndex-1));
			params.put(RechargeIndexFragment.EXTRA_PREPARE, prepare);
			launchPage(this, FirstRechargeBindFragment.class, params);
		}
	}
	
	/**
    * 选定的银行, 默认0=请选择
    */
   int selectedBankIndex = 0;
   
   /**
    * Items for the wheel dialog; index 0 is the placeholder added in setupPage.
    */
   List<String> bankNames = new ArrayList<String>();
   KeyboardHelper keyboard;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the code FirstRechargeBindFragment sets after a confirmed charge, so both
		// recharge pages close together.
		if(resultCode == 200){
			getActivity().finish();
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
}
