/*
 * Lets a user fetch four kinds of CMS data with four buttons and prints each result as JSON in one
 * TextView. Each click handler passes this fragment and an anonymous ResponseCallback to a
 * CmsService loader. onSuccess writes the JSON, or a no-data message when the body is null.
 * handleError writes an error message and returns true. All four handlers write to the same
 * dataView, so whichever response arrives last is the one shown.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.util.JsonUtils;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.DiscoverItem;
import com.weltazo.app.bean.cms.AppAd;
import com.weltazo.app.bean.cms.LauncherBundle;
import com.weltazo.app.bean.cms.RegistrationSuccess;
import com.weltazo.app.service.CmsService;
import com.weltazo.app.service.ResponseCallback;

import java.util.List;

@ActivityLayout(value = R.layout.demo_cms_resouces)
public class CmsResourcesFragment extends BaseFragment {

    /**
     * The single output view that all four responses overwrite.
     */
    @ViewInject(value = R.id.data)
    private TextView dataView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only sets up the bar here; no request is made until a button is clicked.
        setBarTitle("CMS data");
        showBackButton();
    }

    @ViewClick(value = R.id.cms1)
    public void getLauncherBundle(View view) {
        // A null LauncherBundle counts as a successful call with no data, not as an error, so it
        // gets the no-data text.
        CmsService.loadLauncherBundle(this, new ResponseCallback<LauncherBundle>() {
            @Override
            public void onSuccess(LauncherBundle launcherBundle) {
                if (launcherBundle != null) {
                    dataView.setText(JsonUtils.toJson(launcherBundle));
                } else {
                    dataView.setText("No data from server");
                }
            }

            @Override
            public boolean handleError(ApiError apiError) {
                // Returns true after writing the message into dataView, while the other fragments
                // in this package return false and change no view themselves.
                dataView.setText("server error happend...");
                return true;
            }
        });
    }

    @ViewClick(value = R.id.cms2)
    public void getAppAd(View view) {
        // Same pattern as the launcher bundle: JSON on a non-null body, the no-data text on null,
        // the error text on failure.
        CmsService.loadAd(this, new ResponseCallback<AppAd>() {
            @Override
            public void onSuccess(AppAd appAd) {
                if (appAd != null) {
                    dataView.setText(JsonUtils.toJson(appAd));
                } else {
                    dataView.setText("No data from server");
                }
            }

            @Override
            public boolean handleError(ApiError apiError) {
                dataView.setText("server error happend...");
                return true;
            }
        });
    }

    @ViewClick(value = R.id.cms3)
    public void getRegistrationSuccess(View view) {
        // Same success and error handling as the other three buttons, typed to
        // RegistrationSuccess.
        CmsService.loadRegistrationSuccess(this, new ResponseCallback<RegistrationSuccess>() {
            @Override
            public void onSuccess(RegistrationSuccess registrationSuccess) {
                if (registrationSuccess != null) {
                    dataView.setText(JsonUtils.toJson(registrationSuccess));
                } else {
                    dataView.setText("No data from server");
                }
            }

            @Override
            public boolean handleError(ApiError apiError) {
                dataView.setText("server error happend...");
                return true;
            }
        });
    }

    @ViewClick(value = R.id.cms4)
    public void getDiscoverList(View view) {
        // The whole list is turned into one JSON string. An empty list is still non-null, so it
        // takes the JSON branch; only null shows the no-data text.
        CmsService.loadDiscoverList(this, new ResponseCallback<List<DiscoverItem>>() {
            @Override
            public void onSuccess(List<DiscoverItem> discoverItems) {
                if (discoverItems != null) {
                    dataView.setText(JsonUtils.toJson(discoverItems));
                } else {
                    dataView.setText("No data from server");
                }
            }

            @Override
            public boolean handleError(ApiError apiError) {
                dataView.setText("server error happend...");
                return true;
            }
        });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        // The tag is this literal string and is not built from the class name.
        return "CmsResoucesFragment";
    }
}
