/*
 * Exercises the reminder path: a boot broadcast arms the one-minute alarm, its saved intent is
 * handed straight to WaterAlarmService, and posted notifications are read back from the shadow
 * NotificationManager. The local clock is steered by swapping the default time zone rather than
 * the system time, and the @After method puts the original zone back. The tests cover weekday and
 * minute matching of stored alarms, the 22:00 reminder for a day without records, the wear reply
 * that records an amount, and the 1x1 widget's percent and image.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import kr.valtemex.watermiracle.sql.AlarmDAO;
import kr.valtemex.watermiracle.sql.WaterDAO;
import kr.valtemex.watermiracle.widget.WaterAlarm1x1Widget;

public class ServiceTest extends AppTest {
	/**
	 * Captured when the test instance is built, before any clockAt call, so restoreZone always
	 * returns to the real zone.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** Moves the local clock to hh:mm:05 today by the time zone, as the service reads local time. */
	private static Calendar clockAt(int hour, int minute) {
		// The offset is target ms-of-day + 5 s − current UTC ms-of-day, folded by floorMod into
		// [−12 h, +12 h). For example, at UTC 23:00 with a target of 09:10, the raw value is
		// 33,000,000 + 5,000 − 82,800,000 = −49,795,000 ms, which folds to 36,605,000 ms
		// (+10:10:05), and 23:00 + 10:10:05 is 09:10:05. The 5 s margin leaves 55 s before the
		// minute changes.
		long day = 24 * 3600000L;
		long offset = (hour * 60 + minute) * 60000L + 5000 - System.currentTimeMillis() % day;
		offset = Math.floorMod(offset + day / 2, day) - day / 2;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
		// Calendar.getInstance reads the new default zone, so the returned calendar already shows
		// the steered local time.
		return Calendar.getInstance();
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Boots the device: the receiver arms the alarm, whose intent then starts the service. */
	private Intent bootAlarmIntent() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		// The PendingIntent's saved intent carries the extras that the receiver filled in from the
		// settings, so tests can change them per call.
		return shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
	}

	/**
	 * Records the threads alive beforehand, starts the service with startCommand, and then joins
	 * each new thread with a default "Thread-" name for up to 5 s. This ensures work done off the
	 * main thread has posted before the notifications are read. The returned list holds every
	 * notification still posted, not only those from this call.
	 */
	private List<Notification> remind(Intent intent) throws InterruptedException {
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		Robolectric.buildService(WaterAlarmService.class, intent).create().startCommand(0, 1);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(5000);
			}
		}
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Indexes days 1 to 7 by Calendar.DAY_OF_WEEK, where Sunday is 1, and leaves index 0 unused.
	 * With true only cal's weekday is set; with false every other day is set. For example, a
	 * Wednesday (4) with false sets every index except 4.
	 */
	private void alarmAt(Calendar cal, boolean onThisWeekday) {
		boolean[] days = new boolean[8];
		for (int d = 1; d <= 7; d++) {
			days[d] = (d == cal.get(Calendar.DAY_OF_WEEK)) == onThisWeekday;
		}
		AlarmDAO dao = AlarmDAO.open(app);
		dao.insert(0, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), days[1], days[2], days[3], days[4], days[5], days[6], days[7]);
		dao.close();
	}

	@Test
	public void bootReArmsOrCancelsTheAlarmFromTheSettings() {
		Intent intent = bootAlarmIntent();
		assertEquals(60000L, alarms().peekNextScheduledAlarm().getIntervalMs());
		assertTrue(intent.getBooleanExtra("AlarmSoundTF", false));
		assertEquals("", intent.getStringExtra("Ringtone"));

		// Turning the setting off and booting again must leave no scheduled alarm.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefAlarmUseTF", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void alarmOnThisMinuteAndWeekdayNotifiesWithTheChosenSoundAndVibrate() throws Exception {
		alarmAt(clockAt(15, 30), true);
		// The sound choice is overridden on the intent rather than in the settings, and putExtra
		// changes this same intent and returns it.
		Intent intent = bootAlarmIntent().putExtra("AlarmSoundTF", false);
		List<Notification> posted = remind(intent);
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("물 마실 시간이에요!", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// These are bit tests: the sound bit must be clear and the vibrate bit set. In the second
		// call, the chosen ringtone URI becomes the sound and neither default bit is set.
		assertEquals(0, n.defaults & Notification.DEFAULT_SOUND);
		assertEquals(Notification.DEFAULT_VIBRATE, n.defaults & Notification.DEFAULT_VIBRATE);

		String tone = "content://media/internal/audio/media/7";
		n = remind(intent.putExtra("AlarmSoundTF", true).putExtra("AlarmVibrateTF", false).putExtra("Ringtone", tone)).get(0);
		assertEquals(tone, n.sound.toString());
		assertEquals(0, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
	}

	@Test
	public void alarmOnOtherWeekdaysOrOtherMinutesStaysQuiet() throws Exception {
		// One alarm is set at 15:30 on every other weekday and one at 15:31 on today, so neither
		// matches the current minute and nothing is posted.
		Calendar now = clockAt(15, 30);
		alarmAt(now, false);
		now.add(Calendar.MINUTE, 1);
		alarmAt(now, true);
		assertTrue(remind(bootAlarmIntent()).isEmpty());
	}

	@Test
	public void atTenPmADayWithoutRecordsIsReminded() throws Exception {
		clockAt(22, 0);
		Intent intent = bootAlarmIntent();
		// At 22:00 with no records, the AlarmNoResultTF extra decides whether the reminder is
		// posted.
		intent.putExtra("AlarmNoResultTF", false);
		assertTrue(remind(intent).isEmpty());

		List<Notification> posted = remind(intent.putExtra("AlarmNoResultTF", true));
		assertEquals("오늘 물 마신 기록이 없습니다. 마신 양을 한번에 기록하세요.",
				posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		WaterDAO dao = WaterDAO.open(app);
		dao.insert(200);
		dao.close();
		assertTrue(remind(intent).isEmpty());
	}

	/** Sends the reminder's reply with the given answer, or with none. */
	private void answer(NotificationCompat.Action reply, RemoteInput input, String text) throws Exception {
		Bundle results = new Bundle();
		if (text != null) {
			results.putCharSequence("voice_water_record", text);
		}
		Intent intent = new Intent();
		RemoteInput.addResultsToIntent(new RemoteInput[] { input }, intent, results);
		reply.getActionIntent().send(app, 0, intent);
		idle();
	}

	@Test
	public void watchReplyRecordsThePickedAmountAndClearsTheReminder() throws Exception {
		alarmAt(clockAt(9, 10), true);
		Notification reminder = remind(bootAlarmIntent()).get(0);
		// WearableExtender reads the wear actions back from the notification. The first action's
		// remote input offers preset choices, the third being "300".
		NotificationCompat.Action reply = new NotificationCompat.WearableExtender(reminder).getActions().get(0);
		RemoteInput input = reply.getRemoteInputs()[0];
		assertEquals("300", input.getChoices()[2].toString());

		answer(reply, input, null);
		WaterDAO dao = WaterDAO.open(app);
		assertEquals(0, dao.select_sum());
		// A spoken reply that is no number records nothing either.
		answer(reply, input, "물 한 컵");
		assertEquals(0, dao.select_sum());

		// A fresh reminder is posted before the valid reply, because the final check expects that
		// reply to clear it. The reply and input taken from the first reminder are reused.
		remind(bootAlarmIntent());
		answer(reply, input, "300");
		assertEquals(300, dao.select_today());
		dao.close();
		assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
	}

	@Test
	public void widgetShowsTodaysPercentWithOneOfSixImagesAndOpensTheApp() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int id = widgets.createWidget(WaterAlarm1x1Widget.class, R.layout.widget_water_status_1x1);
		// Amounts add up across steps to 0, 400, 800, 1200, 1600 and 1700 ml, which gives the
		// listed percents against a 2,000 ml target. For example, 1700 / 2000 is 85.0%.
		int[] drinks = { 0, 400, 400, 400, 400, 100 };
		String[] percents = { "0.0%", "20.0%", "40.0%", "60.0%", "80.0%", "85.0%" };
		int[] images = { R.drawable.widget_water_0, R.drawable.widget_water_1, R.drawable.widget_water_2,
				R.drawable.widget_water_3, R.drawable.widget_water_4, R.drawable.widget_water_5 };
		for (int i = 0; i < drinks.length; i++) {
			// Nothing is inserted for the first step, so it checks an empty day.
			if (drinks[i] > 0) {
				WaterDAO dao = WaterDAO.open(app);
				dao.insert(drinks[i]);
				dao.close();
			}
			// Each step broadcasts the widget update action and idles before reading the view
			// rebuilt for this widget id.
			app.sendBroadcast(new Intent("kr.valtemex.watermiracle.WIDGET_UPDATE"));
			idle();
			View view = widgets.getViewFor(id);
			assertEquals(percents[i], ((TextView) view.findViewById(R.id.tvWaterLiter)).getText().toString());
			ImageView image = view.findViewById(R.id.ivImageWater);
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}

		// Clicking the widget's root view must start MainActivity.
		widgets.getViewFor(id).performClick();
		idle();
		Intent open = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
	}
}
