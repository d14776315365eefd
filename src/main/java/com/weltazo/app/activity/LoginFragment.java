/*
 * Runs the login screen. On creation it logs out any current session, reads the entry type from
 * the intent, and hooks focus on the mobile and password fields so the first focus slides the logo
 * area away. The login button checks both fields locally, then logs in and loads the current user
 * before it chooses the next screen from fromType and finishes. The fields animating, focusHandled
 * and logoHeight are shared by the two animation methods and the focus listeners, so animations
 * cannot overlap and the logo-out animation runs only once.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.Validator;
import com.renbera.ui.view.ClearEditText;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.AppNavigator;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.LoginUser;
import com.weltazo.app.bean.User;
import com.weltazo.app.service.AccountService;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.IntentKeys;
import com.weltazo.app.service.RefreshFlagStore;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.activity.control.HelpLinks;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.login)
public class LoginFragment extends BaseFragment {
	@ViewInject(value = R.id.root)
	private View rootView;

	@ViewInject(value = R.id.textLogin)
	private TextView loginText;
	@ViewInject(value = R.id.imgClose)
	private ImageView closeImage;
	@ViewInject(value = R.id.layoutInputForm)
	private View inputForm;
	@ViewInject(value = R.id.imgLogoIcon)
	private ImageView logoIcon;
	@ViewInject(value = R.id.layoutLogo)
	private RelativeLayout logoLayout;
	@ViewInject(value = R.id.inputMobile)
	private ClearEditText mobileInput;
	@ViewInject(value = R.id.inputPassword)
	private ClearEditText passwordInput;
	@ViewInject(value = R.id.textFogetPassword)
	private TextView forgetPasswordText;

	/**
	 * Cached from logoLayout.getHeight() the first time an animation runs; 0 means not yet read,
	 * so a layout measured at 0 height is read again on the next call.
	 */
	private int logoHeight = 0;
	/**
	 * Set to 1 when an animation starts and back to 0 in the translate animation's onAnimationEnd,
	 * so calls made while one is running are ignored.
	 */
	private int animating = 0;
	/**
	 * Set to 1 by whichever input gains focus first; nothing here sets it back to 0, so later
	 * focus changes do not animate again.
	 */
	private int focusHandled = 0;
	private int fromType = 0; // 0表示默认首页，1表示从定期登陆过来
	@Override
	protected BaseFragment getFragment() {
		return self();
	}

	@Override
	public String getPageTag() {
		return "LoginFragment";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs before any view setup, so opening this screen always drops the previous session.
		AccountService.logout(false);

		// spaceFormat lets the field show spaces in the number, which is why login() strips spaces
		// before validating.
		mobileInput.isMobileInput = true;
		mobileInput.spaceFormat = true;
		// Both focus listeners share focusHandled, so focusing either field first triggers the
		// same one-time logo-out animation.
		mobileInput.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (focusHandled == 0) {
						animateLogoOut(self());
						focusHandled = 1;
					}
				}
			}

		});
		mobileInput.setTextChangedListener(new ClearEditText.TextChangedListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		passwordInput.setFocusChangeListener(new ClearEditText.FocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (focusHandled == 0) {
						animateLogoOut(self());
						focusHandled = 1;
					}
				}
			}
		});
		// Defaults to 0 when the extra is missing; only the login success callback reads it.
		fromType = getActivity().getIntent().getIntExtra(IntentKeys.KEY_TYPE, 0);
	}

	/**
	 * 对返回键的拦截
	 */
	@Override
	public boolean interceptBackPressed() {
		// Finishes the host activity with the close transition and returns true to report the back
		// press as handled.
		getActivity().finish();
		ActivityNavigator.applyCloseTransition(getActivity());
		return true;
	}

	/**
	 * 关闭按钮
	 */
	@ViewClick(value = R.id.imgClose)
	public void onImgCloseClick(View view) {
		interceptBackPressed();
	}

	/**
	 * Lets the anonymous listeners below pass the fragment itself, because inside them "this" is
	 * the listener.
	 */
	protected LoginFragment self() {
		return this;
	}

	/**
	 * Plays the logo-out resource animation on logoLayout, slides inputForm up by logoHeight over
	 * 600 ms, and fades loginText in. When the slide ends, the logo is hidden, logoLayout stops
	 * taking space (GONE), and the form's fill-after translation is cleared so the form is not
	 * left shifted by the extra offset.
	 */
	void animateLogoOut(final LoginFragment fragment) {
		if (animating == 0) {
			animating = 1;
			if (logoHeight == 0) {
				logoHeight = logoLayout.getHeight();
			}
			final Animation animation = AnimationUtils.loadAnimation(fragment.getActivity()
					.getApplicationContext(), R.anim.login_logo_icon_out);
			animation.setFillAfter(true);
			fragment.logoLayout.startAnimation(animation);

			// Values are absolute pixels: with a 200 px logo area the form moves from y 0 to -200.
			TranslateAnimation logoOutAnimation = new TranslateAnimation(0, 0, 0, -logoHeight);
			logoOutAnimation.setDuration(600);
			logoOutAnimation.setFillAfter(true);
			logoOutAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					logoIcon.setVisibility(View.INVISIBLE);
					fragment.logoLayout.setVisibility(View.GONE);
					fragment.inputForm.clearAnimation();
					animating = 0;
				}
			});
			fragment.inputForm.startAnimation(logoOutAnimation);
			AlphaAnimation aAnimation = new AlphaAnimation(0.0f, 1.0f);
			aAnimation.setDuration(600);
			// loginText is made visible first so its 0 to 1 alpha fade can be seen.
			fragment.loginText.setVisibility(View.VISIBLE);
			fragment.loginText.setAnimation(aAnimation);
		}
	}

	/**
	 * Reverses animateLogoOut under the same animating guard. A zero-distance translate acts as a
	 * 600 ms timer: its start makes the logo visible and plays the logo-in animation, its end
	 * clears the form's animation, and loginText fades from 1 to 0.
	 */
	void animateLogoIn(final LoginFragment fragment) {
		if (animating == 0) {
			animating = 1;
			if (logoHeight == 0) {
				logoHeight = logoLayout.getHeight();
			}
			final Animation animation = AnimationUtils.loadAnimation(fragment.getActivity()
					.getApplicationContext(), R.anim.login_logo_icon_in);
			animation.setFillAfter(true);

			TranslateAnimation inputInAnimation = new TranslateAnimation(0, 0, 0, 0);
			inputInAnimation.setDuration(600);
			inputInAnimation.setFillAfter(true);
			inputInAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation anim) {
					logoIcon.setVisibility(View.VISIBLE);
					fragment.logoLayout.setVisibility(View.VISIBLE);
					fragment.logoLayout.startAnimation(animation);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					fragment.logoLayout.setVisibility(View.VISIBLE);
					fragment.inputForm.clearAnimation();
					animating = 0;
				}
			});
			fragment.inputForm.startAnimation(inputInAnimation);
			AlphaAnimation aAnimation = new AlphaAnimation(1.0f, 0.0f);
			aAnimation.setDuration(600);
			fragment.loginText.setVisibility(View.INVISIBLE);
			fragment.loginText.setAnimation(aAnimation);
		}
	}

	/**
	 * True only if the view's window has focus, its own visibility is VISIBLE, and it and all its
	 * ancestors are shown.
	 */
	public boolean isViewVisible(View view) {
		return view.hasWindowFocus() && view.getVisibility() == View.VISIBLE && view.isShown();
	}

	/**
	 * 注册点击事件
	 */
	@ViewClick(value = R.id.textRegister)
	private void textRigester(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "LOGIN_signup");
		AppServiceFacade.navigateToDefaultPage(self());
	}

	/**
	 * 忘记密码
	 */
	@ViewClick(value = R.id.textFogetPassword)
	private void fogetPassword(View view) {
		HelpLinks.openResetPwdPage(getActivity());
	}

	/**
	 * 登录
	 */
	@ViewClick(value = R.id.btnLogin)
	private void login(View view) {
		AnalyticsHelper.trackEventWithContext(getActivity(), "LOGIN_login");
		// Removes the spaces added by the formatted field, for example "123 4567 8901" becomes
		// "12345678901".
		final String mobile = mobileInput.getText().toString().replaceAll(" ", "");
		final String password = passwordInput.getText().toString();

		// Checks run in order. The first failure shows a single toast and no request is sent.
		if (TextUtils.isEmpty(mobile)) {
			showToast("请输入手机号");
		} else if (!Validator.isMobile(mobile)) {
			showToast("请输入正确的手机号");
		} else if (TextUtils.isEmpty(password)) {
			showToast("请设置登录密码");
		} else if (password.length() < 6 || password.length() > 16) {
			showToast("请输入6-16位密码");
		} else {
			// The host activity must implement AppNavigator, or this cast throws
			// ClassCastException.
			AppServiceFacade.login((AppNavigator) getActivity(), mobile, password,
					new ResponseCallback<LoginUser>() {
						@Override
						public void onSuccess(LoginUser result) {
							// The user is loaded before routing, so the next screen opens only
							// after both the login and the user request succeed.
							AppServiceFacade.loadCurrentUser(true, self(),
									new ResponseCallback<User>() {
										@Override
										public void onSuccess(User result) {									
											Map<String, Serializable> map = new HashMap<String, Serializable>();
											// Position values 1, 3 and 5 go with the matching
											// mark...GuideShown call for MyDingIndexActivity.
											if (fromType == 1) {
												AppConfig.markDcbGuideShown();
												map.put("position", 1);
												startActivityWithExtras(
														MyDingIndexActivity.class, map);
											} else if (fromType == 2) {
												AppConfig.markYytGuideShown();
												map.put("position", 3);
												startActivityWithExtras(
														MyDingIndexActivity.class, map);
											} else if(fromType == 300){
												//我的定活理财
												AppConfig.markHqbGuideShown();
												map.put("position", 5);
												startActivityWithExtras(MyDingIndexActivity.class,map);
											}else if(fromType == IntentKeys.LOGIN){
												//我的美利
												RefreshFlagStore.setRefreshFlag(MyAccountFragment2.class,false);
												map.put("index", 2);
												startActivityWithExtras(
														MainTabsActivity.class, map);
											} else if (fromType == 10) {
												// Uses a separate map, so the LoanShare extra is
												// forwarded without a position or index key.
												Map<String, Serializable> map1 = new HashMap<String, Serializable>();
												map1.put("LoanShare", getActivity()
														.getIntent().getSerializableExtra(
																"LoanShare"));
												startActivityWithExtras(
														TransferInvestFragment.class, map1);
											} else if(fromType == 11){
												Map<String, Serializable> map1 = new HashMap<String, Serializable>();
												// Passes 0 when the incoming intent has no id extra.
												map1.put("id", getActivity().getIntent().getIntExtra("id", 0));
												startActivityWithExtras(
														TransferDetailFragment.class, map1);
											} else if (fromType != IntentKeys.LOGIN_PAGE_CODE) {
												map.put("index", 0);
												startActivityWithExtras(
														MainTabsActivity.class, map);
											}
											// Runs after every branch, so a successful login
											// always closes the login screen.
											getActivity().finish();
										}

										@Override
										public boolean handleError(ApiError error) {
											// Adds no handling of its own. On a user-load failure
											// no screen is started and the login screen stays
											// open.
											return false;
										}
									});
						}

						@Override
						public boolean handleError(ApiError error) {
							// A failed login starts nothing and keeps the screen open so the user
							// can try again.
							return false;
						}
					});
		}
	}
}
