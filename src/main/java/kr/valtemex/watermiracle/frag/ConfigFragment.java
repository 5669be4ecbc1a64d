/*
 * Fragment for the settings menu: its buttons open the configuration screens, back up and restore
 * the data through NowBackup, share an app link, open a homepage and open store pages for other
 * apps. The views are looked up through the host activity in onActivityCreated, after the inflated
 * layout has joined the activity's view tree, and one click listener dispatches on the view id.
 * Restore is not run directly; it first opens a confirmation activity, and onActivityResult runs
 * NowBackup.restore only when that activity returns RESULT_OK. Store links are chosen by the
 * market mode read from the AppProperty application object.
 */
package kr.valtemex.watermiracle.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Map;

import kr.valtemex.watermiracle.AppProperty;
import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.config.AlarmConfigActivity;
import kr.valtemex.watermiracle.config.AlarmTimeActivity;
import kr.valtemex.watermiracle.config.SnsLinkActivity;
import kr.valtemex.watermiracle.config.TargetConfigActivity;
import kr.valtemex.watermiracle.kakao.StoryLink;
import kr.valtemex.watermiracle.lib.AlertDialogActivity;
import kr.valtemex.watermiracle.lib.NowBackup;
import kr.valtemex.watermiracle.lib.RiverLib;

/**
 * Silences the lint "ValidFragment" check for this class.
 */
@SuppressLint("ValidFragment")
public class ConfigFragment extends Fragment{
	/**
	 * Set in initView from the host application and read by sbViewMarketApp to pick store links.
	 */
	private AppProperty app = null;
	
	private Button btnAlarmTime, btnAlarmConfig, btnTargetConfig, btnDefaultConfig,
	               btnBackup, btnRestore, btnFacebookLink, btnSnsShare, btnSoftMIX;
	private TextView appFamilyEvent, appMoaMoa, appMrWeather;

	/**
	 * Request code for the restore confirmation, matched in onActivityResult.
	 */
	private static final int ACT_BACKUP_RESTORE = 600;
	
	/**
	 * Selectors passed to sbViewMarketApp; they only need to differ from each other.
	 */
	private final static int APP_FAMILY_EVENT = 100;
	private final static int APP_MOAMOA = 200;
	private final static int APP_MR_WEATHER = 300;
	
	// Fragment Layout 생성 + 초기화(액티비티 런칭 시에 동작)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		return inflater.inflate(R.layout.frag_config, container, false);

	}
	
	// Fragment View 콜백(Fragment 컨셉에 따른 View 대입은 여기서 해야 함)
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView finds views with getActivity().findViewById, which works only once the
		// fragment's view is inside the activity hierarchy, so it runs here and not in
		// onCreateView.
		initView();
	}
	
	// 버튼 등 View 초기화
	private void initView() {
		// 애플리케이션 프로퍼티 초기화(환경 변수에 대한)
		app = (AppProperty) getActivity().getApplication();

		// 버튼 초기화
		btnAlarmTime = (Button) getActivity().findViewById(R.id.btnAlarmTime);
		btnAlarmConfig = (Button) getActivity().findViewById(R.id.btnAlarmConfig);
		btnTargetConfig = (Button) getActivity().findViewById(R.id.btnTargetConfig);
		btnDefaultConfig = (Button) getActivity().findViewById(R.id.btnDefaultConfig);
		btnBackup = (Button) getActivity().findViewById(R.id.btnBackup);
		btnRestore = (Button) getActivity().findViewById(R.id.btnRestore);
		btnFacebookLink = (Button) getActivity().findViewById(R.id.btnFacebookLink);
		btnSnsShare = (Button) getActivity().findViewById(R.id.btnSnsShare);
		btnSoftMIX = (Button) getActivity().findViewById(R.id.btnSoftMIX);
		
		appFamilyEvent = (TextView) getActivity().findViewById(R.id.appFamilyEvent);
		appMoaMoa = (TextView) getActivity().findViewById(R.id.appMoaMoa);
		appMrWeather = (TextView) getActivity().findViewById(R.id.appMrWeather);
		

		// 버튼 리스너 연결
		btnAlarmTime.setOnClickListener(lis_ButtonClick);
		btnAlarmConfig.setOnClickListener(lis_ButtonClick);
		btnTargetConfig.setOnClickListener(lis_ButtonClick);
		btnDefaultConfig.setOnClickListener(lis_ButtonClick);
		btnBackup.setOnClickListener(lis_ButtonClick);
		btnRestore.setOnClickListener(lis_ButtonClick);
		btnFacebookLink.setOnClickListener(lis_ButtonClick);
		btnSnsShare.setOnClickListener(lis_ButtonClick);
		btnSoftMIX.setOnClickListener(lis_ButtonClick);
		
		appFamilyEvent.setOnClickListener(lis_ButtonClick);
		appMoaMoa.setOnClickListener(lis_ButtonClick);
		appMrWeather.setOnClickListener(lis_ButtonClick);
	}
	
	// Fragment에서 버튼 클릭 이벤트 구현(android:onClick 사용 불가 -> 해당 AP에서 처리하기 위함)
	View.OnClickListener lis_ButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves every button and text link, so each id needs its own case; a
			// view with an unlisted id does nothing.
			switch (v.getId()) {
			case R.id.btnAlarmTime:
				startActivity(new Intent(getActivity(), AlarmTimeActivity.class));
				break;

			case R.id.btnAlarmConfig:
				startActivity(new Intent(getActivity(), AlarmConfigActivity.class));
				break;
				
			case R.id.btnTargetConfig:
			// Both buttons open the same preference screen.
			case R.id.btnDefaultConfig:
				startActivity(new Intent(getActivity(), TargetConfigActivity.class));
				break;
				
			case R.id.btnFacebookLink:
				startActivity(new Intent(getActivity(), SnsLinkActivity.class));
				break;
				
			case R.id.btnBackup:
				// copysd returns whether the copy worked, and that result picks the success or
				// failure alert; it runs on the click thread before the alert is shown.
				if (new NowBackup(getActivity()).copysd())
					RiverLib.alert(getActivity(), "백업이 완료되었습니다. 백업 파일은 휴대기기 루트 디렉토리의 'water.db'파일로 보관이 됩니다.");
				else
					RiverLib.alert(getActivity(), "백업에 실패하였습니다.");
				break;
				
			case R.id.btnRestore:
				// Restore needs confirmation first: the message goes to AlertDialogActivity, and
				// because startActivityForResult is called on the fragment, its result comes back
				// to this fragment's onActivityResult.
				Intent intent = new Intent(getActivity(), AlertDialogActivity.class);
	    		intent.putExtra("msg", "복구를 실행하시겠습니까?\n\n" +
	    				                "백업 복구시 기존 데이터는 모두 삭제됩니다. 복구전 미리 백업을 실행하시기 바랍니다.");
	    		startActivityForResult(intent, ACT_BACKUP_RESTORE);	 
	    		break;
				
			case R.id.btnSnsShare:
				// sendPostingLink throws NameNotFoundException from its package lookup; here it is
				// only printed, so the user sees nothing.
				try {
					sendPostingLink();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				break;
				
			case R.id.btnSoftMIX:
				sbHomepage();
				break;
				
			case R.id.appFamilyEvent:
				sbViewMarketApp(APP_FAMILY_EVENT);
				break;
				
			case R.id.appMoaMoa:
				sbViewMarketApp(APP_MOAMOA);
				break;
				
			case R.id.appMrWeather:
				sbViewMarketApp(APP_MR_WEATHER);
				break;
			}
		}
	};
	
	// 액티비티 결과 처리
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the confirmation activity is taken as the user agreeing; any other result
		// skips the restore.
		if (resultCode == Activity.RESULT_OK) { // 성공 적으로
			
			switch (requestCode) {
			case ACT_BACKUP_RESTORE :
				NowBackup bck = new NowBackup(getActivity());
    			// restore reports success as a boolean: a short toast on success, an alert dialog
    			// on failure.
    			if(bck.restore() == true) {
    				Toast.makeText(getActivity(), "백업 파일 복구가 완료되었습니다.", Toast.LENGTH_SHORT).show();
    			} else {
    				RiverLib.alert(getActivity(), "복구에 실패하였습니다. 백업 복구 방법을 다시 확인하신 후 실행하여 주시기 바랍니다.");
    			}
    			break;
			}
		}
	}
	
	// 카카오 링크 구현(SNS로 어플리케이션 소개)
	public void sendPostingLink() throws PackageManager.NameNotFoundException {
		// Metadata for the shared post; the capacity of 1 is only an initial size, and the table
		// grows to hold all four entries.
		Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
		urlInfoAndroid.put("title", getActivity().getResources().getString(R.string.app_name));
		urlInfoAndroid.put("desc", getActivity().getResources().getString(R.string.app_desc));
		urlInfoAndroid.put("imageurl", new String[] { "http://www.developer.example/app/watermiracle_icon_512_2.png" });
		urlInfoAndroid.put("type", "article");
		
		final StoryLink storyLink = StoryLink.getLink(getActivity().getApplicationContext());
		// When the sharing app can't take the link, an alert is shown and the method returns
		// before the package version is looked up.
		if (!storyLink.isAvailableIntent()) {
			RiverLib.alert(getActivity(), getActivity().getResources().getString(R.string.confirm_kakao));
			return;
		}
		
		// 광고링크를 입력하셔도 됩니다. KakaoLink를 이용한 팝업이 나옵니다.
		storyLink.openKakaoLink(getActivity(),"https://play.google.com/store/apps/details?id=example.developer.watermiracle",
				getActivity().getPackageName(),
				getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName, 
				getActivity().getResources().getString(R.string.app_name), "UTF-8", urlInfoAndroid);
	}

	// 홈페이지 이동
	private void sbHomepage() {
		// ACTION_VIEW hands the web address to whatever app on the device handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://blog.developer.example/"));
		startActivity(intent);
	}
	
	// 다른 앱 마켓 페이지 보러가기
	private void sbViewMarketApp(int Type) {
		// Filled only when the market mode equals one of the two AppProperty constants; any other
		// mode leaves it unset.
		String strDownUrl = "";  // 다운 URL(전처리)
		
		switch(Type) {
		case APP_FAMILY_EVENT :  // 패밀리 이벤트
			// Each app case checks the market mode the same way and picks the store link that
			// suits that mode.
			if(app.getAppMarketMode() == AppProperty.MODE_GOOGLE) { // 구글 플레이 버전
				strDownUrl = "market://details?id=example.developer.familyevent";
			} else if(app.getAppMarketMode() == AppProperty.MODE_TSTORE) { // 티스토어 버전
				strDownUrl = "tstore://PRODUCT_VIEW/0000368999/0";
			}
			break;
			
		case APP_MOAMOA :  // 모아모아
			if(app.getAppMarketMode() == AppProperty.MODE_GOOGLE) { // 구글 플레이 버전
				strDownUrl = "market://details?id=example.developer.moamoa";
			} else if(app.getAppMarketMode() == AppProperty.MODE_TSTORE) { // 티스토어 버전
				strDownUrl = "tstore://PRODUCT_VIEW/0000333578/0";
			}
			break;
			
		case APP_MR_WEATHER :  // 미스터웨더
			if(app.getAppMarketMode() == AppProperty.MODE_GOOGLE) { // 구글 플레이 버전
				strDownUrl = "market://details?id=example.developer.mrweather";
			} else if(app.getAppMarketMode() == AppProperty.MODE_TSTORE) { // 티스토어 버전
				strDownUrl = "tstore://PRODUCT_VIEW/0000321400/0";
			}
			break;
		}
		
		// Starts a view intent for the chosen store link.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(strDownUrl));
		startActivity(intent);	
	}
}
