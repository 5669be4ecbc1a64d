/*
 * Shows the message from the "msg" extra with OK and Cancel buttons and reports the choice to the
 * starting activity as its result. OK returns RESULT_OK with "int_tag" echoed back, so a caller
 * can tell which prompt was confirmed; Cancel returns RESULT_CANCELED with no data.
 */
package kr.valtemex.watermiracle.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import kr.valtemex.watermiracle.R;

public class AlertDialogActivity extends Activity {
	private int int_tag = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		Intent intent = getIntent();
		String strMsg = intent.getStringExtra("msg");
		// Defaults to 0 when the caller sets no tag; kept in a field so the click listener can
		// send it back.
		int_tag = intent.getIntExtra("int_tag", 0);
		TextView alertMsg = (TextView) findViewById(R.id.alertMsg);
		alertMsg.setText(strMsg);
		Button alertOk = (Button) findViewById(R.id.alertOk);
		Button alertCancel = (Button) findViewById(R.id.alertCancel);
		alertOk.setOnClickListener(lis_ButtonClick);
		alertCancel.setOnClickListener(lis_ButtonClick);
	}
	
	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alertOk:
				Intent intent = new Intent();
				intent.putExtra("int_tag", int_tag);
				setResult(Activity.RESULT_OK, intent);
				break;
			case R.id.alertCancel:
				setResult(Activity.RESULT_CANCELED);
				break;
			}
			finish();
		}
	};

}
