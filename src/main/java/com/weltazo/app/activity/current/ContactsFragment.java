/*
 * Shows one fixed line of text in a tab page. Once the activity is created, the injected content
 * TextView gets a constant string, and getPageTag gives the base class this page's tag.
 */
package com.weltazo.app.activity.current;

import android.os.Bundle;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseFragment;

@ActivityLayout(value = R.layout.demo_slibing_tab_fragment)
public class ContactsFragment extends BaseFragment {

    @ViewInject(value = R.id.content)
    private TextView contentView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base call runs first because contentView is only used after it returns.
        super.onActivityCreated(savedInstanceState);
        // The text is a hard-coded literal, not a string resource.
        contentView.setText("通讯录界面");
    }

    @Override
    protected BaseFragment getFragment() {
        return this;
    }

    @Override
    public String getPageTag() {
        return "ContactsFragment";
    }
}
