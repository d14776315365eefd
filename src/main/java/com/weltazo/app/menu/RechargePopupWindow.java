/*
 * Shows the quick-pay recharge amount entry page. It reads the prepared card data and a suggested
 * amount from the hosting activity's intent, shows the card and its limits, and checks each edit
 * of the amount against the per-transaction limit. updateWarning sets the warning label, and
 * onClick reads that label's visibility to block a recharge, so the label is the state shared
 * between typing and submitting. A valid amount goes to QuickPayService, whose reply reopens
 * RechargeDialogActivity on the quick-pay tab or on the error tab. A tap on the intro view fades
 * in a tip, and a Handler hides it again three seconds later.
 */
package com.weltazo.app.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.activity.RechargeDialogActivity;
import com.weltazo.app.activity.control.InputControl;
import com.weltazo.app.activity.recharge.RechargeIndexFragment;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.quickpay.QuickPayCharge;
import com.weltazo.app.bean.quickpay.QuickPayPrepare;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.QuickPayService;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.animclearpan)
public class RechargePopupWindow extends BaseFragment implements View.OnClickListener {

	@ViewInject(value = R.id.title)
	private TextView titleText6;
	@ViewInject(value = R.id.intro)
	private View introView;
	@ViewInject(value = R.id.inputEditText)
	private EditText amountInput;
	@ViewInject(value = R.id.delete)
	private View deleteButton;
	@ViewInject(value = R.id.warning)
	private TextView warningText;
	@ViewInject(value = R.id.btn_cancel)
	private View cancelButton;
	@ViewInject(value = R.id.rechargeButton)
	private Button rechargeButton;
	@ViewInject(value = R.id.bank_card)
	private TextView bankCardText;
	@ViewInject(value = R.id.bank_card_limit)
	private TextView bankCardLimitText;
	@ViewInject(value = R.id.tipTxt)
	private View tipView;
	/**
	 * Loaded in onActivityCreated; the tip fades in over 350 ms and fades out over 500 ms.
	 */
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
	/**
	 * Mirrors the amount field's focus, and text changes toggle the delete button only while this
	 * is true.
	 */
	private boolean inputFocused;
	/**
	 * Per-transaction limit taken from prepareInfo. It stays zero until setupPage runs with data,
	 * and while it is zero updateWarning flags any positive amount.
	 */
	private BigDecimal onceLimit = BigDecimal.ZERO;
	private QuickPayPrepare prepareInfo;
	private String cardId;
	private String cardPhone;
	private String investAmount;

	/**
	 * False while the tip is on screen, from showTipHint until the delayed Handler message
	 * arrives, so another intro tap cannot queue a second hide.
	 */
	private boolean tipEnabled = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Intent extras are read only while prepareInfo is still null, so a repeat call keeps the
		// loaded data and does not overwrite what the user typed.
		if (prepareInfo == null) {
			prepareInfo = (QuickPayPrepare) getActivity().getIntent().getSerializableExtra(RechargeIndexFragment.EXTRA_PREPARE);
			investAmount = getActivity().getIntent().getStringExtra("investAmount");
			amountInput.setText(investAmount);
		}
		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), com.weltazo.app.R.anim.abc_fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), com.weltazo.app.R.anim.abc_fade_out);

		fadeInAnimation.setDuration(350);
		fadeOutAnimation.setDuration(500);

		// setupPage must run before updateWarning because it fills onceLimit, which the warning
		// check compares against.
		setupPage();
		bindListeners();
		updateWarning();
		bindKeyboard(amountInput);
	}

	@Override
	public void onPageFirstShow() {
		// Skips the call until the injected views exist.
		if (null != bankCardLimitText) {
			setupPage();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void setupPage() {
		if (prepareInfo != null) {
			titleText6.setText(((RechargeDialogActivity) getActivity()).getDialogTitle());
			// The intro view is shown only when the title equals this one fixed string; any other
			// title hides it.
			if (titleText6.getText().toString().equals("账户余额不足，请充值")) {
				introView.setVisibility(View.VISIBLE);
			} else {
				introView.setVisibility(View.GONE);
			}
			String cardNo = prepareInfo.getFourCardNo();
			String bankName = prepareInfo.getBankName();
			BigDecimal onceLimit = prepareInfo.getOnceLimit();
			BigDecimal dayLimit = prepareInfo.getDayLimit();
			cardId = prepareInfo.getCardId();
			cardPhone = prepareInfo.getCardPhone();

			String onceTxt = "";
			// Stores the limit in the field, because the local variable of the same name shadows
			// it inside this method.
			this.onceLimit = onceLimit;
			onceTxt += onceLimit.intValue();
			// compareTo returns 1 only when the limit is above 9999. Such values are shown in
			// units of 10000 using integer division, so 50000 gives 5万 while 5000 stays 5000.
			if (onceTxt != null && onceLimit != null && onceLimit.compareTo(new BigDecimal("9999")) == 1) {
				onceTxt = (onceLimit.intValue() / 10000) + "万";
			}
			String dayTxt = "";
			dayTxt += dayLimit.intValue();
			if (dayTxt != null && dayLimit != null && dayLimit.compareTo(new BigDecimal("9999")) == 1) {
				dayTxt = (dayLimit.intValue() / 10000) + "万";
			}
			bankCardText.setText(String.format("%s(尾号%s)", bankName, cardNo));
			bankCardLimitText.setText(String.format("充值限额(元): 单笔%s,  单日%s", onceTxt, dayTxt));
		}
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		introView.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		amountInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_btn_number");
				// Moves the cursor to the end so that new digits are appended.
				amountInput.setSelection(amountInput.getText().toString().length());
			}
		});
		amountInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocused) {
				amountInput.setSelection(amountInput.getText().toString().length());
				inputFocused = hasFocused;
				if (inputFocused) {
					AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_btn_number");
					setDeleteVisible(amountInput.getText().length() > 0);
				}
			}
		});

		amountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Normalization runs only when the text has two or more characters; a single
				// character is left as typed.
				if (!TextUtils.isEmpty(s) && s.length() > 1) {
					InputControl.normalize(amountInput);
				}
				if (inputFocused) {
					setDeleteVisible(s.length() > 0);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including edits made by InputControl.normalize.
				updateWarning();
			}

		});
	}

	/**
	 * Empty or unparsable text counts as zero, so it never shows the warning. For example, with
	 * onceLimit at 5000, typing 6000 turns the text red and shows the warning, but 5000 itself
	 * does not, because only a strictly greater value matches.
	 */
	private void updateWarning() {
		BigDecimal txt = BigDecimal.ZERO;
		if (!TextUtils.isEmpty(amountInput.getText().toString())) {
			try {
				txt = new BigDecimal(amountInput.getText().toString());
			} catch (Exception e) {
				txt = BigDecimal.ZERO;
			}
		}
		if (txt.compareTo(onceLimit) == 1) {
			warningText.setVisibility(View.VISIBLE);
			amountInput.setTextColor(getResources().getColor(R.color.red));
		} else {
			warningText.setVisibility(View.GONE);
			amountInput.setTextColor(getResources().getColor(R.color.black_1));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			ActivityNavigator.hideSoftInput(getActivity());
			AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_btn_close");
			getActivity().finish();
			break;
		case R.id.intro:
			if (tipEnabled && tipView.getVisibility() == View.INVISIBLE) {
				AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_btn_i");
				showTipHint();
			}
			break;
		case R.id.delete:
			amountInput.setText("");
			amountInput.requestFocus();
			break;
		case R.id.rechargeButton:
			String amount = amountInput.getText().toString();
			if (TextUtils.isEmpty(amount)) {
				showToast("请输入存入金额");
			} else if (warningText.getVisibility() == View.VISIBLE) {
				showToast(getResources().getString(R.string.recharge_large));
			} else {
				AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_btn_recharge");
				BigDecimal bigDecimal;
				try {
					// The text is still parsed here because text within the limit can be
					// unparsable, which updateWarning treats as zero.
					bigDecimal = new BigDecimal(amountInput.getText() + "");
				} catch (NumberFormatException e) {
					showToast("请输入存入金额");
					break;
				}
				// The fragment itself is passed as the navigator that sends the request and opens
				// the next screen.
				startRecharge(getActivity(), this, cardPhone, cardId, bigDecimal);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * tipHandler hides the tip when message 0 arrives after 3000 ms.
	 */
	private void showTipHint() {
		tipEnabled = false;
		tipView.startAnimation(fadeInAnimation);
		tipView.setVisibility(View.VISIBLE);
		tipHandler.sendEmptyMessageDelayed(0, 3000);
	}

	// Hides the tip again when the delayed message arrives
	Handler tipHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is acted on. It re-enables the intro tap before fading the tip out.
			switch (msg.what) {
			case 0:
				tipEnabled = true;
				tipView.startAnimation(fadeOutAnimation);
				tipView.setVisibility(View.INVISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void startRecharge(final Activity activity, final AppNavigator navigator, final String cardPhone, final String cardId, final BigDecimal amount) {
		// On success with a non-null charge, closes the keyboard and reopens the dialog on the
		// quick-pay tab with the charge, phone, card id and amount; a null charge does nothing.
		// Any error is tracked and shown on the error tab with the API message.
		QuickPayService.createQuickPayChargeWithTimeout(navigator, "3", cardId, amount, new ResponseCallback<QuickPayCharge>() {

			@Override
			public void onSuccess(QuickPayCharge data) {
				if (data != null) {
					ActivityNavigator.hideSoftInput(activity);
					Map extras = new HashMap();
					extras.put("index", RechargeDialogActivity.TAB_QUICK_PAY);
					extras.put("QuickPayCharge", data);
					extras.put("cardPhone", cardPhone);
					extras.put("cardId", cardId);
					extras.put("bigDecimal", amount);
					navigator.startActivityWithExtras(RechargeDialogActivity.class, extras);
				}
			}

			@Override
			public boolean handleError(ApiError apiError) {
				AnalyticsHelper.trackEventWithContext(getActivity(), "Qrecharge_fail");
				Map<String, Serializable> extras = new HashMap<String, Serializable>();
				extras.put("index", RechargeDialogActivity.TAB_ERROR);
				extras.put("error", apiError.getErrorMessage());
				startActivityWithExtras(RechargeDialogActivity.class, extras);
				return true;
			}

		});
	}

	/**
	 * Uses INVISIBLE rather than GONE so the button keeps its space and the field does not shift
	 * as it toggles.
	 */
	protected void setDeleteVisible(boolean visible) {
		if (visible) {
			deleteButton.setVisibility(View.VISIBLE);
		} else {
			deleteButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	@Override
	public String getPageTag() {
		return "RechargePopupWindow";
	}
}
