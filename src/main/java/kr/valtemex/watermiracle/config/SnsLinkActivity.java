/*
 * Keeps a Facebook account link in the WaterMiracle shared preferences and toggles it from one
 * preference entry. initView loads the saved id and name and labels the entry. A click logs in
 * when no id is stored and logs out otherwise. Login opens a Facebook SDK session, requests the
 * current user and saves id and name, while logout clears both. onActivityResult hands results to
 * the active session so the login flow can finish.
 */
package kr.valtemex.watermiracle.config;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import kr.valtemex.watermiracle.R;

public class SnsLinkActivity extends PreferenceActivity {
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	private Preference prefFacebookLogin;
	/**
	 * An empty id means not linked. lis_Click uses it to choose login or logout, and both flows
	 * update it.
	 */
	private String strFacebookId = "";
	private String strFacebookName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.facebook_config);
		// 액션바 ...
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		initView();
	}

	private void initView() {
		// 프레퍼런스
		pref = getSharedPreferences("WaterMiracle", MODE_PRIVATE);
		editor = pref.edit();

		// 페이스북 아이디, 이름 가져오기 ...
		strFacebookId = pref.getString("FacebookId", "");
		strFacebookName = pref.getString("FacebookName", "");
		prefFacebookLogin = findPreference("prefFacebookLogin");

		// With a saved name, the entry reads as a logout item showing that name. Otherwise the
		// title from the preference XML stays.
		if (strFacebookName.length() > 0)
			prefFacebookLogin.setTitle("" + getResources().getString(R.string.facebook_logout) + "(" + strFacebookName
					+ ")");
		prefFacebookLogin.setOnPreferenceClickListener(lis_Click);
	}

	Preference.OnPreferenceClickListener lis_Click = new Preference.OnPreferenceClickListener() {
		@Override
		public boolean onPreferenceClick(Preference preference) {
			// 연결된 아이디가 없으면 로그인, 있으면 로그아웃
			if (strFacebookId.length() == 0)
				sbFacebookLogin();
			else
				sbFacebookLogOut();
			return true;
		}
	};

	private void sbFacebookLogin() {
		Log.d("", "sbFacebookLogin");
		Session.openActiveSession(SnsLinkActivity.this, true, new Session.StatusCallback() {
			// callback when session changes state
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Log.d("", "call");
				if (session.isOpened()) {
					Log.d("", "Session open");
					// Runs only once the session is open. The user's id and name are then
					// committed together, and the in-memory id is set so the next click logs out.
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						// callback after Graph API response with user object
						@Override
						public void onCompleted(GraphUser user, Response response) {
							if (user != null) {
								strFacebookId = user.getId();
								editor.putString("FacebookId", user.getId());
								editor.putString("FacebookName", user.getName());
								editor.commit();

								prefFacebookLogin.setTitle("" + getResources().getString(R.string.facebook_logout)
										+ "(" + user.getName() + ")");
							}
						}
					});
				} else
					Log.d("", "Session: " + session.toString());
			}
		});
	}

	private void sbFacebookLogOut() {
		// Clears the in-memory id and both saved values, so the next click starts login again.
		strFacebookId = "";
		editor.putString("FacebookId", "");
		editor.putString("FacebookName", "");
		editor.commit();
		prefFacebookLogin.setTitle(getResources().getString(R.string.facebook_login));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("", "onActivityResult");
		// Forwards the result to the Facebook session so the login started in sbFacebookLogin can
		// complete and reach its status callback.
		Session.getActiveSession().onActivityResult(SnsLinkActivity.this, requestCode, resultCode, data);
	}
}
