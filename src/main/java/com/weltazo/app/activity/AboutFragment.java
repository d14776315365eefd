/*
 * Shows the app's about page. On activity creation it sets an empty bar title and shows the back
 * button. It then fills the version line from the installed version and the phone line from
 * AppConfig, and hides the rating row when no installed app can open a market details URI for this
 * package. The click handlers bound by @ViewClick open the feedback page, a phone popup, the store
 * listing or the welcome page.
 */
package com.weltazo.app.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.menu.CallPhoneMenuPopupWindow;
import com.weltazo.app.service.AppUpdater;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于页面
 */
@ActivityLayout(value = R.layout.about)
public class AboutFragment extends BaseFragment{

    @ViewInject(value = R.id.feedback)
    private RelativeLayout feedbackLayout;

    @ViewInject(value = R.id.score)
    private RelativeLayout scoreLayout;

    @ViewInject(value = R.id.version)
    private TextView versionText;

    @ViewInject(value = R.id.phone)
    private TextView phoneText;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("");
        showBackButton();
        String versionInstalled = AppUpdater.getInstalledVersion();
        versionText.setText("示例应用 Android版本" + versionInstalled);
        phoneText.setText(AppConfig.getServicePhone(getApplicationContext()));

        PackageManager pm = getActivity().getPackageManager();
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
        // queryIntentActivities returns an empty list when nothing handles the URI. Hiding the row
        // then keeps score() from calling startActivity with an unhandled intent, which on Android
        // throws ActivityNotFoundException.
        if ((pm.queryIntentActivities(marketIntent, PackageManager.GET_INTENT_FILTERS)).size() == 0) {
            scoreLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "AboutFragment";
    }

    @ViewClick(value = R.id.feedback)
    public void feedbackOnClick(View view) {
        startActivity2(FeedbackFragment.class);
    }

    @ViewClick(value = R.id.phone)
    private void callPhone(View view) {
        Intent intent = new Intent();
        // The popup receives the same service number that is shown in phoneText, under the extra
        // key "phone".
        intent.putExtra("phone", AppConfig.getServicePhone(getApplicationContext()));
        intent.setClass(getActivity(), CallPhoneMenuPopupWindow.class);
        // The popup is started for a result with request code 100. The transition call comes after
        // the start call so that it applies to this launch.
        startActivityForResult(intent, 100);
        ActivityNavigator.applyPopupTransition(getActivity());
    }
    
    @ViewClick(value = R.id.score)
    private void score(View view) {
        Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK opens the store app in its own task instead of stacking it on
        // this app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @ViewClick(value = R.id.guide)
    public void guide(View view) {
        Map<String, Serializable> params = new HashMap<String, Serializable>();
        // The welcome page is opened with "type" set to 1, passed as a Serializable Integer
        // through the params map, and with the flag argument false.
        params.put("type",1);
        startPageWithFlag(WelcomeFragment.class, params, false);
    }
}
