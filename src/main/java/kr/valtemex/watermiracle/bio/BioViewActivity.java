/*
 * Shows three fixed text descriptions chosen from three integer values passed in the launching
 * Intent. onCreate inflates the layout, then initView reads the extras and fills one TextView per
 * value.
 */
package kr.valtemex.watermiracle.bio;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import kr.valtemex.watermiracle.R;

public class BioViewActivity extends Activity {
	private int phy, sen, inte;
	private TextView tvP, tvS, tvI;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bio);
		initView();

	}

	private void initView() {
		Intent intent = getIntent();
		// Missing extras default to 0, which selects the third message of each group below.
		phy = intent.getIntExtra("p", 0);
		sen = intent.getIntExtra("s", 0);
		inte = intent.getIntExtra("i", 0);
		tvP = (TextView) findViewById(R.id.tvP);
		tvS = (TextView) findViewById(R.id.tvS);
		tvI = (TextView) findViewById(R.id.tvI);

		// Only the sign matters. For example, phy = 7 picks the first text, -3 the second and 0
		// the third. Each chain covers every int, so each view always gets a text.
		if (phy > 0)
			tvP.setText("[체력상승] 체력이 요구되는 여행이나 스포츠 활동에 적당. 회복력이 빠르고 몸이 가벼운 느낌이 남.");
		else if (phy < 0)
			tvP.setText("[체력저조] 쉽게 피로하기 쉬우니 과로, 폭음, 과식을 삼가하고 회복을 위한 휴식이 필요함. 규칙적인 가벼운 운동이 좋다.");
		else if (phy == 0)
			tvP.setText("[신체불안정] 몸에 열이 나거나 지병 악화 가능. 감기에 걸리기 쉬우며, 각종 안전 사고에 각별히 주의 요함.");

		if (sen > 0)
			tvS.setText("[기력충만] 활력이 넘치며 안정적이고 긍정적인 상태가 됨. 데이트나 공동 작업등 사회활동에 적합.");
		else if (sen < 0)
			tvS.setText("[기력침체] 만상에 소극적이고 짜증이 나기 쉽다. 스트레스받을 일을 피하고 안정을 취할 것.");
		else if (sen == 0)
			tvS.setText("[정서불안정] 정서가 불안하고 감정이 쉽게 상하거나 신경이 날카로워질 수 있다. 분노, 실언 등을 조심.");

		if (inte > 0)
			tvI.setText("[지력활동] 지적활동이 활발하여 머리가 개운하고 잘 풀린다. 계획을 세우거나 어려운 일의 판단, 결정에 적합. 어려운 머리 쓰는 일에 도전하는 것도 최적.");
		else if (inte < 0)
			tvI.setText("[지력감퇴] 왠지 생각이 정리가 안 되고 풀리질 않는다. 너무 어려운 일보다는 단순한 공부나 복습 정리가 좋다.");
		else if (inte == 0)
			tvI.setText("[지력불안정] 창의력이 저하되며 주의력, 집중력의 결여로 실수나 오판을 할 가능성이 있음. 결정이나 계약은 보류하고 교통사고에 주의.");

	}

}
