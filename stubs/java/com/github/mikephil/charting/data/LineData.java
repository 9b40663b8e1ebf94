// Stand-in for MPAndroidChart's LineData; the x labels come from the CombinedData.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData {
	public List<LineDataSet> sets;

	public LineData(List<String> xVals, List<LineDataSet> sets) { this.sets = sets; }

	public void setValueTextColor(int color) {}
	public void setValueTextSize(float size) {}
}
