/*
 * Covers the today tab. It checks setting the amount (step buttons, long press, cup buttons and
 * the seek-bar dialog) and registering a drink with its results: the stored total, formatted
 * texts, toast, widget broadcast and the congratulation at target. It also checks menu refresh,
 * including after recreation, and the biorhythm birthday prompt and advice screen. today() reads
 * the stored total through WaterDAO so assertions do not rely only on the screen.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.valtemex.watermiracle.bio.BioViewActivity;
import kr.valtemex.watermiracle.config.SeekBarDialogActivity;
import kr.valtemex.watermiracle.sql.WaterDAO;

public class TodayTest extends AppTest {

	/**
	 * The DAO is closed in finally, so a failing query still releases it.
	 */
	private int today() {
		WaterDAO dao = WaterDAO.open(app);
		try {
			return dao.select_today();
		} finally {
			dao.close();
		}
	}

	@Test
	public void registerRecordsTheDrinkRefreshesTotalsAndTellsTheWidget() {
		prefs().edit().putInt("TargetLiter", 3000).commit();
		MainActivity main = main(0);
		assertEquals("200㎖", text(main, R.id.tvCurrentLiter));
		// One step up takes the default 200 ml to 220 ml, and 220 / 3000 is 7.33%.
		click(main, R.id.btnLiterUp);

		click(main, R.id.btnRegister);

		assertEquals(220, today());
		// The percent is rounded to one decimal.
		assertEquals("220㎖ / 3,000㎖ (7.3%)", text(main, R.id.tvLiterToday));
		assertEquals("220㎖", text(main, R.id.tvLiterSum));
		// The amount shown goes back to the default that the next Register stores.
		assertEquals("200㎖", text(main, R.id.tvCurrentLiter));
		assertEquals("마신 물이 기록되었습니다.", ShadowToast.getTextOfLatestToast());
		// The first broadcast sent is the widget update action that the widget test uses.
		assertEquals("kr.valtemex.watermiracle.WIDGET_UPDATE",
				shadowOf(main.getApplication()).getBroadcastIntents().get(0).getAction());
		// 220 ml is below the 3000 ml target, so no activity is started.
		assertNull(next(main));
	}

	@Test
	public void reachingTheTargetOpensTheCongratulation() {
		prefs().edit().putInt("TargetLiter", 300).commit();
		MainActivity main = main(0);
		click(main, R.id.btnRegister);
		assertNull(next(main));
		// The first register stores 200 ml, still under 300. The large cup makes the next register
		// add 120 ml, for 320 ml, which reaches the target.
		click(main, R.id.btnCupLarge);
		click(main, R.id.btnRegister);

		Intent cong = next(main);
		assertEquals(CongraturationActivity.class.getName(), cong.getComponent().getClassName());
		assertEquals(320, cong.getIntExtra("TodaySum", 0));
		assertEquals(300, cong.getIntExtra("TargetSum", 0));
	}

	@Test
	public void amountMovesByTheStepTenStepsOnLongPressAndNotUnderTenMl() {
		MainActivity main = main(0);
		click(main, R.id.btnLiterUp);
		assertEquals("220㎖", text(main, R.id.tvCurrentLiter));
		// A long press on Down subtracts ten 20 ml steps: 220 − 200 = 20 ml.
		main.findViewById(R.id.btnLiterDown).performLongClick();
		assertEquals("20㎖", text(main, R.id.tvCurrentLiter));

		// Another 20 ml step would give 0, under the 10 ml floor, so the alert is shown and the
		// amount is held at 10 ml.
		click(main, R.id.btnLiterDown);
		assertEquals("10㎖ 이상 입력하여 주세요.", alertMessage());
		assertEquals("10㎖", text(main, R.id.tvCurrentLiter));

		click(main, R.id.btnCupSmall);
		assertEquals("50㎖", text(main, R.id.tvCurrentLiter));
	}

	@Test
	public void tappingTheAmountPicksItInTheSeekBarDialog() {
		MainActivity main = main(0);
		click(main, R.id.tvCurrentLiter);
		Intent pick = next(main);
		assertEquals(SeekBarDialogActivity.class.getName(), pick.getComponent().getClassName());
		// The dialog is started with the 3000 ml maximum and the current 200 ml, and its "value"
		// result replaces the amount.
		assertEquals(3000, pick.getIntExtra("Max", 0));
		assertEquals(200, pick.getIntExtra("Current", 0));

		result(main, pick, Activity.RESULT_OK, new Intent().putExtra("value", 450));
		assertEquals("450㎖", text(main, R.id.tvCurrentLiter));
	}

	@Test
	public void refreshReloadsTheShownTab() {
		// Built without an intent through a controller so the same screen can be recreated later.
		// The 700 ml is inserted after setup, so only the refresh can show 700 / 2000 = 35.0%.
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		WaterDAO dao = WaterDAO.open(app);
		dao.insert(700);
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		idle();
		assertEquals("700㎖ / 2,000㎖ (35.0%)", text(main, R.id.tvLiterToday));

		// Recreated, as on rotation, the activity refreshes the pages that it shows.
		main = screen.recreate().get();
		idle();
		// Inserted after recreation, so 1,000 ml (50.0%) appears only if the recreated activity's
		// refresh reaches its pages.
		dao.insert(300);
		dao.close();
		shadowOf(main).clickMenuItem(R.id.action_refresh);
		idle();
		assertEquals("1,000㎖ / 2,000㎖ (50.0%)", text(main, R.id.tvLiterToday));
	}

	@Test
	public void biorhythmAsksForTheBirthdayThenOpensItsAdvice() {
		MainActivity main = main(0);
		assertEquals("생일을 입력하여 주세요.", text(main, R.id.tvBio));

		click(main, R.id.tvBio);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 4 is May, stored as BirthMonth 5.
		picker.updateDate(1990, 4, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1990, prefs().getInt("BirthYear", 0));
		assertEquals(5, prefs().getInt("BirthMonth", 0));
		assertTrue(text(main, R.id.tvBio).startsWith("신체 "));

		// With a birthday stored, the tap starts BioViewActivity with the p, s and i values.
		click(main, R.id.tvBio);
		Intent bio = next(main);
		assertEquals(BioViewActivity.class.getName(), bio.getComponent().getClassName());
		assertTrue(bio.hasExtra("p") && bio.hasExtra("s") && bio.hasExtra("i"));
	}

	@Test
	public void biorhythmAdviceFollowsTheSignOfEachValue() {
		// One value each is positive, negative and zero, so each advice prefix follows its sign.
		Intent values = new Intent(app, BioViewActivity.class).putExtra("p", 40).putExtra("s", -3).putExtra("i", 0);
		BioViewActivity bio = open(BioViewActivity.class, values);
		assertTrue(text(bio, R.id.tvP).startsWith("[체력상승]"));
		assertTrue(text(bio, R.id.tvS).startsWith("[기력침체]"));
		assertTrue(text(bio, R.id.tvI).startsWith("[지력불안정]"));
	}
}
