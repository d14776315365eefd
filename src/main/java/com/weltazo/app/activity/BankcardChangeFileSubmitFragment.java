/*
 * Shows the document submission screen for a card change, with its title and a back button.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

/**
 * 更换银行卡资料提交
 */
@ActivityLayout(R.layout.bankcard_change_file_submit)
public class BankcardChangeFileSubmitFragment extends BaseFragment {

    @Override
    public String getPageTag() {
        return "BankcardChangeFileSubmitFragment";
    }

    /**
     * Sets the title and shows the back button. This screen loads no data of its own.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("更换银行卡");
        showBackButton();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    /**
     * The click binding is made through the ViewClick annotation on this private method.
     */
    @ViewClick(R.id.submitBtn)
    private void submitBtnOnClick(View v) {

    }

}
