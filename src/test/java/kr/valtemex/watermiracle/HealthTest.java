/*
 * Robolectric tests of the Health tab, which is tab 3. Records are added through HealthAddActivity
 * and listed by year, with the change from the previous record and a BMI. The tests also cover
 * refused empty fields, a new form prefilled from the latest record, the BMI category hint, and
 * editing or deleting through the row menu. The form's result is handed back to the tab by hand,
 * which is what makes the list reload.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.valtemex.watermiracle.health.HealthAddActivity;
import kr.valtemex.watermiracle.lib.AlertDialogActivity;

public class HealthTest extends AppTest {

	/**
	 * Sets the text directly, so no key events are sent; that is why the BMI test dispatches a key
	 * itself.
	 */
	private static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	/** Adds a record from the Health tab's button and hands the result back to the tab. */
	private HealthAddActivity add(MainActivity main, String width, String weight, String memo) {
		click(main, R.id.btnHealthAdd);
		Intent intent = next(main);
		HealthAddActivity form = open(HealthAddActivity.class, intent);
		type(form, R.id.etWidth, width);
		type(form, R.id.etWeight, weight);
		type(form, R.id.etEtcMemo, memo);
		click(form, R.id.btnModify);
		// Only an accepted save finishes the form; a refused form stays open and is returned so
		// the caller can fix it and retry.
		if (form.isFinishing()) {
			result(main, intent, Activity.RESULT_OK, null);
		}
		return form;
	}

	private static View row(MainActivity main, int position) {
		ListView list = main.findViewById(R.id.lvHealth);
		return list.getAdapter().getView(position, null, list);
	}

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsListTheYearWithChangeAndBmi() {
		MainActivity main = main(3);
		add(main, "170", "65", "");
		HealthAddActivity second = add(main, "170", "63.5", "아침 공복");

		ListView list = main.findViewById(R.id.lvHealth);
		assertEquals(2, list.getAdapter().getCount());
		// The list opens on the current year.
		assertEquals(String.format("%04d년", Calendar.getInstance().get(Calendar.YEAR)), text(main, R.id.tvCalTitle3));
		View first = row(main, 0);
		assertEquals("170.0㎝", rowText(first, R.id.tvWidth));
		// The first record has no earlier one to compare with, so its change shows "-".
		assertEquals("-", rowText(first, R.id.tvWeightChange));
		// 65 / 1.70² = 65 / 2.89 ≈ 22.49, shown as 22.5; the empty memo is hidden.
		assertEquals("22.5㎏/㎡", rowText(first, R.id.tvBmi));
		assertEquals(View.GONE, first.findViewById(R.id.tvEtcMemo).getVisibility());
		View next = row(main, 1);
		// 63.5 − 65 = −1.5, and a drop in weight is drawn in blue.
		assertEquals("-1.5", rowText(next, R.id.tvWeightChange));
		assertEquals(Color.BLUE, ((TextView) next.findViewById(R.id.tvWeightChange)).getCurrentTextColor());
		assertEquals("-", rowText(next, R.id.tvWidthChange));
		// The height is unchanged, so it shows "-"; 63.5 / 2.89 ≈ 21.97, shown as 22.0.
		assertEquals("22.0㎏/㎡", rowText(next, R.id.tvBmi));
		assertEquals("아침 공복", rowText(next, R.id.tvEtcMemo));

		// Clicked without idle, so the new year's rows are still pending.
		main.findViewById(R.id.btnCalPrev3).performClick();
		// Until the UI thread takes the new year's rows, the list and its adapter agree.
		assertEquals(list.getCount(), list.getAdapter().getCount());
		idle();
		// The previous year holds no records.
		assertEquals(0, list.getAdapter().getCount());
		click(main, R.id.btnCalNext3);
		// Going forward again brings back both records.
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void newRecordIsPrefilledFromTheLatestAndEmptyFieldsAreRefused() {
		MainActivity main = main(3);
		add(main, "", "65", "");
		// An empty height is refused with an alert.
		assertEquals("키를 입력하여 주세요.", alertMessage());
		HealthAddActivity refused = add(main, "170", "", "");
		assertEquals("몸무게를 입력하여 주세요.", alertMessage());
		// Neither refused form saved anything.
		assertEquals(0, ((ListView) main.findViewById(R.id.lvHealth)).getAdapter().getCount());

		type(refused, R.id.etWeight, "72");
		// The refused form is saved after the retry, but its result is never handed back, so the
		// tab is not reloaded.
		click(refused, R.id.btnModify);
		click(main, R.id.btnHealthAdd);
		HealthAddActivity prefilled = open(HealthAddActivity.class, next(main));
		assertEquals("가장 최근에 입력한 정보를 가져옵니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("170.0", text(prefilled, R.id.etWidth));
		// The new form is filled from the record just saved, read from the database: 170.0 and
		// 72.0.
		assertEquals("72.0", text(prefilled, R.id.etWeight));
	}

	@Test
	public void bmiHintNamesTheCategory() {
		// An empty intent opens the form for a new record.
		HealthAddActivity form = open(HealthAddActivity.class, new Intent());
		View width = form.findViewById(R.id.etWidth);
		String[][] cases = { { "50", "저체중에 해당합니다." }, { "60", "표준에 해당합니다." },
				{ "80", "과체중에 해당합니다." }, { "90", "심한 과체중에 해당합니다." } };
		type(form, R.id.etWidth, "170");
		// With a height of 170 (1.70² = 2.89), BMI is about 17.3 for 50 kg, 20.8 for 60, 27.7 for
		// 80 and 31.1 for 90: one value in each category.
		for (String[] c : cases) {
			type(form, R.id.etWeight, c[0]);
			// A key-up on the height field is what makes the form recompute the hint.
			width.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
			assertEquals(c[1], text(form, R.id.etBmi));
		}
		// "" and "." are not numbers, so the hint asks for both values again.
		for (String notYet : new String[] { "", "." }) {
			type(form, R.id.etWeight, notYet);
			width.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
			assertEquals("키와 몸무게를 입력하여 주세요.", text(form, R.id.etBmi));
		}
	}

	@Test
	public void tappingARecordEditsItOrDeletesItAfterAConfirm() {
		MainActivity main = main(3);
		add(main, "170", "65", "메모");
		ListView list = main.findViewById(R.id.lvHealth);

		shadowOf(list).performItemClick(0);
		// Item 0 of the row menu edits; item 1 below deletes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent edit = next(main);
		HealthAddActivity form = open(HealthAddActivity.class, edit);
		assertEquals("메모", text(form, R.id.etEtcMemo));
		type(form, R.id.etWeight, "66");
		click(form, R.id.btnModify);
		result(main, edit, Activity.RESULT_OK, null);
		assertEquals(1, list.getAdapter().getCount());
		// The edited weight of 66 replaces the old one in the single row.
		assertEquals("66.0㎏", rowText(row(main, 0), R.id.tvWeight));

		shadowOf(list).performItemClick(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent confirm = next(main);
		assertEquals(AlertDialogActivity.class.getName(), confirm.getComponent().getClassName());
		// Echoes "int_tag" back as the confirm screen would, so the tab knows which record to
		// delete.
		result(main, confirm, Activity.RESULT_OK, new Intent().putExtra("int_tag", confirm.getIntExtra("int_tag", 0)));
		assertEquals(0, list.getAdapter().getCount());
	}
}
