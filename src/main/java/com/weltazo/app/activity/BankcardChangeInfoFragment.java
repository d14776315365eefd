/*
 * Shows the card-change notice with the agreement link. On apply it asks the server, through
 * AppServiceFacade.loadPendingCount, which way to send the user. A result of 0 closes this screen
 * and opens an Html5Activity on the change landing page. A result of 1 closes it and opens the
 * under-review notice. Any other value leaves the user here.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;
import com.renbera.api.error.ApiError;

import java.util.HashMap;
import java.util.Map;

/**
 * 银行卡更换提示
 */
@ActivityLayout(R.layout.bankcard_change_info)
public class BankcardChangeInfoFragment extends BaseFragment {

    @ViewInject(R.id.protocol)
    TextView protocolText;

    @Override
    public String getPageTag() {
        return "BankcardChangeInfoFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("更换银行卡");
        showBackButton();

        AgreementTextHelper.showDetailsLink(protocolText, getActivity(), this);
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @ViewClick(R.id.applyBtn)
    public void applyBtnOnClick(View v) {
        AppServiceFacade.loadPendingCount(this,
                new ResponseCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer ret) {
                        // The Integer result is unboxed by the switch, and only 0 and 1 lead
                        // anywhere.
                        switch (ret) {
                            case 0:
                                // The notice is finished before the next screen starts, so it is
                                // not left under the web page.
                                getActivity().finish();

                                Map<String, java.io.Serializable> m = new HashMap<String, java.io.Serializable>();
                                // The address is the configured API base URL plus the landing
                                // path. It is passed to startActivityWithExtras under the key
                                // "url".
                                m.put("url", AppConfig.ApiUrls.getApiBaseUrl() + "/web/bankCard/charge/landing");
                                startActivityWithExtras(Html5Activity.class, m);

                                break;
                            case 1:
                                getActivity().finish();
                                startActivity2(BankcardChangeAuditInfoFragment.class);
                                break;

                            default:
                                break;
                        }
                    }

                    @Override
                    public boolean handleError(ApiError e) {
                        // Returning false means this callback does not claim the error, so this
                        // screen does nothing of its own on failure.
                        return false;
                    }
                });
    }

}
