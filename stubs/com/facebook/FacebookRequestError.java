/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service, not rebuilt here): only the members
 * this app calls. Sign-in is refused and requests end with an error and no data; nothing goes to a
 * network.
 */
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
