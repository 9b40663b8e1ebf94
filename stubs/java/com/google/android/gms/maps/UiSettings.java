// Stand-in for Play services' UiSettings: the stand-in map has no controls.
package com.google.android.gms.maps;

public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {}
	public void setMyLocationButtonEnabled(boolean enabled) {}
}
