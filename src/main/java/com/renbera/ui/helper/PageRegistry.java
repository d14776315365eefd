package com.renbera.ui.helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app routes (the numbers pushes, web pages and buttons ask for) whose pages need a logged-in
 * user: routes 3 to 11, for which AppServiceFacade.routeToPage opens the login page first when
 * nobody is logged in.
 */
public class PageRegistry {

	private static final Set<String> LOGIN_ROUTES = Collections.unmodifiableSet(new HashSet<String>(
			Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10", "11")));

	public static boolean requiresLogin(String route) {
		return route != null && LOGIN_ROUTES.contains(route.trim());
	}
}
