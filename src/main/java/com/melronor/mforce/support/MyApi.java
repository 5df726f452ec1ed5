package com.melronor.mforce.support;

/**
 * The session of the app: whether a user is logged in and holds a token.
 */
public class MyApi extends MyApiSupport {

	public boolean isValidCredentials(String username, String password) {
		return username != null && password != null && !username.trim().isEmpty()
				&& !password.isEmpty();
	}

	public void setCredentials(String username, String password) {
		mUser.username = username;
		mUser.password = password;
	}

	/** A blank token, as logout leaves it, is no token. */
	public boolean isValidToken(String token) {
		return token != null && !token.trim().isEmpty();
	}

	public void setToken(String token) {
		mUser.token = token;
	}

	public boolean isLoggedIn() {
		return isValidCredentials(mUser.username, mUser.password);
	}

	public boolean hasToken() {
		return isValidToken(mUser.token);
	}
}
