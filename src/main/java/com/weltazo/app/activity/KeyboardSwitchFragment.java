/*
 * Shows a switch for the custom keyboard setting. The switch starts from the value in AppConfig
 * each time the page is created, and every toggle writes the new value straight back.
 */
package com.weltazo.app.activity;

import android.os.Bundle;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.ShSwitchView;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;

@ActivityLayout(R.layout.keyboard_switch)
public class KeyboardSwitchFragment extends BaseFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("键盘设置");
        showBackButton();
        // The initial state is applied before the listener is attached.
        if (AppConfig.isKeyboardEnabled()) {
            switchView.setOn(true);
        } else {
            switchView.setOn(false);
        }
        switchView.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    // Each toggle is saved immediately, with no confirmation step.
                    AppConfig.setKeyboardEnabled(true);
                } else {
                    AppConfig.setKeyboardEnabled(false);
                }
            }
        });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "KeyboardSwitchFragment";
    }

    @ViewInject(R.id.checkSwitchButton)
    private ShSwitchView switchView;

}
