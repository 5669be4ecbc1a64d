/*
 * Launch screen that, on a normal start, reschedules or cancels the once-a-minute
 * WaterAlarmService alarm from the stored settings, then opens MainActivity after one second and
 * finishes. When started with the "AlarmModeTF" extra set, it skips the scheduling and hands over
 * with no delay. It passes that flag on, so MainActivity skips its interstitial.
 */
package kr.valtemex.watermiracle;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		final boolean bAlarmModeTF = getIntent().getBooleanExtra("AlarmModeTF", false);
		int spTime = 1000;
		if(bAlarmModeTF) {
			// A zero delay still posts the runnable, so MainActivity starts after onCreate returns
			// rather than inside it.
			spTime = 0;
		} else {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	        boolean chkService = pref.getBoolean("prefAlarmUseTF",true);  
	        boolean isAlarmSoundTF = pref.getBoolean("prefAlarmSoundTF",true);
	        boolean isAlarmVibrateTF = pref.getBoolean("prefAlarmVibrateTF",true);
	        boolean isAlarmNoResultTF = pref.getBoolean("prefAlarmNoResultTF",true);
		    
	        SharedPreferences prefConfig = SplashActivity.this.getSharedPreferences("WaterMiracle",MODE_PRIVATE); 
		    String strRingtone = prefConfig.getString("Ringtone","");
		    
		    
	        Intent i = new Intent(getApplicationContext(), WaterAlarmService.class);        
		    i.putExtra("AlarmSoundTF", isAlarmSoundTF);
		    i.putExtra("AlarmVibrateTF", isAlarmVibrateTF);
		    i.putExtra("AlarmNoResultTF", isAlarmNoResultTF);
		    i.putExtra("Ringtone", strRingtone);
		    
	        // Uses the same service, request code 0 and flag as ServiceStartReceiver, so whichever
	        // of the two runs last sets the alarm and its extras.
	        PendingIntent mAlarmSender = PendingIntent.getService(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
	        long firstTime = SystemClock.elapsedRealtime();
	        AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
	        
	        // repeat the alarm service every minute
	        if(chkService) {
		        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60000L, mAlarmSender);   
	        }
	        else am.cancel(mAlarmSender); 
		}
		   		   
		// A main-looper handler runs the hand-over on the UI thread, and finish takes the splash
		// off the back stack.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {				
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				intent.putExtra("AlarmModeTF", bAlarmModeTF);
				startActivity(intent);		
				finish();
			}
		}, spTime);		
	}
}
