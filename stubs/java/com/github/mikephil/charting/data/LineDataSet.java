// Stand-in for MPAndroidChart's LineDataSet: drawn as a plain line.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
	public LineDataSet(List<Entry> entries, String label) { super(entries); }

	public void setCircleColor(int color) {}
	public void setCircleSize(float size) {}
	public void setDrawCircleHole(boolean draw) {}
	public void setFillAlpha(int alpha) {}
	public void setFillColor(int color) {}
	/**
	 * Ignored: lines are drawn 1 dp wide whatever width is given.
	 */
	public void setLineWidth(float width) {}
	public void setDrawCubic(boolean cubic) {}
	public void setHighLightColor(int color) {}
}
