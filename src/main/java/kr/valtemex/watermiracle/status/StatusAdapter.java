package kr.valtemex.watermiracle.status;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.valtemex.watermiracle.R;

/**
 * 음수 현황 달력에 사용할 그리드형 어댑터
 * 
 */
public class StatusAdapter extends BaseAdapter {
	Context mCon = null;
	LayoutInflater inflater = null;
	ArrayList<StatusItem> arData = null;
	int layout;

	// constructor
	public StatusAdapter(Context mCon, ArrayList<StatusItem> arData, int layout) {
		this.mCon = mCon;
		this.inflater = (LayoutInflater) mCon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.arData = arData;
		this.layout = layout;
	}

	@Override
	public int getCount() {
		return arData.size();
	}

	@Override
	public String getItem(int position) {
		return arData.get(position).getDay() + "";
	}

	@Override
	public long getItemId(int position) {
		return arData.get(position).getDay();
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {

		if (convertView == null) { // 재활용할 뷰가 없을 때만 초기화
			// Cells are sized only when a new view is inflated; a recycled view keeps the size it
			// was given first. A width of 1000 gives 142 per column.
			int w = parent.getWidth() / 7, h = parent.getHeight() / 6;
			// The seventh column takes the leftover width so the row fills the parent exactly,
			// e.g. 1000 - 142*6 = 148.
			if (pos % 7 == 6) {
				// 요일 구분이 7로 나눴을 때 6인 경우 w의 너비는 전체에서 w*6를 뺀 나머지로 둔다.
				w = parent.getWidth() - (w * 6);
			}
			// Likewise the sixth row takes the leftover height.
			if (pos / 7 == 5) {
				h = parent.getHeight() - (h * 5);
			}

			convertView = inflater.inflate(this.layout, parent, false); // 일단 그리고
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(w, h); // 레이아웃 설정
			convertView.setLayoutParams(param); // 설정한 너비로 크기 결정
		}

		// 인플레이터 설정
		LinearLayout llBackCell = (LinearLayout) convertView.findViewById(R.id.llBackCell);
		TextView tvWeek = (TextView) convertView.findViewById(R.id.tvWeek);
		TextView tvDay = (TextView) convertView.findViewById(R.id.tvDay);
		LinearLayout llInfo = (LinearLayout) convertView.findViewById(R.id.llInfo);
		ImageView ivWaterImage = (ImageView) convertView.findViewById(R.id.ivWaterImage);
		TextView tvWaterLiter = (TextView) convertView.findViewById(R.id.tvWaterLiter);
		TextView tvWaterCount = (TextView) convertView.findViewById(R.id.tvWaterCount);

		// 데이타 설정
		StatusItem item = arData.get(pos);

		// The weekday label is hidden on every cell.
		tvWeek.setVisibility(View.GONE);
		
		if (item != null) {
			// 셀 백그라운드
			llBackCell.setBackgroundResource(R.drawable.back_cell_white);

			// 날짜 설정
			tvDay.setText("" + item.getDay());

			if (item.isInMonth()) {
				// 이번달 데이타인 경우
				llInfo.setVisibility(View.VISIBLE); // 정보 바 보이게

				// The column index (pos % 7) decides the colour, so the grid must start on Sunday.
				if (pos % 7 == 0) {
					// 일요일
					tvDay.setTextColor(0xFFDE0000); // red
				} else if (pos % 7 == 6) {
					// 토요일
					tvDay.setTextColor(0xFF428ABD); // blue
				} else {
					// 평일
					tvDay.setTextColor(0xFF313031); // gray
				}

				// 이미지 표시
				if (item.getIntLiterLevel() == 0) {
					ivWaterImage.setVisibility(View.INVISIBLE); // 이미지 감춤
				} else {
					ivWaterImage.setVisibility(View.VISIBLE); // 이미지 보임
				}
				// 이미지 아이콘 표시
				switch (item.getIntLiterLevel()) {
				case 1:
					ivWaterImage.setImageResource(R.drawable.ic_face_good);
					break;
				case 2:
					ivWaterImage.setImageResource(R.drawable.ic_face_normal);
					break;
				case 3:
					ivWaterImage.setImageResource(R.drawable.ic_face_bad);
					break;
				}

				// 음수량 표시
				if (item.getIntLiter() > 0) {
					// %,d groups digits by the default locale, e.g. 1500 becomes "1,500", followed
					// by a unit sign.
					tvWaterLiter.setText(Html.fromHtml(String.format("%,d\u3396", item.getIntLiter()))); // 섭취 음수량 표시
					tvWaterCount.setText(Html.fromHtml(item.getIntCount() + mCon.getResources().getString(R.string.times))); // 섭취 횟수 표시
				} else {
					// 표시안함
					tvWaterLiter.setText("");
					tvWaterCount.setText("");
				}

			} else {
				// 이번달 데이타가 아닌 경우
				llBackCell.setBackgroundResource(R.drawable.back_cell);

				llInfo.setVisibility(View.GONE); // 정보 바 감추기

				// Same colours with alpha 0x33 (about 20% opacity) fade days outside the month.
				if (pos % 7 == 0) {
					// 일요일
					tvDay.setTextColor(0x33DE0000); // red
				} else if (pos % 7 == 6) {
					// 토요일
					tvDay.setTextColor(0x33428ABD); // blue
				} else {
					// 평일
					tvDay.setTextColor(0x33313031); // gray
				}
			}
		}

		return convertView;
	}

	// ViewHolder 패턴
	public class DayViewHolder {
		public LinearLayout llBackground;
		public TextView tvDay;
	}

	/**
	 * Uses the screen width in pixels, with the same remainder rule for the last column.
	 */
	private int getCellWidthDP(int pos) {
		int wDP = mCon.getResources().getDisplayMetrics().widthPixels;
		int wDP2 = (int) Math.floor(wDP / 7);
		if (pos % 7 == 6) {
			// 요일 구분이 7로 나눴을 때 6인 경우 w의 너비는 전체에서 w*6를 뺀 나머지로 둔다.
			wDP2 = wDP - (wDP2 * 6);
		}
		return wDP2;
	}

	private int getCellHeightDP(int pos) {
		float dpHeight = mCon.getResources().getDisplayMetrics().density;
		// Converts 80dp to pixels, e.g. density 2.0 gives 160.
		int hDP2 = (int) (80 * (dpHeight)); // 셀의 높이 80DP
		return hDP2;
	}

}
