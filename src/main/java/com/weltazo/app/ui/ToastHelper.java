package com.weltazo.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renbera.ui.utils.ToastUtils;

/**
 * Shows a message with the look of a toast inside a container of the page (the activity's
 * toast_layout_root), where a system toast would not fit. A new message replaces the one still
 * showing; each disappears after DURATION_MS.
 */
public class ToastHelper {

	public static final long DURATION_MS = 2000;

	private static ToastHelper instance;

	private TextView current;

	private ToastHelper() {
	}

	public static synchronized ToastHelper getInstance() {
		if (instance == null) {
			instance = new ToastHelper();
		}
		return instance;
	}

	/**
	 * Without a container the message falls back to a system toast.
	 */
	public void show(Activity activity, ViewGroup container, String msg) {
		if (activity == null) {
			return;
		}
		if (container == null) {
			ToastUtils.show(activity, msg);
			return;
		}
		hide();
		final TextView view = new TextView(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		int padH = (int) (16 * density);
		int padV = (int) (10 * density);
		view.setPadding(padH, padV, padH, padV);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		view.setText(msg);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xcc000000);
		background.setCornerRadius(6 * density);
		view.setBackgroundDrawable(background);
		container.addView(view, layoutParams(container));
		current = view;
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (current == view) {
					hide();
				}
			}
		}, DURATION_MS);
	}

	private static ViewGroup.LayoutParams layoutParams(ViewGroup container) {
		if (container instanceof FrameLayout) {
			return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		}
		return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void hide() {
		if (current != null && current.getParent() instanceof ViewGroup) {
			((ViewGroup) current.getParent()).removeView(current);
		}
		current = null;
	}
}
