/*
 * Lets the user enter a recharge amount for a bank card and pay it through a two-step quick-pay
 * flow. The card, balance and limits come from the QuickPayPrepare passed in the activity intent.
 * A watcher on the amount field updates the post-recharge total and toggles the over-limit
 * warnings. The confirm button creates a charge through QuickPayService and then opens a
 * verification-code dialog, which can either request a new charge or submit the code. The charge
 * from the first call is kept in a field and supplies the payment details for the confirm call; a
 * confirmed payment sets a refresh flag and shows a success dialog whose OK button closes the
 * activity.
 */
package com.weltazo.app.activity.recharge;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.quickpay.QuickPayCharge;
import com.weltazo.app.bean.quickpay.QuickPayPrepare;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.QuickPayService;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;

import java.math.BigDecimal;

/**
 * 充值-输入充值金额
 */
@ActivityLayout(value = R.layout.fragment_cashierdesk_recharge_index)
public class RechargeIndexFragment extends BaseFragment {

	/**
	 * Intent extra key that holds the QuickPayPrepare. When the extra is absent, bindPrepareInfo
	 * does nothing, so no card data is shown and the limits stay at zero.
	 */
	public final static String EXTRA_PREPARE = "RECHARGE_INDEX_QUIKEPAY_PREPARE";

	@ViewInject(value = R.id.charge_amount)//充值金额
	private EditText chargeAmountInput;

	@ViewInject(value = R.id.warning)//充值超过单笔限额
	private TextView warningView;
	@ViewInject(value = R.id.warning2)//大额充值用户请登录网站
	private TextView warningTwoView;
	@ViewInject (value=R.id.total_amount_after_charged)//本次充值后金额
	private TextView totalAfterChargeView;

	@ViewInject (value=R.id.bank_card)//银行名称和尾号
	private TextView bankCardView;
	@ViewInject (value=R.id.bank_card_limit)//充值限额
	private TextView bankLimitView;
	@ViewInject(value = R.id.xieyi)//协议
	private TextView agreementView;

	private QuickPayPrepare prepare;
	private String cardId;
	private String cardPhone;
	/**
	 * Holds the result of the latest createQuickPayChargeDefault call. submitPayment sends its
	 * token, pay number, log id, pay type and amount, so a resend replaces these with the new
	 * charge's values.
	 */
	private QuickPayCharge charge;

	/**
	 * Both stay zero when no prepare data arrives, in which case any positive amount counts as
	 * over the single limit.
	 */
	private BigDecimal cashAmount=BigDecimal.ZERO;
	private BigDecimal onceLimit=BigDecimal.ZERO;
	
	/**
	 * The verification-code dialog currently on screen, kept so that a resend or a confirmed
	 * payment can dismiss it before the next dialog opens.
	 */
	private MessageDialog vcodeDialog;
	
	@Override
	public String getPageTag() {
		return "ReChargeIndexFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("充值");
		showBackButton("", "Recharge_btn_back");

		prepare = (QuickPayPrepare) getActivity()
				.getIntent().getSerializableExtra(EXTRA_PREPARE);

		bindPrepareInfo();

		watchAmountInput();
		BaseActivity baseActivity = (BaseActivity) getActivity();
		setAgreementText(agreementView, baseActivity);
		chargeAmountInput.requestFocus();
		bindKeyboard(chargeAmountInput, true);

	}

	private void bindPrepareInfo() {
		if (prepare != null) {
			String cardNo = prepare.getFourCardNo();
			String bankCode = prepare.getBankCode();
			String bankName = prepare.getBankName();
			// This local shadows the onceLimit field; the field is filled from it below through
			// this.onceLimit.
			BigDecimal onceLimit = prepare.getOnceLimit();
			BigDecimal dayLimit = prepare.getDayLimit();
			cardId = prepare.getCardId();
			cardPhone = prepare.getCardPhone();
			BigDecimal cash = prepare.getCash();
			String realName = prepare.getRealName();
			String idCard = prepare.getIdCardNo();

			cashAmount=cash;
			this.onceLimit=onceLimit;
			// Limits above 9999 are shown in units of 10000 with integer division: 50000 gives
			// "5万" and 25000 gives "2万". The day limit is switched by its own value.
			String onceLimitText = onceLimit.compareTo(new BigDecimal("9999")) == 1 ? onceLimit
					.intValue() / 10000 + "万" : onceLimit.intValue() + "";
			String dayLimitText = dayLimit.compareTo(new BigDecimal("9999")) == 1 ? dayLimit
					.intValue() / 10000 + "万" : dayLimit.intValue() + "";

			bankCardView.setText(String.format("%s(尾号%s)", bankName, cardNo));

			bankLimitView.setText(String.format("充值限额(元): "
					+ "单笔%s,  单日%s", onceLimitText, dayLimitText));

			totalAfterChargeView.setText(MoneyFormat.format(cashAmount));
		}
	}

	private void watchAmountInput() {
		chargeAmountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The total shown is the balance plus the typed amount: a cash balance of 100 and
				// an input of 50 shows 150.
				BigDecimal amount =  BigDecimal.ZERO;

				if (!TextUtils.isEmpty(arg0)) {
					try {
						amount = new BigDecimal(arg0.toString());
					} catch (Exception ignore) {
						amount = BigDecimal.ZERO;
					}
				}

					// compareTo == 1 means strictly greater, so an amount equal to the single
					// limit passes. Text that does not parse, such as a lone ".", counts as zero
					// and clears the warnings.
					if ( amount.compareTo(onceLimit) == 1) {
					warningView.setVisibility(View.VISIBLE);
					warningTwoView.setVisibility(View.VISIBLE);
					warningTwoView.setText("大额充值用户请登录网站（www.finance-portal.example）使用网银充值");
					//充值超过限额，红色字体
					chargeAmountInput.setTextColor(getResources().getColor(R.color.red));
				} else {
					warningView.setVisibility(View.GONE);
					warningTwoView.setVisibility(View.GONE);
					chargeAmountInput.setTextColor(getResources().getColor(R.color.black_1));
				}
				//充值后，显示当前实际金额

				totalAfterChargeView.setText(MoneyFormat.format(cashAmount.add(amount)));
			}
		});
	}
	// 充值
	@ViewClick(value = R.id.confirm)
	private void toCharge(View v) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "Recharge_btn_recharge");
		// The watcher's warning visibility serves as the over-limit state, so the request is
		// blocked while the warning is shown.
		if (TextUtils.isEmpty(chargeAmountInput.getText().toString())) {
			showToast("请输入存入金额");
		} else if (warningView.getVisibility() == View.VISIBLE) {
			showToast(getResources().getString(R.string.recharge_large));
		} else {
			requestCharge();
		}
	}

	private void requestCharge() {
		BigDecimal amount;
		try {
			// Concatenating with "" turns the Editable into a String. Input that passed the empty
			// check can still fail to parse here, for example ".".
			amount = new BigDecimal(chargeAmountInput.getText() + "");
		} catch (NumberFormatException e) {
			showToast("请输入存入金额");
			return;
		}
		QuickPayService.createQuickPayChargeDefault(RechargeIndexFragment.this,
				cardId,amount, new ResponseCallback<QuickPayCharge>() {
					@Override
					public void onSuccess(QuickPayCharge data) {
						if (data != null) {
							charge = data;
							// A resend from the verification dialog calls requestCharge again, so
							// the old dialog is closed before a new one is built for the new
							// charge.
							if (vcodeDialog != null) {
								vcodeDialog.dismiss();
							}

							showConfirmDialog();
						}
					}

					@Override
					public boolean handleError(ApiError error) {
						showMessageDialog(error.getErrorMessage());
						return true;
					}
				});
	}


	// 弹出充值确认的对话框
	private void showConfirmDialog() {
		MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(
				RechargeIndexFragment.this.getActivity());
		builder.setVCodeListener(new MessageDialog.VCodeListener() {
			@Override
			public void onVCodeAction(int vcodeBtnTag, String vcode, EditText vcodeInput) {
				// 1：重新获取验证码，2：提交
				if (vcodeBtnTag == 1) {

					AnalyticsHelper.trackEventWithContext(getActivity(),
							"Recharge_dia_resent");
					requestCharge();
				} else if (vcodeBtnTag == 2) {
					submitPayment(vcode, vcodeInput);
				}
			}

		});

		// The amount shown in the dialog is parsed again from the input field, not taken from the
		// charge.
		vcodeDialog = builder.buildVCodeDialog(
				MoneyFormat.format(new BigDecimal(chargeAmountInput.getText()+"")), cardPhone);

		vcodeDialog.show();
	}

	private void submitPayment(String vcode, final EditText vcodeInput) {
		if (charge != null) {
			// Every payment field here comes from the charge returned to requestCharge, so the
			// amount sent is the charged amount rather than the current field text.
			BigDecimal amount = charge.getAmount();
			String payToken = charge.getPayToken();
			String payNo = charge.getPayNo();
			String rechargeLogId = charge.getRechargeLogId();
			String payType = charge.getPayType();

			QuickPayService.confirmQuickPay(RechargeIndexFragment.this,
					cardId, amount, vcode, payToken, payNo, rechargeLogId,
					payType, new ResponseCallback<String>() {
						@Override
						public void onSuccess(String data) {
							if (data != null) {
								// Only a non-null result counts as success. It marks
								// MyAccountFragment2 for refresh through RefreshFlagStore.
								RefreshFlagStore.setRefreshFlag(MyAccountFragment2.class, true);

								if (vcodeDialog != null) {
									vcodeDialog.dismiss();
								}

								showSuccessDialog();
							}
						}

						@Override
						public boolean handleError(ApiError error) {
							AnalyticsHelper.trackEventWithContext(getActivity(),
									"Recharge_dia_failed");
							showToast(error.getErrorMessage());
							// Clears the entered code so a new one can be typed, since the dialog
							// is not dismissed on failure.
							vcodeInput.setText("");
							return true;
						}
					});
		}
	}

	private void showSuccessDialog() {
		AnalyticsHelper.trackEventWithContext(getActivity(),
				"Recharge_dia_succesee");
		MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(
				RechargeIndexFragment.this.getActivity());
		builder.setOkButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				getActivity().finish();
			}
		});

		// Both figures are recomputed from the field text and cashAmount, which is the balance
		// read from the prepare data when the screen opened.
		builder.buildChargeStatusDialog(
				MoneyFormat.format(new BigDecimal(chargeAmountInput.getText() + "")),
				MoneyFormat.format(new BigDecimal(chargeAmountInput.getText()+"")
						.add(cashAmount))).show();


	}

	// 协议链接
	private void setAgreementText(TextView tv, final BaseActivity baseActivity) {
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContractNavigator.openProtocolPage(baseActivity, 5);
			}
		};

		View.OnClickListener l2 = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContractNavigator.openThirdPartyAuthContract(baseActivity);
			}
		};

		// Span offsets come from indexOf on this text. The prefix is 14 characters long, so the
		// first title spans 14 to 26, "和" sits at 26, and the second title spans 27 to 36. Editing
		// the text moves these offsets with it, but a title that appears twice would only be
		// linked at its first occurrence.
		String xieyi = "点击立即充值代表您同意并签署" + "《示例理财资金管理规定》" + "和"
				+ "《个人授权协议书》";
		SpannableStringBuilder ssb = new SpannableStringBuilder(
				xieyi);

		ssb.setSpan(new AgreementTextHelper.LinkSpan(l, baseActivity), (xieyi
				.indexOf("《示例理财资金管理规定》")), (xieyi.indexOf("《示例理财资金管理规定》"))
				+ "《示例理财资金管理规定》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		// The code searches for "和" plus the title and then skips the single "和" character, so the
		// span starts exactly at the second title and the joining character is not linked.
		ssb.setSpan(new AgreementTextHelper.LinkSpan(l2, baseActivity),
				(xieyi.indexOf("和" + "《个人授权协议书》") + "和".length()),
				(xieyi.indexOf("和" + "《个人授权协议书》") + "和".length())
						+ "《个人授权协议书》".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tv.setText(ssb);
		// LinkMovementMethod passes touches on the text through to its spans, so without it the
		// link listeners would not be reached.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}
}
