// Stand-in for Play services' CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Works without map setup, unlike Play services, whose factory throws until the maps are
 * initialized.
 */
public class CameraUpdateFactory {
	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return new CameraUpdate(target, zoom); }
	public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom); }
}
