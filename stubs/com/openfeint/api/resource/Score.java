/*
 * Stand-in for the OpenFeint SDK's score submission: there is no OpenFeint server, so a submitted
 * score is logged and reported as sent.
 */
package com.openfeint.api.resource;

import android.util.Log;

public class Score {

	public interface SubmitToCB {
		void onSuccess();
	}

	private final long mScore;
	private final String mDisplayText;

	public Score(long score, String displayText) {
		mScore = score;
		mDisplayText = displayText;
	}

	public void submitTo(Leaderboard leaderboard, SubmitToCB cb) {
		Log.i("OpenFeint", "score " + mScore + " (" + mDisplayText + ") to leaderboard "
				+ leaderboard.resourceID);
		if (cb != null) {
			cb.onSuccess();
		}
	}
}
