package com.melronor.mforce.support;

/**
 * The signed-in inspector: credentials and the session token.
 */
public class MyApiUser {

	String username = "";
	String password = "";
	String token = "";

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}
}
