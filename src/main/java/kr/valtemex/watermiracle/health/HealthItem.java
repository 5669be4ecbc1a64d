/*
 * Holds one body record as plain mutable fields with getters and setters and no logic of its own;
 * numbers start at 0 and strings at "".
 */
package kr.valtemex.watermiracle.health;

public class HealthItem {
	private int _id = 0;
	private String RegDate = "";
	private float fWidth = 0;
	private float fWeight = 0;
	/**
	 * Stored, not derived here; the adapter draws a positive value red and a negative one blue.
	 */
	private float fWidthChange =  0;
	private float fWeightChange = 0;
	/**
	 * Not computed from width and weight; it holds whatever was last set, 0 by default.
	 */
	private float fBMI = 0;
	/**
	 * Starts as "" so the adapter's length() check works on a fresh item; the setter can still
	 * store null.
	 */
	private String EtcMemo = "";
	
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getRegDate() {
		return RegDate;
	}
	public void setRegDate(String regDate) {
		RegDate = regDate;
	}
	public float getfWidth() {
		return fWidth;
	}
	public void setfWidth(float fWidth) {
		this.fWidth = fWidth;
	}
	public float getfWeight() {
		return fWeight;
	}
	public void setfWeight(float fWeight) {
		this.fWeight = fWeight;
	}
	public float getfWidthChange() {
		return fWidthChange;
	}
	public void setfWidthChange(float fWidthChange) {
		this.fWidthChange = fWidthChange;
	}
	public float getfWeightChange() {
		return fWeightChange;
	}
	public void setfWeightChange(float fWeightChange) {
		this.fWeightChange = fWeightChange;
	}
	public float getfBMI() {
		return fBMI;
	}
	public void setfBMI(float fBMI) {
		this.fBMI = fBMI;
	}
	public String getEtcMemo() {
		return EtcMemo;
	}
	public void setEtcMemo(String etcMemo) {
		EtcMemo = etcMemo;
	}

	
}
