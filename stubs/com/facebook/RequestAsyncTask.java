/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service, not rebuilt here): only the members
 * this app calls. Sign-in is refused and requests end with an error and no data; nothing goes to a
 * network.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class RequestAsyncTask {
	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	/** Completes the request on the main thread, as the SDK does, with its error response. */
	public RequestAsyncTask execute() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				request.complete();
			}
		});
		return this;
	}
}
