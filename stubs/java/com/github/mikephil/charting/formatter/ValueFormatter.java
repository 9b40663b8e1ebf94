// Stand-in for MPAndroidChart's ValueFormatter.
package com.github.mikephil.charting.formatter;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
