// Stand-in for MPAndroidChart's Entry: a value at an x index.
package com.github.mikephil.charting.data;

public class Entry {
	public float val;
	public int xIndex;

	public Entry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}
}
