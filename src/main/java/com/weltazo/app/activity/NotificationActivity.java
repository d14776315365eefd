/*
 * Forwards a notification tap to MainTabsActivity and then finishes itself. pushType 1 forwards
 * pushType and pushUrl as extras after 200 ms. Otherwise an alertType equal to
 * RemindNotificationManagerService.REQUEST_CODE_DAILY is forwarded the same way, and any other
 * case opens MainTabsActivity without extras. MainTabsActivity's handlePushIntent and
 * handleAlertIntent act on these extras.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.renbera.ui.annotation.ActivityLayout;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.service.RemindNotificationManagerService;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

@ActivityLayout(value = R.layout.activity_launcher)
public class NotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("pushType", 0) == 1) {
            routeByPushType();
        } else {
            routeByAlertType();
        }
    }

    public void routeByPushType() {
        final int pushType = getIntent().getIntExtra("pushType", 0);
        if (pushType == 1) { // web page
            final String pushUrl = getIntent().getStringExtra("pushUrl");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Serializable> params = new Hashtable<String, Serializable>();
                    params.put("pushType", pushType);
                    params.put("pushUrl", pushUrl);

                    // The fade and finish happen together, so this screen is not left in the back
                    // stack behind the main tabs.
                    startActivityWithExtras(MainTabsActivity.class, params);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    getActivity().finish();
                }
            }, 200);
        } else {
            startActivity2(MainTabsActivity.class);
        }
    }

    public void routeByAlertType() {
        final int alertType = getIntent().getIntExtra("alertType", 0);
        // Only the daily reminder code is forwarded. MainTabsActivity then opens
        // MyDingIndexActivity at page 1.
        if (alertType == RemindNotificationManagerService.REQUEST_CODE_DAILY) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Serializable> params = new Hashtable<String, Serializable>();
                    params.put("alertType", alertType);

                    startActivityWithExtras(MainTabsActivity.class, params);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    getActivity().finish();
                }
            }, 200);
        } else {
            // Any other alert type opens the main tabs at once and closes this screen.
            startActivity2(MainTabsActivity.class);
            finish();
        }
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
