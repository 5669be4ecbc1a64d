/*
 * Settings screen for the reminder alarm, built on the preference framework. Switch changes are
 * written to the screen's own preferences, and each change triggers a broadcast to
 * ServiceStartReceiver, which re-arms or cancels the repeating alarm. The ringtone is kept apart
 * in the "WaterMiracle" file as a URI string, with "" for the default sound. It is chosen through
 * the system ringtone picker and saved in onActivityResult. Because the listener does not watch
 * that file, the ringtone path refreshes the summary and sends the broadcast itself.
 */
package kr.valtemex.watermiracle.config;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.ServiceStartReceiver;

/**
 * Alarm on/off, sound, vibrate, the no-record reminder and the ringtone. After each change the
 * repeating alarm is re-armed or cancelled by ServiceStartReceiver from the same settings.
 */
public class AlarmConfigActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Holds the "Ringtone" key, which this screen reads and writes by hand rather than through the
	 * preference framework.
	 */
	private SharedPreferences pref;
	/**
	 * Only a clickable row with a summary; its value is stored by onActivityResult, not by the
	 * preference itself.
	 */
	private Preference prefRingtone;

	// 액티비티 요청 코드
	private static final int ACT_RINGTONE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.alarm_config);

		// 액션바 홈(뒤로) 버튼 표시
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// The switches live in the default preferences, the ringtone in "WaterMiracle".
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		pref = getSharedPreferences("WaterMiracle", MODE_PRIVATE);
		prefRingtone = findPreference("prefRingtone");
		// Shows the stored sound before any click, so an earlier choice appears when the screen
		// opens.
		sbRingtoneSummary();
		prefRingtone.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				String strRingtone = pref.getString("Ringtone", "");
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				// Limits the picker's list to notification sounds.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getResources().getString(R.string.ringtone_setting));
				// Preselects the current sound in the picker; a stored "" is passed as null, so
				// nothing is preselected.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, strRingtone.length() > 0 ? Uri.parse(strRingtone) : null);
				startActivityForResult(intent, ACT_RINGTONE);
				return true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Removes the listener added in onCreate, so a closed screen sends no more broadcasts.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Reacts to every key without looking at it, so any switch change re-arms the alarm with
		// the full current settings.
		sbAlarmRestart();
	}

	// 알림 반복 설정을 새 값으로 다시 걸거나 끈다.
	private void sbAlarmRestart() {
		sendBroadcast(new Intent(this, ServiceStartReceiver.class));
	}

	// "" means the default sound.
	private void sbRingtoneSummary() {
		String strRingtone = pref.getString("Ringtone", "");
		// A non-empty URI can still give a null Ringtone if it cannot be resolved; that case falls
		// back to the default summary as well.
		Ringtone ringtone = strRingtone.length() > 0 ? RingtoneManager.getRingtone(this, Uri.parse(strRingtone)) : null;
		if (ringtone != null) {
			prefRingtone.setSummary(ringtone.getTitle(this));
		} else {
			prefRingtone.setSummary(R.string.ringtone_default);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the stored sound unchanged.
		if (requestCode == ACT_RINGTONE && resultCode == RESULT_OK) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// A null picked URI is stored as "", which the summary then shows as the default
			// sound; commit writes the value before the broadcast below is sent.
			pref.edit().putString("Ringtone", uri != null ? uri.toString() : "").commit();
			sbRingtoneSummary();
			// Needed here because this key lives in the "WaterMiracle" file, which the registered
			// listener does not watch.
			sbAlarmRestart();
		}
	}

	// 액션바 클릭 이벤트
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home closes the screen; the event still goes on to the superclass.
		case android.R.id.home : finish(); break;
		}
		return super.onOptionsItemSelected(item);
	}
}
