/*
 * Lets the user pick an integer from 1 to a caller-given maximum with a SeekBar and two step
 * buttons, then returns it. initView reads type, Max and Current from the Intent. Every change of
 * the bar goes through sbSetProgress, which clamps the value and updates tvValue. OK sends the
 * value back with the unchanged type so the caller can tell which setting it asked for.
 */
package kr.valtemex.watermiracle.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import kr.valtemex.watermiracle.R;

public class SeekBarDialogActivity extends Activity {
	private ImageView btnBarLeft, btnBarRight;
	private TextView tvValue;
	private SeekBar sbBar;
	private Button btnOk;
	private int intType, intMaxValue, intCurrentValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seekbar_dialog);
		initView();
	}

	private void initView() {
		btnBarLeft = (ImageView) findViewById(R.id.btnBarLeft);
		btnBarRight = (ImageView) findViewById(R.id.btnBarRight);
		tvValue = (TextView) findViewById(R.id.tvValue);
		sbBar = (SeekBar) findViewById(R.id.sbBar);
		btnOk = (Button) findViewById(R.id.btnOk);
		// 시크바
		sbBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Passing 0 re-applies the clamp to wherever the bar moved and refreshes the label, so
			// dragging to 0 shows and keeps 1.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 변경된 값을 범위 안으로 맞추고 표시
				sbSetProgress(0);
			}
		});
		// 버튼
		btnBarLeft.setOnClickListener(lis_ButtonClick);
		btnBarRight.setOnClickListener(lis_ButtonClick);
		btnOk.setOnClickListener(lis_ButtonClick);
		// 초기 셋팅
		Intent intent = getIntent();
		intType = intent.getIntExtra("type", 1);
		intMaxValue = intent.getIntExtra("Max", 200);
		intCurrentValue = intent.getIntExtra("Current", 100);

		sbBar.setMax(intMaxValue);
		// When this changes the progress, onProgressChanged clamps it and writes the first value
		// into tvValue.
		sbBar.setProgress(intCurrentValue);
	}

	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnBarLeft:
				sbSetProgress(-1);
				break;
			case R.id.btnBarRight:
				sbSetProgress(1);
				break;
			case R.id.btnOk:
				Intent intent = new Intent();
				intent.putExtra("value", sbBar.getProgress());
				intent.putExtra("type", intType);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
		}
	};

	/**
	 * Adds value to the progress and clamps to 1..intMaxValue. With Max 200 and progress 200, the
	 * right button gives 201, stored as 200. At 1 the left button stays at 1. The label uses
	 * grouping separators, e.g. 1,500.
	 */
	private void sbSetProgress(int value) {
		int temp = sbBar.getProgress();
		temp += value;
		if (temp < 1)
			temp = 1;
		if (temp > intMaxValue)
			temp = intMaxValue;
		sbBar.setProgress(temp);
		tvValue.setText(String.format("%,d", temp));
	}
}
