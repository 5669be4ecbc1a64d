/*
 * Untitled screen that receives the day's total and target as the "TodaySum" and "TargetSum"
 * extras and offers one button to share the day's result through StoryLink. The click handler
 * builds a metadata map holding a title, a description, an image URL array and a type. It then
 * checks that the sharing app can take the intent, and shows an alert instead when it cannot.
 */
package kr.valtemex.watermiracle;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import java.util.Hashtable;
import java.util.Map;

import kr.valtemex.watermiracle.kakao.StoryLink;
import kr.valtemex.watermiracle.lib.RiverLib;

public class CongraturationActivity extends Activity {

	private int intToday;
	private int intTarget;
	private Button btnKakao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_congraturation);
		
		// Both extras default to 0 when the launching intent omits them.
		intToday = getIntent().getIntExtra("TodaySum", 0);
		intTarget = getIntent().getIntExtra("TargetSum", 0);
		
		initView();
	}
	
	private void initView() {
		btnKakao = (Button) findViewById(R.id.btnKakao);
		btnKakao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					sendPostingLink();
				} catch (NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	//카카오 스토리
	public void sendPostingLink() throws NameNotFoundException {
		// Hashtable rejects null keys and values, so every value put here must be non-null. The
		// capacity of 1 only sizes the table, which grows as the four entries are added.
		Map<String, Object> urlInfoAndroid = new Hashtable<String, Object>(1);
		urlInfoAndroid.put("title", "물 마시는 건강관 습관");
		urlInfoAndroid.put("desc", "오늘 "+RiverLib.getComma(this.intToday)
		                          +"리터의 물을 마셨습니다.");
		String[] imageUrl = new String[1];
		imageUrl[0] = "http://www.watermaker.example/app/watermiracle_icon_512_2.png";
		urlInfoAndroid.put("imageurl", imageUrl);
		urlInfoAndroid.put("type", "article");	
	
		StoryLink storyLink = StoryLink.getLink(this.getApplicationContext());
		
		// isAvailableIntent메소드를 호출하여 카카오스토리 설치 체크. 
        if (!storyLink.isAvailableIntent()) {
        	RiverLib.alert(this,getResources ().getString (R.string.confirm_kakao));
            return;
        }
		// Passes the store page address, this package name, its version name from PackageManager,
		// the app label, the text encoding and the metadata map.
		storyLink.openKakaoLink(this, 		                 
						         "https://play.google.com/store/apps/details?id=kr.valtemex.watermiracle",
						         this.getPackageName(),						         
						         this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName,
						         getResources ().getString (R.string.app_name), "UTF-8",
						         urlInfoAndroid);
	}
	
}
