package kr.valtemex.watermiracle.status;

/**
 * 달력(그리드)용
 * 
 */
public class StatusItem {

	private int Day = 0; // 날짜 : 1~31
	/**
	 * False makes the adapter draw the day faded, without the info bar.
	 */
	private boolean InMonth = false; // 이번 달 날짜 여부
	private int intLiter = 0; // 당일 섭취량
	private int intCount = 0; // 당일 섭취 횟수.
	/**
	 * The adapter hides the face image at 0 and picks an icon for 1 to 3.
	 */
	private int intLiterLevel = 0; // 달성 단계 (0: 표시 안함)

	// 데이타 세팅
	public int getDay() {
		return Day;
	}

	public void setDay(int day) {
		this.Day = day;
	}

	public boolean isInMonth() {
		return InMonth;
	}

	public void setInMonth(boolean inMonth) {
		this.InMonth = inMonth;
	}

	public int getIntLiter() {
		return intLiter;
	}

	public void setIntLiter(int intLiter) {
		this.intLiter = intLiter;
	}

	public int getIntCount() {
		return intCount;
	}

	public void setIntCount(int intCount) {
		this.intCount = intCount;
	}

	public int getIntLiterLevel() {
		return intLiterLevel;
	}

	public void setIntLiterLevel(int intLiterLevel) {
		this.intLiterLevel = intLiterLevel;
	}

}
