// Stand-in for MPAndroidChart's YAxis: a fixed range where set, labels inside the plot.
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
	public enum AxisDependency { LEFT, RIGHT }
	public enum YAxisLabelPosition { INSIDE_CHART }

	public Float min, max;

	public void setAxisMinValue(float min) { this.min = min; }
	public void setAxisMaxValue(float max) { this.max = max; }
	public void setStartAtZero(boolean zero) {}
	public void setDrawGridLines(boolean draw) {}
	public void setPosition(YAxisLabelPosition pos) {}
}
