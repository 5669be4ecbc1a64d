/*
 * Receives the reply from the wearable reminder action. It reads the chosen value from the
 * RemoteInput results and cancels all of the app's notifications. If the value is numeric and
 * greater than zero, it inserts the value through WaterDAO and shows a toast when the insert
 * succeeds.
 */
package kr.valtemex.watermiracle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;
import android.util.Log;
import android.widget.Toast;

import kr.valtemex.watermiracle.lib.RiverLib;
import kr.valtemex.watermiracle.sql.WaterDAO;

public class WaterRecordReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    // This plain extra is only logged.
	    String extraMessage = intent.getStringExtra(WaterAlarmService.VOICE_WATER_RECORD_KEY);
	    CharSequence messageText = getMessageText(intent);
	    String voiceMessage = messageText != null ? messageText.toString() : "";
	    
        WaterDAO dao = null;
        int intCurrentLiter=0;
	    
		// A reply that is not a whole number records nothing.
		if (RiverLib.isNumber(voiceMessage))
			intCurrentLiter = Integer.parseInt(voiceMessage);
		// Cancelling happens before the value is checked, so even an empty reply dismisses the
		// reminder.
		NotificationManagerCompat.from(context).cancelAll();

		Log.d("","extraMessage: " + extraMessage);
		Log.d("","voiceMessage: " + voiceMessage);

        // A non-numeric reply leaves the value at 0, and the insert is skipped; a reply of "0" is
        // skipped the same way.
        if (intCurrentLiter > 0) {
            try {
            	dao = WaterDAO.open(context);
              boolean bResult = dao.insert(intCurrentLiter);
              
              if (bResult) {
          		Toast.makeText(context,
          				context.getResources().getString(R.string.today_complete),
          				Toast.LENGTH_SHORT).show();
          	  }
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(dao!=null)
					dao.close();
			}
        }
	}

    /**
     * Returns null when the intent carries no RemoteInput results, for example a broadcast that
     * did not come from the reply action.
     */
    private CharSequence getMessageText(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence(WaterAlarmService.VOICE_WATER_RECORD_KEY);
        }
        return null;
    }
}
