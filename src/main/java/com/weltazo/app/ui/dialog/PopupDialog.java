package com.weltazo.app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renbera.ui.view.GesturePatternUtils;
import com.weltazo.app.R;
import com.weltazo.app.activity.GestureCreatePasswordActivity;
import com.weltazo.app.dao.PageContentDao;

/**
 * Prompt of the account page for a user who has no gesture password yet: "去设置" opens the page
 * that creates one (type 1, the page can be left with back), the other button closes the prompt.
 * When a gesture is already stored, show() shows nothing.
 */
public class PopupDialog extends Dialog {

	private boolean needed;

	public PopupDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_popup);
		findViewById(R.id.popup_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Intent intent = new Intent(getContext(), GestureCreatePasswordActivity.class);
				intent.putExtra("type", 1);
				getContext().startActivity(intent);
			}
		});
		findViewById(R.id.popup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Reads from the page's cache whether a gesture is stored ("gesture.key").
	 */
	public PopupDialog bind(PageContentDao session) {
		needed = session != null && session.get(GesturePatternUtils.GESTURE_KEY) == null;
		return this;
	}

	@Override
	public void show() {
		if (needed) {
			super.show();
		}
	}
}
