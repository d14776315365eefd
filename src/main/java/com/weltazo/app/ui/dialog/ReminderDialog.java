package com.weltazo.app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltazo.app.R;
import com.weltazo.app.activity.control.AgreementTextHelper;
import com.weltazo.app.dao.PageContentDao;

/**
 * "提醒我" of the plan list: the next update time, or the countdown to it, and the button that
 * turns the plan reminder on or off (AgreementTextHelper.bindReminderView with the plan flag and
 * the working-day notice). The dialog closes itself when the countdown ends.
 */
public class ReminderDialog extends Dialog {

	public ReminderDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * @param session       the list page's cache; the reminder flag itself is kept by
	 *                      AgreementTextHelper, so nothing is read from it here
	 * @param countdownStatus 1 when the list's reply asks for the countdown
	 * @param sysTime       the server time of that reply
	 * @param activity      the page; it must be a BaseActivity for the countdown
	 */
	public ReminderDialog create(PageContentDao session, int countdownStatus, long sysTime, Activity activity) {
		View view = activity.getLayoutInflater().inflate(R.layout.dialog_reminder, null);
		AgreementTextHelper.bindReminderView(true, countdownStatus, 0, sysTime, view, activity,
				new AgreementTextHelper.ActionCallback() {
					@Override
					public void onConfirm() {
						dismiss();
					}
				});
		view.findViewById(R.id.reminder_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		setContentView(view);
		setCanceledOnTouchOutside(true);
		return this;
	}
}
