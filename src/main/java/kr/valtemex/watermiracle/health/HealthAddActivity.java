/*
 * Lets the user enter a width, weight and memo for one body record and save it through HealthDAO,
 * with a BMI band hint that updates as they type. initView reads the "_id" extra: a positive id
 * loads that record into the form in the background, while any other value prefills width and
 * weight from the most recent record. Both loaders share the pDlg progress dialog. Key releases
 * and focus loss in the two number fields recompute the hint; the button checks the fields, saves
 * with the current _id and closes with RESULT_OK on success.
 */
package kr.valtemex.watermiracle.health;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.lib.RiverLib;
import kr.valtemex.watermiracle.sql.HealthDAO;

public class HealthAddActivity extends Activity {

	private EditText etWidth = null;
	private EditText etWeight = null;
	private EditText etEtcMemo = null;
	private TextView etBmi = null;
	private Button btnModify = null;

	/**
	 * Stays 0 for a new record; it is set once from the intent and passed unchanged to
	 * HealthDAO.insert.
	 */
	private int _id = 0;
	/**
	 * Shared by both loader tasks; a new dialog is shown only when none is currently showing.
	 */
	private ProgressDialog pDlg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_add);

		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		initView();
	}

	private void initView() {
		etWidth = (EditText) findViewById(R.id.etWidth);
		etWeight = (EditText) findViewById(R.id.etWeight);
		etEtcMemo = (EditText) findViewById(R.id.etEtcMemo);
		etBmi = (TextView) findViewById(R.id.etBmi);
		etBmi.setText("");
		btnModify = (Button) findViewById(R.id.btnModify);

		etWidth.setOnFocusChangeListener(lis_FocusChange);
		etWeight.setOnFocusChangeListener(lis_FocusChange);
		etWidth.setOnKeyListener(lis_KeyLis);
		etWeight.setOnKeyListener(lis_KeyLis);
		btnModify.setOnClickListener(lis_ButtonClick);

		Intent intent = getIntent();
		_id = intent.getIntExtra("_id", 0);

		if (_id > 0) {
			new UpdateList_Health().execute();
		} else {
			new UpdateList_HealthRecent().execute();
		}
	}

	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnModify:
					sbModify();
					break;

				default:
					break;
			}
		}
	};

	View.OnKeyListener lis_KeyLis = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Acting on ACTION_UP alone gives one recompute per key press; returning false lets
			// the EditText still handle the key.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				sbCalBmi();
			}

			return false;
		}
	};

	View.OnFocusChangeListener lis_FocusChange = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (v != null) {
				if (!hasFocus)
					sbCalBmi();
			}
		}
	};

	private void sbCalBmi() {
		// Both fields must hold text; if either is empty, the hint only asks for input.
		if (etWidth.getText().length() > 0 && etWeight.getText().length() > 0) {
			float fWidth, fWeight;
			try {
				fWidth = Float.parseFloat(etWidth.getText().toString());
				fWeight = Float.parseFloat(etWeight.getText().toString());
			} catch (NumberFormatException e) {
				// A lone decimal point is no number yet.
				etBmi.setText("키와 몸무게를 입력하여 주세요.");
				return;
			}
			// Width is divided by 100 before squaring: 170 and 65 give 65 / (1.7 × 1.7) = 65 /
			// 2.89 ≈ 22.5, which falls in the second band.
			float fBMI = fWeight / (fWidth / 100 * (fWidth / 100));

			// Each bound is exclusive, so a BMI of exactly 23 lands in the third band.
			if (fBMI < 18.5) {
				etBmi.setText("저체중에 해당합니다.");
			} else if (fBMI < 23) {
				etBmi.setText("표준에 해당합니다.");
			} else if (fBMI < 30) {
				etBmi.setText("과체중에 해당합니다.");
			} else {
				etBmi.setText("심한 과체중에 해당합니다.");
			}
		} else {
			etBmi.setText("키와 몸무게를 입력하여 주세요.");
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void sbModify() {
		// Only emptiness is checked here; text such as "." passes, makes parseFloat throw below,
		// and ends in the failure alert.
		if (etWidth.getText().length() == 0) {
			RiverLib.alert(this, "키를 입력하여 주세요.");
		} else if (etWeight.getText().length() == 0) {
			RiverLib.alert(this, "몸무게를 입력하여 주세요.");
		} else {
			HealthDAO dao = null;
			boolean result = false;
			try {
				dao = HealthDAO.open(this);
				result = dao.insert(_id, Float.parseFloat(etWidth
						.getText().toString()), Float.parseFloat(etWeight
						.getText().toString()), etEtcMemo.getText().toString());
				
				// The screen closes only on success; a false result or an exception leaves the
				// form open with a message.
				if(result){
					Toast.makeText(this, "체형 정보 등록이 완료되었습니다.", Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including after finish() on success.
				if (dao != null)
					dao.close();
			}
			if (!result)
				RiverLib.alert(this, "체형 정보 등록에 실패하였습니다.");
		}
	}

	private class UpdateList_Health extends AsyncTask<Void, Void, HealthItem> {
		@Override
		protected void onPreExecute() {
			if (pDlg == null || !pDlg.isShowing()) {
				pDlg = ProgressDialog.show(HealthAddActivity.this, "",
						getResources().getString(R.string.wait));
			}
		}

		@Override
		protected HealthItem doInBackground(Void... params) {
			HealthDAO dao = null;
			HealthItem item = null;
			try {
				dao = HealthDAO.open(HealthAddActivity.this);
				// If several rows come back, the loop keeps only the last one.
				Cursor cur = dao.select(_id, 0, 0);
				if (cur.getCount() > 0) {
					while (cur.moveToNext()) {
						item = new HealthItem();
						item.set_id(cur.getInt(cur.getColumnIndex("_id")));
						item.setfWidth(cur.getFloat(cur.getColumnIndex("Width")));
						item.setfWeight(cur.getFloat(cur.getColumnIndex("Weight")));
						item.setEtcMemo(cur.getString(cur.getColumnIndex("EtcMemo")));
					}
				}
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dao != null)
					dao.close();
			}
			// Null when no row matched or the query threw; the form then stays blank.
			return item;
		}

		@Override
		protected void onPostExecute(HealthItem result) {
			if (result != null) {
				// Float concatenation gives text like "65.0". setText fires neither the key nor
				// the focus listener, so the BMI hint stays blank until the user edits or leaves a
				// field.
				etWidth.setText(result.getfWidth() + "");
				etWeight.setText(result.getfWeight() + "");
				etEtcMemo.setText(result.getEtcMemo());
			}

			if (pDlg != null && pDlg.isShowing()) {
				pDlg.dismiss();
			}
		}
	}

	/**
	 * Copies only width and weight, so the memo stays empty and a save still passes _id 0.
	 */
	private class UpdateList_HealthRecent extends
			AsyncTask<Void, Void, HealthItem> {
		@Override
		protected void onPreExecute() {
			if (pDlg == null || !pDlg.isShowing()) {
				pDlg = ProgressDialog.show(HealthAddActivity.this, "",
						getResources().getString(R.string.wait));
			}
		}

		@Override
		protected HealthItem doInBackground(Void... params) {
			HealthDAO dao = null;
			HealthItem item = null;
			try {
				dao = HealthDAO.open(HealthAddActivity.this);
				Cursor cur = dao.select_recent();
				if (cur.getCount() > 0) {
					while (cur.moveToNext()) {
						item = new HealthItem();
						item.setfWidth(cur.getFloat(cur.getColumnIndex("Width")));
						item.setfWeight(cur.getFloat(cur.getColumnIndex("Weight")));
					}
				}
				cur.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (dao != null)
					dao.close();
			}
			return item;
		}

		@Override
		protected void onPostExecute(HealthItem result) {
			if (result != null) {
				etWidth.setText(result.getfWidth() + "");
				etWeight.setText(result.getfWeight() + "");
				// The toast appears only when an earlier record was found.
				Toast.makeText(HealthAddActivity.this, "가장 최근에 입력한 정보를 가져옵니다.", Toast.LENGTH_SHORT).show();
			}

			if (pDlg != null && pDlg.isShowing()) {
				pDlg.dismiss();
			}
		}
	}
}
