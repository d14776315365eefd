/*
 * Decides where the app opens after launch. onCreate reads an optional integer "action" query
 * parameter from the launch URI and publishes it as AppServiceFacade.pendingRoute. A logged-in
 * user with action 0 goes straight on. Everyone else gets the countdown path: an optional cached
 * ad image, push initialisation, the Wi-Fi MAC address saved, an update check over Wi-Fi, and two
 * timers. One timer is a delayed Runnable that calls navigateToMain; the other is a Handler
 * message chain that counts seconds down on the skip button. The skip button starts both timers
 * again, so jumpedToMain lets only the first navigation launch a screen.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.SharedPrefsHelper;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.igexin.sdk.PushManager;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.ImageLoader;
import com.weltazo.app.bean.AppVersion;
import com.weltazo.app.service.AccountService;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.AppUpdater;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Splash screen. A logged-in user with no push action goes straight to WelcomeFragment. Everyone
 * else sees an optional ad and a countdown, then GuideFragment on a first launch, else
 * MainTabsActivity.
 */
@ActivityLayout(value = R.layout.activity_launcher)
public class LauncherActivity extends BaseActivity {
    /**
     * Set once in onCreate from AppServiceFacade.isLoggedIn(). Together with pushAction it chooses
     * between the direct path and the countdown path.
     */
    private boolean loggedIn;
    @ViewInject(value = R.id.ad_img)
    private ImageView adImage;

    final Animation fadeInAnimation = new AlphaAnimation(0f, 1f);
    /**
     * Total wait before navigateToMain runs. It is 2000 ms without an ad, 5000 ms with one, and 0
     * after a skip. startCountdown also derives the shown seconds from it.
     */
    int delayMillis = 2000; // millisecond.

    public static Pattern rangePattern = Pattern.compile("(\\d+)-(\\d+)");
    @ViewInject(value = R.id.skip)
    private TextView skipButton;
    /**
     * Seconds shown on the skip label, set to delayMillis / 1000. Each handler message lowers it
     * by one: 5000 ms gives 5, then the labels read 4, 3, 2, 1, and at 0 the button is hidden.
     */
    int remainingSeconds;
    /**
     * Holds the launch URI's "action" value. It stays 0, meaning no push action, when the
     * parameter is absent, empty or not a number.
     */
    int pushAction = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String param = null;
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            param = uri.getQueryParameter("action");
        }
        // A non-numeric value throws NumberFormatException inside parseInt. The exception is
        // swallowed, so pushAction keeps 0. For example "?action=7" gives 7, which
        // MainTabsActivity.onResume turns into a switch to the account tab.
        if (uri != null && !TextUtils.isEmpty(param)) {
            try {
                pushAction = Integer.parseInt(param);
            } catch (Exception e) {
            }
        }
        // Published before the branch, so the requested route is visible to later screens on both
        // paths.
        AppServiceFacade.pendingRoute = pushAction;

        loggedIn = AppServiceFacade.isLoggedIn();
        // Direct path: no ad, no countdown and no update check. The launcher finishes itself right
        // away with a fade.
        if (loggedIn && pushAction == 0) {
            startPageWithFlag(WelcomeFragment.class, null, false);
            getActivity().finish();
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            // An empty saved URL means no ad, and the wait stays at 2 seconds. Any other URL is
            // loaded into adImage, and the wait grows to 5 seconds so the ad can be seen.
            String imUrl = SharedPrefsHelper.getString(this, "WELCOME_AD_IMG_URL", "");
            fadeInAnimation.setFillAfter(true);
            fadeInAnimation.setDuration(2000);
            if (TextUtils.isEmpty(imUrl)) {
                delayMillis = 2000;
            } else {
                delayMillis = 5000;
                ImageLoader.loadImage(getApplicationContext(), imUrl, adImage);
            }

            // Push initialisation and the MAC and signature steps below happen only on the
            // countdown path, never on the direct path.
            PushManager.getInstance().initialize(this.getApplicationContext());

            saveMacAddress();
            try {
                // Prints the hash code of the first signing certificate to standard output. A
                // NameNotFoundException is only logged, so startup continues.
                int sign = getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode();
                System.out.println("hashcode:" + sign);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            // The update check runs only when isWifiConnected reports true. The countdown below
            // starts without waiting for its reply.
            if (isWifiConnected(getActivity())) {
                AccountService.checkAppVersion(getActivity(), new ResponseCallback<AppVersion>() {
                    @Override
                    public void onSuccess(AppVersion appVersion) {
                        // A null reply means there is nothing to do. Otherwise the latest version
                        // and contact value are stored in AppConfig before the updater flow
                        // starts.
                        if (appVersion == null)
                            return;
                        AppUpdater appUpdater = new AppUpdater(LauncherActivity.this.getActivity(), appVersion);
                        AppConfig.setLatestVersion(appVersion.getVersion());
                        AppConfig.setServicePhone(appVersion.getContactWay());
                        appUpdater.startUpdateFlow();
                    }

                    ;

                    // Returns true for every ApiError. A failed check has no further effect here,
                    // and the launch continues on its timers.
                    @Override
                    public boolean handleError(ApiError error) {
                        return true;
                    }
                });
            }

            startCountdown();
        }
    }

    /**
     * Posts navigateToMain after delayMillis and starts a fresh per-second message chain. Each
     * call starts a new pair, so after a skip two navigations are pending, and jumpedToMain drops
     * the later one.
     */
    private void startCountdown() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToMain();
            }
        }, delayMillis);

        remainingSeconds = delayMillis / 1000;
        Message msg = countdownHandler.obtainMessage(1);
        countdownHandler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Becomes true on the first navigateToMain call. After that, calls from the original timer or
     * from a skip do nothing.
     */
    boolean jumpedToMain = false;

    private void navigateToMain() {
        if (!jumpedToMain) {
            jumpedToMain = true;
            Map<String, Serializable> params = new HashMap<String, Serializable>();
            params.put("index", 0);
            // Passes index 0 as an extra. AppConfig.isFirstLaunch() picks GuideFragment on a first
            // launch and MainTabsActivity otherwise. The launcher itself is not finished here.
            ActivityNavigator.launch(getActivity(), AppConfig.isFirstLaunch() ? GuideFragment.class : MainTabsActivity.class, params);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Saves the Wi-Fi MAC address to AppConfig only when connection info exists and the address is
     * non-empty. Otherwise any value stored earlier stays.
     */
    public void saveMacAddress() {
        WifiManager wifi = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        if (info != null) {
            if (!TextUtils.isEmpty(info.getMacAddress())) {
                AppConfig.setMacAddress(info.getMacAddress());
            }
        }
    }

    @ViewClick(value = R.id.skip)
    private void skipOnclick(View v) {
        // A zero delay makes startCountdown post navigateToMain with no wait and reset
        // remainingSeconds to 0.
        delayMillis = 0;
        startCountdown();
    }

    /**
     * Acts only on message code 1. Each message lowers remainingSeconds and shows it with a
     * seconds suffix. It reposts itself after 1000 ms while the value is above zero; once the
     * value reaches zero or less, the button is hidden.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    remainingSeconds = remainingSeconds - 1;
                    skipButton.setText(remainingSeconds + "秒>");
                    if (remainingSeconds > 0) {
                        Message msgMessage = countdownHandler.obtainMessage(1);
                        countdownHandler.sendMessageDelayed(msgMessage, 1000);
                    } else {
                        skipButton.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public boolean isGestureLockEnabled() {
        return false;
    }

    @Override
    public Activity getCurrentActivity() {
        return this.getActivity();
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
