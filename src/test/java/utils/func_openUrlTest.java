/*
 * Checks where func_openUrl.openUrl sends each kind of link, by reading the intent it starts on a
 * bare Activity. The cases are an address without a scheme, an https link with and without Chrome
 * installed, a "#mail|" string, the two "#galverix_pro" keys, and a YouTube link typed "youtube".
 * Packages are made present by installing them in the shadow PackageManager.
 */
package utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galverix.AppTest;
import com.galverix.purchase_pro_version;
import com.galverix.webviewer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class func_openUrlTest extends AppTest {
	/**
	 * JUnit creates a new test instance per test, so each test gets its own Activity with no
	 * started intents left over.
	 */
	Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	Intent open(String url, String videoId, String typ) {
		new func_openUrl().openUrl(a, new functions(), url, "Index", videoId, typ);
		// getNextStartedActivity removes the intent it returns, so each call reads the one openUrl
		// has just started.
		return shadowOf(a).getNextStartedActivity();
	}

	void install(String pkg) {
		PackageInfo p = new PackageInfo();
		p.packageName = pkg;
		shadowOf(a.getPackageManager()).installPackage(p);
	}

	// openUrl's routes: web viewer, Chrome (its store page when missing), e-mail, PRO pages, YouTube app
	@Test
	public void routes() {
		Intent i = open("index.hu/cikk", "", "");
		assertEquals(webviewer.class.getName(), i.getComponent().getClassName());
		assertEquals("http://index.hu/cikk", i.getStringExtra("url"));

		// Without Chrome installed, the started intent carries Chrome's Play Store page instead.
		assertEquals("https://play.google.com/store/apps/details?id=com.android.chrome", open("https://www.blikk.hu/a", "", "").getDataString());
		install("com.android.chrome");
		i = open("https://www.blikk.hu/a", "", "");
		assertEquals("com.android.chrome", i.getPackage());
		assertEquals("https://www.blikk.hu/a", i.getDataString());

		// The "|" fields after #mail are recipient, CC, subject and body; the empty CC field
		// leaves EXTRA_CC unset.
		i = open("#mail|info@galverix.example||Tárgy|Szöveg", "", "");
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		// The chooser carries the actual send intent in EXTRA_INTENT.
		Intent m = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[]{"info@galverix.example"}, m.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertNull(m.getStringArrayExtra(Intent.EXTRA_CC));
		assertEquals("Tárgy", m.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Szöveg", m.getStringExtra(Intent.EXTRA_TEXT));

		// #galverix_pro opens the purchase_pro_version activity, while the key ending in
		// _google_play_url opens the Play Store page.
		assertEquals(purchase_pro_version.class.getName(), open("#galverix_pro", "", "").getComponent().getClassName());
		assertEquals("https://play.google.com/store/apps/details?id=com.galverix.pro", open("#galverix_pro_google_play_url", "", "").getDataString());

		install("com.google.android.youtube");
		// With type "youtube", a video id and the YouTube app installed, the watch URL goes to
		// that app's package.
		i = open("https://www.youtube.com/watch?v=v1", "v1", "youtube");
		assertEquals("com.google.android.youtube", i.getPackage());
		assertEquals("https://www.youtube.com/watch?v=v1", i.getDataString());
	}
}
