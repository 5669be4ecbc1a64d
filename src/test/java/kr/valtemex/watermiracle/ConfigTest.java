/*
 * Robolectric tests of the screens under the settings tab. Alarm switches and the ringtone are
 * checked through the shadow AlarmManager, which shows whether a repeating alarm is armed and with
 * which extras. Target and cup amounts go through SeekBarDialogActivity and come back as results,
 * and the seek bar's bounds are tested directly. The about links are checked as VIEW intents.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import kr.valtemex.watermiracle.config.AlarmConfigActivity;
import kr.valtemex.watermiracle.config.SeekBarDialogActivity;
import kr.valtemex.watermiracle.config.TargetConfigActivity;

public class ConfigTest extends AppTest {

	private <T extends Activity> T openFromConfigTab(MainActivity main, int button, Class<T> type) {
		click(main, button);
		Intent intent = next(main);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	/**
	 * Returns null when no alarm is scheduled, which is how a cancelled alarm is detected below.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	private static void clickPreference(PreferenceActivity screen, String key) {
		// Stands in for a tap on the row: the preference's order is used as its list position, so
		// its click listener runs.
		screen.getPreferenceScreen().onItemClick(null, null,
				screen.findPreference(key).getOrder(), 0);
		idle();
	}

	@Test
	public void alarmSwitchAndRingtoneReArmTheAlarm() {
		AlarmConfigActivity config = openFromConfigTab(main(4), R.id.btnAlarmConfig, AlarmConfigActivity.class);
		SwitchPreference use = (SwitchPreference) config.findPreference("prefAlarmUseTF");
		// The alarm switch starts on, and the ringtone summary starts at the default-sound text,
		// since nothing is stored yet.
		assertTrue(use.isChecked());
		assertEquals("기본 알림음", config.findPreference("prefRingtone").getSummary().toString());

		use.setChecked(false);
		idle();
		// Turning the switch off goes through the change listener and the receiver, and leaves
		// nothing scheduled.
		assertNull(alarm());
		use.setChecked(true);
		idle();
		// Turning it back on arms the alarm again, repeating every 60000 ms, which is one minute.
		assertEquals(60000L, alarm().getIntervalMs());

		((SwitchPreference) config.findPreference("prefAlarmVibrateTF")).setChecked(false);
		idle();
		// The default passed to getBooleanExtra is true, so reading false proves the new setting
		// reached the alarm's intent.
		assertEquals(false, shadowOf(alarm().operation).getSavedIntent().getBooleanExtra("AlarmVibrateTF", true));

		clickPreference(config, "prefRingtone");
		Intent picker = next(config);
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		Uri tone = Uri.parse("content://media/internal/audio/media/7");
		// The picker's result is handed back as the system picker would return it.
		result(config, picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
		assertEquals(tone.toString(), prefs().getString("Ringtone", ""));
		// The sound reaches both the stored preference and the armed alarm's intent, which shows
		// onActivityResult re-armed the alarm.
		assertEquals(tone.toString(), shadowOf(alarm().operation).getSavedIntent().getStringExtra("Ringtone"));
	}

	@Test
	public void targetIsSetInTheSeekBarDialogAndTheTodayTabUsesIt() {
		MainActivity main = main(4);
		TargetConfigActivity target = openFromConfigTab(main, R.id.btnTargetConfig, TargetConfigActivity.class);
		// The default target is 2000, shown with a thousands comma and the unit.
		assertEquals("2,000㎖", target.findPreference("prefTargetLiter").getSummary().toString());

		clickPreference(target, "prefTargetLiter");
		Intent dialogIntent = next(target);
		// The dialog's upper bound for the target is 5000.
		assertEquals(5000, dialogIntent.getIntExtra("Max", 0));
		SeekBarDialogActivity dialog = open(SeekBarDialogActivity.class, dialogIntent);
		((SeekBar) dialog.findViewById(R.id.sbBar)).setProgress(1500);
		// Moving the bar to 1500 updates the value text, with a comma, before OK is pressed.
		assertEquals("1,500", text(dialog, R.id.tvValue));
		click(dialog, R.id.btnOk);
		// Forwards the dialog's own result code and intent, so the real result format is
		// exercised.
		result(target, dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());

		assertEquals("1,500㎖", target.findPreference("prefTargetLiter").getSummary().toString());
		assertEquals(1500, prefs().getInt("TargetLiter", 0));

		clickPreference(target, "prefCupSmallLiter");
		Intent cup = next(target);
		// A cup result is built by hand; the "type" extra is echoed back so the screen knows which
		// cup to set, here to 70.
		result(target, cup, Activity.RESULT_OK, new Intent().putExtra("type", cup.getIntExtra("type", 0)).putExtra("value", 70));
		assertEquals(70, prefs().getInt("CupSmallLiter", 0));
		MainActivity again = main(0);
		// Nothing has been drunk, so the Today tab shows 0 of the new 1500 target: 0.0%.
		assertEquals("0㎖ / 1,500㎖ (0.0%)", text(again, R.id.tvLiterToday));
		assertEquals("70㎖", text(again, R.id.btnCupSmall));
	}

	@Test
	public void seekBarButtonsStayWithinOneAndMax() {
		// A dialog opened straight from an intent, with the bar at the lower bound 1 and a maximum
		// of 50.
		Intent intent = new Intent(app, SeekBarDialogActivity.class).putExtra("Max", 50).putExtra("Current", 1);
		SeekBarDialogActivity dialog = open(SeekBarDialogActivity.class, intent);
		click(dialog, R.id.btnBarLeft);
		// At 1 the left button stays at 1, so the lower bound is 1 and not 0.
		assertEquals("1", text(dialog, R.id.tvValue));
		click(dialog, R.id.btnBarRight);
		assertEquals("2", text(dialog, R.id.tvValue));
		((SeekBar) dialog.findViewById(R.id.sbBar)).setProgress(50);
		click(dialog, R.id.btnBarRight);
		// At 50 the right button stays at 50.
		assertEquals("50", text(dialog, R.id.tvValue));
		((SeekBar) dialog.findViewById(R.id.sbBar)).setProgress(0);
		// Moving the bar to 0 is pushed back up to 1.
		assertEquals(1, ((SeekBar) dialog.findViewById(R.id.sbBar)).getProgress());
	}

	@Test
	public void homepageAndOtherAppsOpenAsViewIntents() {
		MainActivity main = main(4);
		int[] links = { R.id.btnSoftMIX, R.id.appFamilyEvent, R.id.appMoaMoa, R.id.appMrWeather };
		String[] urls = { "http://blog.developer.example/", "market://details?id=example.developer.familyevent",
				"market://details?id=example.developer.moamoa", "market://details?id=example.developer.mrweather" };
		// links and urls are parallel arrays: each button must fire a VIEW intent with the address
		// at the same index.
		for (int i = 0; i < links.length; i++) {
			click(main, links[i]);
			Intent view = next(main);
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(urls[i], view.getDataString());
		}
	}
}
