/*
 * Robolectric tests of the alarm-time list reached from the settings tab. They cover the 13 seeded
 * alarms, adding one, editing or deleting through the row menu, and the empty state. Each screen
 * change is read as the next started intent and opened on its own, and results are handed back by
 * hand through AppTest.result, so a list refreshes only after that call.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.valtemex.watermiracle.alarmtime.AlarmTimeAddActivity;
import kr.valtemex.watermiracle.config.AlarmTimeActivity;
import kr.valtemex.watermiracle.lib.AlertDialogActivity;

public class AlarmTimeTest extends AppTest {

	/**
	 * Goes through tab 4's button instead of a direct intent, so the wiring to this screen is
	 * checked as well.
	 */
	private AlarmTimeActivity openFromConfigTab() {
		MainActivity main = main(4);
		click(main, R.id.btnAlarmTime);
		Intent intent = next(main);
		assertEquals(AlarmTimeActivity.class.getName(), intent.getComponent().getClassName());
		return open(AlarmTimeActivity.class, intent);
	}

	/**
	 * Builds the row through the adapter, so any position can be read whether or not it is laid
	 * out on screen.
	 */
	private static View row(AlarmTimeActivity list, int position) {
		ListView view = list.findViewById(R.id.lvAlarmTime);
		return view.getAdapter().getView(position, null, view);
	}

	@Test
	public void listShowsTheThirteenDefaultAlarmsWithTheirWeekdays() {
		AlarmTimeActivity list = openFromConfigTab();
		ListView view = list.findViewById(R.id.lvAlarmTime);
		// The seeded alarms give 13 rows, so the empty-list text stays hidden.
		assertEquals(13, view.getAdapter().getCount());
		assertEquals(View.GONE, list.findViewById(R.id.tvNoResult).getVisibility());
		View first = row(list, 0);
		assertEquals("08:00", ((TextView) first.findViewById(R.id.tvAlarmTime)).getText().toString());
		// Alpha 50 marks a weekday that is off and 255 one that is on. Sunday is red and Monday
		// black, so the first seeded alarm rings on Monday but not on Sunday.
		assertEquals(Color.argb(50, 255, 0, 0), ((TextView) first.findViewById(R.id.itemSun)).getCurrentTextColor());
		assertEquals(Color.argb(255, 0, 0, 0), ((TextView) first.findViewById(R.id.itemMon)).getCurrentTextColor());
		assertEquals("20:00", ((TextView) row(list, 12).findViewById(R.id.tvAlarmTime)).getText().toString());
	}

	@Test
	public void addingAnAlarmPicksTimeAndWeekdays() {
		AlarmTimeActivity list = openFromConfigTab();
		click(list, R.id.btnAlarmAdd);
		Intent intent = next(list);
		AlarmTimeAddActivity add = open(AlarmTimeAddActivity.class, intent);
		click(add, R.id.btnAlarmTime);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// updateTime alone only moves the picker; the positive click below is what delivers the
		// time to the screen.
		picker.updateTime(6, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("06:30", text(add, R.id.btnAlarmTime));
		click(add, R.id.btnSunTF);
		click(add, R.id.btnSatTF);
		click(add, R.id.btnAlarmAdd);
		assertEquals("알림이 저장되었습니다.", ShadowToast.getTextOfLatestToast());
		// Without this the list is not reloaded and would still count 13.
		result(list, intent, Activity.RESULT_OK, null);

		assertEquals(14, ((ListView) list.findViewById(R.id.lvAlarmTime)).getAdapter().getCount());
		View first = row(list, 0);
		// The new 06:30 alarm comes before 08:00, so rows are ordered by time.
		assertEquals("06:30", ((TextView) first.findViewById(R.id.tvAlarmTime)).getText().toString());
		assertEquals(Color.argb(255, 255, 0, 0), ((TextView) first.findViewById(R.id.itemSun)).getCurrentTextColor());
		// Sunday and Saturday were switched on and Monday was left off, so Sunday is full red and
		// Monday faded black.
		assertEquals(Color.argb(50, 0, 0, 0), ((TextView) first.findViewById(R.id.itemMon)).getCurrentTextColor());
	}

	@Test
	public void tappingAnAlarmEditsItOrDeletesItAfterAConfirm() {
		AlarmTimeActivity list = openFromConfigTab();
		ListView view = list.findViewById(R.id.lvAlarmTime);
		shadowOf(view).performItemClick(0);
		// Item 0 of the row menu edits the alarm; item 1 below deletes it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		AlarmTimeAddActivity edit = open(AlarmTimeAddActivity.class, next(list));
		// The edit screen is filled from row 0: 08:00, Sunday off, Monday on.
		assertEquals("08:00", text(edit, R.id.btnAlarmTime));
		assertFalse(((ToggleButton) edit.findViewById(R.id.btnSunTF)).isChecked());
		assertTrue(((ToggleButton) edit.findViewById(R.id.btnMonTF)).isChecked());

		shadowOf(view).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent confirm = next(list);
		assertEquals("선택한 알림을 삭제하시겠습니까?", confirm.getStringExtra("msg"));
		AlertDialogActivity dialog = open(AlertDialogActivity.class, confirm);
		click(dialog, R.id.alertOk);
		// Passes on the dialog's own result intent, so whatever it echoes back identifies the
		// alarm to delete; 13 rows become 12, and 09:00 moves to the top.
		result(list, confirm, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
		assertEquals(12, view.getAdapter().getCount());
		assertEquals("09:00", ((TextView) row(list, 0).findViewById(R.id.tvAlarmTime)).getText().toString());
	}

	@Test
	public void emptyListShowsTheNoResultText() {
		kr.valtemex.watermiracle.sql.AlarmDAO dao = kr.valtemex.watermiracle.sql.AlarmDAO.open(app);
		// The seeded alarms hold ids 1 to 13 in a fresh database, so this deletes all of them.
		for (int id = 1; id <= 13; id++) {
			dao.delete(id);
		}
		// Closed before the screen opens, so the screen's query sees the deletions.
		dao.close();
		AlarmTimeActivity list = openFromConfigTab();
		assertEquals(View.VISIBLE, list.findViewById(R.id.tvNoResult).getVisibility());
		assertEquals("등록된 알림이 없습니다.", text(list, R.id.tvNoResult));
	}
}
