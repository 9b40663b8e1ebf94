/*
 * Builds the pro flavour's main activity, waits until its welcome screen is hidden, and checks
 * that the sources page shows while is_proVersion still reports 0 for "app". getActivityInfo
 * throws, failing the test, unless the devel flavour's activity is declared in the manifest.
 */
package com.galverix.pro;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ComponentName;
import android.view.View;

import com.galverix.AppTest;
import com.galverix.R;
import com.galverix.devel.MainActivityDevel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import utils.functions;

public class MainActivityProTest extends AppTest {
	@Test
	public void flavoursStartTheAppWithoutMakingItPro() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivityDevel.class), 0);
		MainActivityPro a = Robolectric.buildActivity(MainActivityPro.class).setup().get();
		assertTrue(until(() -> a.findViewById(R.id.welcome_screen).getVisibility() == View.GONE, 20000));
		assertTrue(screen().contains("Források"));
		assertEquals(0, new functions().is_proVersion(a, "app"));
	}
}
