package ch.android.lib.openfeint;

import android.app.Activity;
import android.util.Log;

import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

/**
 * The game's calls into OpenFeint.
 */
public class ChOpenFeint {

	public static void openDashboard() {
		Dashboard.open();
	}

	public static void openLeaderboard(String _leaderboardId) {
		Dashboard.openLeaderboard(_leaderboardId);
	}

	public static void openAchievements() {
		Dashboard.openAchievements();
	}

	/**
	 * Submits a score to the leaderboard. The display text and the callback may be null.
	 */
	public static void registerScore(Activity _activity, String _leaderboardId, long _score,
			String _displayText, Score.SubmitToCB _cb) {
		// The activity argument is not used.
		Log.i("KD", "ChOpenFeint.registerScore : " + _leaderboardId + ", " + _score);
		// The leaderboard is named by id alone; a new Leaderboard object is built on each call.
		new Score(_score, _displayText).submitTo(new Leaderboard(_leaderboardId), _cb);
	}

	/**
	 * Unlocks the achievement. The callback may be null.
	 */
	public static void registerAchievement(Activity _activity, String _achievementId,
			Achievement.UnlockCB _cb) {
		Log.i("KD", "ChOpenFeint.registerAchievement : " + _achievementId);
		// The activity argument is not used; unlocking goes by achievement id alone.
		new Achievement(_achievementId).unlock(_cb);
	}
}
