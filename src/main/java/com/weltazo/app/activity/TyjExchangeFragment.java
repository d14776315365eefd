/*
 * Redeems a typed exchange code. onActivityCreated attaches a watcher that inserts '-' separators
 * while the user types, and a key listener that allows only the characters of a string resource.
 * okButtonClick rejects an empty field and otherwise sends the code through
 * AppServiceFacade.exchangeCode. On success, a result dialog leads to the coupon list or the
 * experience-fund screen depending on the exchange type. On error, a failure dialog shows the
 * server's message.
 */
package com.weltazo.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.PromotionDialog;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.ExchangeOrder;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

/**
 * 兑换体验金
 */
@ActivityLayout(value = R.layout.my_tyj_exchange)
public class TyjExchangeFragment extends BaseFragment {

    @ViewInject(value = R.id.inputCode)
    private EditText inputCode;

    @Override
    public String getPageTag() {
        return "MyTyjExchangeFragment";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("兑换福利");

        showBackButton();
        inputCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit. The separator positions 6, 12 and 18 are passed to
                // insertSeparators together with the details of the change.
                int[] indexs = {6, 12, 18};
                ActivityNavigator.insertSeparators(inputCode, '-', indexs, s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Overriding getAcceptedChars makes the resource string the list of allowed characters.
        // Reporting a visible-password input type asks keyboards for a plain text layout without
        // suggestions.
        inputCode.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                // Read from the resource each time the listener asks, so editing that string
                // changes what can be typed.
                return getStringRes(R.string.login_only_can_input).toCharArray();
            }
        });
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    public String getStringRes(int resId) {
        return getResources().getString(resId);
    }

    @ViewClick(value = R.id.btn_ok)
    public void okButtonClick(View view) {
        // The code is sent exactly as shown in the field, including any inserted separators.
        String code = inputCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showToast("请输入体验金兑换码");
        } else {
            AppServiceFacade.exchangeCode(this, code, new ResponseCallback<ExchangeOrder>() {

                @Override
                public void onSuccess(ExchangeOrder result) {
                    // A null result shows no dialog.
                    if (result != null) {
                        showExchangeResult(result);
                    }
                }

                @Override
                public boolean handleError(ApiError error) {
                    showErrorDialog(error.getErrorMessage());
                    // Returns true after showing its own dialog, whereas the other handlers in
                    // these screens return false.
                    return true;
                }
            });
        }
    }

    private void showExchangeResult(final ExchangeOrder order) {
        PromotionDialog.PromotionDialogBuilder builder = new PromotionDialog.PromotionDialogBuilder(getActivity());
        builder.setOkButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Exchange type 0 leads to the coupon list and type 1 to the experience-fund
                // screen. Any other value only closes the dialog.
                if (order.getExchangeType() == 0) {
                    //红包卡券
                    TyjExchangeFragment.this.getActivity().finish();
                    startActivity2(CouponValidFragment.class);
                } else if (order.getExchangeType() == 1) {
                    TyjExchangeFragment.this.getActivity().finish();
                    startActivity2(MyTyjFragment.class);
                }
            }
        });

        // The success dialog is built from the order's type, a true flag and no message.
        // showErrorDialog passes type 0, false and the server's message instead.
        builder.buildExchangeResultDialog(order.getExchangeType(), true, null).show();
    }

    private void showErrorDialog(String msg) {
        PromotionDialog.PromotionDialogBuilder builder = new PromotionDialog.PromotionDialogBuilder(getActivity());
        builder.setOkButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.buildExchangeResultDialog(0, false, msg).show();
    }

}
