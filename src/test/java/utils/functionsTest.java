/*
 * is_proVersion returns 0 for "app" on a fresh application and 1 once the HirpPref preference
 * right_all_pro is 1; commit() writes synchronously, so the second check already sees it.
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class functionsTest {
	@Test
	public void proVersionOnlyWhenGranted() {
		Context c = RuntimeEnvironment.getApplication();
		functions f = new functions();
		assertEquals(0, f.is_proVersion(c, "app"));
		c.getSharedPreferences("HirpPref", Context.MODE_PRIVATE).edit().putInt("right_all_pro", 1).commit();
		assertEquals(1, f.is_proVersion(c, "app"));
	}
}
