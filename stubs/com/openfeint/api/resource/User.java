/*
 * Stand-in for the OpenFeint SDK's signed-in user.
 */
package com.openfeint.api.resource;

public class User {

	private final String mUserId;

	public User(String userId) {
		mUserId = userId;
	}

	public String userID() {
		return mUserId;
	}
}
