/*
 * Second recharge step: binds a bank card and confirms the charge. It reads the prepare data,
 * chosen bank and amount from the intent extras that FirstRechargeAmountFragment passes. After
 * basic length checks, submitRecharge creates a quick-pay charge and keeps it in charge. A
 * verification-code dialog is then shown in resultDialog. In that dialog, action 1 sends the
 * request again and action 2 confirms with the stored charge and the entered code. A confirmed
 * charge sets a refresh flag for MyAccountFragment2 and shows a success dialog whose OK button
 * returns result 200 and finishes.
 */
package com.weltazo.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.MessageDialog;
import com.renbera.ui.view.MessageDialog.MessageDialogBuilder;
import com.renbera.ui.view.MessageDialog.VCodeListener;
import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper.LinkSpan;
import com.weltazo.app.activity.recharge.RechargeIndexFragment;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.quickpay.QuickPayCharge;
import com.weltazo.app.bean.quickpay.QuickPayPrepare;
import com.weltazo.app.bean.quickpay.WebBankVO;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.QuickPayService;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.math.BigDecimal;

import me.grantland.widget.AutofitTextView;

@ActivityLayout(value = R.layout.first_recharge_bank_bind)
public class FirstRechargeBindFragment extends BaseFragment{
	
	@ViewInject(value = R.id.ll_user_name)private AutofitTextView userNameView;
	@ViewInject(value = R.id.inputBankCode)private EditText bankCodeInput;
	@ViewInject(value = R.id.inputPhone)private EditText phoneInput;
	@ViewInject(value = R.id.inputPayPassword)private EditText payPasswordInput;
	@ViewInject(value = R.id.xieyi)private TextView agreementView;
	
	private QuickPayPrepare prepare;
	private WebBankVO bankInfo;
	private BigDecimal investAmount;
	
    /**
     * Holds the latest charge from createQuickPayCharge; requestCharge reads its card id, token,
     * pay number and log id.
     */
    QuickPayCharge charge;

	
	@Override
	public String getPageTag() {
		return "FirstRechargeBankChooseFragment";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("充值");
		showBackButton("", "FirstRecharge2_btn_back");
		setupPage();
		setAgreementLinks(agreementView, (BaseActivity) getActivity());
		bankCodeInput.requestFocus();
		bindKeyboard(bankCodeInput, true, 1);
		bindKeyboard(phoneInput, 1);
		bindKeyboard(payPasswordInput, 1);
	}
	
	@Override
	public void setupPage() {
		prepare = (QuickPayPrepare) getActivity().getIntent().getSerializableExtra(RechargeIndexFragment.EXTRA_PREPARE);
		bankInfo = (WebBankVO) getActivity().getIntent().getSerializableExtra("WebBankVO");
		investAmount = (BigDecimal) getActivity().getIntent().getSerializableExtra("investAmount");
		// Shows the real name with the identity card number in brackets. prepare is used here
		// without a null check.
		userNameView.setText(prepare.getRealName() + " (" + prepare.getIdCardNo() + ")");
	}
	
	@ViewClick(value = R.id.rl_tyj)
	private void nextButtonOnClick(View v){
		// Only lengths are checked: a card of at least 14 characters, a phone of at least 11 and a
		// non-empty password. The first field that fails takes focus. For example, a 13-digit card
		// number stops here.
		if(bankCodeInput.getText().toString().length() < 14){
			showMessage("请输入正确银行卡号", true);
			bankCodeInput.requestFocus();
		}else if(phoneInput.getText().toString().length() < 11){
			showMessage("请输入正确手机号", true);
			phoneInput.requestFocus();
		}else if(payPasswordInput.getText().toString().length() < 1){	
			showMessage("请输入支付密码", true);
			payPasswordInput.requestFocus();
		}else{
			submitRecharge();
		}
	}
	
	private void submitRecharge() {
		showLoadingDialog(getActivity());
		final String phone = phoneInput.getText().toString();
		// Called again from the code dialog's resend action, so each resend creates a new charge
		// that replaces the stored one.
		QuickPayService.createQuickPayCharge(this, "", bankCodeInput.getText().toString(), investAmount, bankInfo.getBankCode(), payPasswordInput.getText().toString(), phone, new ResponseCallback<QuickPayCharge>() {
			@Override
			public void onSuccess(QuickPayCharge result) {
				dismissLoadingDialog();
                if (result != null) {
                	charge = result;
                	// Closes any code dialog still open before showing a new one, so a resend
                	// never stacks dialogs.
                	if (resultDialog != null) {
                        resultDialog.dismiss();
                    }
                    showRechargeDialog();
                }
			}

			@Override
			public boolean handleError(ApiError error) {
				// The loading dialog is closed on failure as well as on success.
				dismissLoadingDialog();
				return false;
			}
		});
	}
	
	MessageDialog resultDialog;
    private void showRechargeDialog() {
        MessageDialogBuilder builder = new MessageDialogBuilder(getActivity());
        builder.setVCodeListener(new VCodeListener() {
            @Override
            public void onVCodeAction(int action, String vcode , EditText view) {
                // Action 1 asks for a new code by sending the whole charge request again.
                if(action == 1){//重新获取验证码
                	AnalyticsHelper.trackEventWithContext(getActivity(), "Recharge_dia_resent");
                	submitRecharge();
                }else if(action == 2){//确定
                	requestCharge(vcode, view);
                }
            }
        });
        String phone = phoneInput.getText().toString();
        // Shows the first 3 and last 4 digits with the middle hidden, so 13812345678 becomes
        // 138****5678. The 11-character check before submitting makes sure the substrings are in
        // range.
        String number = phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length());
        resultDialog = builder.buildVCodeDialog(MoneyFormat.format(investAmount), number);
        resultDialog.show();
    }
    
    private void requestCharge(String vcode, final EditText view){
    	// Does nothing until a charge has been created.
    	if(charge != null){
    		BigDecimal chargeAmount = charge.getAmount();
            String payToken = charge.getPayToken();
            String payNo = charge.getPayNo();
            QuickPayService.confirmQuickPay(this, charge.getCardId(), chargeAmount, vcode,
            		payToken, payNo, charge.getRechargeLogId(),
                      charge.getPayType(), new ResponseCallback<String>() {
						@Override
						public void onSuccess(String result) {
							if (result != null) {
	                        	// Marks the account page so it reloads balances the next time it
	                        	// is shown.
	                        	RefreshFlagStore.setRefreshFlag(MyAccountFragment2.class, true);
	                            if (resultDialog != null) {
	                                resultDialog.dismiss();
	                            }
	                            showSuccess();
							}
						}

						@Override
						public boolean handleError(ApiError error) {
							AnalyticsHelper.trackEventWithContext(getActivity(), "Recharge_dia_failed");
							showToast(error.getErrorMessage());
							view.setText("");
							return true;
						}
                      });
    	}
    }
    
    private void showSuccess() {
    	AnalyticsHelper.trackEventWithContext(getActivity(), "Recharge_dia_succesee");
        MessageDialogBuilder builder = new MessageDialogBuilder(getActivity());
        builder.setOkButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // FirstRechargeAmountFragment sees result code 200 and finishes as well.
                getActivity().setResult(200);
                getActivity().finish();
            }
        });
        // The second figure is the amount plus prepare's cash; with 1000 charged and 250.50 in
        // cash it is built from 1250.50.
        MessageDialog dialog = builder.buildChargeStatusDialog(MoneyFormat.format(investAmount), MoneyFormat.format(investAmount.add(prepare.getCash())));
        dialog.show();
    }
    
    /**
     * Makes the two agreement titles in the prompt clickable. Each span starts where indexOf finds
     * its title in the joined string and ends one title length later. Each title appears only once
     * in the string, so each span covers exactly its own title. LinkMovementMethod must be set on
     * the view for the spans to receive taps.
     */
    private void setAgreementLinks(TextView view,final BaseActivity activity) {
        OnClickListener listener1 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractNavigator.openProtocolPage(activity, 5);
            }
        };
        OnClickListener listener2 = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractNavigator.openThirdPartyAuthContract(activity);
            }
        };

        String regAgreement = "《示例平台资金管理规定》";
        String regThridAgreement = "《个人授权协议书》";
        String strTip = "点击立即充值代表您同意并签署" + regAgreement + "和" + regThridAgreement;
        SpannableStringBuilder spanText = new SpannableStringBuilder(strTip);
        spanText.setSpan(new LinkSpan(listener1,activity), strTip.indexOf(regAgreement), strTip.indexOf(regAgreement)
                + regAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new LinkSpan(listener2,activity),
                strTip.indexOf(regThridAgreement), strTip.indexOf(regThridAgreement) + regThridAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spanText);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

}
