package kr.valtemex.watermiracle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kr.valtemex.watermiracle.sql.WaterDAO;

/** Shared steps of the tests: the app's screens as a person reaches them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Context app;

	@Before
	public void runTasksInline() {
		app = RuntimeEnvironment.getApplication();
		// The screens load their lists in AsyncTasks: run them on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("WaterMiracle", Context.MODE_PRIVATE);
	}

	protected SharedPreferences defaultPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(app);
	}

	/** MainActivity with the given tab shown. */
	protected static MainActivity main(int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getActionBar().setSelectedNavigationItem(tab);
		idle();
		return main;
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Hands the started screen's result back to the screen that asked for it. */
	protected static void result(Activity caller, Intent started, int code, Intent data) {
		shadowOf(caller).receiveResult(started, code, data);
		idle();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A drink recorded at the given time, as the edit screen stores it. */
	protected void drink(Calendar when, int liter) {
		WaterDAO dao = WaterDAO.open(app);
		dao.update(0, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH),
				when.getTimeInMillis(), liter);
		dao.close();
	}

	protected static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
