/*
 * Drives a two-step phone login: the first press of the shared button checks whether the typed
 * number has an account, then either slides the form into a password step or requests a text code
 * and hands off to the code-entry page. currentStep holds which action that button performs, and
 * the progress bar's visibility doubles as a busy flag that blocks repeat requests. A successful
 * password login loads the current user, saves the number for prefill, opens a page chosen by the
 * incoming type extra and then finishes. animateToPassword and animateBackToMobile move the logo,
 * inputs and phone label between the two layouts.
 */
package com.weltazo.app.activity.logreg;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.SharedPrefsHelper;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.util.Validator;
import com.renbera.ui.view.ClearEditText;
import com.weltazo.app.R;
import com.weltazo.app.activity.MainTabsActivity;
import com.weltazo.app.activity.MyDingIndexActivity;
import com.weltazo.app.activity.TransferDetailFragment;
import com.weltazo.app.activity.TransferInvestFragment;
import com.weltazo.app.activity.MyAccountFragment2;
import com.weltazo.app.activity.HomeFragment;
import com.weltazo.app.activity.RegisterLoginFragment;
import com.weltazo.app.activity.control.HelpLinks;
import com.weltazo.app.activity.newcomer.NewComerIndexFragment;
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

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/***
 * 首页登录
 */
@ActivityLayout(value = R.layout.fragment_v2logreg_index)
public class LoginIndexFragment extends BaseFragment {

    @ViewInject(value = R.id.logo)
    private ImageView logoView;

    @ViewInject(value = R.id.tv_phone)
    private TextView phoneView;

    @ViewInject(value = R.id.textFogetPassword)
    private TextView forgetPasswordView;

    @ViewInject(value = R.id.inputMobile)
    private ClearEditText mobileInput;

    @ViewInject(value = R.id.inputPassword)
    private ClearEditText passwordInput;

    @ViewInject(value = R.id.btnLogin)
    private TextView loginButton;

    @ViewInject(value = R.id.progressbar)
    private ProgressBar progressBar;

    /**
     * Values of currentStep; handleLoginBtnClick switches on them, which works because they are
     * constant ints.
     */
    private final int mobileStep = 1;
    private final int passwordStep = 2;
    private final int vcodeStep = 3;
    /**
     * Starts at the mobile step; checkMobileRegistered moves it to the password or code step, and
     * sendVcode's error handler and the end of animateBackToMobile put it back.
     */
    private int currentStep = mobileStep;


    /**
     * Read from the launching intent's type extra, 0 when absent; it picks the destination after
     * login and is passed on to the code page.
     */
    private int loginType = 0;

    @Override
    public String getPageTag() {
        return "V2LoginOrRegisteIndexFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Called before the form is set up, so each visit to this page begins logged out.
        AccountService.logout(false);

        setBarTitle("进入示例理财");
        showBackButton();

        mobileInput.editInput = true;
        mobileInput.noSelectionIfFocus = true;
        // The phone label stays hidden until animateToPassword shows it; animateBackToMobile
        // treats GONE as already being at the mobile step.
        phoneView.setVisibility(View.GONE);

        loginType = getActivity().getIntent().getIntExtra(IntentKeys.KEY_TYPE, 0);
        //最近登录的手机登录。
        String phone = SharedPrefsHelper.getString(getActivity(), "LAST_LOGIN_MOBILE", "");
        // Prefills the number that doLogin saved after the last successful login; empty when none
        // was saved.
        mobileInput.setText(phone);

        // If the type value, written as decimal text, passes the mobile check, it replaces the
        // prefilled number.
        if (Validator.isMobile("" + loginType)) {
            mobileInput.setText("" + loginType);

        }


        // INVISIBLE rather than GONE keeps the link's space in the layout while hidden;
        // animateToPassword fades it in.
        forgetPasswordView.setVisibility(View.INVISIBLE);
        mobileInput.requestFocus();
        ActivityNavigator.showKeyboard(getActivity());

    }


    @Override
    public boolean interceptBackPressed() {
        // Finishes the host activity with the close transition and returns true so the default
        // back handling does not also run.
        getActivity().finish();
        ActivityNavigator.applyCloseTransition(getActivity());
        return true;
    }

    @ViewClick(value = R.id.btnLogin)
    private void handleLoginBtnClick(View v) {
        // Spaces are stripped before validation, so a number typed in spaced groups still passes
        // the mobile check.
        String phone = mobileInput.getText().toString().replaceAll(" ", "");
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(phone))
            showToast("请输入手机号");
        else if (!Validator.isMobile(phone))
            showToast("请输入正确的手机号");
        else {
            // Both checks above run for every step, so the number must still be valid at the
            // password and code steps.
            switch (currentStep) {
                case mobileStep:
                    checkMobile(phone);
                    break;
                case passwordStep:
                    loginByPassword(phone, password);
                    break;
                case vcodeStep:
                    // The step holds vcodeStep only while the request started by
                    // checkMobileRegistered is pending, so this path resends the code during that
                    // wait.
                    sendVcode(phone);
                    break;
                default:
                    break;
            }
        }
    }

    private void sendVcode(final String mobile) {
        // Uses the same type argument 1 as the resend calls in RegisterVcodeFragment.
        AppServiceFacade.sendCaptcha(this, 1, mobile, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String t) {
                // The code page reads the number and type back from these keys; this page then
                // finishes, so it is not left beneath the code page.
                Map<String, Serializable> args = new HashMap<String, Serializable>();
                args.put("mobile", mobile);
                args.put(IntentKeys.KEY_TYPE, loginType);
                startActivityWithExtras(RegisterVcodeFragment.class, args);
                getActivity().finish();

            }

            @Override
            public boolean handleError(ApiError error) {
                // Clears the busy flag and resets to the mobile step, so the next press checks the
                // number again.
                progressBar.setVisibility(View.GONE);
                currentStep = mobileStep;
                // On 10002 the number goes out under "phone", not "mobile", and this page stays
                // open, back at the mobile step.
                if (error.getErrorCode() == 10002) {
                    Map<String, Serializable> args = new HashMap<String, Serializable>();
                    args.put("phone", mobile);
                    startActivityWithExtras(RegisterLoginFragment.class, args);
                    return true;
                }
                showMessage(error.getMessage(), true);
                return true;
            }
        });
    }

    private void loginByPassword(final String mobile, String password) {
        // A visible progress bar means a request is in flight, so the press is ignored.
        if (progressBar.getVisibility() == View.VISIBLE)
            return;
        // Tracked before the password checks, so rejected attempts are counted too.
        AnalyticsHelper.trackEventWithContext(getActivity(), "LOGIN_login");
        if (TextUtils.isEmpty(password)) {
            showToast("请输入登录密码");
        } else if (password.length() < 6 || password.length() > 16) {
            showToast("请输入6-16位密码");
        } else {
            progressBar.setVisibility(View.VISIBLE);
            doLogin(mobile, password);
        }
    }

    private void doLogin(final String mobile, final String password) {
        // Two calls in sequence, login and then loading the user; the progress bar stays visible
        // across both, and each error handler hides it so the button works again.
        AppServiceFacade.login((AppNavigator) getActivity(), mobile, password, new ResponseCallback<LoginUser>() {

            @Override
            public void onSuccess(LoginUser t) {
                AppServiceFacade.loadCurrentUser(false, getFragment(),
                        new ResponseCallback<User>() {
                            @Override
                            public void onSuccess(User t) {
                                // mark the home page for refresh
                                RefreshFlagStore.setRefreshFlag(HomeFragment.class, true);

                                progressBar.setVisibility(View.GONE);
                                // Saved only after the user loads, so onActivityCreated prefills
                                // this number next time.
                                SharedPrefsHelper.putString(getActivity(), "LAST_LOGIN_MOBILE", mobile);
                                Map<String, Serializable> args = new HashMap<String, Serializable>();


                                // loginType 1, 2 and 300 open the same page at positions 1, 3 and
                                // 5. Each guide is marked shown before the page starts.
                                if (loginType == 1) {
                                    AppConfig.markDcbGuideShown();
                                    args.put("position", 1);

                                    startActivityWithExtras(MyDingIndexActivity.class, args);
                                } else if (loginType == 2) {
                                    AppConfig.markYytGuideShown();
                                    args.put("position", 3);
                                    startActivityWithExtras(MyDingIndexActivity.class, args);
                                } else if (loginType == 300) {
                                    AppConfig.markHqbGuideShown();
                                    args.put("position", 5);
                                    startActivityWithExtras(MyDingIndexActivity.class, args);
                                } else if (loginType == IntentKeys.LOGIN) {

                                    // Clears MyAccountFragment2's refresh flag, while
                                    // HomeFragment's was set above, then opens the tab page at
                                    // index 2.
                                    RefreshFlagStore.setRefreshFlag(MyAccountFragment2.class, false);
                                    args.put("index", 2);
                                    startActivityWithExtras(MainTabsActivity.class, args);

                                } else if (loginType == 10) {
                                    Map<String, Serializable> args2 = new HashMap<String, Serializable>();
                                    // Forwards the LoanShare extra this page was opened with to
                                    // the transfer invest page.
                                    args2.put("LoanShare", getActivity().getIntent().getSerializableExtra("LoanShare"));
                                    startActivityWithExtras(TransferInvestFragment.class, args2);

                                } else if (loginType == 11) {
                                    Map<String, Serializable> args2 = new HashMap<String, Serializable>();
                                    // Forwards the incoming id extra; 0 when the caller set none.
                                    args2.put("id", getActivity().getIntent().getIntExtra("id", 0));
                                    startActivityWithExtras(TransferDetailFragment.class, args2);

                                } else if (loginType == 16) {
                                    startActivity2(NewComerIndexFragment.class);
                                } else if (loginType == IntentKeys.LOGIN_PAGE_CODE) {
                                    // nothing to open, just finish
                                } else {
                                    // Any type not matched by the branches above, which are
                                    // checked in order, opens the tab page at index 0.
                                    args.put("index", 0);
                                    startActivityWithExtras(MainTabsActivity.class, args);
                                }
                                // Every branch, including LOGIN_PAGE_CODE, finishes this page,
                                // so back never returns to the login form.
                                getActivity().finish();

                            }

                            @Override
                            public boolean handleError(ApiError error) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        });

            }

            @Override
            public boolean handleError(ApiError error) {
                progressBar.setVisibility(View.GONE);
                // Returns false after hiding the bar, unlike sendVcode's handler, which returns
                // true after showing its own message.
                return false;
            }
        });
    }

    private void checkMobile(final String mobile) {
        if (progressBar.getVisibility() == View.VISIBLE)
            return;
        // The label text is set before the check, so the number is in place when animateToPassword
        // fades it in.
        phoneView.setText(mobile); // prepare for animation
        // Hidden again on the registered branch or in an error handler; on the unregistered branch
        // it stays visible while sendVcode runs.
        progressBar.setVisibility(View.VISIBLE);
        checkMobileRegistered(mobile);

    }

    private void checkMobileRegistered(final String mobile) {
        AppServiceFacade.checkAccountExists(this, mobile,
                new ResponseCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isExist) {
                        if (isExist) {
                            progressBar.setVisibility(View.GONE);
                            // has registered.
                            currentStep = passwordStep;
                            loginButton.setText("进入示例理财");
                            forgetPasswordView.setVisibility(View.VISIBLE);
                            animateToPassword();
                            passwordInput.requestFocus();
                            ActivityNavigator.showSoftInputFor(getActivity(), passwordInput);
                        } else {
                            currentStep = vcodeStep;
                            sendVcode(mobile);
                        }


                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                });
    }

    /**
     * True while a transition runs; both animate methods return at once when it is set, and a
     * listener on the first set each one starts clears it.
     */
    private boolean animating = false;

    private void animateToPassword() {


        if (animating)
            return;

        // get dimension for animating distance.
        float inputShift = getResources().getDimension(R.dimen.v2_login_height);
        float logoShift = getResources().getDimension(
                R.dimen.v2_login_height_logo);
        float phoneShift = getResources().getDimension(
                R.dimen.enter_ding_phone);
        ObjectAnimator phoneAlpha = ObjectAnimator.ofFloat(phoneView, "alpha",
                0f, 1f);
        ObjectAnimator mobileAlpha = ObjectAnimator.ofFloat(mobileInput,
                "alpha", 1f, 0f);
        mobileAlpha.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator passwordAlpha = ObjectAnimator.ofFloat(passwordInput,
                "alpha", 0f, 1f);
        passwordAlpha.setInterpolator(new DecelerateInterpolator());
        // Start values come from the views' current translation, so the slide begins wherever a
        // previous transition left them.
        float mobileTranslationY = mobileInput.getTranslationY();
        ObjectAnimator mobileTranslateY = ObjectAnimator.ofFloat(mobileInput,
                "translationY", mobileTranslationY, -inputShift);
        float phoneViewTranslationY = phoneView.getTranslationY();
        ObjectAnimator phoneTranslateY = ObjectAnimator.ofFloat(phoneView,
                "translationY", phoneViewTranslationY, -phoneShift);
        ObjectAnimator forgetAlpha = ObjectAnimator.ofFloat(
                forgetPasswordView, "alpha", 0f, 1f);
        float passwordTranslation = passwordInput.getTranslationY();
        ObjectAnimator passwordTranslateY = ObjectAnimator.ofFloat(
                passwordInput, "translationY", passwordTranslation, -inputShift);
        // The logo shrinks to 0.627 of its size on both axes; animateBackToMobile scales it from
        // 0.627 back to 1.
        ObjectAnimator logoScaleY = ObjectAnimator.ofFloat(logoView,
                "scaleY", 1f, .627f);
        ObjectAnimator logoScaleX = ObjectAnimator.ofFloat(logoView,
                "scaleX", 1f, .627f);
        float logoViewTranslation = logoView.getTranslationY();
        ObjectAnimator logoTranslateY = ObjectAnimator.ofFloat(logoView,
                "translationY", logoViewTranslation, -logoShift);

        // These eight animators run together for 330 ms; the phone label's fade and slide are left
        // out and started later.
        AnimatorSet set = new AnimatorSet();
        set.play(forgetAlpha).with(mobileTranslateY).with(passwordTranslateY)
                .with(logoTranslateY).with(logoScaleY)
                .with(logoScaleX)
                .with(mobileAlpha).with(passwordAlpha);
        set.setDuration(330);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }
        });
        // The label starts 100 ms in and runs 250 ms, so it ends at 350 ms, 20 ms after the main
        // set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneView.setVisibility(View.VISIBLE);
                AnimatorSet set2 = new AnimatorSet();
                set2.play(phoneAlpha).with(phoneTranslateY);
                set2.setDuration(250);
                set2.start();
            }
        }, 100);
        forgetPasswordView.setVisibility(View.VISIBLE);
        animating = true;
        set.start();
    }

    private void animateBackToMobile() {
        // A GONE phone label means the form is already at the mobile step, so there is nothing to
        // undo.
        if (animating || phoneView.getVisibility() == View.GONE)
            return;

        // Reverse of animateToPassword: alphas and scales swap their ends, and every translation
        // returns to 0.
        ObjectAnimator phoneAlpha = ObjectAnimator.ofFloat(phoneView, "alpha",
                1f, 0f);
        ObjectAnimator mobileAlpha = ObjectAnimator.ofFloat(mobileInput,
                "alpha", 0f, 1f);
        mobileAlpha.setInterpolator(new DecelerateInterpolator());
        ObjectAnimator passwordAlpha = ObjectAnimator.ofFloat(passwordInput,
                "alpha", 1f, 0f);
        passwordAlpha.setInterpolator(new DecelerateInterpolator());
        float mobileTranslationY = mobileInput.getTranslationY();
        ObjectAnimator mobileTranslateY = ObjectAnimator.ofFloat(mobileInput,
                "translationY", mobileTranslationY, 0f);
        float phoneViewTranslationY = phoneView.getTranslationY();
        ObjectAnimator phoneTranslateY = ObjectAnimator.ofFloat(phoneView,
                "translationY", phoneViewTranslationY, 0f);
        ObjectAnimator forgetAlpha = ObjectAnimator.ofFloat(
                forgetPasswordView, "alpha", 1f, 0f);
        float passwordTranslation = passwordInput.getTranslationY();
        ObjectAnimator passwordTranslateY = ObjectAnimator.ofFloat(
                passwordInput, "translationY", passwordTranslation, 0f);
        ObjectAnimator logoScaleY = ObjectAnimator.ofFloat(logoView,
                "scaleY", .627f, 1f);
        ObjectAnimator logoScaleX = ObjectAnimator.ofFloat(logoView,
                "scaleX", .627f, 1f);
        float logoViewTranslation = logoView.getTranslationY();
        ObjectAnimator logoTranslateY = ObjectAnimator.ofFloat(logoView,
                "translationY", logoViewTranslation, 0f);

        // The order is reversed too: the label fades first for 250 ms, and the rest starts 100 ms
        // in and runs 330 ms, ending at 430 ms.
        AnimatorSet set = new AnimatorSet();
        set.play(phoneAlpha).with(phoneTranslateY);
        set.setDuration(250);
        // Step, button text and link visibility reset when the label fade ends at 250 ms, while
        // the slide is still running; animating is cleared at that point too.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                phoneView.setVisibility(View.GONE);
                forgetPasswordView.setVisibility(View.INVISIBLE);
                currentStep = mobileStep;
                loginButton.setText("下一步");
            }
        });
        new Handler().postDelayed(new Runnable() {
            public void run() {
                phoneView.setVisibility(View.VISIBLE);
                AnimatorSet set2 = new AnimatorSet();
                set2.play(forgetAlpha).with(mobileTranslateY)
                        .with(passwordTranslateY).with(logoTranslateY)
                        .with(logoScaleY).with(logoScaleX)
                        .with(mobileAlpha)
                        .with(passwordAlpha);
                set2.setDuration(330);
                set2.start();
            }
        }, 100);

        // Made visible so the fade from 1 to 0 can be seen.
        phoneView.setVisibility(View.VISIBLE);
        animating = true;
        set.start();
    }

    @ViewClick(value = R.id.textFogetPassword)
    private void fogetPassword(View v) {
        HelpLinks.openResetPwdPage(getActivity());
    }

    @ViewClick(value = R.id.tv_phone)
    private void tvPhoneClicked(View v) {
        // Tapping the label, like tapping the logo below, returns to the number step;
        // animateBackToMobile ignores taps when the form is already there or mid-transition.
        animateBackToMobile();
    }

    @ViewClick(value = R.id.logo)
    private void logoClicked(View v) {
        animateBackToMobile();
    }

    @Override
    protected BaseFragment getFragment() {

        // Passed as the fragment argument to loadCurrentUser in doLogin.
        return this;
    }


}
