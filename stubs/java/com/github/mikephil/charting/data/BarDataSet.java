// Stand-in for MPAndroidChart's BarDataSet: bars with their values written above them.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
	public int valueTextColor;
	public float valueTextSize = 10;

	public BarDataSet(List<BarEntry> entries, String label) { super(entries); }

	public void setValueTextColor(int color) { valueTextColor = color; }
	public void setValueTextSize(float size) { valueTextSize = size; }
}
