/*
 * Shows a preference screen for water-intake settings kept in the "WaterMiracle" shared
 * preferences: a birthday, a daily target, a one-time amount, a step amount and three cup sizes.
 * initView reads the stored values, falling back to defaults, into fields and shows them as
 * summaries, and one click listener sends each row to an editor by its key. The birthday is edited
 * in a date picker and saved as soon as a date is set. Number rows open SeekBarDialogActivity with
 * a type, a maximum and the current value, and onActivityResult uses the returned type to update
 * the right field, summary and stored key.
 */
package kr.valtemex.watermiracle.config;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.DatePicker;

import java.util.Calendar;

import kr.valtemex.watermiracle.R;

public class TargetConfigActivity extends PreferenceActivity {
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	
	// 현재 Preference 객체들
	private Preference prefBioBirth, prefTargetLiter, prefOneTimeLiter, prefSmallStep,
	                   prefCupSmallLiter, prefCupMediumLiter, prefCupLargeLiter;
	
	// 커스텀 변수
	private Calendar calBirthday;
	/**
	 * Amounts in millilitres copied from preferences; they seed the "Current" extra for the slider
	 * and are replaced when a slider result comes back.
	 */
	private int intTargetLiter, intDefaultLiter, intChangeLiter, intCupSmallLiter, intCupMediumLiter, intCupLargeLiter;
	int result = 0;
	
	// 액티비티 요청 코드
	private static final int ACT_DEFAULT_MODIFY = 100;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, because findPreference only finds keys from the inflated XML;
        // called earlier, it would return null for every row.
        addPreferencesFromResource(R.xml.target_config);
        
		// 액션바 홈(뒤로) 버튼 표시
		getActionBar().setDisplayHomeAsUpEnabled(true);
        
        initView();
    }
    
    private void initView() {
    	// One editor is shared by the date listener and onActivityResult, and each of them calls
    	// commit to persist its own puts.
    	pref = getSharedPreferences("WaterMiracle", MODE_PRIVATE);
		editor = pref.edit();
		
		prefBioBirth = findPreference("prefBioBirth");
		prefTargetLiter = findPreference("prefTargetLiter");
		prefOneTimeLiter = findPreference("prefOneTimeLiter");
		prefSmallStep = findPreference("prefSmallStep");
		prefCupSmallLiter = findPreference("prefCupSmallLiter");
		prefCupMediumLiter = findPreference("prefCupMediumLiter");
		prefCupLargeLiter = findPreference("prefCupLargeLiter");
		
		calBirthday = Calendar.getInstance();
		// The stored birthday is applied only when the year is positive; otherwise the calendar
		// keeps today's date, which seeds the picker. The month is stored 1-based and Calendar
		// months are 0-based, so a stored 3 becomes Calendar.MONTH 2 (March).
		if(pref.getInt("BirthYear", 0) > 0) {
			calBirthday.set(Calendar.YEAR, pref.getInt("BirthYear", 0));
	    	calBirthday.set(Calendar.MONTH, pref.getInt("BirthMonth", 0) - 1);
	    	calBirthday.set(Calendar.DAY_OF_MONTH, pref.getInt("BirthDay", 0));
		}
    	// Clears the time of day so the calendar holds midnight of the chosen date.
    	calBirthday.set(Calendar.HOUR_OF_DAY, 0);
		calBirthday.set(Calendar.MINUTE, 0);
		calBirthday.set(Calendar.SECOND, 0);
		
		// Defaults apply only when a key has never been written, for example a 2000 ml target on
		// first launch.
		intTargetLiter = pref.getInt("TargetLiter", 2000);
		intDefaultLiter = pref.getInt("DefaultLiter", 200);
		intChangeLiter = pref.getInt("ChangeLiter", 20);
		intCupSmallLiter = pref.getInt("CupSmallLiter", 50);
		intCupMediumLiter = pref.getInt("CupMediumLiter", 80);
		intCupLargeLiter = pref.getInt("CupLargeLiter", 120);
		
		// "%,d" groups thousands using the default locale, so 2000 shows as "2,000㎖" in an English
		// locale.
		prefTargetLiter.setSummary(String.format("%,d", intTargetLiter) + "㎖");
		prefOneTimeLiter.setSummary(String.format("%,d", intDefaultLiter) + "㎖");
		prefSmallStep.setSummary(String.format("%,d", intChangeLiter) + "㎖");
		prefCupSmallLiter.setSummary(String.format("%,d", intCupSmallLiter) + "㎖");
		prefCupMediumLiter.setSummary(String.format("%,d", intCupMediumLiter) + "㎖");
		prefCupLargeLiter.setSummary(String.format("%,d", intCupLargeLiter) + "㎖");
		
		prefBioBirth.setOnPreferenceClickListener(lis_Click);
		prefTargetLiter.setOnPreferenceClickListener(lis_Click);
		prefOneTimeLiter.setOnPreferenceClickListener(lis_Click);
		prefSmallStep.setOnPreferenceClickListener(lis_Click);
		prefCupSmallLiter.setOnPreferenceClickListener(lis_Click);
		prefCupMediumLiter.setOnPreferenceClickListener(lis_Click);
		prefCupLargeLiter.setOnPreferenceClickListener(lis_Click);
    }
    
    // 버튼 클릭 이벤트
  	Preference.OnPreferenceClickListener lis_Click = new Preference.OnPreferenceClickListener() {
  		@Override
  		public boolean onPreferenceClick(Preference preference) {
  			// Each key maps to a type number from 1 to 6, and the same numbers select the branch
  			// in sbCallSeekBarDialog and in onActivityResult, so all three places must stay in
  			// step.
  			if(preference.getKey().equals("prefTargetLiter")) {
  				sbCallSeekBarDialog(1);
  			} else if(preference.getKey().equals("prefBioBirth")) {
  				sbCallBirthday();
  			} else if(preference.getKey().equals("prefOneTimeLiter")) {
  				sbCallSeekBarDialog(2);
  			} else if(preference.getKey().equals("prefSmallStep")) {
  				sbCallSeekBarDialog(3);
  			} else if(preference.getKey().equals("prefCupSmallLiter")) {
  				sbCallSeekBarDialog(4);
  			} else if(preference.getKey().equals("prefCupMediumLiter")) {
  				sbCallSeekBarDialog(5);
  			} else if(preference.getKey().equals("prefCupLargeLiter")) {
  				sbCallSeekBarDialog(6);
  			}
  			// Returning false reports the click as unhandled, leaving the preference's default
  			// click behaviour in place.
  			return false;
  		}
  	};

	// 액션바 클릭 이벤트
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home button closes the screen, and the item is still passed on to the superclass.
		case android.R.id.home : finish(); break;
		}
		return super.onOptionsItemSelected(item);
	}

    // 생일 설정
  	private void sbCallBirthday() {
  		// Opens the picker on the date in calBirthday, which is the saved birthday or today's
  		// date.
  		int seed_year = calBirthday.get(Calendar.YEAR);
  		int seed_month = calBirthday.get(Calendar.MONTH);
  		int seed_day = calBirthday.get(Calendar.DAY_OF_MONTH);
  		
  		DatePickerDialog dDlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
  			@Override
  			public void onDateSet(DatePicker dview, int year, int month, int dayOfMonth) {
  				// The picker reports a 0-based month; it is stored plus one to match the minus one
  				// in initView.
  				calBirthday.set(year, month, dayOfMonth);
  				editor.putInt("BirthYear", year);
  				editor.putInt("BirthMonth", month + 1);
  				editor.putInt("BirthDay", dayOfMonth);
  				// commit writes synchronously, so the date is saved even if the screen is closed
  				// right after.
  				editor.commit();
  			}
  		}, seed_year, seed_month, seed_day);
  		dDlg.setTitle("생일 입력");
  		dDlg.show();
  	}
  	
  	// 시크바 다이얼로그 창 호출(목표, 1회값, 변경 단위, 컵 용량)
  	private void sbCallSeekBarDialog(int type) {
  		Intent intent = new Intent(this, SeekBarDialogActivity.class);
  		intent.putExtra("type", type);
  		
  		// Sets the slider maximum per type: 5000 for the target, 50 for the step and 500 for the
  		// rest. A type outside 1 to 6 sends only "type".
  		switch(type) {
  		case 1:
  			intent.putExtra("Max", 5000);
  			intent.putExtra("Current", intTargetLiter);
  			break;
  			
  		case 2:
  			intent.putExtra("Max", 500);
  			intent.putExtra("Current", intDefaultLiter);
  			break;
  			
  		case 3:
  			intent.putExtra("Max", 50);
  			intent.putExtra("Current", intChangeLiter);
  			break;
  			
  		case 4:
  			intent.putExtra("Max", 500);
  			intent.putExtra("Current", intCupSmallLiter);
  			break;
  			
  		case 5:
  			intent.putExtra("Max", 500);
  			intent.putExtra("Current", intCupMediumLiter);
  			break;
  			
  		case 6:
  			intent.putExtra("Max", 500);
  			intent.putExtra("Current", intCupLargeLiter);
  			break;
  		}
  		
  		// All six editors share one request code; the "type" extra sent back by the dialog tells
  		// the results apart.
  		startActivityForResult(intent, ACT_DEFAULT_MODIFY);
  	}
  	
  	// 설정값 변경
  	@Override
  	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  		// Only RESULT_OK results are applied; any other result leaves the fields, summaries and
  		// preferences unchanged.
  		if (resultCode == RESULT_OK) { // 성공 적으로
  			int type = data.getIntExtra("type", 1);
  			
  			switch(type) {
  			case 1:
  				// The fallback is used if the result carries no "value" extra.
  				intTargetLiter = data.getIntExtra("value", 2000);
  	  			prefTargetLiter.setSummary(String.format("%,d", intTargetLiter) + "㎖");
  	  			editor.putInt("TargetLiter", intTargetLiter);
	  			break;

  			case 2:
  				intDefaultLiter = data.getIntExtra("value", 200);
  				prefOneTimeLiter.setSummary(String.format("%,d", intDefaultLiter) + "㎖");
  	  			editor.putInt("DefaultLiter", intDefaultLiter);
	  			break;
	  			
  			case 3:
  				intChangeLiter = data.getIntExtra("value", 10);
  				prefSmallStep.setSummary(String.format("%,d", intChangeLiter) + "㎖");
  	  			editor.putInt("ChangeLiter", intChangeLiter);
	  			break;
	  			
  			case 4:
  				intCupSmallLiter = data.getIntExtra("value", 50);
  				prefCupSmallLiter.setSummary(String.format("%,d", intCupSmallLiter) + "㎖");
  	  			editor.putInt("CupSmallLiter", intCupSmallLiter);
	  			break;
	  			
  			case 5:
  				intCupMediumLiter = data.getIntExtra("value", 80);
  				prefCupMediumLiter.setSummary(String.format("%,d", intCupMediumLiter) + "㎖");
  	  			editor.putInt("CupMediumLiter", intCupMediumLiter);
	  			break;
	  			
  			case 6:
  				intCupLargeLiter = data.getIntExtra("value", 120);
  				prefCupLargeLiter.setSummary(String.format("%,d", intCupLargeLiter) + "㎖");
  	  			editor.putInt("CupLargeLiter", intCupLargeLiter);
	  			break;
  			}
  			
  			// One commit writes whichever key the switch put; an unmatched type adds nothing to
  			// the editor.
  			editor.commit();
  		}
  	}
}
