/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service, not rebuilt here): only the members
 * this app calls. Sign-in is refused and requests end with an error and no data; nothing goes to a
 * network.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	/** No data ever comes back here. */
	public GraphObject getGraphObject() {
		return null;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
