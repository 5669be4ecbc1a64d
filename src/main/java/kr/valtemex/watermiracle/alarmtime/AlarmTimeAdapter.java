/*
 * Binds a list of AlarmTimeItem to rows built from the given layout. Each row shows the alarm time
 * as HH:mm and seven weekday labels. A label is drawn fully opaque when its day is selected and
 * faint when it is not. The list is held by reference, so changes to it appear after the adapter
 * is notified.
 */
package kr.valtemex.watermiracle.alarmtime;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.valtemex.watermiracle.R;

public class AlarmTimeAdapter extends BaseAdapter
{
	Context mCon;
	LayoutInflater inflater;
	ArrayList<AlarmTimeItem> arData;
	int layout;

	public AlarmTimeAdapter(Context con, ArrayList<AlarmTimeItem> data, int layout) {
		mCon = con;
		inflater = (LayoutInflater) mCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		arData = data;
		this.layout = layout;
	}

	public int getCount() {
		return arData.size();
	}

	/**
	 * Returns the row id as a String rather than the item itself; for example, id 7 gives "7".
	 */
	public String getItem(int position)
	{
		return arData.get(position).get_id() + "";
	}

	public long getItemId(int position) {
		return arData.get(position).get_id();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and every field is set again below, so no stale values carry
		// over.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		
		TextView tvAlarmTime = (TextView)convertView.findViewById(R.id.tvAlarmTime);
		TextView tvSun = (TextView)convertView.findViewById(R.id.itemSun);
		TextView tvMon = (TextView)convertView.findViewById(R.id.itemMon);
		TextView tvTue = (TextView)convertView.findViewById(R.id.itemTue);
		TextView tvWed = (TextView)convertView.findViewById(R.id.itemWed);
		TextView tvThu = (TextView)convertView.findViewById(R.id.itemThu);
		TextView tvFri = (TextView)convertView.findViewById(R.id.itemFri);
		TextView tvSat = (TextView)convertView.findViewById(R.id.itemSat);
		
		AlarmTimeItem item = arData.get(position);

		// Hour 7 and minute 5 give "07:05".
		tvAlarmTime.setText(String.format("%02d:%02d", item.getIntAlarmHour(), item.getIntAlarmMinute()));
		
		// Sunday is red, Saturday is blue and the other days are black. Alpha is 255 when the day
		// is selected and 50 when it is not.
		tvSun.setTextColor(Color.argb(item.isbSun()?255:50, 255, 0, 0));
		tvMon.setTextColor(Color.argb(item.isbMon()?255:50, 0, 0, 0));
		tvTue.setTextColor(Color.argb(item.isbTue()?255:50, 0, 0, 0));
		tvWed.setTextColor(Color.argb(item.isbWed()?255:50, 0, 0, 0));
		tvThu.setTextColor(Color.argb(item.isbThu()?255:50, 0, 0, 0));
		tvFri.setTextColor(Color.argb(item.isbFri()?255:50, 0, 0, 0));
		tvSat.setTextColor(Color.argb(item.isbSat()?255:50, 0, 0, 255));

		return convertView;
	}
}
