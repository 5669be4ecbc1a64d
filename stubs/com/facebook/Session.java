/*
 * Stand-in for the Facebook Android SDK 3 (a sign-in service, not rebuilt here): only the members
 * this app calls. Sign-in is refused and requests end with an error and no data; nothing goes to a
 * network.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.util.Collections;
import java.util.List;

public class Session {
	private static Session activeSession;
	private SessionState state = SessionState.CREATED;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		public NewPermissionsRequest(Fragment fragment, List<String> permissions) {
		}

		public NewPermissionsRequest setRequestCode(int requestCode) {
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** Makes the active session and reports it closed: sign-in is refused. */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		activeSession = new Session();
		activeSession.state = SessionState.CLOSED_LOGIN_FAILED;
		callback.call(activeSession, activeSession.state, new Exception("Facebook sign-in is not available"));
		return activeSession;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public List<String> getPermissions() {
		return Collections.emptyList();
	}

	/** Refused like sign-in: the session stays closed. */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public String toString() {
		return "Session{state:" + state + "}";
	}
}
