/*
 * Call menu run as its own activity: onCreate sizes the window and reads the number once into
 * phone, which both the label and call() use, and each button finishes the activity.
 */
package com.weltazo.app.menu;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbera.ui.annotation.ActivityLayout;
import com.renbera.ui.annotation.ViewClick;
import com.renbera.ui.annotation.ViewInject;
import com.weltazo.app.R;
import com.weltazo.app.base.BaseActivity;

/**
 * Menu laid over a page to call the number in the "phone" extra: the call button shows the
 * number, cancel closes the menu. Without the call permission the dialer opens with the number.
 */
@ActivityLayout(R.layout.menu_call_phone)
public class CallPhoneMenuPopupWindow extends BaseActivity {

	@ViewInject(R.id.call_phone)
	private TextView callButton;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Docked at the bottom, full screen width, only as tall as its content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		phone = getIntent().getStringExtra("phone");
		// A missing extra leaves just the prefix instead of showing "null".
		callButton.setText("呼叫 " + (phone == null ? "" : phone));
	}

	@ViewClick(R.id.call_phone)
	private void call(View view) {
		// With no number nothing is started and the menu only closes.
		if (!TextUtils.isEmpty(phone)) {
			Uri uri = Uri.parse("tel:" + phone);
			// ACTION_CALL places the call at once and needs CALL_PHONE granted at run time;
			// ACTION_DIAL only fills in the dialer.
			boolean canCall = ContextCompat.checkSelfPermission(this,
					Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
			startActivity(new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, uri));
		}
		finish();
	}

	@ViewClick(R.id.call_cancel)
	private void cancel(View view) {
		finish();
	}

	@Override
	public BaseActivity getActivity() {
		return this;
	}
}
