/*
 * Edit screen for one stored intake record, chosen by the "_id" intent extra. With a positive id,
 * an AsyncTask loads the record through WaterDAO off the UI thread behind a progress dialog, then
 * fills the date, time and amount fields. Otherwise the fields start at the current time. The date
 * and time pickers update both the separate int fields and calRegDate, and sbRegDateInvalidate
 * redraws the two buttons from the ints. The modify button validates the amount, writes through
 * WaterDAO.update, and on success returns RESULT_OK and finishes.
 */
package kr.valtemex.watermiracle.history;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.lib.RiverLib;
import kr.valtemex.watermiracle.sql.WaterDAO;

public class HistoryModifyActivity extends Activity {

	private Button btnRegDate,
				   btnRegTime,
				   btnModify;
	
	private EditText etWaterLiter;
	/**
	 * Holds the milliseconds that are saved; the int fields mirror it for the button labels and
	 * picker start values, with intMonth zero-based as in Calendar.MONTH.
	 */
	private GregorianCalendar calRegDate;
	private int _id,
			    intYear, intMonth, intDay,
			    intHour, intMinute;

	/**
	 * Shared by the load task's onPreExecute and onPostExecute so that the dialog the first shows
	 * is the one the second dismisses.
	 */
	private ProgressDialog pDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_modify);
		
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		
		initView();
	}

	private void initView() {
		this.btnRegDate = (Button) findViewById(R.id.btnRegDate);
		this.btnRegTime = (Button) findViewById(R.id.btnRegTime);
		this.etWaterLiter = (EditText) findViewById(R.id.etWaterLiter);
		
		this.btnModify = (Button) findViewById(R.id.btnModify);
		
		this.btnRegDate.setOnClickListener(lis_ButtonClick);
		this.btnRegTime.setOnClickListener(lis_ButtonClick);
		this.btnModify.setOnClickListener(lis_ButtonClick);
		
		this.calRegDate = new GregorianCalendar();
		// A missing extra yields 0, which takes the branch that starts from the current time.
		this._id = this.getIntent().getIntExtra("_id", 0);

		if(this._id > 0) {
			new UpdateList_Water().execute();
		}
		else {
			// calRegDate was just created, so these parts are the current local date and time.
			this.intYear = calRegDate.get(Calendar.YEAR);
			this.intMonth = calRegDate.get(Calendar.MONTH);
			this.intDay = calRegDate.get(Calendar.DAY_OF_MONTH);
			this.intHour = calRegDate.get(Calendar.HOUR_OF_DAY);
			this.intMinute = calRegDate.get(Calendar.MINUTE);
			sbRegDateInvalidate();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// Up/home leaves without saving and without setting a result; the call then falls
			// through to super.
			case android.R.id.home:
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void sbRegDateInvalidate() {
		// intMonth is zero-based, so 1 is added: intMonth 2 with intDay 9 shows as "-03-09". Time
		// uses HOUR_OF_DAY values, so hour 7, minute 5 shows "07:05" and hour 19 shows "19:…".
		this.btnRegDate.setText(String.format("%04d-%02d-%02d", intYear, intMonth + 1, intDay));
		this.btnRegTime.setText(String.format("%02d:%02d", intHour, intMinute));
	}
	
	private void sbModify() {
		// Empty input is checked first, then non-numeric input through RiverLib.isNumber; only
		// text that passes both reaches Integer.parseInt.
		if(this.etWaterLiter.getText().length() == 0) {
			RiverLib.alert(this, getResources().getString(R.string.history_modify_1));
		}
		else if(!RiverLib.isNumber(this.etWaterLiter.getText().toString())) {
			RiverLib.alert(this, getResources().getString(R.string.history_modify_2));
		}
		else {
			WaterDAO dao = null;
			boolean result = false;
			try {
				dao = WaterDAO.open(this);
				// Both the date parts and calRegDate's millis are saved, so the two must agree. On a
				// parse or DAO failure the screen stays open with a message.
				result = dao.update(this._id, this.intYear, this.intMonth, this.intDay, this.calRegDate.getTimeInMillis(), Integer.parseInt(this.etWaterLiter.getText().toString()));
				// On success the activity finishes here, and result stays true, so the failure
				// alert below is skipped.
				if(result) {
					Toast.makeText(this, getResources().getString(R.string.complete_edit), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally { if(dao != null) { dao.close(); } }		
			// Shown both when update returns false and when an exception left result false.
			if(!result) RiverLib.alert(this, "기록 저장에 실패하였습니다.");
		}
		
	}
	
	private class UpdateList_Water extends AsyncTask<Void, Void, HistoryItem> {

		@Override
		protected void onPreExecute() {
			// A new dialog is created only if none is currently showing, so repeated loads do not
			// stack dialogs.
			if(pDlg == null || !pDlg.isShowing()) pDlg = ProgressDialog.show(HistoryModifyActivity.this, "", getResources().getString(R.string.wait));
		}
		
		@Override
		protected HistoryItem doInBackground(Void... voids) {
			HistoryItem data = null;
			WaterDAO dao = null;

			try {
				dao = WaterDAO.open(HistoryModifyActivity.this);

				// If several rows come back, the loop keeps only the last one; with no rows, data
				// stays null and onPostExecute leaves the fields untouched.
				Cursor cur = dao.select(_id, 0, 0);
				if(cur.getCount() > 0) {
					while(cur.moveToNext()) {
						data = new HistoryItem();
						data.set_id(cur.getInt(cur.getColumnIndex("_id")));
						data.setRegDate(cur.getLong(cur.getColumnIndex("RegDate")));
						data.setWaterLiter(cur.getInt(cur.getColumnIndex("WaterLiter")));
					}
				}
				cur.close();
			} 
			catch(Exception e) { e.printStackTrace(); }
			finally { if(dao != null) { dao.close(); } }
			
			return data;
		}
		
		@Override
		protected void onPostExecute(HistoryItem result) {
			if(result != null) {
				// The int fields are rebuilt from the loaded milliseconds so that the buttons, the
				// pickers and calRegDate all agree with the stored record.
				calRegDate.setTimeInMillis(result.getRegDate());
				intYear = calRegDate.get(Calendar.YEAR);
				intMonth = calRegDate.get(Calendar.MONTH);
				intDay = calRegDate.get(Calendar.DAY_OF_MONTH);
				intHour = calRegDate.get(Calendar.HOUR_OF_DAY);
				intMinute = calRegDate.get(Calendar.MINUTE);
				etWaterLiter.setText(result.getWaterLiter() + "");
				sbRegDateInvalidate();
			}
			// Dismissed whether or not a record was found, so the dialog never stays up after the
			// load ends.
			if(pDlg != null && pDlg.isShowing()) pDlg.dismiss();
		}
		
	}
	
	//ButtonClick LisnterSetting
	OnClickListener lis_ButtonClick = new OnClickListener() {		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
				case R.id.btnRegDate:
					new DatePickerDialog(HistoryModifyActivity.this, new OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							intYear = year;
							intMonth = monthOfYear;
							intDay = dayOfMonth;
							calRegDate.set(Calendar.YEAR, intYear);
							calRegDate.set(Calendar.MONTH, intMonth);
							calRegDate.set(Calendar.DATE, intDay);
							sbRegDateInvalidate();
						}
					}, intYear, intMonth, intDay).show();
					break;
				case R.id.btnRegTime:
					new TimePickerDialog(HistoryModifyActivity.this, new OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							intHour = hourOfDay;
							intMinute = minute;
							// Only the hour and minute change here; the date part of calRegDate
							// stays as loaded or picked.
							calRegDate.set(Calendar.HOUR_OF_DAY, intHour);
							calRegDate.set(Calendar.MINUTE, intMinute);
							sbRegDateInvalidate();
						}
					}, intHour, intMinute, false).show();
					break;
				case R.id.btnModify:
					sbModify();
					break;
			}
		}
	};
}
