// Stand-in for MPAndroidChart's CombinedData: x labels with the lines and bars over them.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData {
	public List<String> xVals;
	public LineData lineData;
	public BarData barData;

	public CombinedData(List<String> xVals) { this.xVals = xVals; }

	public void setData(LineData data) { lineData = data; }
	public void setData(BarData data) { barData = data; }
}
