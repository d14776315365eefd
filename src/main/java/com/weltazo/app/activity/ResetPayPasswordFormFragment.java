/*
 * Collects a new six-character payment password in two steps and submits it with a reset token
 * taken from the activity intent. NewPasswordWatcher accepts the first entry once it is six
 * characters long and not one character repeated, stores it and swaps in the confirmation layout.
 * CheckPasswordWatcher compares the second entry with it and enables the OK button only on a
 * match. submitOnClick sends token, password and confirmation to the server, then returns to
 * ResetPayPasswordFragment. The back key during confirmation goes back to the first step, and
 * interceptBackPressed asks before leaving to that same page.
 */
package com.weltazo.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.view.MessageDialog;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

/**
 * 忘记支付密码
 */
@ActivityLayout(value = R.layout.reset_pay_password_form)
public class ResetPayPasswordFormFragment extends BaseFragment {


    @Override
    public String getPageTag() {
        return "ResetPayPasswordFormFragment";
    }

    @ViewInject(value = R.id.newPasswordLayout)
    private LinearLayout newPasswordLayout; // 新密码布局

    @ViewInject(value = R.id.checkPasswordLayout)
    private LinearLayout checkPasswordLayout; // 确认密码布局

    @ViewInject(value = R.id.new_password)
    private EditText newPasswordEdit; // 新密码编辑框

    @ViewInject(value = R.id.check_password)
    private EditText checkPasswordEdit;  // 确认密码编辑框

    @ViewInject(value = R.id.ok)
    private Button okButton;  // 提交按钮

    /**
     * Read once in onActivityCreated from the "resetPayPwdToken" extra and passed unchanged to
     * resetPayPassword.
     */
    private String resetToken; // 令牌
    /**
     * Holds the accepted first entry; it is reset to an empty string whenever the first field is
     * not six characters long.
     */
    private String newPassword;  // 新密码
    /**
     * Set only when the confirmation matches newPassword; submitOnClick sends it along with
     * newPassword.
     */
    private String confirmedPassword;  // 确认的密码

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setBarTitle("找回支付密码");
        showBackButton();

        loadResetToken();
        checkNetworkAvailable();

        newPasswordEdit.addTextChangedListener(new NewPasswordWatcher());
        newPasswordEdit.requestFocus();
        checkPasswordEdit.addTextChangedListener(new CheckPasswordWatcher());

        bindKeyboard(newPasswordEdit, true, 1);
        bindKeyboard(checkPasswordEdit, 1);
    }

    private void loadResetToken() {
        Intent intent = getActivity().getIntent();
        resetToken = intent.getStringExtra("resetPayPwdToken");
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Applies only in the confirmation step: the back key returns to the first step and clears
        // both fields. Clearing them also resets newPassword and disables OK through the watchers.
        // Returns false in every case.
        if (keyCode == KeyEvent.KEYCODE_BACK && checkPasswordLayout.getVisibility() == View.VISIBLE) {
            // 设置新密码输入框、确认密码布局可见或不可见
            checkPasswordLayout.setVisibility(View.GONE);
            newPasswordLayout.setVisibility(View.VISIBLE);
            newPasswordEdit.setText("");
            checkPasswordEdit.setText("");
            newPasswordEdit.requestFocus();
        }

        return false;
    }

    @ViewClick(value = R.id.ok)   // 提交事件
    private void submitOnClick(View v) {
        // On success the activity finishes and the entry page opens again whatever the result; a
        // true result only adds a toast.
        AppServiceFacade.resetPayPassword(this, resetToken, newPassword, confirmedPassword, new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    showToast("操作成功");
                }
                getActivity().finish();
                startActivity2(ResetPayPasswordFragment.class);
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }

        });
    }

    class NewPasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Six identical characters, such as "111111", are rejected. Clearing the field calls
            // this watcher again with length 0, which empties newPassword. Any other six, such as
            // "123456", are stored and the confirmation step takes focus.
            if (s.length() == 6) {
                if (s.charAt(0) == s.charAt(1)
                        && s.charAt(1) == s.charAt(2)
                        && s.charAt(2) == s.charAt(3)
                        && s.charAt(3) == s.charAt(4)
                        && s.charAt(4) == s.charAt(5)) {
                    newPasswordEdit.setText("");
                    showToast("请不要使用相同的数字");
                } else {
                    newPassword = newPasswordEdit.getText().toString();
                    newPasswordLayout.setVisibility(View.GONE);
                    checkPasswordLayout.setVisibility(View.VISIBLE);
                    checkPasswordEdit.requestFocus();
                }
            } else {
                newPassword = "";
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    class CheckPasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // At six characters the text is compared with newPassword. A match stores it and
            // enables OK. A mismatch clears the field, and that re-entry with length 0 disables OK
            // again.
            if (s.length() == 6) {
                if (checkPasswordEdit.getText().toString().equals(newPassword)) {
                    confirmedPassword = checkPasswordEdit.getText().toString();
                    okButton.setEnabled(true);
                    okButton.setBackgroundResource(R.drawable.button);
                } else {
                    checkPasswordEdit.setText("");
                    showToast("密码不一致，请重新输入");
                }
            } else {
                okButton.setEnabled(false);
                okButton.setBackgroundResource(R.drawable.button_style_60);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    @Override
    public boolean interceptBackPressed() {
        // Confirming closes this activity and reopens ResetPayPasswordFragment; cancelling only
        // closes the dialog. Returns true in every case.
        final MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(getActivity());
        builder.setMessage("是否放弃找回支付密码？");

        builder.setOkButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                getActivity().finish();
                startActivity2(ResetPayPasswordFragment.class);
            }
        });

        builder.setCancelButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.buildConfirmDialog().show();

        return true;
    }



}
