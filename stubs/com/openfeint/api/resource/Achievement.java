/*
 * Stand-in for the OpenFeint SDK's achievements: there is no OpenFeint server, so an unlock is
 * logged and reported as done.
 */
package com.openfeint.api.resource;

import android.util.Log;

public class Achievement {

	public interface UnlockCB {
		void onSuccess();
	}

	private final String mId;

	public Achievement(String id) {
		mId = id;
	}

	public void unlock(UnlockCB cb) {
		Log.i("OpenFeint", "unlock achievement " + mId);
		if (cb != null) {
			cb.onSuccess();
		}
	}
}
