/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service, not rebuilt here): only the members
 * this app calls. Sign-in is refused and requests end with an error and no data; nothing goes to a
 * network.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted(null, response);
			}
		});
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, GraphUserCallback callback) {
		return newMeRequest(session, callback).executeAsync();
	}

	public RequestAsyncTask executeAsync() {
		return new RequestAsyncTask(this).execute();
	}

	void complete() {
		if (callback != null) {
			callback.onCompleted(new Response(new FacebookRequestError("Facebook is not available")));
		}
	}
}
