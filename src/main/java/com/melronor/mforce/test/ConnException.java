/*
 * Checked exception holding a message, a cause or both, plus an integer status code that stays -1
 * unless one of the two status-taking constructors sets it.
 */
package com.melronor.mforce.test;

public class ConnException extends Exception {
	private int statusCode = -1;

	public ConnException(Exception cause) {
		super(cause);
	}

	public ConnException(String msg) {
		super(msg);
	}

	public ConnException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public ConnException(String msg, Exception cause) {
		super(msg, cause);
	}

	public ConnException(String msg, Exception cause, int statusCode) {
		super(msg, cause);
		this.statusCode = statusCode;
	}
}
