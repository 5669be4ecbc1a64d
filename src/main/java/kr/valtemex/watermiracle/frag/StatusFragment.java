/*
 * Shows one month of water intake as a six-week calendar grid, with counts of good, fair and poor
 * days and a line chart of daily amounts. initView wires the views and chart, sets the month to
 * day 1 of the current month, and calls update. update runs UpdateList_Status, which reads the
 * month's rows off the UI thread, grades each day against the stored target, and fills the shared
 * list and counters. Its onPostExecute calls update_view, which builds the grid cells and then
 * calls update_chart. The previous and next buttons shift the month and call update again.
 */
package kr.valtemex.watermiracle.frag;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.lib.RiverChart;
import kr.valtemex.watermiracle.sql.WaterDAO;
import kr.valtemex.watermiracle.status.StatusAdapter;
import kr.valtemex.watermiracle.status.StatusItem;

/**
 * 섭취량 달력 메인 화면 Screen
 * 
 * @see WaterDAO#select_month
 */
@SuppressLint("ValidFragment")
public class StatusFragment extends Fragment {

	/**
	 * These match java.util.Calendar's DAY_OF_WEEK numbering, Sunday 1 through Saturday 7, so they
	 * compare directly with Calendar.get results.
	 */
	public static int SUNDAY = 1;
	public static int MONDAY = 2;
	public static int TUESDAY = 3;
	public static int WEDNESDAY = 4;
	public static int THURSDAY = 5;
	public static int FRIDAY = 6;
	public static int SATURDAY = 7;
	private GridView gvStatus;
	/**
	 * arStatus holds every grid cell shown, including padding days; arStatusData holds only the
	 * items read from the database for the displayed month.
	 */
	private ArrayList<StatusItem> arStatus;
	private ArrayList<StatusItem> arStatusData;
	/**
	 * Day counts per level, reset and filled in doInBackground and written to the history text
	 * views in update_view.
	 */
	private int intSuccessCount;
	private int intNormalCount;
	private int intBadCount;
	/**
	 * Daily goal in the same units as the WaterLiter column, read from preferences with 2000 as
	 * the default.
	 */
	private int intTargetLiter;
	private String strDays;
	private TextView tvLiterHistory;
	private TextView tvLiterHistory3;
	private TextView tvLiterHistory4;
	private SharedPreferences pref;
	private TextView tvCalTitle;
	private StatusAdapter mCalendarAdapter;
	Calendar mLastMonthCalendar;
	Calendar mNextMonthCalendar;
	/**
	 * Kept on day 1 of the displayed month by initView, getLastMonth and getNextMonth; the month
	 * arithmetic in update_view relies on that.
	 */
	Calendar mThisMonthCalendar;
	private TextView btnCalPrev;
	private TextView btnCalNext;
	private LinearLayout llChart;
	private RiverChart rc;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The views are looked up through the activity in initView, which runs from
		// onActivityCreated so this layout is already attached.
		return inflater.inflate(R.layout.frag_status, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

	}

	/**
	 * 화면 최초 생성 시 초기화 작업
	 */
	private void initView() {
		pref = getActivity().getSharedPreferences("WaterMiracle",
				Context.MODE_PRIVATE);
		intTargetLiter = pref.getInt("TargetLiter", 2000);
		strDays = getActivity().getResources().getString(R.string.days);
		llChart = (LinearLayout) getActivity().findViewById(R.id.llChart);
		tvCalTitle = (TextView) getActivity().findViewById(R.id.tvCalTitle2);
		btnCalPrev = (TextView) getActivity().findViewById(R.id.btnCalPrev2);
		btnCalNext = (TextView) getActivity().findViewById(R.id.btnCalNext2);
		tvLiterHistory = (TextView) getActivity().findViewById(
				R.id.tvLiterHistory2);
		tvLiterHistory3 = (TextView) getActivity().findViewById(
				R.id.tvLiterHistory3);
		tvLiterHistory4 = (TextView) getActivity().findViewById(
				R.id.tvLiterHistory4);
		tvCalTitle.setOnClickListener(lis_ButtonClick);
		btnCalPrev.setOnClickListener(lis_ButtonClick);
		btnCalNext.setOnClickListener(lis_ButtonClick);
		gvStatus = (GridView) getActivity().findViewById(R.id.gvStatus);
		arStatus = new ArrayList<StatusItem>();
		arStatusData = new ArrayList<StatusItem>();
		// Created with an empty title and no data; update_chart supplies the values and axis
		// labels after each load.
		rc = new RiverChart(getActivity(), "", null, null, null);
		rc.setChartShadow(false); // 보조선을 그릴것이냐
		rc.setTopValueDraw(false); // Top 텍스트를 그릴것이냐
		rc.setTopDotDraw(false); // Top 점을 그릴것이냐?
		rc.setbLeftValueDraw(true); // 좌측 텍스트를 그릴것이냐?
		rc.setIntBorderLineColor(Color.rgb(102, 102, 102)); // 차트 색상
		rc.setIntSubBorderLineColor(Color.rgb(238, 238, 238)); // 보조선 색상
		llChart.addView(rc);
		bFragLoad = true;

		// Day 1 sets DAY_OF_WEEK to the weekday the month starts on, which update_view uses for
		// the leading padding.
		mThisMonthCalendar = Calendar.getInstance();
		mThisMonthCalendar.set(Calendar.DAY_OF_MONTH, 1);
		update();
	}

	/**
	 * 로컬 DB에서 섭취량 데이터를 가져와서 달력으로 업데이트 시켜주는 부분
	 */
	public void update() {
		// Each call starts a new task, so the grid and chart change only once the background query
		// finishes.
		new UpdateList_Status().execute();
	}

	private ProgressDialog pDlg = null;
	private boolean bFragLoad = false;

	/**
	 * 로컬 SQLite 내부 DB에서 데이터를 가져오는 부분
	 */
	private class UpdateList_Status extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Opens a dialog only when none is showing, so quick repeated month changes do not
			// stack dialogs.
			if (pDlg == null || !pDlg.isShowing()) {
				pDlg = ProgressDialog.show(
						getActivity(),
						"",
						getActivity().getResources().getString(R.string.wait));
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			WaterDAO dao = null;
			try {
				dao = WaterDAO.open(getActivity());
				Cursor cur = dao.select_month(
						mThisMonthCalendar.get(Calendar.YEAR),
						mThisMonthCalendar.get(Calendar.MONTH) + 1);
				// Reset before reading so a new month does not add to the previous month's counts;
				// if the query throws, the counts stay at zero or partial.
				intSuccessCount = 0;
				intNormalCount = 0;
				intBadCount = 0;
				arStatusData.clear();
				if (cur.getCount() > 0) {

					while (cur.moveToNext()) {
						StatusItem item = new StatusItem();
						Log.d("",
								"마신양 "
										+ cur.getInt(cur
												.getColumnIndex("RegDay"))
										+ ": "
										+ cur.getInt(cur
												.getColumnIndex("WaterLiter"))
										+ ", "
										+ cur.getInt(cur
												.getColumnIndex("WaterCount")));
						item.setDay(cur.getInt(cur.getColumnIndex("RegDay")));
						item.setIntLiter(cur.getInt(cur
								.getColumnIndex("WaterLiter")));
						item.setIntCount(cur.getInt(cur
								.getColumnIndex("WaterCount")));
						// 목표 섭취량을 넘었느냐 못넘었느냐 판별
						if (intTargetLiter > 0) {

							// Rounded percent of target, e.g. target 2000: 1990 gives 99.5, which
							// rounds to 100 (level 1); 1200 gives 60 (level 2); 1100 gives 55
							// (level 3). When the target is 0 or less, no level is set and no day
							// is counted.
							int intLiterPercent = Math.round((float) item
									.getIntLiter() / intTargetLiter * 100f);
							if (intLiterPercent >= 100) { // 성공
								intSuccessCount++;
								item.setIntLiterLevel(1);
							} else if (intLiterPercent >= 60) { // 보통
								intNormalCount++;
								item.setIntLiterLevel(2);
							} else { // 섭취량이 적다.
								intBadCount++;
								item.setIntLiterLevel(3);
							}
						}
						arStatusData.add(item);

					}
				}
				if (!cur.isClosed())
					cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The DAO is closed in finally, so it is released even when the query fails.
				if (dao != null) {
					dao.close();
				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 팝업종료
			if (pDlg != null && pDlg.isShowing()) {
				pDlg.dismiss();
			}
			// Runs on the UI thread after doInBackground has finished writing the list and
			// counters.
			update_view();
		}
	}

	/**
	 * 달력에 섭취량 정보로 업데이트 시켜주는 부분
	 */
	private void update_view() {

		// This is the same object as mThisMonthCalendar, not a copy, so the month moves below
		// change the field until they are undone.
		Calendar mTmpCalendar = mThisMonthCalendar;
		arStatus.clear();
		int firstDayOfWeek = mTmpCalendar.get(Calendar.DAY_OF_WEEK);
		int thisMonthLastDay = mTmpCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);

		// 지난달
		mTmpCalendar.add(Calendar.MONTH, -1);
		Log.e("지난달 마지막일",
				String.valueOf(mTmpCalendar.get(Calendar.DAY_OF_MONTH)));
		// Going back one month and then forward one restores the field exactly, because day 1 is
		// never clamped.
		int lastMonthStartDay = mTmpCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH);

		// 이번달 1일
		mTmpCalendar.add(Calendar.MONTH, 1);
		Log.e("이번달 시작일",
				String.valueOf(mTmpCalendar.get(Calendar.DAY_OF_MONTH)));
		// With Sunday as 8, a month starting on Sunday gets seven padding cells. Leading padding
		// is firstDayOfWeek - 1 cells, starting at lastMonthMax - (firstDayOfWeek - 2). E.g. a
		// 31-day prior month and a Wednesday start (4) give 3 cells: 29, 30, 31.
		if (firstDayOfWeek == SUNDAY) {
			firstDayOfWeek = 8;
		}

		// 지난달 표시 시작일
		lastMonthStartDay = (lastMonthStartDay - (firstDayOfWeek - 1 - 1));
		tvLiterHistory.setText(String.valueOf(intSuccessCount) + strDays);
		tvLiterHistory3.setText(String.valueOf(intNormalCount) + strDays);
		tvLiterHistory4.setText(String.valueOf(intBadCount) + strDays);
		tvCalTitle.setText(mThisMonthCalendar.get(Calendar.YEAR) + "년 "
				+ (mThisMonthCalendar.get(Calendar.MONTH) + 1) + "월");
		Log.e("firstDayOfWeek", String.valueOf(firstDayOfWeek));
		/** 지난달 마감 */
		for (int i = 0; i < firstDayOfWeek - 1; i++) {
			// Padding days are marked outside the month and carry no intake data.
			int regDate = lastMonthStartDay + i;
			StatusItem item = new StatusItem();
			item.setDay(regDate);
			item.setInMonth(false);
			arStatus.add(item);
		}
		/** 현재 달 */
		for (int i = 1; i <= thisMonthLastDay; i++) {

			StatusItem item = new StatusItem();
			item.setDay(i);
			item.setInMonth(true);
			// Linear search by day number; the first row matching a day wins, and days without a
			// row keep StatusItem's defaults.
			for (StatusItem tmp : arStatusData) {
				if (tmp.getDay() == i) {
					item.setIntLiter(tmp.getIntLiter());
					item.setIntCount(tmp.getIntCount());
					item.setIntLiterLevel(tmp.getIntLiterLevel());
					break;
				}
			}
			arStatus.add(item);

		}
		/** 다음달 */
		for (int i = 1; i < (42 - ((thisMonthLastDay + (firstDayOfWeek - 1)) - 1)); i++) {
			// The loop bound works out to 43 - lastDay - firstDayOfWeek cells, which makes 42
			// cells in all. E.g. 31 days with a Wednesday start: 3 + 31 + 8 = 42.
			StatusItem item = new StatusItem();
			item.setDay(i);
			item.setInMonth(false);
			arStatus.add(item);
		}
		initCalendarAdapter();
		update_chart();
	}

	/**
	 * Builds a single series of 31 slots, one per possible day. Only days with a database row get
	 * a nonzero value, and only positions 1, 5, 10, ... 30 get axis labels.
	 */
	private void update_chart() {

		ArrayList<float[]> arValues = new ArrayList<float[]>();
		float[] fValueCount = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		String[] strAxisX_Value = new String[] { "1", "", "", "", "5", "", "",
				"", "", "10", "", "", "", "", "15", "", "", "", "", "20", "",
				"", "", "", "25", "", "", "", "", "30", "" };
		arValues.clear();
		float[] tmpValues = new float[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		StatusItem item = null;
		for (int i = 0; i < arStatusData.size(); i++) {

			item = arStatusData.get(i);
			// RegDay is used as a 1-based index, so it must lie between 1 and 31.
			tmpValues[item.getDay() - 1] = item.getIntLiter();
		}
		arValues.add(tmpValues);

		rc.setArValues(arValues);
		rc.setStrAxisX_Value(strAxisX_Value);
		// Sets how many of the slots the chart uses, e.g. 28 for a non-leap February.
		rc.setIntValueCount(mThisMonthCalendar
				.getActualMaximum(Calendar.DAY_OF_MONTH)); // 좌측배열을 알아내기 위해서
		rc.invalidate();

	}

	/**
	 * Calendar클래스를 부모로부터 전달받는다 현재 년,월 Calendar에서 -1 을 해서 이전달을 만들어 준다.
	 */
	private Calendar getLastMonth(Calendar cal) {
		// 현재 년 월을 구한다.
		int year = cal.get(Calendar.YEAR);
		// The day is reset to 1 before the shift so the result stays on day 1.
		int month = cal.get(Calendar.MONTH);

		// 현재 년, 월로 Calendar를 다시 설정하고
		// 1일로 설정을 바꾼다.
		cal.set(year, month, 1);
		// 이전 달로 설정한다.
		cal.add(Calendar.MONTH, -1);
		// The caller passes mThisMonthCalendar itself, so this title already shows the new month.
		tvCalTitle.setText(mThisMonthCalendar.get(Calendar.YEAR) + "년 "
				+ (mThisMonthCalendar.get(Calendar.MONTH) + 1) + "월");
		return cal;
	}

	/**
	 * Calendar클래스를 부모로부터 전달받는다 현재 년,월 Calendar에서 +1 을 해서 다음달을 만들어 준다.
	 */
	private Calendar getNextMonth(Calendar cal) {
		// 현재 년 월을 구한다.
		int year = cal.get(Calendar.YEAR);
		// Same as getLastMonth, except that it moves forward one month.
		int month = cal.get(Calendar.MONTH);

		// 현재 년, 월로 Calendar를 다시 설정하고
		// 1일로 설정을 바꾼다.
		cal.set(year, month, 1);

		cal.add(Calendar.MONTH, 1);
		tvCalTitle.setText(mThisMonthCalendar.get(Calendar.YEAR) + "년 "
				+ (mThisMonthCalendar.get(Calendar.MONTH) + 1) + "월");
		return cal;
	}

	/**
	 * GridView 어댑터를 생성해서 설정해주는 부분
	 */

	private void initCalendarAdapter() {
		// A new adapter is built on each rebuild over the list that was just filled.
		mCalendarAdapter = new StatusAdapter(getActivity(), arStatus,
				R.layout.item_cal_cell);
		gvStatus.setAdapter(mCalendarAdapter);
	}

	/**
	 * 버튼 클릭이벤트 부분
	 */
	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// tvCalTitle also uses this listener, but only the two arrow ids change the month.
			switch (v.getId()) {
			case R.id.btnCalPrev2: {
				// 이전달 set
				mThisMonthCalendar = getLastMonth(mThisMonthCalendar);
				update();
				break;
			}

			case R.id.btnCalNext2: {
				// 다음달 set
				mThisMonthCalendar = getNextMonth(mThisMonthCalendar);
				update();
				break;
			}
			}

		}
	};
}
