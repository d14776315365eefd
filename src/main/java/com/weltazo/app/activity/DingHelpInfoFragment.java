/*
 * Static help screen whose content comes entirely from its layout; onActivityCreated only sets the
 * bar title and the back button, and nothing is loaded.
 */
package com.weltazo.app.activity;

import android.os.Bundle;

import com.renbera.ui.annotation.ActivityLayout;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

@ActivityLayout(value = R.layout.ding_help_info)
public class DingHelpInfoFragment extends BaseFragment {
    @Override
    public String getPageTag() {
        return "DingHelpInfoFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("预约说明");
        showBackButton();
    }

    @Override // com.weltazo.app.base.BaseFragment
    protected BaseFragment getFragment() {
        return this;
    }
}
