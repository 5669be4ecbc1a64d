/*
 * Binds a list of HistoryItem records to list rows inflated from a caller-supplied layout. Each
 * row shows the record's timestamp as a date or as a time of day, depending on the item's view
 * mode. It also shows an optional interval in minutes and the amount in ㎖. getItemId hands the
 * list the record's stored _id, and getItem returns the amount as text.
 */
package kr.valtemex.watermiracle.history;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.valtemex.watermiracle.R;
import kr.valtemex.watermiracle.lib.RiverLib;

public class HistoryAdapter extends BaseAdapter {
	Context mCon;
	LayoutInflater inflater;
	ArrayList<HistoryItem> arData;
	/**
	 * Layout resource id for each row; it must contain tvRegDate, tvRegTerm and tvWaterLiter, or
	 * findViewById returns null and getView fails.
	 */
	int layout;
	
	public HistoryAdapter(Context con, ArrayList<HistoryItem> arData, int layout) {
		mCon = con;
		inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arData = arData;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return arData.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the amount as a string, e.g. 250 gives "250", rather than the HistoryItem
		// itself.
		return arData.get(position).getWaterLiter() + "";
	}

	@Override
	public long getItemId(int position) {
		return arData.get(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		
		// Recycled rows keep their old text and visibility, so each view below is set again for
		// the new position.
		if(convertView != null) {
			v = convertView;
		}
		else {
			v = inflater.inflate(layout, parent, false);
		}

		TextView tvRegDate = (TextView) v.findViewById(R.id.tvRegDate);
		TextView tvRegTerm = (TextView) v.findViewById(R.id.tvRegTerm);
		// tvWaterLiter shows the amount with grouping separators, e.g. 1500 becomes 1,500 in a
		// comma locale, followed by a grey ㎖ rendered through Html.fromHtml.
		TextView tvWaterLiter = (TextView) v.findViewById(R.id.tvWaterLiter);
		
		HistoryItem tmp = arData.get(position);
		
		//날짜 표시
		if(tmp.getViewMode() == HistoryItem.MODE_MONTH) {
			tvRegDate.setText(RiverLib.getDateString(tmp.getRegDate()));
		}
		else if(tmp.getViewMode() == HistoryItem.MODE_DAY){
			tvRegDate.setText(RiverLib.getTimeString(tmp.getRegDate(), false));
		}
		
		//음용시간 표시
		if(tmp.getRegTerm() == 0) {
			tvRegTerm.setVisibility(View.GONE);
		}
		else {
			tvRegTerm.setVisibility(View.VISIBLE);
			tvRegTerm.setText("↕ " + tmp.getRegTerm() + mCon.getResources().getString(R.string.minute));
		}
		
		//음용량 표시
		tvWaterLiter.setText(Html.fromHtml(String.format("%,d", tmp.getWaterLiter()) + "<font color='#aaaaaa'>㎖</font>"));

		return v;
	}	

}
