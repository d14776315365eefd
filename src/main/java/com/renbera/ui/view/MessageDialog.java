/*
 * Builds the app's modal dialogs from inflated layouts, with MessageDialog itself holding only a
 * countdown timer. A caller sets title, message, button texts and listeners on
 * MessageDialogBuilder, then calls one build method. That method inflates its own layout, fills
 * the views from the stored fields, and wires clicks so each listener receives the new dialog as
 * its DialogInterface. Setters must come before the build call, because fields are read only at
 * build time. The verification-code dialog is the only one that starts a CountDownTimer, and the
 * dialog cancels that timer when its window detaches.
 */
package com.renbera.ui.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.weltazo.app.R;
import com.weltazo.app.base.AppConfig;

public class MessageDialog extends Dialog {

    /**
     * Assigned only by the builder's buildVCodeDialog, which can reach this private field because
     * the builder is nested in this class; it stays null for every other dialog.
     */
    private CountDownTimer vcodeTimer;

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Cancelling here stops onTick and onFinish from rewriting the send-code label once the dialog
     * is gone; the null check covers dialogs built without a timer.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (vcodeTimer != null) {
            vcodeTimer.cancel();
        }
    }

    /**
     * Every build method uses this constructor with R.style.dialog; the one-argument constructor
     * keeps the platform default theme.
     */
    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }


    /**
     * Holds plain values until a build method runs; setters return this for chaining, apart from
     * setContentView. Each build call inflates a fresh layout into contentView, so getContentView
     * returns the view of the most recently built dialog, or null before any build.
     */
    @SuppressLint("InflateParams")
    public static class MessageDialogBuilder {
        private Context context;
        private String message;
        private String title;
        private String okText, cancelText;
        private View contentView;

        private DialogInterface.OnClickListener okListener;
        private DialogInterface.OnClickListener cancelListener;

        private VCodeListener vcodeListener;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setMessage(int message) {
            // The resource id is resolved through context immediately, so the stored text does not
            // change if resources change later.
            this.message = (String) context.getText(message);
            return this;
        }

        public MessageDialogBuilder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * Any view set here is replaced when a build method inflates its own layout, so this only
         * matters for callers reading it back before building.
         */
        public void setContentView(View contentView) {
            this.contentView = contentView;
        }

        /**
         * Text and listener are stored together. In the build methods a non-null okText decides
         * whether the button is shown, and a non-null okListener decides whether a click does
         * anything.
         */
        public MessageDialogBuilder setOkButton(int okTextId, DialogInterface.OnClickListener listener) {
            this.okText = (String) context.getText(okTextId);
            this.okListener = listener;
            return this;
        }

        public MessageDialogBuilder setOkButton(String ok, DialogInterface.OnClickListener listener) {
            this.okText = ok;
            this.okListener = listener;
            return this;
        }

        public MessageDialogBuilder setCancelButton(int cancelTextId, DialogInterface.OnClickListener listener) {
            this.cancelText = (String) context.getText(cancelTextId);
            this.cancelListener = listener;
            return this;
        }

        public MessageDialogBuilder setCancelButton(String cancel, DialogInterface.OnClickListener listener) {
            this.cancelText = cancel;
            this.cancelListener = listener;
            return this;
        }

        /**
         * Read only by buildVCodeDialog, which calls it with type 1 for a resend request and type
         * 2 once six characters are entered.
         */
        public MessageDialogBuilder setVCodeListener(VCodeListener vcodeListener) {
            this.vcodeListener = vcodeListener;
            return this;
        }

        /**
         * Single-button alert: only title, OK and message are applied, and the cancel fields are
         * ignored.
         */
        public MessageDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context,
                    R.style.dialog);
            // Inflating with a null root leaves sizing to the MATCH_PARENT width and WRAP_CONTENT
            // height passed to addContentView below.
            contentView = inflater.inflate(R.layout.dialog_alert_layout, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the title
            if (!TextUtils.isEmpty(title)) {
                ((TextView) contentView.findViewById(R.id.title)).setText(title);
                // The whole title row is toggled, not just the text, so an empty title also
                // removes the row's space.
                contentView.findViewById(R.id.titleLayout).setVisibility(
                        View.VISIBLE);

            } else {
                contentView.findViewById(R.id.titleLayout).setVisibility(
                        View.GONE);
            }

            // set the confirm button
            if (okText != null) {
                ((TextView) contentView.findViewById(R.id.ok)).setText(okText);
                // With okText set but no listener, the button still shows its label but a tap does
                // nothing here.
                if (okListener != null) {
                    contentView.findViewById(R.id.ok)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Passing the dialog and BUTTON_POSITIVE lets the listener
                                    // dismiss it; the button never dismisses on its own.
                                    okListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                contentView.findViewById(R.id.ok).setVisibility(View.GONE);
            }

            // TextUtils.isEmpty hides the message for both null and "", unlike the null-only check
            // used by the two confirm builders.
            if (!TextUtils.isEmpty(message)) {
                ((TextView) contentView.findViewById(R.id.message))
                        .setText(message);
            } else {
                contentView.findViewById(R.id.message)
                        .setVisibility(View.GONE);
            }
            // set the content view
            dialog.setContentView(contentView);
            // Back-press and outside-touch dismissal are off, so only the wired listeners or
            // caller code can close the dialog.
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Two-button variant: the same title, OK and message handling as build(), plus a cancel
         * button reported as BUTTON_NEGATIVE.
         */
        public MessageDialog buildConfirmDialog() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context,
                    R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_confirm_layout, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) contentView.findViewById(R.id.title)).setText(title);
            // The text is written before the check; a null or empty title only hides the row.
            if (!TextUtils.isEmpty(title)) {
                contentView.findViewById(R.id.titleLayout).setVisibility(
                        View.VISIBLE);
            } else {
                contentView.findViewById(R.id.titleLayout).setVisibility(
                        View.GONE);
            }

            // set the confirm button
            if (okText != null) {
                ((TextView) contentView.findViewById(R.id.ok)).setText(okText);
                if (okListener != null) {
                    contentView.findViewById(R.id.ok)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    okListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                contentView.findViewById(R.id.ok).setVisibility(View.GONE);
            }

            // set the cancel button
            if (cancelText != null) {
                // The label and click handler are applied only together, so with cancelText set
                // and cancelListener null the view stays visible with the text the layout defines.
                if (cancelListener != null) {
                    ((TextView) contentView.findViewById(R.id.cancel))
                            .setText(cancelText);
                    contentView.findViewById(R.id.cancel)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    cancelListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
            }

            // Only null hides the message here; an empty string leaves the view visible with no
            // text.
            if (message != null) {
                ((TextView) contentView.findViewById(R.id.message))
                        .setText(message);
            } else {
                contentView.findViewById(R.id.message)
                        .setVisibility(View.GONE);
            }
            // set the content view
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Same steps and rules as buildConfirmDialog, applied to a different layout whose view ids
         * match.
         */
        public MessageDialog buildDoubleConfirmDialog() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context,
                    R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_confirm_layout2, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) contentView.findViewById(R.id.title)).setText(title);
            if (!TextUtils.isEmpty(title)) {
                contentView.findViewById(R.id.titleLayout).setVisibility(
                        View.VISIBLE);
            } else {
                contentView.findViewById(R.id.titleLayout).setVisibility(
                        View.GONE);
            }

            // set the confirm button
            if (okText != null) {
                ((TextView) contentView.findViewById(R.id.ok)).setText(okText);
                if (okListener != null) {
                    contentView.findViewById(R.id.ok)
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    okListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                contentView.findViewById(R.id.ok).setVisibility(View.GONE);
            }

            // set the cancel button
            if (cancelText != null) {
                if (cancelListener != null) {
                    ((TextView) contentView.findViewById(R.id.cancel)).setText(cancelText);
                    contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                contentView.findViewById(R.id.cancel).setVisibility(View.GONE);
            }

            if (message != null) {
                ((TextView) contentView.findViewById(R.id.message)).setText(message);
            } else {
                contentView.findViewById(R.id.message).setVisibility(View.GONE);
            }
            // set the content view
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Reads none of the builder's fields and wires no listeners, so the caller must reach the
         * views through getContentView after building. It is the only dialog here left cancelable
         * by back-press.
         */
        public MessageDialog buildCheckPayPasswordDialog() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context,
                    R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_check_pay_password_layout, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the content view
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            return dialog;
        }

        /**
         * envIdx 0 marks the test row and 1 marks the dev row; any other value leaves both markers
         * in their layout state.
         */
        public MessageDialog buildDevModelSelectorDialog(int envIdx) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context,
                    R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_dev_model_selector_layout, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (envIdx == 0) {
                contentView.findViewById(R.id.testChecekd).setVisibility(View.VISIBLE);
            } else if (envIdx == 1) {
                contentView.findViewById(R.id.devChecekd).setVisibility(View.VISIBLE);
            }

            contentView.findViewById(R.id.testLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Row indices 0 and 1 match the envIdx checks above; the model is set and
                    // cached URLs cleared before the dialog closes.
                    AppConfig.setDevModel(0); AppConfig.clearCachedUrls();
                    dialog.dismiss();
                }
            });
            contentView.findViewById(R.id.devLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppConfig.setDevModel(1); AppConfig.clearCachedUrls();
                    dialog.dismiss();
                }
            });
            // set the content view
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * The description goes into the title view; both the confirm button and the close view
         * only dismiss, and no builder listener is called.
         */
        public MessageDialog buildRedWheelDialog(String description) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context, R.style.dialog);
            contentView = inflater.inflate(R.layout.red_wheel_view, null);
            ((TextView) contentView.findViewById(R.id.title)).setText(description);
            Button confirmBtn = (Button) contentView.findViewById(R.id.confirm);
            View closeView = contentView.findViewById(R.id.close);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // All views are wired before the view is attached, so the dialog is complete when
            // returned.
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Shows the amount and a masked-phone notice, starts a 60-second resend countdown at build
         * time rather than at show time, and reports events through vcodeListener.
         */
        public MessageDialog buildVCodeDialog(String chargeAmount, String phone) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context, R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_cashier_desk_vcode, null);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            final TextView chargeAmountView = (TextView) contentView.findViewById(R.id.charge_amount);
            TextView vcodeMsgView = (TextView) contentView.findViewById(R.id.vcode_msg);
            final EditText vcodeEdit = (EditText) contentView.findViewById(R.id.vcode);
            // Requesting focus at build time triggers this, and setting the window's soft-input
            // mode to always visible makes the keyboard appear with the dialog.
            vcodeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // 获得焦点时弹出软键盘
                        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            });
            vcodeEdit.requestFocus();
            final TextView sendVcodeView = (TextView) contentView.findViewById(R.id.send_vcode);
            chargeAmountView.setText(chargeAmount);
            // The phone value is inserted as given, so any masking must be done by the caller.
            vcodeMsgView.setText(String.format("验证码已发送到银行预留手机%s", phone));

            final int grayColor = context.getResources().getColor(R.color.gray1);
            final int blackColor = context.getResources().getColor(R.color.black_4a4a4a);
            // A 60000 ms countdown ticking every 1000 ms. onTick shows whole seconds by integer
            // division, for example 45800 ms shows 45, and onFinish restores the resend label.
            // Stored on the dialog so detaching cancels it.
            dialog.vcodeTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    sendVcodeView.setTextColor(grayColor);
                    sendVcodeView.setText(String.format("%s秒后重发", millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    sendVcodeView.setTextColor(blackColor);
                    sendVcodeView.setText("重新发送");
                }
            }.start();
            // Only the exact text that onFinish writes triggers a resend, so taps during the
            // countdown are ignored. Type 1 carries an empty code, and nothing here restarts the
            // countdown.
            sendVcodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String text = sendVcodeView.getText().toString();
                    if (text.equals("重新发送")) {
                        vcodeListener.onVCodeAction(1, "", vcodeEdit);
                    }
                }
            });
            vcodeEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The trimmed text must be exactly 6 characters. Each edit that reaches 6
                    // fires type 2 again, for example deleting and retyping the last digit, while
                    // 7 characters fire nothing.
                    String vcode = s.toString().trim();
                    if (!TextUtils.isEmpty(vcode) && vcode.length() == 6) {
                        vcodeListener.onVCodeAction(2, vcode, vcodeEdit);
                    }
                }
            });
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the content view
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Both the close view and the main button call okListener with BUTTON_POSITIVE and neither
         * dismisses, so okListener must be set before building and must close the dialog itself.
         */
        public MessageDialog buildChargeStatusDialog(String chargeAmount, String totalAmount) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // instantiate the dialog with the custom Theme
            final MessageDialog dialog = new MessageDialog(context, R.style.dialog);
            contentView = inflater.inflate(R.layout.dialog_cashier_desk_msg_status, null);
            contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            TextView chargeAmountView = (TextView) contentView.findViewById(R.id.charge_amount);
            TextView totalAmountView = (TextView) contentView.findViewById(R.id.total_amount);

            // Both amounts are inserted as the caller formatted them; no rounding or currency
            // formatting happens here.
            chargeAmountView.setText(String.format("充值金额(元):  %s", chargeAmount));
            totalAmountView.setText(String.format("账户总额(元):  %s", totalAmount));

            contentView.findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    okListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the content view
            dialog.setContentView(contentView);
            dialog.setCancelable(false);
            return dialog;
        }
    }

    /**
     * Callback for the verification-code dialog. Type 1 asks for a resend with an empty code, and
     * type 2 delivers a six-character code. The EditText is passed so the receiver can read or
     * clear the field.
     */
    public interface VCodeListener {
        void onVCodeAction(int type, String vcode, EditText etVCode);
    }
}
