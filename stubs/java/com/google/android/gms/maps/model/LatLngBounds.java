// Stand-in for Play services' LatLngBounds.
package com.google.android.gms.maps.model;

public class LatLngBounds {
	public final LatLng southwest, northeast;

	/**
	 * No check here; Play services throws IllegalArgumentException when the south latitude exceeds
	 * the north.
	 */
	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
