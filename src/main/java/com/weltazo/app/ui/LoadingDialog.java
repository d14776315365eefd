/*
 * A spinner dialog with an optional line of text; the constructor sets the layout and finds the
 * text view once, and setMessage only changes that view.
 */
package com.weltazo.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weltazo.app.R;

/**
 * 加载中对话框：转圈和一行可选的文字
 */
public class LoadingDialog extends Dialog {

	private final TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		// Must come before findViewById, which searches this layout.
		setContentView(R.layout.dialog_loading);
		messageView = (TextView) findViewById(R.id.loading_message);
	}

	/**
	 * An empty message hides the text and leaves only the spinner.
	 */
	public void setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
}
