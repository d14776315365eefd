package com.weltazo.app.base;

/**
 * Ends the session the server no longer accepts, so that no later request sends its token.
 */
public class SessionManager {

	public static void onSessionExpired(int event) {
		AppConfig.setToken("");
	}
}
