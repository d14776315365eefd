/*
 * Form for adding or editing an emergency contact, with a name, a mobile number, a relationship
 * picked from a fixed list in a popup, and an SMS code. readIntent sets hasContact from the
 * launching intent before anything else runs. In edit mode the saved contact is loaded and the
 * form is shown on success; otherwise the form is shown at once, with the keyboard on the mobile
 * field and the SMS countdown resumed in onResume. On submit, the fields are checked in order, the
 * OK button is disabled and the contact is sent with the code. A true result reloads the profile
 * and then closes the activity.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.renbera.ui.util.ActivityNavigator;
import com.renbera.ui.view.OverScrollView;
import com.renbera.ui.view.com.renbera.ui.view.keyboard.KeyboardHelper;
import com.weltazo.app.R;
import com.weltazo.app.activity.control.CouponPopup;
import com.weltazo.app.activity.control.SmsCodeTimer;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.EmergencyContact;
import com.weltazo.app.bean.UserProfile;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.util.Arrays;
import java.util.List;

@ActivityLayout(value = R.layout.emergency_contact_form)
public class EmergencyContactFormFragment extends BaseFragment {

    @ViewInject(value = R.id.wrapper)
    LinearLayout wrapper;

    @ViewInject(value = R.id.ll_sendBtn)
    View sendBtnLayout;

    @ViewInject(value = R.id.sendBtn)
    Button sendButton;

    /**
     * Created in setupPage; relationshipClickListener dismisses it and reads its items, so it must
     * exist before any pick.
     */
    CouponPopup relationshipPopup;

    // index of the selected relationship
    int selectedRelationship;

    @Override
    public String getPageTag() {
        return "EmergencyContactFormFrament";
    }

    @ViewInject(value = R.id.contactName)
    private EditText contactNameEdit;

    @ViewInject(value = R.id.mobile)
    private EditText mobileEdit;

    @ViewInject(value = R.id.contactsRelationship)
    private TextView relationshipView;

    @ViewInject(value = R.id.captcha)
    private EditText captchaEdit;

    @ViewInject(value = R.id.scrollView)
    private OverScrollView scrollView;

    @ViewInject(value = R.id.okButton)
    private Button okButton;

    /**
     * Set on the first tap of the send button and passed to resumeCountdown so the countdown can
     * be restored when the page resumes.
     */
    private boolean captchaRequested = false;

    /**
     * The popup shows these labels, and the text of the chosen label, not its index, is what gets
     * submitted.
     */
    private List<String> relationships = Arrays.asList("父母", "配偶", "子女", "兄弟姐妹", "朋友", "同学", "同事", "其他");
    private boolean hasContact;

    private AdapterView.OnItemClickListener relationshipClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            relationshipPopup.dismiss();
            // position indexes the popup items, which setupPage set to relationships.
            selectedRelationship = position;
            relationshipView.setText(relationshipPopup.getItems().get(position));
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("紧急联系人");
        showBackButton();

        // readIntent must run first because hasContact drives the branch below and onResume.
        // getBoolean returns false when the key is missing, which means new-contact mode.
        readIntent();

        setupPage();

        // Both fields get keyboard type 1; only the mobile helper is kept, so it can be shown
        // right away in new-contact mode.
        KeyboardHelper keyboardHelper = bindKeyboard(mobileEdit, 1);
        bindKeyboard(captchaEdit, 1);

        // In edit mode the wrapper is made visible only when the load succeeds.
        if (hasContact) {
            loadContact();
        } else {
            wrapper.setVisibility(View.VISIBLE);
            mobileEdit.requestFocus();
            keyboardHelper.show((View) mobileEdit);
        }
    }

    private void readIntent() {
        Bundle extras = getActivity().getIntent().getExtras();
        hasContact = extras.getBoolean("isHasContact");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The countdown is resumed only in new-contact mode.
        if (!hasContact) {
            // start/restore count down timer
            SmsCodeTimer.resumeCountdown("8", sendBtnLayout, captchaRequested);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The current timer is cancelled on every pause, and onResume starts it again through
        // resumeCountdown.
        if(null != SmsCodeTimer.getCurrentTimer()) {
            SmsCodeTimer.getCurrentTimer().cancel();
        }
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    private void loadContact() {
        AppServiceFacade.loadEmergencyContact(this, new ResponseCallback<EmergencyContact>() {
            @Override
            public void onSuccess(EmergencyContact contact) {
                fillContact(contact);
                wrapper.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean handleError(ApiError error) {
                return false;
            }
        });
    }

    private void fillContact(EmergencyContact contact) {
        // Joining with "" turns a null field into the text "null".
        contactNameEdit.setText(contact.getContactsName() + "");
        mobileEdit.setText(contact.getContactsMobile() + "");
        relationshipView.setText(contact.getContactsRelationship() + "");
    }

    @ViewClick(value = R.id.okButton)
    private void okButtonOnClick(final View v) {
        // The relationship text comes from the popup pick or from the loaded contact, and the
        // fields are checked in this order.
        String relationship = relationshipView.getText().toString();
        String mobile = mobileEdit.getText().toString();
        String name = contactNameEdit.getText().toString();
        String captcha = captchaEdit.getText().toString();

        // Only the first empty field gets a toast, and nothing is sent until all four are filled.
        if(TextUtils.isEmpty(name)){
            showToast("请输入紧急联系人姓名");
        }else if(TextUtils.isEmpty(mobile)){
            showToast("请输入紧急联系人手机号");
        }else if(TextUtils.isEmpty(relationship)){
            showToast("请选择你与紧急联系人的关系");
        }else if(TextUtils.isEmpty(captcha)){
            showToast("请输入验证码");
        }else{
            final EmergencyContact contact = new EmergencyContact();
            contact.setContactsMobile(mobile);
            contact.setContactsName(name);
            contact.setContactsRelationship(relationship);
            // Blocks double submits. Clicks are re-enabled on a false result, a failed request or
            // once the profile reload ends.
            okButton.setClickable(false);
            // The entered code travels as the captcha argument.
            submitContact(contact,captcha);
        }
    }
    @ViewClick(value = R.id.sendBtn)
    public void captchaBtnOnClick(final View v) {
        // Recorded before the request is made, so resumeCountdown knows a code was asked for even
        // if the request later fails.
        captchaRequested = true;
        // The button stays in its sending state until the request ends: success starts the
        // countdown on the layout, and an error sets the resend state.
        SmsCodeTimer.setSendingState(sendButton);
        AppServiceFacade.loadSmsCode(true,this, 6, getNetworkSession(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String data) {
                showToast("验证码已发送,请稍候...");
                ActivityNavigator.hideSoftInput(getActivity());
                SmsCodeTimer.startCountdown(sendBtnLayout, "8");
            }

            @Override
            public boolean handleError(ApiError error) {
                SmsCodeTimer.setResendState(sendButton);
                return false;
            }
        });
    }

    private void submitContact(EmergencyContact contact, String captcha){
        AppServiceFacade.saveEmergencyContact(this, contact,captcha,new ResponseCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // Only a true result goes on; false re-enables the button and keeps the form open.
                if(aBoolean){
                    showToast("操作成功");
                    // Both outcomes of the profile reload re-enable the button and close the
                    // activity; the error path returns true.
                    AppServiceFacade.loadUserProfile(getFragment(), new ResponseCallback<UserProfile>() {
                        @Override
                        public void onSuccess(UserProfile profile) {
                            okButton.setClickable(true);
                            getActivity().finish();
                        }

                        @Override
                        public boolean handleError(ApiError error) {
                            okButton.setClickable(true);
                            getActivity().finish();
                            return true;
                        }
                    });
                }else{
                    okButton.setClickable(true);
                    showToast("操作失败");
                }
            }

            @Override
            public boolean handleError(ApiError error) {
                // A failed save re-enables the button and leaves the entered values in place for
                // another try.
                okButton.setClickable(true);
                return false;
            }
        });
    }

    @Override
    public void setupPage() {
        // Its items are the relationships list, so a popup position is also an index into that
        // list.
        relationshipPopup = new CouponPopup(this, getNetworkSession(), relationshipClickListener);
        relationshipPopup.setItems(relationships);
    }

    @ViewClick(value = R.id.contactsRelationship)
    public void onRelationshipClick(View v) {
        // The popup is anchored at the bottom centre of the scroll view.
        relationshipPopup.show();
        relationshipPopup.showAtLocation(scrollView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
