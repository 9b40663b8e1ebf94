/*
 * Tests the weather launcher shortcut: launch builds the shortcut activity from a launcher intent,
 * waits until it finishes and returns the activity it started next. The first test checks both
 * launcher entries are registered, that the shortcut opens the weather screen with the extra
 * "startIcon" and that a visit post reaches the stub server. The second points the server property
 * at a path without data and expects the unavailable toast.
 */
package com.galverix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class weather_openweather_MainActivityTest extends AppTest {
	Application app = RuntimeEnvironment.getApplication();

	/** Starts the shortcut as the launcher does and returns the screen it opened. */
	Intent launch() {
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, weather_openweather_MainActivity.class);
		weather_openweather_MainActivity a = Robolectric.buildActivity(weather_openweather_MainActivity.class, i).setup().get();
		// The started intent is read only once the shortcut activity is finishing.
		assertTrue(until(a::isFinishing, 10000));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void launcherShortcutLogsTheVisitAndOpensTheWeather() {
		String entries = "";
		for (ResolveInfo r : app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0))
			entries += r.activityInfo.name + ";";
		assertTrue(entries.contains(weather_openweather_MainActivity.class.getName()) && entries.contains(MainActivity.class.getName()));
		// the first start after the install
		Intent w = launch();
		assertEquals(weather_openweather.class.getName(), w.getComponent().getClassName());
		assertEquals("startIcon", w.getStringExtra("whice"));
		assertTrue(until(() -> String.join("", StubServer.posts).contains("title=openWeather"), 5000));
	}

	@Test
	public void withoutTheRightItTellsTheWeatherIsUnavailable() {
		System.setProperty("galverix.server", server + "/nothing");
		try {
			assertEquals(weather_openweather.class.getName(), launch().getComponent().getClassName());
			assertTrue(ShadowToast.showedCustomToast("Az időjárás jelentés technikai okok miatt nem elérhető. Megértését köszönöm.", R.id.toast_message));
		} finally {
			// Sets the property back to the stub server base instead of clearing it, since other
			// tests read it.
			System.setProperty("galverix.server", server);
		}
	}
}
