/*
 * Lists saved alarm times from AlarmDAO and lets the user add, edit or delete them. update runs
 * UpdateList_Alarm, which refills arAlarm off the main thread and then rebinds adpAlarm. Add and
 * edit go through AlarmTimeAddActivity, and delete goes through a confirmation
 * AlertDialogActivity. Both return in onActivityResult, which reloads the list or deletes the row.
 */
package kr.valtemex.watermiracle.config;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.alarmtime.AlarmTimeAdapter;
import kr.valtemex.watermiracle.alarmtime.AlarmTimeAddActivity;
import kr.valtemex.watermiracle.alarmtime.AlarmTimeItem;
import kr.valtemex.watermiracle.lib.AlertDialogActivity;
import kr.valtemex.watermiracle.lib.RiverLib;
import kr.valtemex.watermiracle.sql.AlarmDAO;

public class AlarmTimeActivity extends Activity {
	/**
	 * Request codes that let onActivityResult tell a returning add/edit screen from a returning
	 * delete confirmation.
	 */
	private static final int ACT_TIME_ADD = 100;
	private static final int ACT_TIME_DEL = 300;

	private TextView tvNoResult;
	private ListView lvAlarmTime;
	private AlarmTimeAdapter adpAlarm;
	/**
	 * Backing list for adpAlarm. UpdateList_Alarm clears and refills it in place, so the adapter
	 * keeps the same list object.
	 */
	private ArrayList<AlarmTimeItem> arAlarm;
	private Button btnAlarmAdd;
	/**
	 * Loading dialog kept across reloads so onPostExecute can dismiss it and a second reload does
	 * not stack another one.
	 */
	private ProgressDialog pDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("AlarmTimeActivity", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_time);
		// 액션바 ...
		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		initView();
		update();
	}

	private void initView() {
		Log.i("AlarmTimeActivity", "initView");
		tvNoResult = (TextView) findViewById(R.id.tvNoResult);
		lvAlarmTime = (ListView) findViewById(R.id.lvAlarmTime);
		arAlarm = new ArrayList<AlarmTimeItem>();
		adpAlarm = new AlarmTimeAdapter(this, arAlarm, R.layout.item_alarm_time);
		lvAlarmTime.setAdapter(adpAlarm);
		lvAlarmTime.setOnItemClickListener(lis_ItemClick);
		// 버튼
		btnAlarmAdd = (Button) findViewById(R.id.btnAlarmAdd);
		btnAlarmAdd.setOnClickListener(lis_ButtonClick);
	}

	// 액션바 끝나기....
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("AlarmTimeActivity", "lis_ButtonClick:onClick");
			Intent intent = new Intent(AlarmTimeActivity.this, AlarmTimeAddActivity.class);
			startActivityForResult(intent, ACT_TIME_ADD);
		}
	};

	AdapterView.OnItemClickListener lis_ItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Copied to a final local so the dialog callback can look up the clicked row's _id.
			final int pos = position;
			new AlertDialog.Builder(AlarmTimeActivity.this).setTitle(getResources().getString(R.string.menu))
					.setItems(R.array.AlarmMenu, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final int _id = arAlarm.get(pos).get_id();
							Intent intent;
							switch (which) {
							// 수정
							case 0:
								// Entry 0 opens the add screen with the row's _id, so that alarm
								// is edited. Its RESULT_OK returns under ACT_TIME_ADD and reloads
								// the list.
								intent = new Intent(AlarmTimeActivity.this, AlarmTimeAddActivity.class);
								intent.putExtra("_id", _id);
								startActivityForResult(intent, ACT_TIME_ADD);
								break;
							// 삭제
							case 1:
								// Entry 1 only asks for confirmation. The _id travels as int_tag,
								// and the delete happens in onActivityResult once RESULT_OK
								// returns.
								intent = new Intent(AlarmTimeActivity.this, AlertDialogActivity.class);
								intent.putExtra("msg", getResources().getString(R.string.confirm_notify));
								intent.putExtra("int_tag", _id);
								startActivityForResult(intent, ACT_TIME_DEL);
								break;
							}
						}
					}).create().show();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACT_TIME_ADD:
				update();
				break;
			case ACT_TIME_DEL:
				// The row to delete is read back from the result's int_tag extra, falling back to
				// 0 if it is absent.
				delete(data.getIntExtra("int_tag", 0));
				break;
			}
		}
	}

	private void update() {
		new UpdateList_Alarm().execute();
	}

	/**
	 * Deletes one row on the calling thread and reloads only when the DAO reports success. Errors
	 * are printed, and the DAO is closed in finally whenever it was opened.
	 */
	private void delete(int _id) {
		AlarmDAO dao = null;
		try {
			dao = AlarmDAO.open(this);
			if (dao.delete(_id))
				update();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dao != null)
				dao.close();
		}
	}

	private class UpdateList_Alarm extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			// Detached while arAlarm is cleared and refilled on the background thread, so the
			// ListView does not read the list mid-change.
			lvAlarmTime.setAdapter(null);
			// 롸딩바 돌리기
			if (pDlg == null || pDlg.isShowing() == false) {
				pDlg = ProgressDialog.show(AlarmTimeActivity.this, "", getResources().getString(R.string.wait));
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			Log.i("AlarmTimeActivity", "UpdateList_Alarm:doInBackground");
			AlarmDAO dao = null;
			try {
				dao = AlarmDAO.open(AlarmTimeActivity.this);
				Cursor cur = dao.select(0);
				arAlarm.clear();
				if (cur.getCount() > 0) {
					while (cur.moveToNext()) {
						// Each cursor row becomes one AlarmTimeItem: hour, minute, and seven day
						// flags turned from stored integers by RiverLib.getBoolean.
						AlarmTimeItem item = new AlarmTimeItem();
						item.set_id(cur.getInt(cur.getColumnIndex("_id")));
						item.setIntAlarmHour(cur.getInt(cur.getColumnIndex("AlarmHour")));
						item.setIntAlarmMinute(cur.getInt(cur.getColumnIndex("AlarmMinute")));
						item.setbSun(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("SunTF"))));
						item.setbMon(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("MonTF"))));
						item.setbTue(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("TueTF"))));
						item.setbWed(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("WedTF"))));
						item.setbThu(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("ThuTF"))));
						item.setbFri(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("FriTF"))));
						item.setbSat(RiverLib.getBoolean(cur.getInt(cur.getColumnIndex("SatTF"))));
						arAlarm.add(item);
					}
				}
				cur.close();
			} catch (Exception e) {
				// If reading throws, the error is printed and arAlarm keeps the rows added before
				// it, which onPostExecute then shows.
				e.printStackTrace();
			} finally {
				if (dao != null)
					dao.close();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.i("AlarmTimeActivity", "UpdateList_Alarm:onPostExecute");
			// An empty list shows the no-result text. The adapter is then reattached and notified
			// so the list redraws from the refilled arAlarm.
			if (arAlarm.size() == 0)
				tvNoResult.setVisibility(View.VISIBLE);
			else
				tvNoResult.setVisibility(View.GONE);
			lvAlarmTime.setAdapter(adpAlarm);
			adpAlarm.notifyDataSetChanged();
			if (pDlg != null && pDlg.isShowing())
				pDlg.dismiss();
		}
	}
}
