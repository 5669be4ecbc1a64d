/*
 * Plain data holder for one intake record: its id, timestamp in milliseconds, interval in minutes,
 * amount in ㎖, and whether HistoryAdapter shows it as a date (MODE_MONTH) or a time (MODE_DAY).
 */
package kr.valtemex.watermiracle.history;

public class HistoryItem {
	public static final int MODE_MONTH = 1;
	public static final int MODE_DAY = 2;

	/**
	 * Defaults to MODE_MONTH, so an item built without setViewMode shows a date.
	 */
	private int ViewMode = MODE_MONTH;
	private int _id = 0;
	private long RegDate = 0;
	/**
	 * Zero makes HistoryAdapter hide the interval line.
	 */
	private int RegTerm = 0;
	private int WaterLiter = 0;

	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public long getRegDate() {
		return RegDate;
	}
	public void setRegDate(long regDate) {
		RegDate = regDate;
	}
	public int getRegTerm() {
		return RegTerm;
	}
	public void setRegTerm(int regTerm) {
		RegTerm = regTerm;
	}
	public int getWaterLiter() {
		return WaterLiter;
	}
	public void setWaterLiter(int waterLiter) {
		WaterLiter = waterLiter;
	}
	public int getViewMode() {
		return ViewMode;
	}
	public void setViewMode(int viewMode) {
		ViewMode = viewMode;
	}
	
}
