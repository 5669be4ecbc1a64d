/*
 * Plain holder for one alarm: its row id, hour, minute and one flag per weekday. It is filled from
 * AlarmDAO rows by AlarmTimeAddActivity and displayed by AlarmTimeAdapter.
 */
package kr.valtemex.watermiracle.alarmtime;

public class AlarmTimeItem {
	/**
	 * The setters do no range checks; the values are kept exactly as the cursor or the caller
	 * supplies them.
	 */
	private int _id, intAlarmHour, intAlarmMinute;
	private boolean bSun, bMon, bTue, bWed, bThu, bFri, bSat;

	/**
	 * A new item has id 0, time 00:00 and no days selected.
	 */
	public AlarmTimeItem() {
		super();
		this._id = 0;
		this.intAlarmHour = 0;
		this.intAlarmMinute = 0;
		this.bSun = false;
		this.bMon = false;
		this.bTue = false;
		this.bWed = false;
		this.bThu = false;
		this.bFri = false;
		this.bSat = false;
	}
		
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public int getIntAlarmHour() {
		return intAlarmHour;
	}
	public void setIntAlarmHour(int intAlarmHour) {
		this.intAlarmHour = intAlarmHour;
	}
	public int getIntAlarmMinute() {
		return intAlarmMinute;
	}
	public void setIntAlarmMinute(int intAlarmMinute) {
		this.intAlarmMinute = intAlarmMinute;
	}
	public boolean isbSun() {
		return bSun;
	}
	public void setbSun(boolean bSun) {
		this.bSun = bSun;
	}
	public boolean isbMon() {
		return bMon;
	}
	public void setbMon(boolean bMon) {
		this.bMon = bMon;
	}
	public boolean isbTue() {
		return bTue;
	}
	public void setbTue(boolean bTue) {
		this.bTue = bTue;
	}
	public boolean isbWed() {
		return bWed;
	}
	public void setbWed(boolean bWed) {
		this.bWed = bWed;
	}
	public boolean isbThu() {
		return bThu;
	}
	public void setbThu(boolean bThu) {
		this.bThu = bThu;
	}
	public boolean isbFri() {
		return bFri;
	}
	public void setbFri(boolean bFri) {
		this.bFri = bFri;
	}
	public boolean isbSat() {
		return bSat;
	}
	public void setbSat(boolean bSat) {
		this.bSat = bSat;
	}
}
