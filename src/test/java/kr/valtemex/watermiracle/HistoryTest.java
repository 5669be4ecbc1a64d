/*
 * Robolectric tests of the History tab, which is tab 1, and of HistoryModifyActivity. Drinks are
 * written through AppTest.drink at times relative to now. The tests check the daily list, its
 * total against the target and the minutes between records, day navigation by buttons and the date
 * picker, editing and deleting through the row menu, and the edit screen's checks and saving.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import kr.valtemex.watermiracle.history.HistoryModifyActivity;
import kr.valtemex.watermiracle.lib.AlertDialogActivity;
import kr.valtemex.watermiracle.sql.WaterDAO;

public class HistoryTest extends AppTest {

	/**
	 * Seconds are set to 0 but milliseconds keep those of now, which is why times are compared in
	 * whole minutes later.
	 */
	private static Calendar at(int dayOffset, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, dayOffset);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		return cal;
	}

	/**
	 * The same yyyy-MM-dd layout as the tab's title.
	 */
	private static String day(Calendar cal) {
		return String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	private static View row(MainActivity main, int position) {
		ListView list = main.findViewById(R.id.lvHistory);
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Counts rows across all days, unlike the tab's list.
	 */
	private int count() {
		WaterDAO dao = WaterDAO.open(app);
		Cursor cur = dao.select(0, 0, 0);
		int n = cur.getCount();
		cur.close();
		dao.close();
		return n;
	}

	@Test
	public void dayListShowsEachRecordWithTheMinutesBetweenAndTheDayTotal() {
		drink(at(0, 9, 0), 200);
		drink(at(0, 9, 30), 300);
		drink(at(0, 10, 15), 500);
		// A drink at 23:59 yesterday must not appear in today's list.
		drink(at(-1, 23, 59), 100);
		MainActivity main = main(1);

		ListView list = main.findViewById(R.id.lvHistory);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(day(at(0, 0, 0)), text(main, R.id.tvCalTitle));
		// 200 + 300 + 500 = 1000 of the default 2000 target: 50.0%.
		assertEquals("1,000㎖ / 2,000㎖ (50.0%)", text(main, R.id.tvLiterHistory));
		View newest = row(main, 0);
		// Rows are newest first, so row 0 is the 10:15 drink.
		assertEquals("10:15", rowText(newest, R.id.tvRegDate));
		assertEquals("500㎖", rowText(newest, R.id.tvWaterLiter));
		// Each row shows the gap to the older row below it: 10:15 − 9:30 = 45 minutes, and 9:30 −
		// 9:00 = 30.
		assertEquals("↕ 45분", rowText(newest, R.id.tvRegTerm));
		assertEquals("↕ 30분", rowText(row(main, 1), R.id.tvRegTerm));
		// The oldest row has nothing below it, so its gap is hidden.
		assertEquals(View.GONE, row(main, 2).findViewById(R.id.tvRegTerm).getVisibility());
	}

	@Test
	public void prevNextAndTheTitlePickerChangeTheDay() {
		drink(at(-1, 8, 0), 100);
		drink(at(-3, 8, 0), 300);
		MainActivity main = main(1);
		ListView list = main.findViewById(R.id.lvHistory);
		// Both drinks are on earlier days, so today's list is empty.
		assertEquals(0, list.getAdapter().getCount());

		click(main, R.id.btnCalPrev);
		assertEquals(day(at(-1, 0, 0)), text(main, R.id.tvCalTitle));
		// Yesterday's 100 of 2000 is 5.0%.
		assertEquals("100㎖ / 2,000㎖ (5.0%)", text(main, R.id.tvLiterHistory));
		// Clicked without idle, so today's rows are still pending.
		main.findViewById(R.id.btnCalNext).performClick();
		// Until the UI thread takes the new day's rows, the list and its adapter agree.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		idle();
		assertEquals(0, list.getAdapter().getCount());

		// Tapping the title opens a date picker; the chosen date is applied when OK is clicked.
		click(main, R.id.tvCalTitle);
		Calendar three = at(-3, 0, 0);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(three.get(Calendar.YEAR), three.get(Calendar.MONTH), three.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(day(three), text(main, R.id.tvCalTitle));
		// Three days back holds the 300 drink.
		assertEquals("300㎖", rowText(row(main, 0), R.id.tvWaterLiter));
	}

	@Test
	public void tappingARecordEditsItOrDeletesItAfterAConfirm() {
		drink(at(0, 9, 0), 200);
		drink(at(0, 9, 30), 300);
		MainActivity main = main(1);
		ListView list = main.findViewById(R.id.lvHistory);

		shadowOf(list).performItemClick(0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(0);
		Intent edit = next(main);
		assertEquals(HistoryModifyActivity.class.getName(), edit.getComponent().getClassName());
		// Row 0 is the newest drink, the 9:30 one, which was saved second and so has id 2.
		assertEquals(2, edit.getIntExtra("_id", 0));

		shadowOf(list).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent confirm = next(main);
		assertEquals(AlertDialogActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("선택한 기록을 삭제하시겠습니까?", confirm.getStringExtra("msg"));
		// A cancelled confirm deletes nothing.
		result(main, confirm, Activity.RESULT_CANCELED, null);
		assertEquals(2, count());

		AlertDialogActivity dialog = open(AlertDialogActivity.class, confirm);
		click(dialog, R.id.alertOk);
		// Only the confirm screen's OK result deletes the record; the 9:30 drink goes and the 200
		// one is left.
		result(main, confirm, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		assertEquals(1, count());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("200㎖", rowText(row(main, 0), R.id.tvWaterLiter));
	}

	@Test
	public void addActionOpensTheEditScreenForANewRecord() {
		MainActivity main = main(1);
		shadowOf(main).clickMenuItem(R.id.action_add);
		Intent add = next(main);
		assertEquals(HistoryModifyActivity.class.getName(), add.getComponent().getClassName());
		// With no "_id" extra, the edit screen starts a new record.
		assertFalse(add.hasExtra("_id"));
	}

	@Test
	public void editScreenChecksTheAmountThenSaves() {
		HistoryModifyActivity modify = open(HistoryModifyActivity.class, new Intent());
		click(modify, R.id.btnModify);
		// An empty amount is refused with an alert.
		assertEquals("마신 양을 입력하여 주세요.", alertMessage());
		((TextView) modify.findViewById(R.id.etWaterLiter)).setText("12a");
		click(modify, R.id.btnModify);
		assertEquals("마신 양은 숫자로 입력하여 주세요.", alertMessage());
		// Neither refused attempt saved a row.
		assertEquals(0, count());

		((TextView) modify.findViewById(R.id.etWaterLiter)).setText("300");
		click(modify, R.id.btnModify);
		assertEquals(1, count());
		assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
		// A valid amount saves one row, reports RESULT_OK and closes the screen.
		assertTrue(modify.isFinishing());
	}

	@Test
	public void editScreenLoadsARecordAndSavesItsNewTimeAndAmount() {
		drink(at(-1, 9, 0), 200);
		// In a fresh database the one drink has id 1.
		HistoryModifyActivity modify = open(HistoryModifyActivity.class, new Intent().putExtra("_id", 1));
		assertEquals("200", text(modify, R.id.etWaterLiter));
		assertEquals(day(at(-1, 0, 0)), text(modify, R.id.btnRegDate));
		assertEquals("09:00", text(modify, R.id.btnRegTime));

		click(modify, R.id.btnRegTime);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(7, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the time changes; the date stays yesterday's.
		assertEquals("07:05", text(modify, R.id.btnRegTime));
		((TextView) modify.findViewById(R.id.etWaterLiter)).setText("500");
		click(modify, R.id.btnModify);

		WaterDAO dao = WaterDAO.open(app);
		// An id of 1 makes select return just that record.
		Cursor cur = dao.select(1, 0, 0);
		cur.moveToFirst();
		assertEquals(1, cur.getCount());
		assertEquals(500, cur.getInt(cur.getColumnIndex("WaterLiter")));
		// Compared in whole minutes, since at() keeps the current milliseconds.
		assertEquals(at(-1, 7, 5).getTimeInMillis() / 60000, cur.getLong(cur.getColumnIndex("RegDate")) / 60000);
		cur.close();
		dao.close();
	}
}
