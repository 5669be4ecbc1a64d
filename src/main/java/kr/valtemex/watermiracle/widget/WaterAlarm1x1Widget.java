/*
 * Reads today's water intake and the stored daily target, then redraws each home-screen widget
 * instance with the percentage reached and a matching fill image. Both the system's periodic
 * update (onUpdate) and a custom broadcast (onReceive) funnel into sbUpdate for each widget id.
 * sbUpdate reads the target from the "WaterMiracle" preferences, sums today's intake through
 * WaterDAO and closes the database before building the RemoteViews.
 */
package kr.valtemex.watermiracle.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;

import kr.valtemex.watermiracle.MainActivity;
import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.sql.WaterDAO;

/**
 * 1x1 위젯등록
 * 
 */
public class WaterAlarm1x1Widget extends AppWidgetProvider {
	/**
	 * Broadcasting this action makes onReceive refresh every instance of this widget.
	 */
	private static final String WIDGET_UPDATE = "kr.valtemex.watermiracle.WIDGET_UPDATE";

	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			Log.d("onUpdate", "widget id: " + appWidgetId);
			
			sbUpdate(context, appWidgetManager, appWidgetId);
			
		}
	}

	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// 새로 지정한 업데이트 인텐트가 들어온 경우 위젯 업데이트 처리.
		if (action != null && action.equals(WIDGET_UPDATE)) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName widget = new ComponentName(context, WaterAlarm1x1Widget.class);
			// Looks up all instances of this provider, since the custom broadcast carries no
			// widget ids.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widget);
			
			for (int i = 0; i < appWidgetIds.length; i++) {
				sbUpdate(context, appWidgetManager, appWidgetIds[i]);
			}
		}
		// Passing the intent on lets AppWidgetProvider route the standard widget actions to
		// onUpdate.
		super.onReceive(context, intent);
	}

	private static void sbUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		RemoteViews views = null;

		SharedPreferences pref = context.getSharedPreferences("WaterMiracle", Context.MODE_PRIVATE);

		// 기록된 값을 불러옴
		int intTargetLiter = pref.getInt("TargetLiter", 2000); // 목표 음수

		// Stays 0 when the target is not positive or the database call throws.
		float fPercent = 0;
		String strPercent = ""; // 결과 표시

		WaterDAO dao = null;
		try {
			dao = WaterDAO.open(context); // Database를 열고
			int intTodaySum = dao.select_today(); // 오늘 음수 select

			// 0으로 나누지 않도록 목표가 있을 때만 계산
			if (intTargetLiter > 0) {
				// One decimal place: 1234 / 2000 * 1000 = 617, and 617 / 10 gives 61.7.
				fPercent = (float) Math.round((float) intTodaySum / intTargetLiter * 1000) / 10;
			}
			// If the query throws, strPercent stays empty and the text view shows nothing.
			strPercent = "<strong>" + fPercent + "</strong>%";

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dao != null) {
				dao.close();
			}
		}

		// 위젯 업데이트
		views = new RemoteViews(context.getPackageName(), R.layout.widget_water_status_1x1);
		views.setTextViewText(R.id.tvWaterLiter, Html.fromHtml(strPercent)); // 목표 대비 % 표시
		
		// Above 80 uses the full image, including results over 100%.
		if (fPercent == 0) {
			views.setImageViewResource(R.id.ivImageWater, R.drawable.widget_water_0);
		} else if (fPercent <= 20) {
			views.setImageViewResource(R.id.ivImageWater, R.drawable.widget_water_1);
		} else if (fPercent <= 40) {
			views.setImageViewResource(R.id.ivImageWater, R.drawable.widget_water_2);
		} else if (fPercent <= 60) {
			views.setImageViewResource(R.id.ivImageWater, R.drawable.widget_water_3);
		} else if (fPercent <= 80) {
			views.setImageViewResource(R.id.ivImageWater, R.drawable.widget_water_4);
		} else {
			views.setImageViewResource(R.id.ivImageWater, R.drawable.widget_water_5);
		}

		Intent intent = new Intent(context, MainActivity.class);
		// Using appWidgetId as the request code keeps a separate PendingIntent for each widget
		// instance.
		PendingIntent pending = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.flWidgetMain, pending);

		appWidgetManager.updateAppWidget(appWidgetId, views);
	}
}
