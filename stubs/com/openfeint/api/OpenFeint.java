/*
 * Stand-in for the OpenFeint SDK's sign-in (no OpenFeint service exists here). Logged out by
 * default; only a test's own call to login signs a user in.
 */
package com.openfeint.api;

import android.util.Log;

import com.openfeint.api.resource.User;

public class OpenFeint {

	private static User sCurrentUser;

	public static boolean isUserLoggedIn() {
		return sCurrentUser != null;
	}

	public static User getCurrentUser() {
		return sCurrentUser;
	}

	/** For tests: signs the user in. */
	public static void login(String userId) {
		Log.i("OpenFeint", "login " + userId);
		sCurrentUser = new User(userId);
	}

	/** For tests: signs the user out. */
	public static void logout() {
		Log.i("OpenFeint", "logout");
		sCurrentUser = null;
	}
}
