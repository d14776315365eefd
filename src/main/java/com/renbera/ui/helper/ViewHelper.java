package com.renbera.ui.helper;

import android.app.Activity;
import android.view.View;

/**
 * View helpers for the photo pages.
 */
public class ViewHelper {

	/**
	 * Makes the view with this id in the activity visible, if it exists.
	 */
	public static void showView(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
