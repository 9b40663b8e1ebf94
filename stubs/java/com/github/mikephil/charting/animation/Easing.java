// Stand-in for MPAndroidChart's Easing: the charts do not animate.
package com.github.mikephil.charting.animation;

public class Easing {
	public enum EasingOption { EaseInOutQuad }
}
