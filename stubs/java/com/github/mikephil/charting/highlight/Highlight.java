// Stand-in for MPAndroidChart's Highlight: the charts highlight nothing.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
