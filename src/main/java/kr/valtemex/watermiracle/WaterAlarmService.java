/*
 * Runs one water-drinking check each time it is started, then stops itself. onStartCommand reads
 * the sound, vibrate and no-record options and the ringtone from the start intent, builds a
 * pending intent that opens SplashActivity in alarm mode, and starts a worker thread on run(). run
 * opens AlarmDAO. At exactly 22:00, with the no-record option on, it posts a reminder if today's
 * count is zero. At any other time it posts a drink reminder if select_current returns rows. The
 * reminder carries a wearable reply action whose answer is broadcast to WaterRecordReceiver.
 */
package kr.valtemex.watermiracle;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.RemoteInput;

import java.util.Calendar;

import kr.valtemex.watermiracle.sql.AlarmDAO;

public class WaterAlarmService extends Service implements Runnable {

	/**
	 * Set for the length of run(); a run that starts while it is still set does nothing.
	 */
	private boolean mWorking = false;
	private AlarmDAO dao;
	private PendingIntent pending;
	private NotificationManager nm;
	private Notification notify;

	private boolean isAlarmSoundTF;
	private boolean isAlarmVibrateTF;
	private boolean isAlarmNoResultTF;
	private String strRingtone;
	private String strTitle;
	
	/**
	 * The extra key put on the broadcast intent in sbNotifyWaterWearable.
	 */
	static final String EXTRA_RESULT_KEY = "voice_extra_key";
	/**
	 * Key of the wearable reply; WaterRecordReceiver reads its result under this key.
	 */
	static final String VOICE_WATER_RECORD_KEY = "voice_water_record";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// The worker thread reads these fields and the option fields below, so they must all be
		// set before thread.start() is called.
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notify = new Notification(R.drawable.ic_alarm, "물 한잔의 기적",
				System.currentTimeMillis());
		Intent pendIntent = new Intent(this, SplashActivity.class);
		pendIntent.putExtra("AlarmModeTF", true);
		pendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pending = PendingIntent.getActivity(this, 100, pendIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// A null intent is what the platform passes when it restarts a sticky service; every
		// option then falls back to on, with no custom ringtone.
		if (intent != null) {
			isAlarmSoundTF = intent.getBooleanExtra("AlarmSoundTF", true);
			isAlarmVibrateTF = intent.getBooleanExtra("AlarmVibrateTF", true);
			isAlarmNoResultTF = intent.getBooleanExtra("AlarmNoResultTF", true);
			strRingtone = intent.getStringExtra("Ringtone");
			// An empty string stands for the default sound, so the notify methods can call
			// length() without a null check.
			if (strRingtone == null)
				strRingtone = "";
		} else {
			isAlarmSoundTF = true;
			isAlarmVibrateTF = true;
			isAlarmNoResultTF = true;
			strRingtone = "";
		}
		strTitle = getResources().getString(R.string.app_name);

		// The database query runs off the main thread.
		Thread thread = new Thread(this);
		if (thread != null) {
			thread.setDaemon(false);
			thread.start();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void run() {

		if (!mWorking) {
			mWorking = true;

			Cursor cur = null;
			Calendar cal = Calendar.getInstance();
			dao = AlarmDAO.open(this);

			// At 22:00 with the option on, only the no-record path runs. At 22:01, or with the
			// option off, select_current decides instead. The minute must be 0, so this path runs
			// only if the start falls inside that minute.
			if (isAlarmNoResultTF && cal.get(Calendar.HOUR_OF_DAY) == 22
					&& cal.get(Calendar.MINUTE) == 0) {
				try {
					if (dao.select_today_count() == 0)
						sbNotifyWaterWearable("오늘 물 마신 기록이 없습니다. 마신 양을 한번에 기록하세요.");
				} catch (Exception e) {
				} finally {
					if (cur != null) {
						try {
							cur.close();
						} catch (Exception e) {
						}
					}
				}
			} else {
				try {
					// A failed query leaves cur null, and no reminder is posted.
					cur = dao.select_current();
				} catch (Exception e) {
				}

				try {
					// Any returned row triggers the reminder; the contents of the row are not
					// read.
					if (cur != null && cur.getCount() > 0) {
						sbNotifyWaterWearable("물 마실 시간이에요!");
					}
				} catch (Exception e) {
				} finally {					
					if (cur != null) {
						try {
							cur.close();
						} catch (Exception e) {
						}
					}
				}					
			}

			// The DAO is closed after the cursor in both branches.
			if(dao!=null)
				dao.close();

			mWorking = false;
			// The check is done: the service does not stay in the background until the next alarm.
			stopSelf();
		}
	}

	@SuppressWarnings("deprecation")
	private void sbNotifyWater(String msg) {
		notify.tickerText = "물 한잔의 기적";
		notify.setLatestEventInfo(WaterAlarmService.this, strTitle, msg, pending);
		notify.when = System.currentTimeMillis();
		// A custom ringtone URI takes precedence; DEFAULT_SOUND is used only when sound is on and
		// no ringtone is set. With sound off, neither is set.
		if (isAlarmSoundTF && strRingtone.length() > 0)
			notify.sound = Uri.parse(strRingtone);
		else if (isAlarmSoundTF)
			notify.defaults |= Notification.DEFAULT_SOUND;

		if (isAlarmVibrateTF)
			notify.defaults |= Notification.DEFAULT_VIBRATE;

		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		
		nm.notify(100, notify);
	}
	
	/**
	 * Posts the reminder with a reply action that is attached only through WearableExtender, so
	 * the action appears on the wearable rather than on the phone.
	 */
	private void sbNotifyWaterWearable(String msg) {
		
		// An explicit intent to WaterRecordReceiver; the reply text is added to it by RemoteInput
		// when the user answers.
		Intent intentBroad = new Intent(this, WaterRecordReceiver.class);
		intentBroad.putExtra(EXTRA_RESULT_KEY, "WaterBroad");
	    
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intentBroad, PendingIntent.FLAG_UPDATE_CURRENT);
	 
		//RemoteInput 생성
		String[] remoteChoices = getResources().getStringArray(R.array.WaterLiter);
	    // Free-form input is disabled, so the reply is one of the WaterLiter choices.
	    RemoteInput remoteInput = new RemoteInput.Builder(VOICE_WATER_RECORD_KEY)
	            .setLabel("마신 양을 선택하세요.")
	            .setChoices(remoteChoices)
	            .setAllowFreeFormInput(false)
	            .build();
	      
	    //Action 생성
	    NotificationCompat.Action action = new NotificationCompat.Action.Builder(R.drawable.ic_check, "기록하기", pendingIntent )
	            .addRemoteInput(remoteInput).build();
	     
	    // This local notify shadows the field. Its content intent is the SplashActivity pending
	    // intent, so tapping it on the phone opens the app in alarm mode.
	    Notification  notify = new NotificationCompat.Builder(this)
            .setContentTitle("물 한잔의 기적")
            .setContentText(msg)
            .setSmallIcon(R.drawable.ic_alarm)
            .setTicker("물 한잔의 기적")
            .setContentIntent(pending)
	        .extend(new NotificationCompat.WearableExtender().addAction(action)).build();

		// The same sound and vibrate rules as sbNotifyWater are applied after build().
		notify.when = System.currentTimeMillis();
		if (isAlarmSoundTF && strRingtone.length() > 0)
			notify.sound = Uri.parse(strRingtone);
		else if (isAlarmSoundTF)
			notify.defaults |= Notification.DEFAULT_SOUND;

		if (isAlarmVibrateTF)
			notify.defaults |= Notification.DEFAULT_VIBRATE;

		notify.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
	    // Id 0 means each new reminder replaces the previous one.
	    notificationManager.notify(0, notify);
	}
}
