package kr.valtemex.watermiracle.lib;

import android.app.AlertDialog;
import android.content.Context;

import java.util.Calendar;

import kr.valtemex.watermiracle.R;

/**
 * Small helpers shared by the screens: number and date text, the 0/1 columns and a plain alert.
 */
public class RiverLib {

	// 천 단위 구분 기호, e.g. 1234 → "1,234"
	public static String getComma(int value) {
		return String.format("%,d", value);
	}

	// 확인 버튼 하나인 알림창
	public static void alert(Context con, String msg) {
		new AlertDialog.Builder(con)
				.setMessage(msg)
				.setPositiveButton(R.string.ok, null)
				.show();
	}

	// tbAlarm의 요일 컬럼(0/1)
	public static boolean getBoolean(int value) {
		return value != 0;
	}

	// epoch milliseconds → "2014-03-05"
	public static String getDateString(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return String.format("%04d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	// epoch milliseconds → "13:05", or "13:05:09" with seconds
	public static String getTimeString(long millis, boolean bSecond) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		String strTime = String.format("%02d:%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
		if (bSecond) {
			strTime += String.format(":%02d", cal.get(Calendar.SECOND));
		}
		return strTime;
	}

	// 정수로 읽을 수 있는 문자열인지
	public static boolean isNumber(String str) {
		try {
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
