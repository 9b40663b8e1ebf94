// Stand-in for MPAndroidChart's PieDataSet: slice values and their colours.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet {
	public List<Entry> entries;
	public List<Integer> colors;

	public PieDataSet(List<Entry> entries, String label) { this.entries = entries; }

	public void setColors(List<Integer> colors) { this.colors = colors; }
	public void setSliceSpace(float space) {}
	public void setSelectionShift(float shift) {}
}
