/*
 * Screen for creating or editing one alarm. It starts with the current time. If launched with a
 * positive _id extra, an AsyncTask loads that alarm and fills in the time and the day toggles. The
 * time button opens a TimePickerDialog. The add button saves through AlarmDAO.insert, sets
 * RESULT_OK and finishes. intHour and intMinute are the state shared by the picker, the loader and
 * the save.
 */
package kr.valtemex.watermiracle.alarmtime;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.Calendar;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.lib.RiverLib;
import kr.valtemex.watermiracle.sql.AlarmDAO;

public class AlarmTimeAddActivity extends Activity {

	private ProgressDialog pDlg = null;
	/**
	 * 0 when the screen is for a new alarm; a positive value is the row being edited.
	 */
	private int _id;
	private Button btnAlarmTime, btnAlarmAdd;
	private ToggleButton btnSunTF,btnMonTF,btnTueTF,btnWedTF,btnThuTF,btnFriTF,btnSatTF;
	private int intHour, intMinute;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_time_add);
		
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		initView();
	}
	
	private void initView() {
		btnAlarmTime=(Button)findViewById(R.id.btnAlarmTime);
		btnSunTF=(ToggleButton)findViewById(R.id.btnSunTF);
		btnMonTF=(ToggleButton)findViewById(R.id.btnMonTF);
		btnTueTF=(ToggleButton)findViewById(R.id.btnTueTF);
		btnWedTF=(ToggleButton)findViewById(R.id.btnWedTF);
		btnThuTF=(ToggleButton)findViewById(R.id.btnThuTF);
		btnFriTF=(ToggleButton)findViewById(R.id.btnFriTF);
		btnSatTF=(ToggleButton)findViewById(R.id.btnSatTF);
		btnAlarmAdd=(Button)findViewById(R.id.btnAlarmAdd);
		
		btnAlarmTime.setOnClickListener(lis_ButtonClick);
		btnAlarmAdd.setOnClickListener(lis_ButtonClick);				
		
		Calendar cal = Calendar.getInstance();
		intHour=cal.get(Calendar.HOUR_OF_DAY);
		intMinute=cal.get(Calendar.MINUTE);
		// The button shows the current time until a loaded alarm, if any, replaces it.
		sbAlarmTimeInvalidate();
		
		// A missing extra gives 0, so no load is started.
		_id=getIntent().getIntExtra("_id", 0);
		if(_id>0)
			new UpdateList_Alarm().execute();
	}

	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnAlarmTime:
					TimePickerDialog alert = new TimePickerDialog(AlarmTimeAddActivity.this, new TimePickerDialog.OnTimeSetListener() {
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							intHour=hourOfDay;
							intMinute=minute;
							sbAlarmTimeInvalidate();
						}
					}, intHour, intMinute, false);
					alert.show();
					break;
				case R.id.btnAlarmAdd:
					sbAdd();
					break;
			}
		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void sbAlarmTimeInvalidate() {
		btnAlarmTime.setText(String.format("%02d:%02d", intHour, intMinute));
	}
	
	private void sbAdd() {
		boolean result;
		AlarmDAO dao = null;

		try {
			dao = AlarmDAO.open(this);
			// The same call saves new and edited alarms; _id tells which one.
			result = dao.insert(_id, intHour, intMinute, btnSunTF.isChecked(), btnMonTF.isChecked(), btnTueTF.isChecked(), btnWedTF.isChecked(), btnThuTF.isChecked(), btnFriTF.isChecked(), btnSatTF.isChecked());

			// If the insert returns false or throws, the screen stays open and no message is
			// shown.
			if (result) {
				Toast.makeText(this, getResources().getString(R.string.notify_result), Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(dao!=null)
				dao.close();
		}
	}
	
	private class UpdateList_Alarm extends AsyncTask<Void, Void, AlarmTimeItem> {
		@Override
		protected void onPreExecute() {
			// Prevents a second progress dialog from stacking over one that is already showing.
			if (pDlg == null || !pDlg.isShowing()) {
				pDlg = ProgressDialog.show(AlarmTimeAddActivity.this, "", getResources().getString(R.string.wait));
			}
		}

		@Override
		protected AlarmTimeItem doInBackground(Void... params) {
			AlarmDAO dao = null;
			Cursor cur = null;
			AlarmTimeItem item=null;

			try {
				dao = AlarmDAO.open(AlarmTimeAddActivity.this);
				cur = dao.select(_id);
				// If several rows match, only the last one is kept.
				if (cur.getCount() > 0) {
					while (cur.moveToNext()) {
						item = new AlarmTimeItem();
						item.set_id(cur.getInt(cur.getColumnIndex("_id")));
						item.setIntAlarmHour(cur.getInt(cur.getColumnIndex("AlarmHour")));
						item.setIntAlarmMinute(cur.getInt(cur.getColumnIndex("AlarmMinute")));
						// The day columns are stored as ints and converted with
						// RiverLib.getBoolean.
						item.setbSun(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("SunTF"))));
						item.setbMon(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("MonTF"))));
						item.setbTue(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("TueTF"))));
						item.setbWed(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("WedTF"))));
						item.setbThu(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("ThuTF"))));
						item.setbFri(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("FriTF"))));
						item.setbSat(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("SatTF"))));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed before the DAO that produced it.
				if(cur!=null)
					cur.close();
				if(dao!=null)
					dao.close();
			}
			// Null when no row is found or the query fails; onPostExecute then keeps the
			// current-time defaults.
			return item;
		}

		@Override
		protected void onPostExecute(AlarmTimeItem item) {
			if(item!=null){
				intHour=item.getIntAlarmHour();
				intMinute=item.getIntAlarmMinute();
				btnSunTF.setChecked(item.isbSun());
				btnMonTF.setChecked(item.isbMon());
				btnTueTF.setChecked(item.isbTue());
				btnWedTF.setChecked(item.isbWed());
				btnThuTF.setChecked(item.isbThu());
				btnFriTF.setChecked(item.isbFri());
				btnSatTF.setChecked(item.isbSat());
				// Redraws the button text from the loaded hour and minute.
				sbAlarmTimeInvalidate();
			}
			// The dialog is dismissed whether or not an item was loaded.
			if (pDlg != null && pDlg.isShowing())
				pDlg.dismiss();
		}
	}
}
