// Stand-in for Play services' Projection: the region the camera shows.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {
	private final VisibleRegion region;

	Projection(VisibleRegion region) { this.region = region; }

	public VisibleRegion getVisibleRegion() { return region; }
}
