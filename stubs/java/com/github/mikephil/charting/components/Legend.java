// Stand-in for MPAndroidChart's Legend: the charts draw no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
	public enum LegendPosition { RIGHT_OF_CHART, BELOW_CHART_LEFT }
	public enum LegendForm { LINE }

	public void setPosition(LegendPosition pos) {}
	public void setForm(LegendForm form) {}
	public void setXEntrySpace(float space) {}
	public void setYEntrySpace(float space) {}
	public void setYOffset(float offset) {}
}
