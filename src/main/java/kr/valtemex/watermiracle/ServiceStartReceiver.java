/*
 * Broadcast receiver that reads the alarm settings from the default preferences and the ringtone
 * from the "WaterMiracle" preferences, then packs them as extras for WaterAlarmService. It then
 * either schedules that service to run every minute or cancels the schedule, using the same steps
 * as SplashActivity.
 */
package kr.valtemex.watermiracle;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

public class ServiceStartReceiver extends BroadcastReceiver{	
	@Override
	public void onReceive(Context context, Intent data) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Every setting defaults to true when its key is absent, so alarms are on before the user
        // changes any setting.
        boolean chkService = pref.getBoolean("prefAlarmUseTF",true);  
        boolean isAlarmSoundTF = pref.getBoolean("prefAlarmSoundTF",true);
        boolean isAlarmVibrateTF = pref.getBoolean("prefAlarmVibrateTF",true);
        boolean isAlarmNoResultTF = pref.getBoolean("prefAlarmNoResultTF",true);
        
        SharedPreferences prefConfig = context.getSharedPreferences("WaterMiracle",Context.MODE_PRIVATE); 
	    String strRingtone = prefConfig.getString("Ringtone","");
        
        Intent i = new Intent(context, WaterAlarmService.class);
        
	    i.putExtra("AlarmSoundTF", isAlarmSoundTF);
	    i.putExtra("AlarmVibrateTF", isAlarmVibrateTF);
	    i.putExtra("AlarmNoResultTF", isAlarmNoResultTF);
	    i.putExtra("Ringtone", strRingtone);
	    
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this service and request code 0,
        // so the new extras take effect. AlarmManager matches alarms by intent equality, which
        // ignores extras, so setRepeating replaces an earlier schedule and cancel removes it.
        PendingIntent mAlarmSender = PendingIntent.getService(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                                        
        // repeat the alarm service every minute
        if(chkService) {
	        // 60000L ms is one minute, and the first run is due at once. ELAPSED_REALTIME_WAKEUP
	        // counts time since boot, including sleep, and wakes the device.
	        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 60000L, mAlarmSender);   
        }
        else am.cancel(mAlarmSender); 
	}
}
