// Stand-in for MPAndroidChart's DataSet: entries drawn in one colour against one y axis.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.List;

public class DataSet<T extends Entry> {
	public List<T> entries;
	public int color = Color.BLACK;
	public YAxis.AxisDependency axis = YAxis.AxisDependency.LEFT;

	public DataSet(List<T> entries) { this.entries = entries; }

	public void setColor(int color) { this.color = color; }
	public void setAxisDependency(YAxis.AxisDependency axis) { this.axis = axis; }
}
