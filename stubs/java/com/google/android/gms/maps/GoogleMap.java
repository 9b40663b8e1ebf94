// Stand-in for Play services' GoogleMap: keeps the map type, camera and markers that its MapView draws.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
	}

	int mapType = MAP_TYPE_TERRAIN;
	CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
	List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final View view;
	private OnCameraChangeListener listener;
	// the listener hears of camera moves after they are made, once for moves made together
	private final Runnable cameraChanged = new Runnable() {
		public void run() {
			if (listener != null) listener.onCameraChange(camera);
		}
	};

	GoogleMap(View view) { this.view = view; }

	public void setMapType(int type) {
		mapType = type;
		view.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target != null ? update.target : camera.target, update.zoom);
		view.invalidate();
		view.removeCallbacks(cameraChanged);
		view.post(cameraChanged);
	}

	public void animateCamera(CameraUpdate update) { moveCamera(update); }
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) { moveCamera(update); }
	public void setOnCameraChangeListener(OnCameraChangeListener listener) { this.listener = listener; }
	public UiSettings getUiSettings() { return new UiSettings(); }

	// a box around the target, 720 / 2^zoom degrees of longitude wide and half as many of latitude high
	public Projection getProjection() {
		double w = 360 / Math.pow(2, camera.zoom), h = w / 2;
		LatLng t = camera.target;
		return new Projection(new VisibleRegion(new LatLngBounds(new LatLng(t.latitude - h, t.longitude - w), new LatLng(t.latitude + h, t.longitude + w))));
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		view.invalidate();
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}
}
