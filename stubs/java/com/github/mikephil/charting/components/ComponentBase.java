// Stand-in for MPAndroidChart's ComponentBase: the text settings the charts draw with.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public class ComponentBase {
	public boolean enabled = true;
	public float textSize = 10;
	public int textColor = Color.BLACK;

	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public void setTypeface(Typeface tf) {}
	public void setTextSize(float size) { textSize = size; }
	public void setTextColor(int color) { textColor = color; }
}
