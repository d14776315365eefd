/*
 * Plays a timed welcome sequence: a ValueAnimator moves the info block up while each of seven text
 * lines gets an alpha from its current position, then Handler timers fade the block out, reveal
 * the join layout and open the main tabs. The join button and the last timer both call
 * openMainTabs, which uses loginType to decide: when it is not 1 the call starts MainTabsActivity
 * and sets it to 1, so any later call finishes this activity. onDestroy cancels whatever timers
 * are still pending.
 */
package com.weltazo.app.activity;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.logging.core.LogPrinter;
import com.weltazo.app.R;
import com.weltazo.app.base.AppManager;
import com.weltazo.app.base.BaseFragment;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎页面
 * 
 */
@ActivityLayout(R.layout.activity_welcome)
public class WelcomeFragment extends BaseFragment {

	@ViewInject(R.id.guide_immediately_join)
	private Button joinButton;
	@ViewInject(R.id.info)
	private View infoView;

	@ViewInject(R.id.text1)
	private View textView1;
	@ViewInject(R.id.text2)
	private View textView2;
	@ViewInject(R.id.text3)
	private View textView3;
	@ViewInject(R.id.text4)
	private View textView4;
	@ViewInject(R.id.text5)
	private View textView5;
	@ViewInject(R.id.text6)
	private View textView6;
	@ViewInject(R.id.text7)
	private View textView7;
	@ViewInject(R.id.joinLayout)
	private View joinLayout;
	@ViewInject(R.id.bag_img)
	private ImageView bagImage;

	/**
	 * Timeline: the info block scrolls up 240dp over 8s, fades out at 9s, the join button fades in
	 * at 10s, and openMainTabs runs by itself at 13s.
	 */
	private Handler handler1 = new Handler();
	private Handler handler2 = new Handler();
	private Handler handler3=new Handler();
	/**
	 * Fades the whole info block out over one second; fillAfter keeps it hidden afterwards.
	 */
	private Runnable animateInfoTask = new Runnable() {

		@Override
		public void run() {
			infoView.startAnimation(fadeOutAnimation);
		}
	};

	private Runnable showJoinTask = new Runnable() {

		@Override
		public void run() {
			// The view alpha is raised to 1 first because the fade-in animation is multiplied by
			// the view's own alpha and would stay invisible otherwise.
			joinLayout.setAlpha(1f);
			joinLayout.startAnimation(fadeInAnimation);
		}
	};
	private Runnable openMainTabsTask = new Runnable() {

		@Override
		public void run() {
			openMainTabs(null);
		}
	};

	@Override
	public String getPageTag() {
		return "WelcomeFrament";
	}

	@Override
	protected BaseFragment getFragment() {
		return this;
	}

	/**
	 * Duration and fillAfter are set in onActivityCreated after startAnimations runs, which works
	 * because these animations are first used by the 9s and 10s timers.
	 */
	final Animation fadeOutAnimation = new AlphaAnimation(1.0f,0.0f);
	final Animation fadeInAnimation=new AlphaAnimation(0.0f,1.0f);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Type 1 makes openMainTabs finish the activity instead of opening the tabs. Missing extras
		// give 0.
		loginType = getActivity().getIntent().getIntExtra("type", 0);
		startAnimations();
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setDuration(1000);
		fadeOutAnimation.setDuration(1000);
		fadeOutAnimation.setFillAfter(true);
	}

	public void startAnimations() {

		ValueAnimator va = ValueAnimator.ofFloat(0,
				ActivityNavigator.dip2px(AppManager.getApplication(), 240));
		va.setTarget(infoView);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {

				// The animated value runs from 0 to 240dp in pixels and is applied as a negative
				// translation, moving the block up.
				infoView.setTranslationY(-(float) animation.getAnimatedValue());
				LogPrinter.debug(animation.getAnimatedValue() + "=="
						+ infoView.getTop(), new Object[0]);
				// Captures the block's top from the first frame; while getTop still returns 0 it
				// is retried on each frame.
				if (infoOffset == 0) {
					infoOffset = infoView.getTop();
				}

				// Each line's position is its top inside the block plus the block's top minus the
				// distance scrolled so far, i.e. its current y in the parent.
				int offset1 = textView1.getTop() + infoOffset
						- ((Float) animation.getAnimatedValue()).intValue();
				int offset2 = textView2.getTop() + infoOffset
						- ((Float) animation.getAnimatedValue()).intValue();
				int offset3 = textView3.getTop() + infoOffset
						- ((Float) animation.getAnimatedValue()).intValue();
				int offset4 = textView4.getTop() + infoOffset
						- ((Float) animation.getAnimatedValue()).intValue();
				int offset5 = textView5.getTop() + infoOffset
						- ((Float) animation.getAnimatedValue()).intValue();
				int offset6 = textView6.getTop() + infoOffset
						- ((Float) animation.getAnimatedValue()).intValue();
				int offset7 = textView7.getTop() + infoOffset
						- ((Float) animation.getAnimatedValue()).intValue();
				
				LogPrinter.debug("tttt" + offset1 + "=="
						+ textView1.getTop(), new Object[0]);
				applyTextAlpha(textView1, offset1, 1);
				applyTextAlpha(textView2, offset2, 2);
				applyTextAlpha(textView3, offset3, 3);
				applyTextAlpha(textView4, offset4, 4);
				applyTextAlpha(textView5, offset5, 5);
				applyTextAlpha(textView6, offset6, 6);
				applyTextAlpha(textView7, offset7, 7);

			}
		});
		va.setDuration(8000).start();

		handler1.postDelayed(animateInfoTask, 9000);
		handler2.postDelayed(showJoinTask, 10000);
		handler3.postDelayed(openMainTabsTask, 13000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the timers stops openMainTabs from running after the fragment is destroyed.
		handler1.removeCallbacks(animateInfoTask);
		handler2.removeCallbacks(showJoinTask);
		handler3.removeCallbacks(openMainTabsTask);
	}

	private int infoOffset = 0;
	private boolean fadeStarted = false;

	public void applyTextAlpha(View v, int offset, int index) {
		// Lines at or below 15dp get a new alpha, and higher lines keep their last one. Alpha is 1
		// at offset infoOffset / 2 and falls linearly to 0 at offsets 0 and infoOffset; with
		// infoOffset 600, offset 300 gives 1, and 150 or 450 give 0.5.
		if (offset >= ActivityNavigator.dip2px(AppManager.getApplication(), 15)) {
			float alpha = 1 - (float) Math.abs(offset
					- (infoOffset / 2)) * 2 / infoOffset;
			if (alpha == 1f && index == 3) {
				fadeStarted = true;
			}
			if (fadeStarted) {
				// 第一行已完全透明时不再改变
				if (v.getAlpha() != 0 || index != 1) {
					if (index == 3 || index == 4) {
						v.setAlpha(alpha + 0.6f * (1 - alpha));
					} else if (index == 1 || index == 2) {

						if (index == 1) {
							v.setAlpha(alpha - 0.2f * (1 - alpha));
						} else {
							v.setAlpha(alpha - 0.4f * (1 - alpha));
						}

					} else {
						v.setAlpha(alpha);
					}
				}

			} else {
				v.setAlpha(alpha);
			}

		}

	}

	/**
	 * Read from the intent's "type" extra, then set to 1 by the first call of openMainTabs that
	 * starts the tabs.
	 */
	private int loginType = 0;

	@ViewClick(R.id.guide_immediately_join)
	private void openMainTabs(View v) {
		if (loginType == 1) {
			getActivity().finish();
		} else {
			loginType = 1;
			Map<String, Serializable> args = new HashMap<String, Serializable>();
			// loginType is already 1 before the getActivity check, so a call while detached still
			// counts as the first one.
			args.put("index", 0);
			if (getActivity() != null) {
				ActivityNavigator
						.startActivity(getActivity(), MainTabsActivity.class, args);
			}

		}

	}

	@Override
	public boolean isNetworkBarEnabled() {
		return false;
	}

	public boolean shouldHideNav() {
		return false;
	}
}
