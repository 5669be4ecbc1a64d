/*
 * Draws a multi-series line chart, either onto the view in onDraw or into an offscreen bitmap
 * through getChartDrawable. The constructor or setArValues stores the series and runs
 * initChartData, which derives the Y-axis range and its three labels. The setters switch dots,
 * values, shadows, grid, legend and column highlights on or off, and DrawChart reads all of this
 * shared state on each draw. Sizes are given in dp and scaled by the display density read at
 * construction.
 */
package kr.valtemex.watermiracle.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;

public class RiverChart extends View {
	
	private float fDensity = 1;
	
	Context mCon;
	private Paint paint, pShadow, pText;
	// 차트 이름
	private String strChartName;
	
	// 차트 값의 갯수, arValues의 float[]와 길이가 같아야 함.
	private int intValueCount;
	// 차트 값 배열
	private ArrayList<float[]> arValues;
	// X축 표시될 텍스트
	private String[] strAxisX_Value;
	// Y축 표시될 텍스트
	private String[] strAxisY_Value;
	// 최대 Y축 값, 최소 Y축 값.
	private int intAxisY_min, intAxisY_max;
	
	// 선 색깔
	private int[] intLineColor;
	// X축 각 텍스트 색깔
	private int[] intAxisY_Color;
	
	private int intBorderLineColor, intSubBorderLineColor;
	
	// 차트 위 점 옵션
	private boolean bTopDotDraw = true;
	// 값 표시 옵션
	private boolean bTopValueDraw = true;
	// 왼쪽 Y축의 값 표시 옵션
	private boolean bLeftValueDraw = true;
	// 선의 뒷 그림자 옵션
	private boolean bChartShadow = true;
	// 중간에 줄과 색깔 항목
	private boolean bBackground = true;
	// 설명 옵션.
	private boolean bRemark = false;

	// 설명 텍스트.
	private String[] strLineText;
	// 해당 X축 배경 변경 옵션
	private boolean[] bAxisX_Highlight;

	/**
	 * Takes the point count from the first series, so every series and the X labels must be at
	 * least that long. With null colours a six-colour default palette is cycled by series index;
	 * with null values no axis range is computed and DrawChart draws nothing.
	 */
	public RiverChart(Context context, String strChartName, ArrayList<float[]> arValues, String[] strAxisX_Value, int[] intLineColor) {
		super(context);
		mCon = context;
		final DisplayMetrics metrics = new DisplayMetrics();
		final WindowManager wm = (WindowManager) mCon.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		fDensity = metrics.density;
		this.strChartName = strChartName;
		this.arValues = arValues;
		if(arValues != null) this.intValueCount = arValues.get(0).length;
		this.strAxisX_Value = strAxisX_Value;
		if(intLineColor == null){
			this.intLineColor = new int[]{0xff428abd,0xff00ff00,0xff0000ff,0xffffff00,0xff00ffff,0xffff00ff};
		} else {
			this.intLineColor = intLineColor;
		}
		
		this.intBorderLineColor = 0xffffffff;
		this.intSubBorderLineColor = 0x44ffffff;
		
		if(arValues != null) initChartData();
		
		paint = new Paint();
		pShadow = new Paint();
		pText = new Paint();
	}
	/**
	 * Scans every series for the extremes, starting both at 0 so the range always includes zero,
	 * floors and ceils them, and pads each side by 10 percent of the span rounded up. The bottom
	 * stays at 0 for non-negative data, and all-zero data gets 0 to 10. Example: values 3.2 to
	 * 47.6 give 0 and 48, padding 5, so the axis runs 0 to 53 with labels 53, 26 and 0.
	 */
	private void initChartData(){
		float fMinValue = 0, fMaxValue = 0;
		float[] fValues;
		for( int j = 0; j < arValues.size(); j++) {
			fValues = arValues.get(j);
			for(int i = 0; i < fValues.length; i++) {
				fMinValue = Math.min(fMinValue, fValues[i]);
				fMaxValue = Math.max(fMaxValue, fValues[i]);
			}
		}
		fMinValue = (float) Math.floor(fMinValue);
		fMaxValue = (float) Math.ceil(fMaxValue);

		int fExtra = (int) Math.ceil((fMaxValue-fMinValue) * 0.1);
		intAxisY_min = ((int)fMinValue) - fExtra;
		if(fMinValue >= 0 && intAxisY_min  < 0) intAxisY_min = 0;
		intAxisY_max = ((int)fMaxValue) + fExtra;
		if(intAxisY_min == 0 && intAxisY_max == 0) intAxisY_max = 10;
		
		// The sum is divided as integers before becoming a float, so (0+53)/2 is already 26 and
		// the rounding changes nothing.
		float fMidValue = (intAxisY_min + intAxisY_max)/2;
		fMidValue = Math.round(fMidValue);
		
		Log.d("initChartData", "fMinValue: " + fMinValue);
		Log.d("initChartData", "fMaxValue: " + fMaxValue);
		Log.d("initChartData", "fExtra: " + fExtra);
		Log.d("initChartData", "intAxisY_min: " + intAxisY_min);
		Log.d("initChartData", "intAxisY_max: " + intAxisY_max);
		
		String[] strTemp = {""+intAxisY_max,""+(int)fMidValue,""+intAxisY_min};
		strAxisY_Value = strTemp;
		
	}
	public void setTopDotDraw(boolean bTopDotDraw) {
		this.bTopDotDraw = bTopDotDraw;
	}
	public void setTopValueDraw(boolean bTopValueDraw) {
		this.bTopValueDraw = bTopValueDraw;
	}
	public void setbLeftValueDraw(boolean bLeftValueDraw) {
		this.bLeftValueDraw = bLeftValueDraw;
	}
	public void setIntBorderLineColor(int intBorderLineColor) {
		this.intBorderLineColor = intBorderLineColor;
	}
	public void setIntSubBorderLineColor(int intSubBorderLineColor) {
		this.intSubBorderLineColor = intSubBorderLineColor;
	}
	public void setChartShadow(boolean bShadow) {
		this.bChartShadow = bShadow;
	}
	public void setbBackground(boolean bBackground) {
		this.bBackground = bBackground;
	}
	public void setStrLineText(String[] strLineText) {
		this.strLineText = strLineText;
	}
	public void setbRemark(boolean bRemark) {
		this.bRemark = bRemark;
	}
	public void setAxisX_Highlight(boolean[] bAxisX_Highlight) {
		this.bAxisX_Highlight = bAxisX_Highlight;
	}
	public void setIntAxisY_Color(int[] intAxisY_Color) {
		this.intAxisY_Color = intAxisY_Color;
	}
	/**
	 * Clamps to the number of X labels so DrawChart never reads past strAxisX_Value; for example,
	 * 10 requested with 7 labels gives 7.
	 */
	public void setIntValueCount(int intValueCount) {
		this.intValueCount = (strAxisX_Value.length<intValueCount)?strAxisX_Value.length:intValueCount;
	}
	/**
	 * Resets the point count from the first series and recomputes the Y range, overwriting any
	 * earlier setIntValueCount.
	 */
	public void setArValues(ArrayList<float[]> arValues) {
		this.arValues = arValues;
		this.intValueCount = arValues.get(0).length;
		initChartData();
	}
	public void setStrAxisX_Value(String[] strAxisX_Value) {
		this.strAxisX_Value = strAxisX_Value;
	}
	/**
	 * Converts dp to pixels, so 300 dp at density 2 is 600 px, and falls back to 600 by 300 px
	 * when a size is zero or negative. Non-zero sizes make DrawChart take the bitmap's dimensions
	 * instead of the view's.
	 */
	public Bitmap getChartDrawable(int width_dp, int height_dp){
		int width = (int)(width_dp * fDensity); 
		int height = (int)(height_dp * fDensity); 
		
		if(width <= 0) width = 600;
		if(height <= 0) height = 300;
		
		Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		DrawChart(canvas , width, height);
		return bm;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		DrawChart(canvas,0,0);
	}
	
	private Canvas DrawChart(Canvas canvas, int intWidth, int intHeight){
		float intGap, intGapHeight, fRate;

		if(arValues == null) return null;
		int border = (int) (10 * fDensity);
		int borderLeft = (int) (10 * fDensity);
		
		int width, height;
		if(intWidth == 0){
			width = getWidth();
		} else {
			width = canvas.getWidth();
		}
		if(intHeight == 0){
			height = getHeight();
		} else {
			height = canvas.getHeight();
		}
		
		// The plot area leaves a 10 dp border at the sides and top and one more border below for
		// the X labels; the legend takes another 20 dp and the Y labels 10 dp on the left.
		int intChartWidth = width - border * 2;
		int intChartHeight = height - border * 3;
		
		if(bRemark && strLineText != null) intChartHeight -= (int) (20 * fDensity);
		
		if(!bLeftValueDraw) borderLeft = 0;
		intChartWidth = intChartWidth-borderLeft;
		
		 intGap = intChartWidth;
		intGapHeight = intChartHeight;
		fRate = intChartHeight;
		
		// Column width and grid spacing use integer division, so leftover pixels stay blank; 540
		// px over 7 points gives 77 px columns. fRate is pixels per Y unit, and each guard stops a
		// zero divisor from being used.
		if(intValueCount != 0) intGap = (intChartWidth/intValueCount);
		if(strAxisY_Value.length-1 != 0) intGapHeight = (intChartHeight/(strAxisY_Value.length-1));
		if(intAxisY_max-intAxisY_min != 0) fRate = (float)intChartHeight/(intAxisY_max-intAxisY_min);
		
		paint.setColor(intSubBorderLineColor);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(0.5f * fDensity);

		pText.setColor(intBorderLineColor);
		pText.setTextSize(10 * fDensity);
		pText.setAntiAlias(true);
		pText.setTextAlign(Align.CENTER);

		pShadow.setColor(0x44000000);
		pShadow.setAntiAlias(true);
		pShadow.setStrokeWidth(1f * fDensity);
		
		
		// 보조선 긋기
		if(bBackground){
			for( int i = 0; i < strAxisY_Value.length; i++) {
				canvas.drawLine(0+border+borderLeft, border + i * intGapHeight, border + intChartWidth + borderLeft, border + i * intGapHeight, paint);
			}
		}
		
		// For each 1-based column i, shades column i-1 when it is highlighted, draws its right
		// grid line and centres its X label under it; label colours cycle through intAxisY_Color
		// when it is set.
		for( int i = 1; i <= intValueCount; i ++) {
			if(bBackground){
				if(bAxisX_Highlight != null && i <= intValueCount && bAxisX_Highlight[i-1]) canvas.drawRect(border + (i-1) * intGap + borderLeft, 0+border, border + (i) * intGap + borderLeft, intChartHeight+border, pShadow);
				canvas.drawLine(border + (i) * intGap + borderLeft, 0+border, border + (i) * intGap + borderLeft, intChartHeight+border, paint);
			}
			if(intAxisY_Color!=null)pText.setColor(intAxisY_Color[(i-1)%intAxisY_Color.length]);
			canvas.drawText(strAxisX_Value[(i-1)], border + i * intGap + borderLeft - (intGap/2.0f), intChartHeight + border + paint.getTextSize() + 1.5f*fDensity, pText);
		}
		if(bBackground){
			paint.setColor(intBorderLineColor);
			canvas.drawLine(border + borderLeft, intChartHeight + border, border + intChartWidth + borderLeft, intChartHeight + border, paint);
			canvas.drawLine(border + borderLeft, border, border + borderLeft, intChartHeight + border, paint);
		}
		
		// Right-aligns the max, mid and min labels against the plot's left edge at the top, middle
		// and bottom.
		if(bLeftValueDraw && strAxisY_Value != null){
			pText.setTextAlign(Align.RIGHT);
			canvas.drawText(strAxisY_Value[0], border + borderLeft, border + paint.getTextSize(), pText);
			canvas.drawText(strAxisY_Value[1], border + borderLeft, border + (intChartHeight/2) + paint.getTextSize()/2.0f, pText);
			canvas.drawText(strAxisY_Value[2], border + borderLeft, border + (intChartHeight), pText);
			pText.setTextAlign(Align.CENTER);
		}
		
		// Lays legend entries out left to right below the X labels: a 10 dp outlined square in the
		// series colour, then its text, each entry shifted by the previous text width plus 15 dp.
		if(bRemark && strLineText != null){
			pText.setTextAlign(Align.LEFT);
			float texterm=0;
			for( int i = 0; i < strLineText.length; i ++) {
				float remarkX = border + texterm;
				float remarkY = intChartHeight + border + 20 * fDensity;
				paint.setColor(intLineColor[i%intLineColor.length]);
				canvas.drawRect(remarkX,remarkY, remarkX + 10 * fDensity, remarkY + 10 * fDensity, paint);
				paint.setColor(intBorderLineColor);
				canvas.drawLine(remarkX, remarkY, remarkX + 10 * fDensity, remarkY, paint);
				canvas.drawLine(remarkX, remarkY, remarkX, remarkY + 10 * fDensity, paint);
				canvas.drawLine(remarkX, remarkY + 10 * fDensity, remarkX + 10 * fDensity, remarkY + 10 * fDensity, paint);
				canvas.drawLine(remarkX + 10 * fDensity, remarkY, remarkX + 10 * fDensity, remarkY + 10 * fDensity, paint);
				canvas.drawText(strLineText[i], remarkX + (12 * fDensity), remarkY + (9 * fDensity), pText);
				texterm += (pText.measureText(strLineText[i]))+(15*fDensity);
			}
			pText.setTextAlign(Align.CENTER);
		}
		
		pText.setColor(intBorderLineColor);
		float f = (float) (intChartHeight * 0.1);
		float fValues[];
		for( int j = 0; j < arValues.size(); j ++) {
			fValues = arValues.get(j);
			paint.setColor(intLineColor[j%intLineColor.length]);
			// Each pass draws the segment from point i-1 to point i between column centres, with y
			// measured up from the plot bottom by (value - min) * fRate. The start point gets the
			// dot and value, and the last pass also marks the end point, so a single-point series
			// draws nothing.
			for( int i = 1; i < intValueCount; i ++) {

				float startX = border + (i) * intGap + borderLeft - (intGap/2);
				float startY = border + intChartHeight - (fValues[i-1] - intAxisY_min)*fRate; 
				float endX = border + (1 + i) * intGap + borderLeft - (intGap/2);
				float endY = border + intChartHeight - (fValues[i] - intAxisY_min)*fRate;

				// The shadow repeats the shape in translucent black, offset by 0.1 px.
				if(bChartShadow) canvas.drawLine(startX + 0.1f, startY + 0.1f, endX + 0.1f, endY + 0.1f, pShadow);
				canvas.drawLine(startX, startY, endX, endY, paint);
				
				if(bTopDotDraw){
					if(bChartShadow)canvas.drawCircle(startX + 0.1f, startY + 0.1f, (3 * fDensity), pShadow);
					canvas.drawCircle(startX, startY, (3 * fDensity), paint);
					if(i == intValueCount-1){
						if(bChartShadow) canvas.drawCircle(endX + 0.1f, endY + 0.1f, (3 * fDensity), pShadow);
						canvas.drawCircle(endX, endY, (3 * fDensity), paint);
					}
				}
				
				if(bTopValueDraw){
					// Values are cast to int, so 47.6 shows as 47, drawn 1.5 dp above the point.
					canvas.drawText("" + (int) fValues[i-1], startX, startY - (1.5f*fDensity), pText);
					if(i == intValueCount-1) canvas.drawText("" + (int) fValues[i], endX, endY - (1.5f*fDensity), pText);
				}
			}
		}
		return canvas;
	}
}
