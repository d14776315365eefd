/*
 * Opens HelpActivity, passing isLocal, helpType and url as extras in a map; showHelp makes the
 * same call with "" as the url.
 */
package com.weltazo.app.service;

import com.weltazo.app.activity.HelpActivity;
import com.weltazo.app.base.AppNavigator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HelpNavigator {

	public static void showHelp(AppNavigator navigator, boolean isLocal, int helpType) {
		showHelpWithUrl(navigator, isLocal, helpType, "");
	}

	public static void showHelpWithUrl(AppNavigator navigator, boolean isLocal, int helpType, String url) {
		// The boxed isLocal and helpType values are Serializable, which the map's value type
		// requires.
		Map<String, Serializable> map = new HashMap<String, Serializable>();
		map.put("isLocal", isLocal);
		map.put("helpType", helpType);
		map.put("url", url);
		navigator.startActivityWithExtras(HelpActivity.class, map);
	}

}
