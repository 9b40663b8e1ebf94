// Stand-in for MPAndroidChart's PieData: slice labels, values and how their texts look.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class PieData {
	public List<String> xVals;
	public PieDataSet set;
	/**
	 * Stays null until set, where the library falls back to a default formatter.
	 */
	public ValueFormatter formatter;
	public float valueTextSize;
	public int valueTextColor;

	public PieData(List<String> xVals, PieDataSet set) {
		this.xVals = xVals;
		this.set = set;
	}

	public void setValueFormatter(ValueFormatter formatter) { this.formatter = formatter; }
	public void setValueTextSize(float size) { valueTextSize = size; }
	public void setValueTextColor(int color) { valueTextColor = color; }
}
