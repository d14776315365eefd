/*
 * Drives the newcomer plan purchase page. onResume and pull-to-refresh both call loadFinancePlan,
 * whose result applyPlan stores as rate, term, limits and eligibility; onResume also refreshes the
 * cash balance for a logged-in user. Each edit of the amount field recomputes the expected profit
 * and animates the calculator panel in or out. The buy button checks the amount against the stored
 * plan and balance, then either opens recharge for the shortfall or invests. A successful
 * investment opens NewComerBuySuccessFragment with the result and closes this page.
 */
package com.weltazo.app.activity.newcomer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.util.MoneyFormat;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.list.refreshlayout.BGARefreshLayout;
import com.weltazo.app.R;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.activity.control.RechargeHelper;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.cms.LauncherBundle;
import com.weltazo.app.bean.cms.NoviceActivity;
import com.weltazo.app.bean.novice.FinancePlanTypeDto;
import com.weltazo.app.bean.novice.NoviceInvestSuccess;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.CmsService;
import com.weltazo.app.service.ContractNavigator;
import com.weltazo.app.service.NoviceDataLoader;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import com.renbera.api.error.ApiError;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.fragment_newcomer_index_buy)
public class NewComerIndexFragment extends BaseFragment implements BGARefreshLayout.BGARefreshLayoutDelegate {

	@ViewInject(value = R.id.profit_amount)
	private TextView profitAmount;

	@ViewInject(value = R.id.touzi_longth)
	private TextView investTermText;

	@ViewInject(value = R.id.invest_amount_text)
	private EditText investAmountText;

	@ViewInject(value = R.id.calculator)
	private TextView calculatorLabel;

	@ViewInject(value = R.id.ani_below_views)
	private View belowViews;

	@ViewInject(value = R.id.calculator_content)
	private View calculatorContent;

	@ViewInject(value = R.id.calculator_content_arrow)
	private View calculatorArrow;

	@ViewInject(value = R.id.cun_button)
	private Button saveButton;

	@ViewInject(value = R.id.list_layout)
	private BGARefreshLayout listLayout;

	@ViewInject(value = R.id.new_comer_adtab)
	private ImageView adImage;

	@ViewInject(value = R.id.TXT5)
	private TextView agreementText;

	/**
	 * Vertical distance, read from a dimension resource, that the views below slide down by while
	 * the calculator is shown.
	 */
	float calculatorOffset;

	/**
	 * While true, both hideCalculator and showCalculator return at once, so a show or hide request
	 * made during a running animation is dropped, not queued.
	 */
	private boolean animating = false;

	/**
	 * Filled by applyPlan. The rate and the limits stay null until the first plan load succeeds,
	 * and the calculator and the buy button wait on those nulls.
	 */
	private BigDecimal annualRateCeiling;

	int termDay;

	private BigDecimal minApplyAmount;

	private BigDecimal maxApplyAmount;

	/**
	 * Starts at zero, so until the user load in onResume succeeds, any positive amount exceeds the
	 * balance and leads to the recharge path.
	 */
	private BigDecimal balance = BigDecimal.ZERO;

	private boolean canInvest;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setBarTitle("新手专享");
		showBackButton("", "inXSB_back");
		calculatorOffset = getActivity().getResources().getDimension(R.dimen.enter_ding_calculator);
		calculatorContent.setVisibility(View.GONE);
		calculatorArrow.setVisibility(View.GONE);
		investAmountText.addTextChangedListener(amountWatcher);
		listLayout.setDelegate(this);
		com.renbera.ui.list.refreshlayout.RefreshViewHolder refreshViewHolder = new com.renbera.ui.list.refreshlayout.RefreshViewHolder(getActivity(), true);
		listLayout.setRefreshViewHolder(refreshViewHolder);
		loadNoviceAd();
		bindAgreement(this, agreementText);
		bindKeyboard(investAmountText, 1);
	}

	private void loadNoviceAd() {
		CmsService.loadLauncherBundle(this, new ResponseCallback<LauncherBundle>() {

			@Override
			public void onSuccess(LauncherBundle result) {
				if (result == null) {
					return;
				}
				NoviceActivity novice = result.getAppNoviceActivity();
				if (novice == null) {
					return;
				}
				String link = novice.getImg();
				if (!TextUtils.isEmpty(link)) {
					ImageLoader.loadImage(getActivity(), link, adImage, 0, R.drawable.pic_1000);
				}

			}

			@Override
			public boolean handleError(ApiError error) {
				return true;
			}
		});
	}

	/** 协议文本点击. */
	private void bindAgreement(final AppNavigator navigator, TextView text) {
		String strSign = "同意签署";
		String hetongName = "《示例财富新手专享定存宝委托投资协议》";
		SpannableStringBuilder msg = new SpannableStringBuilder(strSign + hetongName);

		View.OnClickListener toContract = new View.OnClickListener() {
			@Override
			public void onClick(View widget) {
				// An empty field, or text that does not parse, is passed to the contract page as 0.
				String amount = investAmountText.getText().toString();
				if (TextUtils.isEmpty(amount) || amount.equals("0")) {
					amount = "0";
				}
				BigDecimal value;
				try {
					value = new BigDecimal(amount);
				} catch (NumberFormatException e) {
					value = BigDecimal.ZERO;
				}
				ContractNavigator.openNoviceFinancePlanContract(navigator, value, "");
			}
		};
		// The span covers the range from the prefix length to the prefix length plus the title
		// length, so only the bracketed title is tappable. The LinkMovementMethod set below is
		// what lets the span receive clicks.
		msg.setSpan(new AgreementTextHelper.LinkSpan(toContract, getActivity()), strSign.length(), strSign.length() + hetongName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		text.setText(msg);
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Runs on every keystroke through amountWatcher. Empty, "0", unparsable or sub-100 input hides
	 * the calculator. intValue truncates before the comparison, so 99.99 hides it and 100.5 shows
	 * it. Valid input is ignored until a plan has supplied the rate.
	 */
	private void onAmountChanged(String amount) {
		if (TextUtils.isEmpty(amount) || amount.equals("0")) {
			hideCalculator();
			return;
		}

		BigDecimal investAmount;
		try {
			investAmount = new BigDecimal(amount);
		} catch (NumberFormatException e) {
			hideCalculator();
			return;
		}
		if (investAmount.intValue() < 100) {
			hideCalculator();
			return;
		}

		if (annualRateCeiling == null) {
			return;
		}

		// Example: rate 8, amount 10000 and termDay 30 give 10000 × 8 / 100 × 30 / 365 = 65.753…,
		// which becomes 65.75.
		BigDecimal profitAmount = calcExpectedProfit(annualRateCeiling, new BigDecimal(amount), termDay);
		calculatorLabel.setText(String.format("预期收益：%s元", MoneyFormat.formatAmount(profitAmount)));

		showCalculator();
	}

	TextWatcher amountWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String amount = s.toString();
			onAmountChanged(amount);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void hideCalculator() {
		if (animating) {
			return;
		}
		if (calculatorContent.getVisibility() == View.GONE) {
			return;
		}

		ObjectAnimator alphaAni = ObjectAnimator.ofFloat(calculatorContent, "alpha", 1.0f, 0.0f);
		ObjectAnimator arrowAlphaAni = ObjectAnimator.ofFloat(calculatorArrow, "alpha", 1.0f, 0.0f);
		float fromY = belowViews.getTranslationY();
		ObjectAnimator belowAni = ObjectAnimator.ofFloat(belowViews, "translationY", fromY, 0.0f);

		AnimatorSet both = new AnimatorSet();
		both.play(arrowAlphaAni);
		// The arrow fades on its own, while the content fade and the slide of the views below run
		// together; all three share the 300 ms duration.
		both.play(alphaAni).with(belowAni);
		both.setDuration(300);

		both.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				calculatorContent.setVisibility(View.GONE);
				calculatorArrow.setVisibility(View.GONE);
			}
		});

		// Forced visible so the fade-out is seen. GONE is set only in onAnimationEnd, after the
		// run finishes and the flag is cleared.
		calculatorContent.setVisibility(View.VISIBLE);
		calculatorArrow.setVisibility(View.VISIBLE);
		animating = true;
		both.start();
	}

	private void showCalculator() {
		if (animating) {
			return;
		}
		if (calculatorContent.getVisibility() == View.VISIBLE) {
			return;
		}

		ObjectAnimator alphaAni = ObjectAnimator.ofFloat(calculatorContent, "alpha", 0.0f, 1.0f);
		ObjectAnimator arrowAlphaAni = ObjectAnimator.ofFloat(calculatorArrow, "alpha", 0.0f, 1.0f);
		float fromY = belowViews.getTranslationY();
		// Slides from wherever the views currently sit to the full offset, so a partly moved
		// layout does not jump back first.
		ObjectAnimator belowAni = ObjectAnimator.ofFloat(belowViews, "translationY", fromY, calculatorOffset);

		AnimatorSet both = new AnimatorSet();
		both.play(arrowAlphaAni);
		both.play(alphaAni).with(belowAni);
		both.setDuration(300);

		both.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}
		});

		calculatorContent.setVisibility(View.VISIBLE);
		calculatorArrow.setVisibility(View.VISIBLE);
		animating = true;
		both.start();
	}

	/**
	 * Reloads the plan each time the page comes to the front, and refreshes the balance only for a
	 * logged-in user.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (AppServiceFacade.isLoggedIn()) {
			AppServiceFacade.loadCurrentUser(false, getFragment(), new ResultCallbackAdapter<User>() {
				@Override
				public void onSuccess(User result) {
					balance = AppServiceFacade.getCashBalance(getNetworkSession());
				}
			});
		}
		loadFinancePlan();
	}

	@Override
	public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
		loadFinancePlan();
	}

	@Override
	public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
		return false;
	}

	private void loadFinancePlan() {
		NoviceDataLoader.loadNovicePlan(this, new ResponseCallback<FinancePlanTypeDto>() {

			@Override
			public void onSuccess(FinancePlanTypeDto result) {
				// listLayout.endRefreshing() is called on both success and error.
				applyPlan(result);
				listLayout.endRefreshing();
			}

			@Override
			public boolean handleError(ApiError error) {
				listLayout.endRefreshing();
				return false;
			}
		});
	}

	/**
	 * A null plan closes the page. Otherwise it fills the fields that the calculator and the buy
	 * button read; the large figure shows the ceiling rate.
	 */
	private void applyPlan(FinancePlanTypeDto plan) {
		if (plan == null) {
			getActivity().finish();
			return;
		}

		annualRateCeiling = plan.getAnnualInterestRateforDisplayCeiling();
		BigDecimal annualRateFloor = plan.getAnnualInterestRateforDisplayFloor();
		String termDayStr = plan.getTermDay() + "";

		termDay = plan.getTermDay();
		minApplyAmount = plan.getMinApplyAmount();
		maxApplyAmount = plan.getMaxApplyAmount();
		investAmountText.setHint(String.format("%s元起投 最高%s元", minApplyAmount, maxApplyAmount));

		canInvest = plan.isCanInvest();

		String annualFloor = MoneyFormat.formatAmount(annualRateCeiling);
		String min = MoneyFormat.formatAmount(annualRateCeiling.subtract(annualRateFloor));

		profitAmount.setText(annualFloor);
		investTermText.setText(String.format("投资期限%s天  %s元起投  最高%s元", termDayStr, minApplyAmount.intValue(), maxApplyAmount.intValue()));
	}

	/**
	 * Checks run in a fixed order: login, plan loaded, non-empty input, eligibility, parse,
	 * minimum, maximum, balance, and the first failure stops the purchase. Example: with min 100,
	 * max 10000 and balance 1200, input 5000 passes the range checks and opens recharge for 3800.
	 */
	@ViewClick(value = R.id.cun_button)
	public void cunButton(View btn) {
		saveButton.setClickable(false);
		// clickHandler re-enables the button 500 ms later, so a second tap within that time does
		// nothing.
		clickHandler.sendEmptyMessageDelayed(0, 500);

		// 新手存点击统计
		AnalyticsHelper.trackEventWithContext(getActivity(), "inXSB_btn_in");

		// is login
		if (!AppServiceFacade.isLoggedIn()) {
			// A logged-out user leaves this page and is sent to the page for code 16.
			getActivity().finish();
			AppServiceFacade.navigateToPageByCode(this, 16);
			return;
		}

		// Returns silently while no plan has loaded yet.
		if (minApplyAmount == null || maxApplyAmount == null) {
			return;
		}

		// check input
		String amount = investAmountText.getText().toString().trim();
		if (TextUtils.isEmpty(amount)) {
			showToast("请输入购买金额");
			return;
		}

		if (!canInvest) {
			showMessageDialog("抱歉，该项目为首次投资用户专享，去看看定存宝吧。");
			return;
		}

		BigDecimal investAmount;
		try {
			investAmount = new BigDecimal(amount);
		} catch (NumberFormatException e) {
			showToast("请输入购买金额");
			return;
		}

		//投资金额判断
		if (investAmount.compareTo(minApplyAmount) == -1) {
			showToast("输入金额小于起投金额");
			return;
		}
		if (investAmount.compareTo(maxApplyAmount) == 1) {
			showToast("输入金额大于限购金额");
			return;
		}

		// check balance
		if (investAmount.compareTo(balance) == 1) {// invest > balance
			// 充值
			String prepareAmount = investAmount.subtract(balance).toString();
			RechargeHelper.prepareRecharge((BaseActivity) getActivity(), prepareAmount, "余额不足，请充值", 4, null);
			return;
		}

		invest(investAmount);
	}

	private void invest(BigDecimal investAmount) {
		// Set before the request is sent, so the flag stays set even if the purchase fails.
		RefreshFlagStore.setRefreshFlag(HomeFragment.class, true);// 标记首页需刷新
		NoviceDataLoader.investNovicePlan(this, investAmount, new ResponseCallback<NoviceInvestSuccess>() {
			@Override
			public void onSuccess(NoviceInvestSuccess result) {
				showToast("购买成功");

				Map<String, Serializable> extras = new HashMap<String, Serializable>();
				extras.put("noviceInvestSuccess", result);
				// The extras key matches the one NewComerBuySuccessFragment reads from its intent.
				// This page then finishes, so Back does not return to the form.
				startActivityWithExtras(NewComerBuySuccessFragment.class, extras);
				getActivity().finish();
			}

			@Override
			public boolean handleError(ApiError error) {
				listLayout.endRefreshing();
				return false;
			}
		});
	}

	/**
	 * Simple interest on a 365-day year: amount × rate / 100 × days / 365, rounded half-even to
	 * two decimals only in the final division. The rate is a percentage, for example 8 for 8%.
	 */
	public static BigDecimal calcExpectedProfit(BigDecimal annualRate, BigDecimal amount, int days) {
		BigDecimal hundred = new BigDecimal("100");
		BigDecimal daysOfYear = new BigDecimal("365");

		return amount.multiply(annualRate).divide(hundred).multiply(new BigDecimal(days)).divide(daysOfYear, 2, BigDecimal.ROUND_HALF_EVEN);
	}

	@Override
	public String getPageTag() {
		return "NewComerIndexFragment";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	/**
	 * Only message 0 is acted on; it restores the buy button after the delay set in cunButton.
	 */
	Handler clickHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				saveButton.setClickable(true);
			}
				break;
			default:
				break;
			}
		};
	};

	@ViewClick(value = R.id.touzi_bao)
	public void safeClick(View v) {
		ContractNavigator.openProtocolPage(this, 8);
	}
}
