/*
 * Stand-in for the OpenFeint SDK's dashboard screens: there is no OpenFeint service, so opening a
 * page logs which page was asked for.
 */
package com.openfeint.api.ui;

import android.util.Log;

public class Dashboard {

	public static void open() {
		Log.i("OpenFeint", "dashboard");
	}

	public static void openLeaderboard(String leaderboardId) {
		Log.i("OpenFeint", "leaderboard " + leaderboardId);
	}

	public static void openAchievements() {
		Log.i("OpenFeint", "achievements");
	}
}
