// Stand-in for Play services' BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromBitmap(Bitmap bitmap) { return new BitmapDescriptor(bitmap); }
}
