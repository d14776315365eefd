/*
 * Hosts a single fragment whose class name comes from getFragmentName applied to the launching
 * intent, adds it to the emptyContainer view, and passes key events to it when it is a
 * BaseFragment. The gesture lock is turned off for this screen.
 */
package com.weltazo.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.renbera.ui.annotation.ActivityLayout;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;
import com.weltazo.app.base.BaseFragment;

@ActivityLayout(value = R.layout.activity_common)
public class UnlockCommonActivity extends BaseActivity {
    private Fragment fragment;

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        // The fragment is created with no arguments and added in a new transaction on every
        // onCreate.
        fragment = Fragment.instantiate(getApplicationContext(), getFragmentName(getIntent()), null);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.emptyContainer, fragment);
        ft.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null && fragment instanceof BaseFragment) {
            // The BaseFragment gets the key event first; when handleKeyEvent returns false, the
            // default activity handling runs.
            return ((BaseFragment) fragment).handleKeyEvent(keyCode, event) ? true : super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean isGestureLockEnabled() {
        // Returning false means the gesture lock is not applied to this screen.
        return false;
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }
}
