/*
 * Works out the interest due at maturity for an entered amount and writes it into a TextView,
 * using the annual rate, optional promotional rate and term count of a FinancePlan or an
 * AppointmentProduct. Both updateResult overloads run the same checks and build the same text.
 * They hide the result view when the input is missing or below 1000 and show it otherwise. Showing
 * fades the view in while sliding the title by offsetY, and hiding reverses both. A shared
 * animating flag keeps the two animations from overlapping.
 */
package com.weltazo.app.activity.control;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renbera.util.MoneyFormat;
import com.weltazo.app.R;
import com.weltazo.app.bean.AppointmentProduct;
import com.weltazo.app.bean.FinancePlan;

import java.math.BigDecimal;

/**
 * 到期收益计算器
 * 
 */
public class DingCalculator {
	/**
	 * Title slide distance in pixels, read once from the enter_ding_calculator dimension.
	 */
	private float offsetY;
	public DingCalculator(Context context) {
		offsetY = context.getResources().getDimension(R.dimen.enter_ding_calculator);
	}

	/**
	 * 刷新计算结果 FinancePlan
	 */
	public void updateResult(final String input,final FinancePlan data,TextView tvInterestValue,View view,View titleView){
		// Empty text, exactly "0", any minus sign, text BigDecimal cannot parse, and amounts whose
		// whole part is under 1000 all hide the result; e.g. "999.99" hides and "1000.5" shows. A
		// null data with a valid amount changes nothing.
		if (TextUtils.isEmpty(input) || input.equals("0") || input.contains("-")) {
			hideWithAnimation(view,titleView);
		} else {
			BigDecimal v;
			try {
				v = new BigDecimal(input);
			} catch (NumberFormatException e) {
				hideWithAnimation(view,titleView);
				return;
			}
			if (v.intValue() < 1000) {
				hideWithAnimation(view,titleView);
			} else if(data != null){
				final BigDecimal annualInterestRate = data.getAnnualInterestRate();
				final BigDecimal promotionalAnnualInterestRate = data.getPromotionalAnnualInterestRate();
				final int termCount = data.getTermCount();
				String interest1 = formatInterest(v,annualInterestRate,termCount);
				// With no promotional rate, or one equal to zero in value, only the base interest
				// is shown; otherwise both amounts appear as base plus promotion.
				boolean noPromotion = promotionalAnnualInterestRate == null || promotionalAnnualInterestRate.compareTo(BigDecimal.ZERO) == 0;
				tvInterestValue.setText(noPromotion ? String
						.format("到期收益：%s元", interest1) : String
						.format("到期收益：%s元+%s元", interest1, formatInterest(
								v, promotionalAnnualInterestRate, termCount)));
				showWithAnimation(view,titleView);
			}
		}
	}

	public void updateResult(final String input, final AppointmentProduct data, TextView tvInterestValue, View view, View titleView){
		if (TextUtils.isEmpty(input) || input.equals("0") || input.contains("-")) {
			hideWithAnimation(view,titleView);
		} else {
			BigDecimal v;
			try {
				v = new BigDecimal(input);
			} catch (NumberFormatException e) {
				hideWithAnimation(view,titleView);
				return;
			}
			if (v.intValue() < 1000) {
				hideWithAnimation(view,titleView);
			} else if(data != null){
				final BigDecimal annualInterestRate = data.getAnnualInterestRate();
				final BigDecimal promotionalAnnualInterestRate = data.getPromotionalAnnualInterestRate();
				final int termCount = data.getTermCount();
				String interest1 = formatInterest(v,annualInterestRate,termCount);
				boolean noPromotion = promotionalAnnualInterestRate == null || promotionalAnnualInterestRate.compareTo(BigDecimal.ZERO) == 0;
				tvInterestValue.setText(noPromotion ? String.format("到期收益：%s元", interest1) : String.format("到期收益：%s元+%s元", interest1, formatInterest(v, promotionalAnnualInterestRate, termCount)));
				showWithAnimation(view,titleView);
			}
		}
	}

	private String formatInterest(BigDecimal amount,
			BigDecimal interestRate,int termCount) {
		// Treats the rate as a percentage and each term as a twelfth of a year: 10000 at 6 gives
		// 10000 * 6 * 0.01 / 12 = 50 per term, and over 12 terms that is 600. The division keeps
		// 10 decimals, rounded half down, before the term count is applied.
		return MoneyFormat.format(amount
				.multiply(interestRate)
				.multiply(new BigDecimal("0.01"))
				.divide(new BigDecimal(12), 10, BigDecimal.ROUND_HALF_DOWN)
				.multiply(new BigDecimal(termCount)));
	}

	/**
	 * True from the start of an animation until its set ends, after the 300 ms slide; show or hide
	 * calls made in that time are dropped, not queued.
	 */
	private boolean animating = false;

	private void hideWithAnimation(final View view,View title){
		if (animating || view.getVisibility() == View.GONE) {
			return;
		}
		ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(view, "alpha",
				1f, 0f);
		fadeOutAnimator.setDuration(200);
		ObjectAnimator transAnimator = ObjectAnimator.ofFloat(title, "translationY",
				title.getTranslationY(), 0f);
		transAnimator.setDuration(300);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(fadeOutAnimator).with(transAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				view.setVisibility(View.GONE);
			}
		});

		// The view becomes GONE only in onAnimationEnd, so the fade stays visible while the title
		// slides back to translation 0.
		view.setVisibility(View.VISIBLE);
		animating = true;

		animatorSet.start();
	}



	private void showWithAnimation(final View view,View title){
		if (animating || view.getVisibility() == View.VISIBLE) {
			return;
		}

		ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha",
				0f, 1f);
		fadeInAnimator.setDuration(200);
		ObjectAnimator transAnimator = ObjectAnimator.ofFloat(title, "translationY",
				title.getTranslationY(), offsetY);
		transAnimator.setDuration(300);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.play(fadeInAnimator).with(transAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}
		});

		view.setVisibility(View.VISIBLE);
		animating = true;

		animatorSet.start();
	}
}
