/*
 * Shows the stored default fixed and monthly invest amounts and lets the user edit and save them.
 * onActivityCreated fills both fields from AppConfig, attaches watchers that strip a leading zero,
 * and locks the fields. The first click of the bar menu button unlocks them, and later clicks run
 * the save path. Saving validates the fixed amount, then saveAndFinish validates the monthly
 * amount; each writes to AppConfig on success, and the activity closes only when both values pass
 * or are empty. A failed check shows a dialog and moves focus back to that field.
 */
package com.weltazo.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;
import com.weltazo.app.base.BaseFragment;

/**
 * Screen for viewing and editing the two default invest amounts kept in AppConfig. Both fields
 * stay read-only until the right menu button switches to edit mode.
 */
@ActivityLayout(value = R.layout.default_invest_amount)
public class DefaultInvestAmountFragment extends BaseFragment {
    @ViewInject(value = R.id.bar_right_menu)
    TextView menuButton;

    @ViewInject(value = R.id.ding_amount)
    EditText fixedAmountInput;

    @ViewInject(value = R.id.month_amount)
    EditText monthAmountInput;

    /**
     * 0 means read-only view and 1 means editing. This class only ever sets it to 1, so after the
     * first click every click of the menu button tries to save.
     */
    int editMode;

    /**
     * The bounds are inclusive, because the checks use strict < and >, so a value equal to a bound
     * passes. The dialog texts in the validators repeat these numbers, so changing a bound here
     * also means changing the matching text.
     */
    private static int MIN_MONTHLY_AMOUNT = 50;
    private static int MAX_MONTHLY_AMOUNT = 10000;
    private static int MAX_FIXED_AMOUNT = 100000;
    private static int MIN_FIXED_AMOUNT = 1000;


    @Override
    public String getPageTag() {
        return "DefaultInvestAmountFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("默认投资金额");
        showRightMenu();
        showBackButton();
        // A stored "0" is shown as an empty field rather than as 0.
        if (!AppConfig.getDefaultFixedAmount().equals("0")) {
            fixedAmountInput.setText(AppConfig.getDefaultFixedAmount());
        } else {
            fixedAmountInput.setText("");
        }

        if (!AppConfig.getDefaultMonthlyAmount().equals("0")) {
            monthAmountInput.setText(AppConfig.getDefaultMonthlyAmount());
        } else {
            monthAmountInput.setText("");
        }

        //验证金额
        fixedAmountInput.addTextChangedListener(fixedAmountWatcher);
        // The watchers are attached only after the fields are filled, so the stored values are not
        // run through the leading-zero stripping.
        monthAmountInput.addTextChangedListener(monthAmountWatcher);

        //初始不可编辑
        fixedAmountInput.setFocusable(false);
        fixedAmountInput.setFocusableInTouchMode(false);

        monthAmountInput.setFocusable(false);
        monthAmountInput.setFocusableInTouchMode(false);

        bindKeyboard(fixedAmountInput, 1);
        bindKeyboard(monthAmountInput, 1);

    }

    /**
     * 显示右键
     */
    private void showRightMenu() {
        menuButton.setText("设置");
        menuButton.setVisibility(View.VISIBLE);
    }


    @ViewClick(value = R.id.bar_right_menu)
    public void onClickRight(View v) {
        // On the first click the label switches to save and both fields become focusable. The
        // fixed field is focused last, so it ends up holding focus.
        if (editMode == 0) {
            menuButton.setText("保存");
            editMode = 1;
            // 设置可编辑
            monthAmountInput.setFocusable(true);
            monthAmountInput.setFocusableInTouchMode(true);
            monthAmountInput.requestFocus();

            fixedAmountInput.setFocusable(true);
            fixedAmountInput.setFocusableInTouchMode(true);
            fixedAmountInput.requestFocus();
        } else {
            //保存按钮处理

            if (validateFixedAmount()) {
                // When validateFixedAmount returns true it has already stored this text, so this
                // writes the same value again.
                AppConfig.setDefaultFixedAmount(fixedAmountInput.getText().toString());
                saveAndFinish();
            } else if (TextUtils.isEmpty(fixedAmountInput.getText().toString().trim())) {
                // This is reached when the fixed field is empty: validateFixedAmount stores the
                // empty text and returns false, and the empty case still goes on to the monthly
                // check.
                saveAndFinish();
            }
        }
    }

    /**
     * Finishes the activity when the monthly field is empty, without writing the monthly amount,
     * or when the monthly amount validates. An invalid monthly amount keeps the screen open with
     * the validator's dialog shown.
     */
    public void saveAndFinish() {

        if (TextUtils.isEmpty(monthAmountInput.getText().toString().trim())) {
            getActivity().finish();
        } else {

            if (validateMonthlyAmount()) {
                AppConfig.setDefaultMonthlyAmount(monthAmountInput.getText().toString());
                getActivity().finish();
            }

        }
    }


    /**
     * 验证月息通默认投资金额
     */
    private boolean validateMonthlyAmount() {
        // Returns true only for a non-empty value within 50 to 10000, and stores that value. An
        // empty value is stored but yields false, and an out-of-range value shows a dialog.
        if (TextUtils.isEmpty(monthAmountInput.getText().toString().trim())) {
            AppConfig.setDefaultMonthlyAmount(monthAmountInput.getText().toString());

        } else if (parseAmount(monthAmountInput.getText().toString().trim()) < MIN_MONTHLY_AMOUNT) {

            showMessageDialog("月息通默认投资额度不小于50");
            monthAmountInput.requestFocus();
            return false;

        } else if (parseAmount(monthAmountInput.getText().toString().trim()) > MAX_MONTHLY_AMOUNT) {

            showMessageDialog("月息通默认投资额度不能高于10000");
            monthAmountInput.requestFocus();
            return false;
        } else {
            AppConfig.setDefaultMonthlyAmount(monthAmountInput.getText().toString());
            return true;
        }
        // Only the empty branch reaches this line.
        return false;

    }


    /**
     * 验证定存宝默认投资金额
     */
    private boolean validateFixedAmount() {
        // Follows the same shape as validateMonthlyAmount with bounds 1000 to 100000, plus a
        // multiple-of-1000 rule checked last. For example, 2500 passes the range checks but 2500 %
        // 1000 = 500, so it is rejected, while 3000 is stored and returns true.
        if (TextUtils.isEmpty(fixedAmountInput.getText().toString().trim())) {
            AppConfig.setDefaultFixedAmount(fixedAmountInput.getText().toString());

        } else if (parseAmount(fixedAmountInput.getText().toString().trim()) < MIN_FIXED_AMOUNT) {

            showMessageDialog("定存宝默认投资额度不小于1000");
            fixedAmountInput.requestFocus();
            return false;

        } else if (parseAmount(fixedAmountInput.getText().toString().trim()) > MAX_FIXED_AMOUNT) {

            showMessageDialog("定存宝默认投资额度不能高于100000");
            fixedAmountInput.requestFocus();
            return false;

        } else if (parseAmount(fixedAmountInput.getText().toString().trim()) % 1000 > 0) {

            showMessageDialog("定存宝默认投资额度必须是1000整数倍");
            fixedAmountInput.requestFocus();
            return false;

        } else {
            AppConfig.setDefaultFixedAmount(fixedAmountInput.getText().toString());
            return true;
        }

        // Only the empty branch reaches this line.
        return false;

    }


    /**
     * Parses an amount; a value too long to parse is treated as above every upper bound.
     */
    private static long parseAmount(String text) {
        // Decimal text such as 1.5 also fails to parse here, so it gets the too-high message. A
        // leading minus such as -5 parses and gets the too-low message instead.
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }


    @Override
    protected BaseFragment getFragment() {
        return this;
    }


    TextWatcher fixedAmountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Removes one leading zero per call. Because setText fires this watcher again, "007"
            // becomes "07" and then "7". A lone "0" is kept, since the length must exceed 1.
            if (s.toString().startsWith("0") && s.length() > 1) {
                fixedAmountInput.setText(s.toString().subSequence(1, s.length()));
                // setText resets the cursor, so showKeyboard puts it back after the last character
                // and keeps the soft keyboard up.
                showKeyboard(fixedAmountInput);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };


    TextWatcher monthAmountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Applies the same leading-zero stripping as fixedAmountWatcher, here to the monthly
            // field.
            if (s.toString().startsWith("0") && s.length() > 1) {
                monthAmountInput.setText(s.toString().subSequence(1, s.length()));
                showKeyboard(monthAmountInput);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };


    private void showKeyboard(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.setSelection(editText.getText().toString().length());
        InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }
}
