/*
 * Tells the user that a card change request is already under review and shows the agreement link
 * on the protocol text. Submit closes this screen and opens the photo screen,
 * BankcardChangePhotoFragment.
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
import com.weltazo.app.base.BaseFragment;

/**
 * 更换银行卡申请正在审批信息
 */
@ActivityLayout(R.layout.bankcard_change_audit_info)
public class BankcardChangeAuditInfoFragment extends BaseFragment {

    @ViewInject(R.id.protocol)
    TextView protocolText;

    @Override
    public String getPageTag() {
        return "BankcardChangeAuditInfoFragment";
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

    @ViewClick(R.id.submitBtn)
    private void submitBtnOnClick(View v) {
        // Finishing before the next screen starts removes this notice from the back stack, so Back
        // on the photo screen does not return here.
        getActivity().finish();
        startActivity2(BankcardChangePhotoFragment.class);
    }

}
