/*
 * Drives the news list of the running app against the in-process server and checks what each
 * action on an article row or on the info row at the top does. Each test starts the app, loads one
 * source with news, then clicks rows, popup buttons and arrow-menu entries. It checks the intents
 * the app starts, its toasts, the visibility of row views and the form posts the server recorded.
 * Robolectric only records the activities the app starts, so a test that needs the next screen
 * builds it from the captured intent. Row 0 of a loaded list is the info row and row 1 the first
 * article.
 */
package com.galverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnerel.imgFullScreen;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

import stubserver.StubServer;

/** Jobs of an article and of the news list's info row. */
public class ArticleJobsTest extends AppTest {

	/**
	 * Waits up to 20 s until the adapter has more than two items and at least two rows are laid
	 * out, so getChildAt(0) and getChildAt(1) are real rows. Calling it again reloads the list,
	 * which rebuilds the rows after the paid state changes.
	 */
	static ListView news(MainActivity a, String source) {
		a.selectSource("load_partner_news", source, "news", "", "");
		ListView lv = (ListView) a.findViewById(R.id.list);
		assertTrue(until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2 && lv.getChildCount() > 1, 20000));
		return lv;
	}

	/**
	 * A toast built with the app's own layout keeps its text in toast_message; a toast without a
	 * view is a plain text toast, whose text the shadow keeps.
	 */
	static String toast() {
		View v = ShadowToast.getLatestToast().getView();
		return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.toast_message)).getText().toString();
	}

	/** Taps the entry of the arrow menu of a row that carries that text. */
	static void menu(View row, String entry) {
		// The arrow opens a popup window; run(300) lets it appear before onScreen looks for the
		// menu list in the newest window.
		row.findViewById(R.id.img_menu__arrow).performClick();
		run(300);
		ListView m = (ListView) onScreen(R.id.newslist_menuList);
		// Only laid-out children are searched, so an entry that is missing or scrolled out ends in
		// the AssertionError, which lists the texts that were seen.
		for (int i = 0; i < m.getChildCount(); i++) {
			TextView t = m.getChildAt(i).findViewById(R.id.textView1);
			if (t.getText().toString().equals(entry)) {
				t.performClick();
				run(300);
				return;
			}
		}
		throw new AssertionError(entry + " not in " + texts(m));
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so successive calls see
	 * successive starts.
	 */
	static Intent started(MainActivity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	// 24 + 34: the click is logged to the server, the article opens in the web viewer
	@Test
	public void openArticleInWebViewer() throws Exception {
		MainActivity a = startApp();
		news(a, "Index").getChildAt(1).performClick();
		// The click is posted in the background, so the posts are polled; decode ends every field
		// in '&', so contains matches whole values only.
		assertTrue(until(() -> StubServer.posts.stream().anyMatch(p -> p.startsWith("/click ")
				&& decode(p).contains("title=Új kerékpárút épül a Duna mentén&") && decode(p).contains("url=" + server + "/cikk/index/1&")), 5000));
		Intent i = started(a, webviewer.class);
		assertEquals(server + "/cikk/index/1", i.getStringExtra("url"));

		// The web viewer is built from the captured intent; reporting progress 100 through its
		// chrome client ends the load, after which the progress bar must be gone.
		webviewer w = Robolectric.buildActivity(webviewer.class, i).setup().get();
		WebView wv = w.findViewById(R.id.webView1);
		assertEquals(server + "/cikk/index/1", shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).getWebChromeClient().onProgressChanged(wv, 100);
		run(1000);
		assertEquals(View.GONE, w.findViewById(R.id.progressBar).getVisibility());
	}

	/**
	 * Decodes the whole post and adds '&', so for a post ending in url=X, contains("url=X&")
	 * matches while a longer value such as url=X/1 would not. The checked charset exception is
	 * rethrown unchecked.
	 */
	static String decode(String post) {
		try {
			return URLDecoder.decode(post, "UTF-8") + "&";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	// 25: a YouTube item opens its popup: YouTube app (its store page when missing), description, browser
	@Test
	public void youTubeItemPopup() {
		MainActivity a = startApp();
		View row = news(a, "YouTube").getChildAt(1);
		row.performClick();
		run(300);
		// No YouTube app is installed in the test environment, so button 3 starts a view of its
		// store page; the open is still posted to the server with the item's title.
		onScreen(R.id.img_l1_button3).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.google.android.youtube", shadowOf(a).getNextStartedActivity().getDataString());
		assertTrue(until(() -> StubServer.posts.stream().anyMatch(p -> decode(p).contains("title=Esti hírek röviden&")), 5000));

		TextView desc = row.findViewById(R.id.listDescription);
		assertEquals(View.GONE, desc.getVisibility());
		// Each popup button is reached through a fresh row click and run(300), so the popup is
		// showing when onScreen looks for the button.
		row.performClick();
		run(300);
		onScreen(R.id.img_l1_button4).performClick();
		assertEquals(View.VISIBLE, desc.getVisibility());
		assertTrue(desc.getText().toString().startsWith("A nap legfontosabb hírei"));

		row.performClick();
		run(300);
		onScreen(R.id.img_l1_button1).performClick();
		assertEquals("https://www.youtube.com/watch?v=vHirek001", started(a, webviewer.class).getStringExtra("url"));
	}

	// 26–28: the arrow menu (PRO only): open in browser, share, save, "already saved"
	@Test
	public void articleMenu() {
		MainActivity a = startApp();
		ListView lv = news(a, "Index");
		// Without the PRO right the arrow is hidden; after paid() the list is loaded again so that
		// the rows are rebuilt with the arrow.
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.img_menu__arrow).getVisibility());

		paid();
		lv = news(a, "Index");
		View row = lv.getChildAt(1);
		menu(row, "Megnyitás böngészőben");
		assertEquals(server + "/cikk/index/1", started(a, webviewer.class).getStringExtra("url"));
		menu(row, "Megosztás");
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(server + "/cikk/index/1", share.getStringExtra(Intent.EXTRA_TEXT));
		menu(row, "Cikk mentése");
		assertEquals("A cikk mentve.", toast());
		// Saving the same article a second time gives a different toast, so the saved list holds
		// it only once.
		menu(row, "Cikk mentése");
		assertEquals("A cikk már mentve van.", toast());
	}

	// 29 + 28: the saved-articles list from the menu, and deleting a saved article
	@Test
	public void savedArticles() {
		MainActivity a = startApp();
		paid();
		menu(news(a, "Index").getChildAt(1), "Cikk mentése");
		a.findViewById(R.id.img_main_menu_button).performClick();
		run(500);
		// The stored-articles item of the main menu loads the saved articles into the same list
		// view the news used; each title shows its 1-based position in front.
		a.findViewById(R.id.pp_mm__store_arcticle_list).performClick();
		ListView lv = (ListView) a.findViewById(R.id.list);
		assertTrue(until(() -> lv.getAdapter().getCount() == 1 && lv.getChildCount() == 1, 10000));
		assertEquals("Tárolt cikkek: 1", toast());
		View row = lv.getChildAt(0);
		assertEquals("1. Új kerékpárút épül a Duna mentén", ((TextView) row.findViewById(R.id.listTitle)).getText().toString());

		menu(row, "Mentett cikk törlése");
		assertTrue(until(() -> lv.getAdapter().getCount() == 0, 10000));
	}

	// 30: "+" shows the description of an image row, "−" hides it again
	@Test
	public void expandDescription() {
		MainActivity a = startApp();
		View row = news(a, "Index").getChildAt(1);
		// The second child of the left footer panel is the plus/minus toggle; each click flips the
		// description between GONE and VISIBLE.
		ImageView more = (ImageView) ((ViewGroup) row.findViewById(R.id.footerPanelLeft)).getChildAt(1);
		TextView desc = row.findViewById(R.id.listDescription);
		assertEquals(View.GONE, desc.getVisibility());
		more.performClick();
		assertEquals(View.VISIBLE, desc.getVisibility());
		assertEquals("Tavaszra elkészül a folyóparti szakasz, amely három kerületet köt össze.", desc.getText().toString());
		more.performClick();
		assertEquals(View.GONE, desc.getVisibility());
	}

	// 31: each rate lands in its own field; items without a field's code don't overwrite it
	@Test
	public void infolineDetails() {
		MainActivity a = startApp();
		// Tapping the second line of the info row opens the rates popup; its fields are read from
		// the newest window.
		news(a, "Index").getChildAt(0).findViewById(R.id.listInfoItem_line2).performClick();
		run(300);
		assertEquals("392.17 (-0.21)", ((TextView) onScreen(R.id.tv_EUR)).getText().toString());
		assertEquals("358.55 (-0.26)", ((TextView) onScreen(R.id.tv_USD)).getText().toString());
		assertEquals("415.89 (-0.2)", ((TextView) onScreen(R.id.tv_CHF)).getText().toString());
		assertEquals("BUX 78 512,30 (+312,40)", ((TextView) onScreen(R.id.tv_BUX)).getText().toString());
		assertTrue(((TextView) onScreen(R.id.tv_lottery)).getText().toString().startsWith("Ötös lottó"));
	}

	// 32: the quick weather popup: current weather, 3-hourly strip, then the daily one
	@Test
	public void quickWeather() {
		MainActivity a = startApp();
		((View) news(a, "Index").getChildAt(0).findViewById(R.id.nameDay).getParent()).performClick();
		// The parent of the name-day view is the clickable area that opens the quick weather
		// popup; no position has been set in this test, so the place name reads as unknown.
		assertTrue(until(() -> ((TextView) onScreen(R.id.pp_temperature_now)).length() > 0, 5000));
		assertEquals("Ismeretlen város", ((TextView) onScreen(R.id.location_name)).getText().toString());
		ViewGroup strip = (ViewGroup) onScreen(R.id.daily_Panel);
		// The 3-hourly strip has 8 tiles, 8 × 3 h making 24 hours, each labelled with a whole hour
		// such as 15:00.
		assertEquals(8, strip.getChildCount());
		assertTrue(((TextView) strip.getChildAt(0).findViewById(R.id.tv1)).getText().toString().matches("\\d\\d:00"));

		TextView change = (TextView) onScreen(R.id.change_hours_day);
		// Switching to the daily strip relabels the tiles and turns the switch text into the way
		// back to 3-hourly; the second text of each daily tile is two signed whole numbers joined
		// by a slash.
		change.performClick();
		assertTrue(until(() -> ((TextView) strip.getChildAt(0).findViewById(R.id.tv1)).getText().toString().endsWith("k"), 5000));
		assertEquals("3 óránkénti előrejelzés >>", change.getText().toString());
		assertTrue(((TextView) strip.getChildAt(0).findViewById(R.id.tv2)).getText().toString().matches("-?\\d+/-?\\d+"));
	}

	// 33: the GPS button asks for the permission, then the city of the fix is saved and the list reloaded
	@Test
	public void refreshGpsPosition() {
		MainActivity a = startApp();
		((View) news(a, "Index").getChildAt(0).findViewById(R.id.nameDay).getParent()).performClick();
		run(300);
		// The GPS button requests fine location. Robolectric gives no answer, so the test grants
		// the permission and calls onRequestPermissionsResult itself.
		onScreen(R.id.ppadd_gps_btn).performClick();
		assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(a.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		a.onRequestPermissionsResult(99, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals("GPS pozíció lekérdezés fulyamatban...", toast());

		// A simulated fix at 46.25, 20.14 reaches the app's listener; the finishing toast shows
		// the coordinates and the city name, and the info row is reloaded with that city.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(46.25);
		l.setLongitude(20.14);
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		run(300);
		assertEquals("GPS pozíció lekérdezés befejeződött!\n46.25, 20.14\nSzeged", toast());
		ListView lv = (ListView) a.findViewById(R.id.list);
		assertTrue(until(() -> lv.getChildCount() > 1 && ((TextView) lv.getChildAt(0).findViewById(R.id.location_name)).getText().toString().contains("Szeged"), 10000));
	}

	// 35: an image row's menu (PRO image functions) opens its picture full screen; back closes it
	@Test
	public void fullScreenImage() {
		MainActivity a = startApp();
		paid();
		ListView lv = news(a, "Index");
		ImageView img = lv.getChildAt(1).findViewById(R.id.listDescImg);
		// The menu is opened only once the row's picture has loaded.
		assertTrue(until(() -> img.getDrawable() != null, 10000));
		menu(lv.getChildAt(1), "Kép teljes méretben");
		Intent i = started(a, imgFullScreen.class);
		// The full-screen activity is built from the captured intent; its title is the article
		// title, it shows the picture, and back finishes it.
		imgFullScreen f = Robolectric.buildActivity(imgFullScreen.class, i).setup().get();
		run(300);
		assertEquals("Új kerékpárút épül a Duna mentén", f.getTitle().toString());
		assertNotNull(((ImageView) f.findViewById(R.id.imageView1)).getDrawable());
		f.onBackPressed();
		assertTrue(f.isFinishing());
	}
}
