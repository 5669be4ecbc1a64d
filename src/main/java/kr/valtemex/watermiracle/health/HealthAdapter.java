/*
 * Turns a list of HealthItem records into rows built from a layout chosen by the caller. getView
 * inflates a row only when no recycled view is offered, then fills seven TextViews: the date, the
 * width, weight and BMI to one decimal with grey unit suffixes, the two change values coloured by
 * sign, and the memo, which is hidden when empty.
 */
package kr.valtemex.watermiracle.health;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.valtemex.watermiracle.R;

public class HealthAdapter extends BaseAdapter {
	LayoutInflater inflater = null;
	Context mCon = null;
	ArrayList<HealthItem> arData;
	int layout;

	public HealthAdapter(Context context, ArrayList<HealthItem> data, int _layout) {
		mCon = context;
		inflater = (LayoutInflater) mCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is kept by reference, not copied, so rows show whatever the caller later puts
		// in it.
		arData = data;
		layout = _layout;
	}

	@Override
	public int getCount() {
		return arData.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the record's id as text rather than the item itself, e.g. id 12 gives "12";
		// getItemId returns the same id as a long.
		return (arData.get(position).get_id() + "");
	}

	@Override
	public long getItemId(int position) {
		return arData.get(position).get_id();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still holds another record's text, colours and memo visibility, so every
		// field below is set on each call.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}

		TextView tvRegDate = (TextView) convertView.findViewById(R.id.tvRegDate);
		TextView tvWidth = (TextView) convertView.findViewById(R.id.tvWidth);
		TextView tvWeight = (TextView) convertView.findViewById(R.id.tvWeight);
		TextView tvWidthChange = (TextView) convertView.findViewById(R.id.tvWidthChange);
		TextView tvWeightChange = (TextView) convertView.findViewById(R.id.tvWeightChange);
		TextView tvBmi = (TextView) convertView.findViewById(R.id.tvBmi);
		TextView tvEtcMemo = (TextView) convertView.findViewById(R.id.tvEtcMemo);

		HealthItem item = arData.get(position);
		tvRegDate.setText(item.getRegDate());
		// "%,.1f" rounds to one decimal and adds the locale's grouping, so 1234.56 shows as
		// 1,234.6 where commas group digits.
		tvWidth.setText(Html.fromHtml(String.format("%,.1f", item.getfWidth()) + "<font color='#aaaaaa'>㎝</font>"));
		tvWeight.setText(Html.fromHtml(String.format("%,.1f", item.getfWeight()) + "<font color='#aaaaaa'>㎏</font>"));

		// Zero shows a dash in the row's plain colour; gains get an explicit "+" and red, losses
		// keep the format's minus sign and turn blue.
		if (item.getfWidthChange() == 0) {
			tvWidthChange.setText("-");
			// Taking tvWidth's colour list resets a recycled row that was last drawn red or blue.
			tvWidthChange.setTextColor(tvWidth.getTextColors());
		} else if (item.getfWidthChange() > 0) {
			tvWidthChange.setText(String.format("+%,.1f", item.getfWidthChange()));
			tvWidthChange.setTextColor(Color.RED);
		} else {
			tvWidthChange.setText(String.format("%,.1f", item.getfWidthChange()));
			tvWidthChange.setTextColor(Color.BLUE);
		}

		if (item.getfWeightChange() == 0) {
			tvWeightChange.setText("-");
			tvWeightChange.setTextColor(tvWeight.getTextColors());
		} else if (item.getfWeightChange() > 0) {
			tvWeightChange.setText(String.format("+%,.1f", item.getfWeightChange()));
			tvWeightChange.setTextColor(Color.RED);
		} else {
			tvWeightChange.setText(String.format("%,.1f", item.getfWeightChange()));
			tvWeightChange.setTextColor(Color.BLUE);
		}

		tvBmi.setText(Html.fromHtml(String.format("%,.1f", item.getfBMI()) + "<font color='#aaaaaa'>㎏/㎡</font>"));

		// Needs a non-null memo; the HealthItem default of "" meets this and hides the view.
		if (item.getEtcMemo().length() > 0) {
			tvEtcMemo.setVisibility(View.VISIBLE);
		} else {
			tvEtcMemo.setVisibility(View.GONE);
		}
		tvEtcMemo.setText(item.getEtcMemo());

		return convertView;
	}

}
