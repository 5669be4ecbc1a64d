/*
 * Application subclass that holds process-wide settings. onCreate fixes the market mode to
 * MODE_GOOGLE and caches the screen density from the default display. The alarm sound, vibrate and
 * ringtone values are plain fields that callers set and read through the accessors. Activities
 * reach this object by casting getApplication(), as MainActivity does.
 */
package kr.valtemex.watermiracle;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppProperty extends Application {
	public static final int MODE_GOOGLE = 0;
	public static final int MODE_TSTORE = 1;
	public static final int VER_FREE = 0;
	public static final int VER_NO_ADVER = 1;
	// PROPERTY
	private int mAppMarketMode;
	/**
	 * This field is never assigned in this class, so it keeps Java's default 0, which equals
	 * VER_FREE.
	 */
	private int mAppFeeVersion;
	private float mDensity;
	boolean isAlarmSoundTF;
	boolean isAlarmVibrateTF;
	String strRingtone;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mAppMarketMode = MODE_GOOGLE;
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics( metrics ); 		
		// Density is the scale from dp to pixels; for example, 2.0 means one dp is two pixels.
		// setmDensity can overwrite it later.
		mDensity = metrics.density;
	}

	public int getAppFeeVersion() {
		return mAppFeeVersion;
	}

	public int getAppMarketMode() {
		return mAppMarketMode;
	}
	
	public float getmDensity() {
		return mDensity;
	}

	public void setmDensity(float mDensity) {
		this.mDensity = mDensity;
	}

	public boolean isAlarmSoundTF() {
		return isAlarmSoundTF;
	}

	public void setAlarmSoundTF(boolean isAlarmSoundTF) {
		this.isAlarmSoundTF = isAlarmSoundTF;
	}

	public boolean isAlarmVibrateTF() {
		return isAlarmVibrateTF;
	}

	public void setAlarmVibrateTF(boolean isAlarmVibrateTF) {
		this.isAlarmVibrateTF = isAlarmVibrateTF;
	}

	public String getStrRingtone() {
		return strRingtone;
	}

	public void setStrRingtone(String strRingtone) {
		this.strRingtone = strRingtone;
	}

}
