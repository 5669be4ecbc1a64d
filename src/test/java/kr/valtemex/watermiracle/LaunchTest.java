/*
 * Drives the app from its launcher intent through the splash screen to the main screen under
 * Robolectric, then checks what a launch sets up. It covers the repeating reminder alarm, the five
 * tabs kept in step with the pager, the rating prompt tied to the stored launch count, and the
 * two-press back exit. launch() repeats the whole start path on each call, so settings changed
 * between two calls are read anew by the second.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import kr.valtemex.watermiracle.lib.AlertDialogActivity;

public class LaunchTest extends AppTest {

	/**
	 * Builds SplashActivity from the package's own launch intent and advances the main looper by
	 * one second. The splash must then be finishing and must have started MainActivity, which is
	 * opened and returned.
	 */
	private MainActivity launch() {
		Intent home = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, home).setup().get();
		// Without this second of looper time, the splash's posted work has not run yet, so it is
		// not finishing and has started nothing.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		Intent started = next(splash);
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		return open(MainActivity.class, started);
	}

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void launchArmsTheMinuteAlarmAndOpensFiveTabsInStepWithThePager() {
		MainActivity main = launch();

		// The next scheduled alarm must repeat every 60000 ms (one minute) on the elapsed-realtime
		// wakeup clock, and its saved PendingIntent must target WaterAlarmService.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertEquals(60000L, alarm.getIntervalMs());
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(WaterAlarmService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		assertEquals(5, main.getActionBar().getTabCount());
		String[] titles = { "오늘", "기록", "현황", "건강", "설정" };
		for (int i = 0; i < 5; i++) {
			assertEquals(titles[i], main.getActionBar().getTabAt(i).getText());
		}
		android.support.v4.view.ViewPager pager = main.findViewById(R.id.pager);
		// Both directions are checked: choosing a tab moves the pager, and moving the pager, once
		// idle() has let the page-change work run, selects the tab.
		main.getActionBar().setSelectedNavigationItem(2);
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(3);
		idle();
		assertEquals(3, main.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void alarmSwitchedOffIsCancelledAtLaunch() {
		launch();
		// The first launch armed the alarm, so the null peek after the second launch shows that a
		// switched-off setting cancels it.
		defaultPrefs().edit().putBoolean("prefAlarmUseTF", false).commit();
		launch();
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void sixthLaunchAsksForARatingAndOkOpensTheMarket() {
		// The stored count starts at 4, and the two main(0) calls raise it to 5 and then 6. The
		// fifth start opens nothing, and the sixth starts AlertDialogActivity.
		prefs().edit().putInt("RunTime", 4).commit();
		MainActivity fifth = main(0);
		assertNull(next(fifth));

		MainActivity sixth = main(0);
		assertEquals(6, prefs().getInt("RunTime", 0));
		Intent prompt = next(sixth);
		assertEquals(AlertDialogActivity.class.getName(), prompt.getComponent().getClassName());
		AlertDialogActivity dialog = open(AlertDialogActivity.class, prompt);
		click(dialog, R.id.alertOk);
		assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());

		// Feeds the dialog's OK result back to the sixth MainActivity, which answers with an
		// ACTION_VIEW on the market URI for this package.
		result(sixth, prompt, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		Intent market = next(sixth);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse("market://details?id=kr.valtemex.watermiracle"), market.getData());
	}

	@Test
	public void secondBackWithinTwoSecondsEndsTheApp() {
		MainActivity main = main(0);
		main.onBackPressed();
		assertEquals("뒤로 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// The app ends its process with System.exit: stop it there so the test run goes on.
		SecurityManager previous = System.getSecurityManager();
		// The empty checkPermission allows every other check, including restoring the previous
		// manager in finally. checkExit turns System.exit into a SecurityException that carries
		// the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			main.onBackPressed();
			fail("the app did not exit");
		} catch (SecurityException exit) {
			// The message carries the exit status, so the app asked to exit with 0.
			assertEquals("exit 0", exit.getMessage());
		} finally {
			// Restored in finally so later tests run under the previous manager even when an
			// assertion fails.
			System.setSecurityManager(previous);
		}
		// The activity is still marked finishing even though the exit call was cut short.
		assertTrue(main.isFinishing());
	}
}
