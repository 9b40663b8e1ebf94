/*
 * Exercises the news list screen: each test asks MainActivity.selectSource for a list the way the
 * pages do, waits until the progress dialog closes, then reads the adapter's items and the views
 * of the laid-out rows. The first item of a list is a header with an empty title that carries the
 * weather or infoline fields, the articles follow, and the free state adds a test advertisement.
 * paid() switches to the paid state, after which a refresh reloads the list so the paid layout can
 * be checked.
 */
package com.galverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import system.MySQLiteHelper;
import utils.MySQLfunction;
import utils.functions;

public class list_newsTest extends AppTest {

	/** Asks for a list as the pages do and waits until its progress dialog is gone. */
	private static ListView load(MainActivity a, String which, String source, String category, String search, String order) {
		// Arguments as the pages pass them: the load kind, the source, the category, a search word
		// and an extra query such as "&day=1".
		a.selectSource(which, source, category, search, order);
		return waitLoaded(a);
	}

	private static ListView waitLoaded(MainActivity a) {
		// The first pause lets this load's progress dialog appear, so the wait checks it rather
		// than an earlier closed dialog; the last pause lets the list draw its rows.
		run(200);
		assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000));
		run(500);
		return (ListView) a.findViewById(R.id.list);
	}

	private static List<String> titles(ListView l) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < l.getAdapter().getCount(); i++)
			r.add(((Map) l.getAdapter().getItem(i)).get("title").toString());
		return r;
	}

	private static String text(ListView l, int row, int id) {
		// row is a laid-out child index, not an adapter position.
		return ((TextView) l.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)	// as the start draws
	public void loadsTheNewsOfASource() {
		MainActivity a = startApp();
		ListView l = load(a, "load_partner_news", "Index", "news", "", "");
		// The empty-titled header, three articles and the test advertisement; the toast counts
		// only the 3 articles.
		assertEquals(List.of("", "Új kerékpárút épül a Duna mentén", "Hosszabb nyitvatartás a könyvtárakban",
				"Próbahirdetés: olvasson reklám nélkül!", "Megújul a városi menetrend-tájékoztató"), titles(l));
		assertEquals("Legfrissebb hírek: 3 hír", toast());
		// The header row shows a temperature ending in a degree sign and a default location name.
		assertTrue(text(l, 0, R.id.temperature_now).endsWith("°"));
		assertEquals("Ismeretlen város", text(l, 0, R.id.location_name));
		// Article titles are numbered from 1, and the time line starts with the source and the
		// article's age.
		assertEquals("1. Új kerékpárút épül a Duna mentén", text(l, 1, R.id.listTitle));
		assertTrue(text(l, 1, R.id.listTime).startsWith("Index | 1 órája"));
		// the downloaded 320x180 picture, read back from the image folder
		ImageView img = (ImageView) l.getChildAt(1).findViewById(R.id.listDescImg);
		// Polls because the picture can reach the view after the row is drawn.
		assertTrue(until(() -> img.getDrawable() != null, 10000));
		assertEquals(320, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		assertEquals(180, ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void refreshRepeatsTheLastList() {
		MainActivity a = startApp();
		// With no list loaded yet, refresh from the list settings only shows a toast that no
		// source has been chosen.
		a.setSelectedNavigationItem(0);
		run(300);
		a.findViewById(R.id.newslist_settings_ic).performClick();
		onScreen(R.id.listRefreshButton).performClick();
		run(300);
		assertEquals("Még nem választott hírforrást!", toast());

		ListView l = load(a, "load_partner_news", "Origo", "news", "", "");
		// the infoline's short line alternates between stock and petrol from load to load
		assertTrue(text(l, 0, R.id.infoline_line1).contains("BUX"));
		a.findViewById(R.id.newslist_settings_ic).performClick();
		onScreen(R.id.listRefreshButton).performClick();
		waitLoaded(a);
		assertTrue(text(l, 0, R.id.infoline_line1).contains("B 606,5"));
		// The second item's title shows the refresh reloaded the same source.
		assertEquals("Bővül a napelemes iskolák száma", titles(l).get(1));
	}

	@Test
	public void loadErrorPopupNamesTheFailedFeeds() {
		MainActivity a = startApp();
		// the feed of Origo's Tech channel is gone from its site; the server reads it in vain
		new MySQLiteHelper(a).getReadableDatabase().execSQL("update partnerUrls set url=? where source='Origo' and category3='Tech'", new Object[] {server + "/feed/nincs.xml"});
		load(a, "load_category_news", "", "Tech", "", "");
		// The error popup's text starts with the count of failed feeds and names the failed
		// source.
		String popup = texts(onScreen(R.id.btn_refresh).getRootView());
		assertTrue(popup, popup.startsWith("Hiba 1 hírcsatorna betöltése közben!"));
		assertTrue(popup, popup.contains("Hibás hírcsatornák: Origo"));

		// Refresh in the popup reloads the list; back_to_list then closes what is open and no
		// back_to_list view remains.
		onScreen(R.id.btn_refresh).performClick();
		waitLoaded(a);
		onScreen(R.id.back_to_list).performClick();
		run(300);
		assertNull(onScreen(R.id.back_to_list));

		// In the paid state textView3 of the error popup starts an intent that wraps a mail intent
		// in EXTRA_INTENT; its body joins the category and the failed-feeds line.
		paid();
		a.main_menu_items_click("refresh");
		waitLoaded(a);
		onScreen(R.id.textView3).performClick();
		Intent mail = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hírek PRO - észrevétel", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Hiba a hírlista betöltésekor:\nTech\nHibás hírcsatornák: Origo", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void quickSettingsChangeFontAndColumns() {
		MainActivity a = startApp();
		ListView l = load(a, "load_partner_news", "Index", "news", "", "");
		a.findViewById(R.id.newslist_settings_ic).performClick();
		run(300);
		// Saving with nothing changed must not reload, so no progress dialog is showing.
		onScreen(R.id.btnSave).performClick();
		run(300);
		assertFalse("nothing changed, nothing reloaded", ShadowDialog.getLatestDialog().isShowing());

		a.findViewById(R.id.newslist_settings_ic).performClick();
		run(300);
		((Spinner) onScreen(R.id.sp_font_size)).setSelection(3);
		((Spinner) onScreen(R.id.sp_appearance_type)).setSelection(1);
		run(300);
		onScreen(R.id.btnSave).performClick();
		waitLoaded(a);
		HashMap s = new MySQLfunction().loadBaseSettings(new MySQLiteHelper(a).getReadableDatabase(), new functions(), true);
		assertEquals("2", s.get("font_size").toString());
		assertEquals("2", s.get("appearance_type").toString());

		// In this appearance a row holds two articles, so the adapter titles list only the first
		// of each pair, and the second is shown numbered 2 in listTitle2.
		assertEquals(List.of("", "Új kerékpárút épül a Duna mentén", "Megújul a városi menetrend-tájékoztató",
				"Próbahirdetés: olvasson reklám nélkül!"), titles(l));
		assertEquals("2. Hosszabb nyitvatartás a könyvtárakban", text(l, 1, R.id.listTitle2));
		assertEquals("the article menu is PRO", View.GONE, l.getChildAt(1).findViewById(R.id.img_menu__arrow2).getVisibility());
		TextView title = (TextView) l.getChildAt(1).findViewById(R.id.listTitle1);
		// Expects 22 text units times the screen density in pixels, within 0.1.
		assertEquals(22 * a.getResources().getDisplayMetrics().density, title.getTextSize(), 0.1);
		// the more button keeps its open state in its view id
		((ViewGroup) l.getChildAt(1).findViewById(R.id.listTime1).getParent().getParent()).getChildAt(1).performClick();
		// After the click the first article of the row shows its description.
		assertEquals("Tavaszra elkészül a folyóparti szakasz, amely három kerületet köt össze.", text(l, 1, R.id.listDescription1));
	}

	@Test
	public void eachLoadMethodAndSearch() {
		MainActivity a = startApp();
		// Cancelling the progress dialog right after the request leaves an empty list and the
		// pager on page 1.
		a.selectSource("load_partner_news", "Index", "news", "", "");
		run(100);
		ShadowDialog.getLatestDialog().cancel();
		ListView l = waitLoaded(a);
		assertEquals("cancelled: back on the sources page", 1, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
		assertEquals(0, l.getAdapter().getCount());

		// read through the server, which gives the publisher's domain
		load(a, "load_partner_news", "Origo", "news", "", "");
		assertEquals("Bővül a napelemes iskolák száma", titles(l).get(1));
		assertTrue(text(l, 1, R.id.listTime).startsWith("origo.hu | 1 órája"));
		// the period is sent on; the image is looked up from the article's page
		load(a, "load_partner_news", "Hírportálok", "news", "", "&day=1");
		assertEquals(List.of("", "Reggeli összefoglaló: ezek a nap hírei", "Országos hulladékgyűjtési akció indul", "Próbahirdetés: olvasson reklám nélkül!"), titles(l));
		assertTrue(until(() -> ((ImageView) l.getChildAt(1).findViewById(R.id.listDescImg)).getDrawable() != null, 10000));
		// YouTube: a user's uploads, a channel's uploads
		load(a, "load_partner_news", "YouTube", "Zene", "", "");
		assertEquals(List.of("", "Akusztikus koncert a parkban", "Népzenei est", "Próbahirdetés: olvasson reklám nélkül!"), titles(l));
		load(a, "load_category_news", "", "Tech", "", "");
		// A category list merges sources, and the toast counts articles per source, one line each.
		assertEquals("Origo: 2 hír\nYouTube: 2 hír", toast());
		assertEquals("Így működik a napelem", titles(l).get(2));

		// The search word filters a category list; a source search with no hit leaves a toast
		// quoting the word.
		load(a, "load_category_news", "", "Belföld", "felújít", "");
		assertEquals("1. Felújítják a régi vasútállomást", text(l, 1, R.id.listTitle));
		load(a, "load_partner_news", "hírstart", "news", "xyz", "");
		assertEquals("A megadott kereső szóra nincs találat! \"xyz\"", toast());
	}

	@Test
	public void proListHasNoAdvertsAndFullInfoline() {
		MainActivity a = startApp();
		ListView l = load(a, "load_partner_news", "Origo", "news", "", "");
		// Free state: the advertisement is listed and the infoline's bottom lines hold only the
		// exchange rate, with no stock, fuel or lottery lines.
		assertTrue(titles(l).contains("Próbahirdetés: olvasson reklám nélkül!"));
		String free = text(l, 0, R.id.infoitem_lines_bottom);
		assertTrue(free, free.startsWith("EUR: ") && !free.contains("BUX") && !free.contains("Benzin") && !free.contains("lottó"));

		paid();
		a.main_menu_items_click("refresh");
		waitLoaded(a);
		// Paid state: 4 items, the header and three articles without the advertisement, and the
		// bottom lines add the stock index, fuel price and lottery, each on its own line.
		assertEquals(4, l.getAdapter().getCount());
		assertFalse(titles(l).contains("Próbahirdetés: olvasson reklám nélkül!"));
		String pro = text(l, 0, R.id.infoitem_lines_bottom);
		assertTrue(pro, pro.contains("\nBUX 78 512,30") && pro.contains("\nBenzin: 606,5") && pro.contains("\nÖtös lottó"));
	}
}
