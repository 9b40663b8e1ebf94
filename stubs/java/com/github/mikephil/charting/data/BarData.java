// Stand-in for MPAndroidChart's BarData.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class BarData {
	public List<BarDataSet> sets = new ArrayList<BarDataSet>();

	/**
	 * Only appends; MPAndroidChart's addDataSet also recomputes the data's value range.
	 */
	public void addDataSet(BarDataSet set) { sets.add(set); }
}
