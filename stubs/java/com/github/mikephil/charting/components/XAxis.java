// Stand-in for MPAndroidChart's XAxis: its labels are drawn under the plot.
package com.github.mikephil.charting.components;

public class XAxis extends ComponentBase {
	public enum XAxisPosition { BOTTOM }

	public void setPosition(XAxisPosition pos) {}
	public void setDrawGridLines(boolean draw) {}
	public void setDrawAxisLine(boolean draw) {}
	public void setSpaceBetweenLabels(int chars) {}
}
