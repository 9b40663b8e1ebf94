/*
 * Robolectric test of util_gps.setGPScoord, run on an Activity with fine-location permission
 * granted and a shadowed LocationManager whose providers the test switches on and off. With both
 * providers off, a "refresh" call leaves no location listener registered. With only the network
 * provider on, an "init" call shows a toast asking for GPS. A network fix is then simulated, and a
 * new util_gps called with "loadCoord" must report Győr and the fix's longitude.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.galverix.AppTest;
import com.galverix.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class util_gpsTest extends AppTest {

	/**
	 * Returns the text of the newest toast by reading the toast_message TextView in that toast's
	 * view.
	 */
	static String toast() {
		View v = ShadowToast.getLatestToast().getView();
		return ((TextView) v.findViewById(R.id.toast_message)).getText().toString();
	}

	// The position is asked for while any provider is on; a disabled one asks for GPS to be switched on
	@Test
	public void providers() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		ShadowLocationManager lm = shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE));
		// Both providers are turned off first, so the first call finds no enabled provider.
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		new util_gps().setGPScoord(a, new functions(), "refresh", "", "");
		// With no provider enabled, the "refresh" call must register no location listener.
		assertTrue(lm.getLocationUpdateListeners().isEmpty());

		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		new util_gps().setGPScoord(a, new functions(), "init", "", "");
		run(100);
		assertEquals("Kapcsolja be a GPS-t!", toast());
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(47.69);
		l.setLongitude(17.65);
		lm.simulateLocation(l);
		run(300);
		// A fresh instance is used so the asserted values come from what the earlier calls kept,
		// not from fields of the same object.
		util_gps saved = new util_gps();
		saved.setGPScoord(a, new functions(), "loadCoord", "", "");
		assertEquals("Győr", saved.cityname);
		assertEquals(17.65, saved.longitude, 0.001);
	}
}
