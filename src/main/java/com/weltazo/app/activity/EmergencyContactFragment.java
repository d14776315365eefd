/*
 * Read-only view of the user's emergency contact. It loads the contact each time the page resumes,
 * so changes saved in the form show up on return. Tapping ll_help_2 opens
 * EmergencyContactFormFragment in edit mode, with isHasContact set to true.
 */
package com.weltazo.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.api.error.ApiError;
import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;
import com.weltazo.app.bean.EmergencyContact;
import com.weltazo.app.service.AppServiceFacade;
import com.weltazo.app.service.ResponseCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@ActivityLayout(value = R.layout.emergency_contact)
public class EmergencyContactFragment extends BaseFragment {

    @ViewInject(value = R.id.wrapper)
    LinearLayout wrapper;

    @Override
    public String getPageTag() {
        return "EmergencyContactFrament";
    }

    @ViewInject(value = R.id.bar_right_menu)
    private TextView editButton;

    @ViewInject(value = R.id.contactName)
    private TextView contactNameView;

    @ViewInject(value = R.id.mobile)
    private TextView mobileView;

    @ViewInject(value = R.id.contactsRelationship)
    private TextView relationshipView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setBarTitle("紧急联系人");
        showBackButton();

        // The bar's right menu is made visible and labelled here.
        showEditButton();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume, not once at creation, keeps the view current after the form
        // closes.
        loadContact();
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    private void showEditButton(){
        editButton.setVisibility(View.VISIBLE);
        editButton.setText("修改");
    }

    @ViewClick(value = R.id.ll_help_2)
    private void editContactClick(View v) {
        Map<String, Serializable> extras = new HashMap();
        // This flag makes the form load the saved contact instead of starting empty.
        extras.put("isHasContact",true);
        startActivityWithExtras(EmergencyContactFormFragment.class, extras);
    }

    private void loadContact() {
        AppServiceFacade.loadEmergencyContact(this, new ResponseCallback<EmergencyContact>() {
            @Override
            public void onSuccess(EmergencyContact contact) {
                fillContact(contact);
                // The wrapper appears only after a successful load; on an error it is left as it
                // was.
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
        contactNameView.setText(contact.getContactsName() + "");
        mobileView.setText(contact.getContactsMobile() + "");
        relationshipView.setText(contact.getContactsRelationship() + "");
    }

}
