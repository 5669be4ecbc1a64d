/*
 * Shows one day's water-intake records with the day's total against a target, and lets the user
 * move by day, pick a date, or edit or delete a record. initView binds the views and sets calToday
 * to midnight of the current day. onActivityCreated then calls update, which starts a fresh
 * UpdateList_History task: it queries the day's span on a worker thread, then fills arHistory, the
 * total, the percentage and the date title on the UI thread. Edits and deletions return through
 * onActivityResult, and each successful change broadcasts WIDGET_UPDATE before reloading.
 */
package kr.valtemex.watermiracle.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.history.HistoryAdapter;
import kr.valtemex.watermiracle.history.HistoryItem;
import kr.valtemex.watermiracle.history.HistoryModifyActivity;
import kr.valtemex.watermiracle.lib.AlertDialogActivity;
import kr.valtemex.watermiracle.sql.WaterDAO;

@SuppressLint("ValidFragment")
public class HistoryFragment extends Fragment
{

	// 프레그먼트 클래스를 상속받아 클래스를 생성한다.
	private static final String WIDGET_UPDATE = "kr.valtemex.watermiracle.WIDGET_UPDATE";
	
	/**
	 * ACT_LOG_ADD is also the request code for editing an existing record through
	 * HistoryModifyActivity.
	 */
	private static final int ACT_LOG_ADD = 100;
	private static final int ACT_LOG_DEL = 300;

	// 변수 생성하기
	private TextView btnCalPrev, btnCalNext, tvCalTitle, tvLiterHistory;
	private ListView lvHistory;
	private ProgressDialog pDlg = null;
	private ArrayList<HistoryItem> arHistory;
	private HistoryAdapter adpHistory;

	private boolean bFragLoad = false;
	/**
	 * intTodaySum is rebuilt by each load; intTargetLiter is read once in initView, defaulting to
	 * 2000 when the preference is absent, so a target changed later shows only after initView runs
	 * again.
	 */
	private int intTodaySum, intTargetLiter;
	private SharedPreferences pref;

	// 오늘 자정으로 설정 (하루 기록 조회용)
	private Calendar calToday;

	// 레이아웃 XML을 가져온다.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_history, container, false);
	}

	// 액티비티 생성이 완료되면 실행된다.
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// initView does not load anything; the first list load comes from this explicit update()
		// call, after bFragLoad is set.
		initView();
		update();
	}

	// 변수 초기화 하기
	private void initView() {

		pref = getActivity().getSharedPreferences("WaterMiracle", Context.MODE_PRIVATE);
		intTargetLiter = pref.getInt("TargetLiter", 2000);

		tvCalTitle = (TextView) getActivity().findViewById(R.id.tvCalTitle);
		btnCalPrev = (TextView) getActivity().findViewById(R.id.btnCalPrev);
		btnCalNext = (TextView) getActivity().findViewById(R.id.btnCalNext);

		// START: 리스트뷰 초기화
		tvLiterHistory = (TextView) getActivity().findViewById(R.id.tvLiterHistory);
		lvHistory = (ListView) getActivity().findViewById(R.id.lvHistory);
		arHistory = new ArrayList<HistoryItem>();
		adpHistory = new HistoryAdapter(getActivity(), arHistory, R.layout.item_history);
		lvHistory.setAdapter(adpHistory);
		// END: 리스트뷰 초기화

		// 이 액티비티에서 이 리스너를 실행한다.
		tvCalTitle.setOnClickListener(lis_ButtonClick);
		btnCalPrev.setOnClickListener(lis_ButtonClick);
		btnCalNext.setOnClickListener(lis_ButtonClick);

		lvHistory.setOnItemClickListener(lis_ItemClick);

		// 오늘 날짜 구하기 - RTC(Real Time Clock)
		calToday = Calendar.getInstance();
		// Zeroing the time fields makes calToday the start of the day, so the query span below
		// covers one whole day and each day step lands on midnight.
		calToday.set(Calendar.HOUR_OF_DAY, 0);	// 0시 설정
		calToday.set(Calendar.MINUTE, 0);		// 0분 설정
		calToday.set(Calendar.SECOND, 0);	// 0초 설정
		calToday.set(Calendar.MILLISECOND, 0);

		// 프레그먼트가 로드 되었음을 알림.
		bFragLoad = true;
	}

	// 버튼 클릭 리스너
	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Prev and next move calToday by one day, and Calendar rolls the month and year as
			// needed, e.g. the first of a month steps back to the last day of the previous month;
			// tapping the title opens the date picker.
			switch (v.getId()) {
				case R.id.btnCalPrev:
					// 날짜 - 1
					calToday.add(Calendar.DAY_OF_MONTH, -1);
					// 리스트 갱신
					update();
					break;
				case R.id.btnCalNext:
					// 날짜 + 1
					calToday.add(Calendar.DAY_OF_MONTH, 1);
					// 리스트 갱신
					update();
					break;
				case R.id.tvCalTitle:
					sbShowDateDialog(0);
					break;
			}
		}
	};

	// 목록 클릭 리스너
	AdapterView.OnItemClickListener lis_ItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v,
								final int pos, long id) {
			AlertDialog dlg = new AlertDialog.Builder(getActivity())
					.setTitle(getActivity().getResources().getString(R.string.menu))
					.setItems(R.array.AlarmMenu, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// R.array.AlarmMenu 참고
							// which 변수는 배열의 인덱스 값

							// 현재 선택된 항목의 아이디 변수
							int _id = arHistory.get(pos).get_id();
							switch(which) {
								case 0:
									// Choice 0 opens HistoryModifyActivity with the row's _id;
									// choice 1 sends the id to a confirmation activity, and the
									// deletion itself waits for that activity's RESULT_OK.
									Intent intent = new Intent(getActivity(), HistoryModifyActivity.class);
									intent.putExtra("_id", _id);
									startActivityForResult(intent, ACT_LOG_ADD);
									break;
								case 1:
									Intent thisintent = new Intent(getActivity(), AlertDialogActivity.class);
									thisintent.putExtra("msg", getActivity().getResources().getString(R.string.confirm_remove));
									thisintent.putExtra("int_tag", _id);
									startActivityForResult(thisintent, ACT_LOG_DEL);
									break;
							}
						}
					}).create();

			dlg.show();
		}
	};

	// 항목 목록 작업 스레드
	// AsyncTask<파라미터, 진행률, 결과>
	private class UpdateList_History extends AsyncTask<Void, Void, Void>
	{
		// Filled in the background; arHistory, which the list draws from, takes it on the UI thread.
		private final ArrayList<HistoryItem> arLoaded = new ArrayList<HistoryItem>();

		// 작업 스레드 시작 전에 실행되는 메서드
		@Override
		protected void onPreExecute()
		{
			// Progress Dialog가 null 값이거나
			// 화면에 현재 출력되지 않은 경우
			if(pDlg == null || pDlg.isShowing() == false) {
				// Progress Dialog 생성 및 시작
				pDlg = ProgressDialog.show(getActivity(), "", getActivity().getResources().getString(R.string.wait));
			}
		}

		// 작업 스레드 시작
		@Override
		protected Void doInBackground(Void... params) {
			WaterDAO dao = null;

			try {
				dao = WaterDAO.open(getActivity());
                // end is a copy of calToday moved one day ahead, so the query gets the millisecond
                // bounds of the shown day: its midnight and the next day's midnight.
                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(calToday.getTimeInMillis());
                end.add(Calendar.DAY_OF_MONTH, 1);

                Cursor cur = dao.select(0, calToday.getTimeInMillis(), end.getTimeInMillis());

				// Reset on every load so the total covers only this query's rows.
				intTodaySum = 0;
                long beforeRegDate = 0;
                int intRegTerm = 0;
				if(cur.getCount() > 0) {
					while(cur.moveToNext()) {
						HistoryItem item = new HistoryItem();
                        item.setViewMode(HistoryItem.MODE_DAY);
						item.set_id( cur.getInt(cur.getColumnIndex("_id")) );
                        long currentRegDate = cur.getLong(cur.getColumnIndex("RegDate"));
						item.setRegDate( currentRegDate );
                        // The gap in minutes is the previous row's time minus this row's, e.g.
                        // 10:30 then 10:00 gives 30; it is positive only when rows come newest
                        // first.
                        if( beforeRegDate > 0 ) {
                            intRegTerm = (int) ((beforeRegDate - currentRegDate) / 1000 / 60);
                        }
                        // The gap is stored on the previous item, not the current one, so each
                        // item except the last gets the minutes to the row after it; the last item
                        // gets no setRegTerm call.
                        if( arLoaded.size() > 0 )
                            arLoaded.get( arLoaded.size() - 1 ).setRegTerm(intRegTerm);
                        beforeRegDate = currentRegDate;
						item.setWaterLiter( cur.getInt(cur.getColumnIndex("WaterLiter")) );
						
						// The running total counts every row of the day, and it is shown against
						// the target in onPostExecute.
						intTodaySum += item.getWaterLiter();
						arLoaded.add(item);
					}
				}

				if(cur.isClosed() == false) cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(dao != null) dao.close();
			}

			return null;
		}

		// 작업 스레드 종료
		@Override
		protected void onPostExecute(Void result)
		{
			if(pDlg != null && pDlg.isShowing()) {
				pDlg.dismiss();
			}
			arHistory.clear();
			arHistory.addAll(arLoaded);
			adpHistory.notifyDataSetChanged();
			
			float percent = 0.0f;
			// The guard avoids dividing by a zero target, which for floats gives Infinity or NaN;
			// the ratio is rounded to tenths, e.g. 1234 of 2000 gives 0.617 × 1000 = 617, and
			// dividing by 10 gives 61.7.
			if( intTargetLiter > 0 )
				percent = (float)Math.round(((float)intTodaySum / intTargetLiter) * 1000) / 10;
			
			// Amounts are formatted with grouping separators, e.g. 1500 shows as 1,500 in locales
			// that use commas, and Html.fromHtml applies the grey unit colour and the bold
			// percentage.
			tvLiterHistory.setText( Html.fromHtml( String.format("%,d", intTodaySum) 
					+ "<font color='#aaaaaa'>㎖</font>"
					+ " / "
					+ String.format("%,d", intTargetLiter) + "<font color='#aaaaaa'>㎖</font>" +
					" (<strong>" + percent + "</strong>%)"));
			// Calendar.MONTH counts from 0, hence the + 1 for the displayed month.
			tvCalTitle.setText(String.format("%04d-%02d-%02d",
					calToday.get(Calendar.YEAR),
					calToday.get(Calendar.MONTH) + 1,
					calToday.get(Calendar.DAY_OF_MONTH)));
		}
	}

	public void update() {
		Log.d("", "update");
		// 프레그먼트 로드가 된 경우
		// && 액티비티가 Null이 아닌 경우 (오류방지)
		if(bFragLoad == true && getActivity() != null) {
			// 업데이트 쓰레드 생성 및 시작
			// AsyncTask 클래스는 호출 시 다시 재생성해야 한다. 재생성 하지 않을 경우에는
			// RuntimeException 오류가 발생된다.
			Log.d("", "UpdateList_History");
			new UpdateList_History().execute();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("", "onActivityResult");
		Log.d("", "resultCode: " + String.valueOf(resultCode));
		Log.d("", "requestCode: " + String.valueOf(requestCode));
		// OK 버튼이 눌러진 경우
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
				case ACT_LOG_ADD:
					// A saved add or edit both notifies widgets and reloads the list; a cancel
					// does neither.
					update_widget();
					update();
					break;
				case ACT_LOG_DEL:
					// The id comes back in the result's int_tag extra, the key the confirmation
					// was started with; a missing extra yields 0.
					delete(data.getIntExtra("int_tag", 0));
					break;
			}
		}
	}
	
	private void update_widget(){
		Intent intent = new Intent(WIDGET_UPDATE);
		// The intent carries only the action, so any receiver registered for that action handles
		// it.
		getActivity().sendBroadcast(intent);
	}

	// 기록삭제
	private void delete(int _id) {
		WaterDAO dao = null;

		try {
			dao = WaterDAO.open(getActivity());
			// Widgets are notified and the list reloaded only when delete returns true; an
			// exception is printed, and the DAO is closed in finally either way.
			if(dao.delete(_id)) {
				update_widget();
				update();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(dao != null) dao.close();
		}
	}

    private void sbShowDateDialog(final int datetype) {

        // The picker opens on the day now shown; DatePicker months are 0-based like
        // Calendar.MONTH, so the values pass through unchanged.
        int seed_year = calToday.get(Calendar.YEAR);
        int seed_month = calToday.get(Calendar.MONTH);
        int seed_day = calToday.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dDlg = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        switch (datetype) {
                            case 0:
                                // Only year, month and day are set, so the midnight time from
                                // initView is kept; datetype 0 is the only value handled, and any
                                // other value just reloads the same day.
                                calToday.set(year, monthOfYear, dayOfMonth);
                                break;
                            default:
                                break;
                        }


                        update();
                    }
                }, seed_year, seed_month, seed_day);
        dDlg.setTitle( getActivity().getResources().getString(R.string.select_day) );
        dDlg.show();
    }

}
