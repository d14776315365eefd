package com.renbera.ui.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window state shared by the photo pages.
 */
public class WindowUtils {

	/**
	 * Brings the window back to normal: the status bar shows again after a full-screen page.
	 */
	public static void resetWindow(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
