package com.galverix;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts the tab indicators beside the TabWidget; this empty shadow
 * and its TabSpec shadow replace them, so the real TabHost code runs, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
