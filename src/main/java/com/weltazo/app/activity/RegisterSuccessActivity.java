/*
 * Shown after registration. It refreshes the current user, then fetches a CMS registration-success
 * entry that fills the ad image and the main button text and sets buttonType. buttonType decides
 * whether the main button opens the main tabs, a web page or a numbered app page. The back key
 * needs two presses within two seconds to open the main tabs; a static flag tracks the first press
 * and a Timer resets it.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.User;
import com.weltazo.app.bean.cms.RegistrationSuccess;
import com.weltazo.app.service.AnalyticsHelper;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.CmsService;
import com.weltazo.app.service.ResponseCallback;
import com.weltazo.app.service.ResultCallbackAdapter;

import java.util.Timer;
import java.util.TimerTask;

@ActivityLayout(value = R.layout.register_success)
public class RegisterSuccessActivity extends BaseActivity {

    @ViewInject(value = R.id.content)
    private View contentView;
    @ViewInject(value = R.id.registe_success_ad)
    private ImageView adImage;
    @ViewInject(value = R.id.btn_registe_success)
    private Button successButton;
    public static RegistrationSuccess registrationSuccess;

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("注册成功");
        showMessage("");
        // Refreshes the current user. The callback ignores the returned user and returns true for
        // every error.
        AppServiceFacade.loadCurrentUser(false, this, new ResultCallbackAdapter<User>() {
            @Override
            public void onSuccess(User user) {
            }

            @Override
            public boolean handleError(ApiError error) {
                return true;
            }
        });
        loadSuccessInfo();
    }

    private void loadSuccessInfo() {
        CmsService.loadRegistrationSuccess(this, new ResponseCallback<RegistrationSuccess>() {
            @Override
            public boolean handleError(ApiError error) {
                return true;
            }

            @Override
            public void onSuccess(RegistrationSuccess registrationSuccess) {
                if (registrationSuccess != null) {
                    String img = registrationSuccess.getImg();
                    String buttonName = registrationSuccess.getButtonText();
                    // buttonType stays null when the entry is null or the request fails, and the
                    // main button then opens the main tabs.
                    buttonType = registrationSuccess.getButtonType();
                    if (!TextUtils.isEmpty(img))
                        ImageLoader.loadImage(getActivity(), img, adImage);
                    // An empty or missing button text falls back to "完成".
                    successButton.setText(TextUtils.isEmpty(buttonName) ? "完成" : buttonName);
                }
            }
        });
    }

    /**
     * 是否打开退出询问
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private void handleBackPress() {
        // The first press sets the flag and shows a toast, and a timer clears the flag after 2000
        // ms; a second press within that window opens the main tabs. The timer cancels itself
        // after its single run.
        if (isExit == false) {
            isExit = true; // 准备退出
            ActivityNavigator.showToast(getActivity(), "再按一次返回首页");
            final Timer exitTimer = new Timer();
            exitTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    exitTimer.cancel();
                }
            }, 2000);
        } else {
            startActivity2(MainTabsActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @ViewClick(value = R.id.registe_success_gohome)
    public void goHomeClicked(View view) {
        // Finishes this screen, then records the "Regist_success_see" event and opens the main
        // tabs.
        getActivity().finish();
        onGoHomeClick(view);
    }

    // 按钮跳转目标：为空回首页，http开头为网址，否则为页面编号
    private String buttonType;

    @ViewClick(value = R.id.btn_registe_success)
    public void btnRegisteSuccess(View view) {
        // "http…" opens as a web page, and "3" is parsed and passed as 3 to routeToPage. Any other
        // text that is not a number makes parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(buttonType)) {
            startActivity2(MainTabsActivity.class);
        } else if (buttonType.startsWith("http")) {
            ActivityNavigator.openWebPage(this, buttonType);
        } else {
            AppServiceFacade.routeToPage(this, Integer.parseInt(buttonType));
        }
        getActivity().finish();
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }


    @ViewClick(value = R.id.registe_success_ad)
    public void onAdClick(View view) {
        // buttonType is parsed as a page number with Integer.valueOf, and this screen closes after
        // routing.
        AppServiceFacade.routeToPage(this, Integer.valueOf(buttonType));
        getActivity().finish();
    }

    public void onGoHomeClick(View view) {
        AnalyticsHelper.trackEventWithContext(getApplicationContext(), "Regist_success_see");
        startActivity2(MainTabsActivity.class);
    }
}
