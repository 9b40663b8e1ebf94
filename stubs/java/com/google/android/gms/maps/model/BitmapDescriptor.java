// Stand-in for Play services' BitmapDescriptor: the bitmap of a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	public final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }
}
