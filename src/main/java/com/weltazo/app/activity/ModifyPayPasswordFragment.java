/*
 * First step of changing the pay password: the user types the current password, and once it
 * reaches six characters it is checked on the server. A result of 0 finishes this activity and
 * opens SetPayPasswordFragment with the old password as an extra. Other results clear the field
 * and show a toast. Back presses are caught by a confirmation dialog, so leaving takes an explicit
 * answer.
 */
package com.weltazo.app.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改支付密码 第一步
 */

@ActivityLayout(R.layout.update_pay_password)
public class ModifyPayPasswordFragment extends BaseFragment {

    @Override
    public String getPageTag() {
        return "InPutNowPayPasswordFragment";
    }

    @ViewInject(R.id.payPassword)
    private EditText payPassword;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("修改支付密码");
        showBackButton();
        checkNetworkAvailable();

        // The watcher is attached before focus and keyboard binding, so every character typed is
        // checked.
        payPassword.addTextChangedListener(new PayPasswordWatcher());
        payPassword.requestFocus();
        bindKeyboard(payPassword, true, 1);

    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean interceptBackPressed() {
        // Every back press shows this dialog; only the 是 button finishes the activity.
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setMessage("是否放弃修改支付密码？");
        builder.setOkButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                getActivity().finish();
            }
        });

        builder.setCancelButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        Dialog dialog = builder.buildConfirmDialog();
        dialog.show();
        return true;
    }

    class PayPasswordWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Fires whenever the text length becomes exactly 6. That includes deleting from 7 back
            // to 6. Clearing the field sets the length to 0, so the next full entry triggers a new
            // check.
            if (s.length() == 6) {
                showLoadingDialog(getActivity(), "正在验证中...");
                // Captured as final so the success branch can pass the same value on as the old
                // password.
                final String password = payPassword.getText().toString();
                AppServiceFacade.verifyPayPassword(getFragment(), password, new ResponseCallback<Integer>() {

                    @Override
                    public void onSuccess(Integer result) {
                        // 0 means verified and -99 shows the locked message. Any other value has
                        // its absolute value shown as the remaining tries; for example, -3 reports
                        // 3 tries left.
                        switch (result) {
                            case 0:
                                Map<String, Serializable> map = new HashMap<String, Serializable>();
                                map.put("oldPayPassword", password);
                                // This activity finishes before the next page starts, so this step
                                // is not left behind for the back button.
                                getActivity().finish();
                                startActivityWithExtras(SetPayPasswordFragment.class, map);
                                break;
                            case -99:
                                payPassword.setText("");
                                showToast("支付密码输入错误次数过多，已被锁定，请明天再试");
                                break;
                            default:
                                // Taking the absolute value leaves positive results unchanged; -2
                                // becomes 2.
                                BigInteger num = new BigInteger("" + result).abs();
                                payPassword.setText("");
                                showToast("当前支付密码输入错误，还有" + num.intValue() + "次重输机会");
                                break;
                        }
                    }

                    @Override
                    public boolean handleError(ApiError error) {
                        // Clearing on error sets the length to 0, so this call does not start
                        // another check and the user can retype.
                        payPassword.setText("");
                        return false;
                    }
                });
            }
        }
    }

}
