/*
 * Checks the status tab's month view. The grid always has 42 cells, starting with trailing days of
 * the previous month, and each day cell shows its total, drink count and a face chosen by percent
 * of target. It also checks three summary counts and the chart's stored values. day() and drink()
 * place records on chosen dates of the current month, and cell() maps a date to its grid position
 * using the same leading-cell rule the grid must follow.
 */
package kr.valtemex.watermiracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import kr.valtemex.watermiracle.lib.RiverChart;

public class StatusTest extends AppTest {

	/**
	 * Noon keeps the record well inside the chosen date; days 1 to 4 exist in every month.
	 */
	private static Calendar day(int day) {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		return cal;
	}

	/** Cell of the given day of the shown month: its leading cells are the weekday of the 1st. */
	private static View cell(GridView grid, Calendar month, int day) {
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// A month starting on Sunday gets a full leading week of 7 cells; otherwise DAY_OF_WEEK −
		// 1 cells are used. For example, a Wednesday (4) start gives 3, so day 1 is cell 3.
		int leading = first.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : first.get(Calendar.DAY_OF_WEEK) - 1;
		return grid.getAdapter().getView(leading + day - 1, null, grid);
	}

	private static int face(View cell) {
		ImageView image = cell.findViewById(R.id.ivWaterImage);
		// Returns the drawable's resource id, or 0 when the image is hidden.
		return image.getVisibility() == View.VISIBLE ? shadowOf(image.getDrawable()).getCreatedFromResId() : 0;
	}

	@Test
	public void monthShowsEachDayTotalCountAndFaceWithTheCountsAndChart() {
		// Day totals come to 2000, 1200, 1190 and 1180 ml against the 2000 ml target, that is
		// 100%, 60%, 59.5% and 59%, while day 5 has none.
		drink(day(1), 1200);
		drink(day(1), 800);
		drink(day(2), 1200);
		drink(day(3), 1190);
		drink(day(4), 1180);
		MainActivity main = main(2);

		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "년 " + (now.get(Calendar.MONTH) + 1) + "월", text(main, R.id.tvCalTitle2));
		// The counts 1, 2 and 1 agree with the faces checked below: one good day, two normal and
		// one bad.
		assertEquals("1일", text(main, R.id.tvLiterHistory2));
		assertEquals("2일", text(main, R.id.tvLiterHistory3));
		assertEquals("1일", text(main, R.id.tvLiterHistory4));

		GridView grid = main.findViewById(R.id.gvStatus);
		assertEquals(42, grid.getAdapter().getCount());
		View first = cell(grid, now, 1);
		assertEquals("1", ((TextView) first.findViewById(R.id.tvDay)).getText().toString());
		assertEquals("2,000㎖", ((TextView) first.findViewById(R.id.tvWaterLiter)).getText().toString());
		assertEquals("2회", ((TextView) first.findViewById(R.id.tvWaterCount)).getText().toString());
		// 100% is good, 60% normal (59.5% rounds up to it), below that bad.
		assertEquals(R.drawable.ic_face_good, face(first));
		assertEquals(R.drawable.ic_face_normal, face(cell(grid, now, 2)));
		assertEquals(R.drawable.ic_face_normal, face(cell(grid, now, 3)));
		assertEquals(R.drawable.ic_face_bad, face(cell(grid, now, 4)));
		assertEquals(0, face(cell(grid, now, 5)));

		LinearLayout chart = main.findViewById(R.id.llChart);
		// Reads the chart's private arValues by reflection. The first series holds day totals by
		// day − 1, so index 0 is day 1 and index 3 is day 4.
		ArrayList<float[]> values = ReflectionHelpers.getField((RiverChart) chart.getChildAt(0), "arValues");
		assertEquals(2000f, values.get(0)[0], 0f);
		assertEquals(1180f, values.get(0)[3], 0f);
	}

	@Test
	public void everyMonthFillsFortyTwoCellsFromSunday() {
		MainActivity main = main(2);
		GridView grid = main.findViewById(R.id.gvStatus);
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		// One step forward, then 26 steps back, ends 25 months before the current month.
		click(main, R.id.btnCalNext2);
		month.add(Calendar.MONTH, 1);
		assertEquals(month.get(Calendar.YEAR) + "년 " + (month.get(Calendar.MONTH) + 1) + "월", text(main, R.id.tvCalTitle2));
		// Walk back over two years: every month start and length, a Sunday start among them.
		for (int i = 0; i < 26; i++) {
			click(main, R.id.btnCalPrev2);
			month.add(Calendar.MONTH, -1);
			assertEquals(42, grid.getAdapter().getCount());
			int leading = month.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : month.get(Calendar.DAY_OF_WEEK) - 1;
			int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
			Calendar before = (Calendar) month.clone();
			before.add(Calendar.MONTH, -1);
			// The first cell is the previous month's last day − leading + 1. For example, a 30-day
			// month before a Wednesday start shows "28" in cell 0.
			assertEquals(String.valueOf(before.getActualMaximum(Calendar.DAY_OF_MONTH) - leading + 1), grid.getAdapter().getItem(0));
			assertEquals("1", grid.getAdapter().getItem(leading));
			assertEquals(String.valueOf(days), grid.getAdapter().getItem(leading + days - 1));
			assertEquals("1", grid.getAdapter().getItem(leading + days));
			// Leading is at least 1, so cell 0 always lies outside the shown month and must hide
			// its info.
			View outside = grid.getAdapter().getView(0, null, grid);
			assertFalse(outside.findViewById(R.id.llInfo).getVisibility() == View.VISIBLE);
		}
	}
}
