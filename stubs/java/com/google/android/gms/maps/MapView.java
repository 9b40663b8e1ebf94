// Stand-in for Play services' MapView: a plain View that draws the markers of its GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapView extends View {
	private final GoogleMap map = new GoogleMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) { super(context); }
	public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

	public GoogleMap getMap() { return map; }

	@Override
	protected void onDraw(Canvas canvas) {
		boolean hybrid = map.mapType == GoogleMap.MAP_TYPE_HYBRID;
		// A flat fill stands for the map here, unlike Google Maps, which draws tiles of the chosen
		// type.
		canvas.drawColor(hybrid ? Color.rgb(40, 60, 50) : Color.rgb(215, 230, 190));
		float d = getResources().getDisplayMetrics().density;
		LatLngBounds b = map.getProjection().getVisibleRegion().latLngBounds;
		paint.setColor(hybrid ? Color.WHITE : Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * d);
		for (MarkerOptions m : map.markers) {
			float x = (float) ((m.position.longitude - b.southwest.longitude) / (b.northeast.longitude - b.southwest.longitude) * getWidth());
			float y = (float) ((b.northeast.latitude - m.position.latitude) / (b.northeast.latitude - b.southwest.latitude) * getHeight());
			float below = 4 * d;
			if (m.icon != null) {
				Bitmap icon = m.icon.bitmap;
				canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
				below = icon.getHeight() / 2f;
			} else
				canvas.drawCircle(x, y, below, paint);
			// Every marker's title is drawn beside it, while Google Maps shows a title only in the
			// info window of a tapped marker.
			canvas.drawText(m.title, x, y + below + paint.getTextSize(), paint);
		}
	}
}
