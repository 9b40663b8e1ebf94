// Stand-in for MPAndroidChart's PercentFormatter: one decimal and a percent sign.
package com.github.mikephil.charting.formatter;

public class PercentFormatter implements ValueFormatter {
	public String getFormattedValue(float value) { return String.format("%.1f %%", value); }
}
