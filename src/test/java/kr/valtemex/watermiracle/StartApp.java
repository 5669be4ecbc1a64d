/*
 * Runs the same splash-to-main start path as a launch, but asserts nothing. It prints the app
 * name, each tab title and the text of the main screen's totals, biorhythm, amount, cup and
 * register views. It does not extend AppTest, so it reaches the application through
 * RuntimeEnvironment.
 */
package kr.valtemex.watermiracle;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric as the home screen would and prints what MainActivity shows.
 * Not part of the test run: mvn test -Dtest=StartApp (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("kr.valtemex.watermiracle");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// Without this second of looper time, the splash has started nothing, and
		// getNextStartedActivity would return null.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				shadowOf(splash).getNextStartedActivity()).setup().get();
		// Runs work posted during setup so the printed views hold their loaded text.
		ShadowLooper.idleMainLooper();

		ActionBar bar = main.getActionBar();
		System.out.println("== " + main.getString(R.string.app_name) + " ==");
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println("tab " + i + ": " + bar.getTabAt(i).getText());
		}
		int[] ids = { R.id.tvLiterToday, R.id.tvLiterSum, R.id.tvBio, R.id.tvCurrentLiter,
				R.id.btnCupSmall, R.id.btnCupMedium, R.id.btnCupLarge, R.id.btnRegister };
		for (int id : ids) {
			// Each id is read as a TextView, which also covers the buttons, since Button extends
			// TextView.
			System.out.println(main.getResources().getResourceEntryName(id) + ": "
					+ ((TextView) main.findViewById(id)).getText());
		}
	}
}
