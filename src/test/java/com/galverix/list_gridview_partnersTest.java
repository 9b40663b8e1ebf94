/*
 * Drives the main screen's partner grid through Robolectric and checks what its tiles, featured
 * article, popups and quick settings show or start. start waits until the grid has rows, and tile
 * reaches an icon by row and column in those rows. sources, title, popup, entry and news read back
 * the grid adapter, the group headings, the category popup and the loaded news list. posted scans
 * StubServer.posts past a count taken before an action, so a check sees only the requests that
 * action caused. The helpers are public and static because the popup tests reuse them, and each
 * sql write is followed by refreshPartnersGrid and a pause before the grid is read again.
 */
package com.galverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import system.MySQLiteHelper;
import utils.MySQLfunction;

public class list_gridview_partnersTest extends AppTest {
	/**
	 * Ids of the four icon views in one grid row, indexed by column 0 to 3; a col outside that
	 * range makes tile throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] ICONS = {R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4};

	public static MainActivity start() {
		MainActivity a = startApp();
		// Fails unless the grid exists and has at least one laid-out row within the 5000 limit, so
		// later tile lookups by row find a child.
		assertTrue(until(() -> a.findViewById(R.id.grid_view) != null && ((ListView) a.findViewById(R.id.grid_view)).getChildCount() > 0, 5000));
		return a;
	}

	public static void click(View v) {
		// The run(300) after the click gives dialogs, popups and requests started by it time to
		// appear before the caller asserts.
		v.performClick();
		run(300);
	}

	public static String toast() {
		// Reads the latest toast through its custom toast_message view, so it throws if no toast
		// has been shown or the toast lacks that view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}

	/** Whether a POST to that path holding that text came after the first n. */
	public static boolean posted(int n, String path, String text) {
		// The copy gives subList a fixed snapshot while posts keep arriving between polls;
		// subList(n, size) skips the n posts counted earlier, and a match needs the path as prefix
		// and the URL-encoded text anywhere in it, e.g. n=4 with 6 posts checks only posts 4 and
		// 5.
		return until(() -> {
			List<String> l = new ArrayList<>(StubServer.posts);
			return l.subList(n, l.size()).stream().anyMatch(p -> p.startsWith(path) && p.contains(text));
		}, 5000);
	}

	public static View tile(MainActivity a, int row, int col) {
		// row is a child index among the laid-out rows, not an adapter position, so only rows that
		// are currently drawn can be reached.
		return ((ListView) a.findViewById(R.id.grid_view)).getChildAt(row).findViewById(ICONS[col]);
	}

	/** The articles of the news list once it has loaded, as "source|category|title". */
	public static List<String> news(MainActivity a) {
		ListView l = null;
		// Keeps the view of the last list_news fragment found; if none exists list stays null and
		// the wait below throws.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof list_news) l = (ListView) f.getView().findViewById(R.id.list);
		final ListView list = l;
		// Requires more than one adapter item, since the first item of these lists is a header
		// with an empty title.
		assertTrue(until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 15000));
		List<String> r = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Map m = (Map) list.getAdapter().getItem(i);
			// Drops items with an empty title or the category "advertisment", then strips HTML
			// tags from the joined string, e.g. source S, category news, title "<b>T</b>" gives
			// "S|news|T".
			if (m.get("title").toString().length() > 0 && !"advertisment".equals(m.get("category")))
				r.add((m.get("source") + "|" + m.get("category") + "|" + m.get("title")).replaceAll("<[^>]+>", ""));
		}
		return r;
	}

	/** The view that takes the click of a popup entry of that name. */
	public static View entry(String name) {
		// Searches each laid-out popup row in both its name and name2 views, since an entry's
		// label may be in either.
		ListView l = (ListView) onScreen(R.id.popup_category_item_list);
		for (int i = 0; i < l.getChildCount(); i++)
			for (int id : new int[]{R.id.name, R.id.name2}) {
				View v = l.getChildAt(i).findViewById(id);
				// Climbs from the matching label to the first view that has a click listener, so
				// the caller clicks the label itself or whichever ancestor holds the listener.
				if (((TextView) v).getText().toString().equals(name)) {
					while (!v.hasOnClickListeners()) v = (View) v.getParent();
					return v;
				}
			}
		// Null when no laid-out row has that label.
		return null;
	}

	public static String popup() {
		// Reads texts from the popup's root view, so the result holds the header as well as each
		// entry, one per line.
		return texts(onScreen(R.id.popup_category_item_list).getRootView());
	}

	private static void sql(MainActivity a, String sql) {
		// Opens its own writable connection, runs one statement and closes it, so the change is
		// stored before the grid is rebuilt.
		SQLiteDatabase db = new MySQLiteHelper(a).getWritableDatabase();
		db.execSQL(sql);
		db.close();
	}

	private static String sources(MainActivity a) {
		ListView g = (ListView) a.findViewById(R.id.grid_view);
		StringBuilder b = new StringBuilder();
		// Walks adapter positions upward until getItem throws ArrayIndexOutOfBoundsException
		// instead of reading getCount; a null item becomes an empty field, which is why the
		// expected strings have runs of commas.
		for (int i = 0; ; i++) {
			try {
				Map m = (Map) g.getAdapter().getItem(i);
				b.append(i > 0 ? "," : "").append(m == null ? "" : m.get("source"));
			} catch (ArrayIndexOutOfBoundsException e) {
				return b.toString();
			}
		}
	}

	private static String title(MainActivity a, int row) {
		View r = ((ListView) a.findViewById(R.id.grid_view)).getChildAt(row);
		// Returns the row's group heading only when its llTitle container is visible, otherwise
		// null.
		return r.findViewById(R.id.llTitle).getVisibility() == View.VISIBLE ? ((TextView) r.findViewById(R.id.tvTitle)).getText().toString() : null;
	}

	private static Intent started(MainActivity a) {
		// getNextStartedActivity consumes the intent it returns, so each call yields the next
		// activity started, or null.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void theGridShowsTheActiveSourcesUnderTheirGroupTitlesWithThePlusTile() {
		MainActivity a = start();
		// Adapter items in order: each empty field is a null item, and sett_source_add is the plus
		// tile.
		assertEquals("Index,Origo,Hírportálok,hírstart,,,,YouTube,,,,,,,Köpönyeg,Pikáns,sett_source_add", sources(a));
		assertNull(title(a, 0));
		assertEquals("Videó", title(a, 1));
		assertEquals("Egyéb", title(a, 2));
		// Row 2 column 2 is the plus tile with a drawable and a listener; row 1 column 1 is an
		// empty slot with no listener.
		assertNotNull(((ImageView) tile(a, 2, 2)).getDrawable());
		assertTrue(tile(a, 2, 2).hasOnClickListeners());
		assertFalse(tile(a, 1, 1).hasOnClickListeners());
	}

	@Test
	public void theFeaturedArticleOpensAndItsClickIsLogged() {
		MainActivity a = start();
		TextView t = (TextView) a.findViewById(R.id.featured_news_title);
		assertEquals("Kiemelt: Új kerékpárút épül a Duna mentén", t.getText().toString());
		// Posts counted before the click, so posted looks only at what the click sent.
		int n = StubServer.posts.size();
		click(t);
		// The url extra is the server base plus the article path, and the click log carries that
		// path URL-encoded with / as %2F.
		assertEquals(server + "/cikk/index/1", started(a).getStringExtra("url"));
		assertTrue(posted(n, "/click", "cikk%2Findex%2F1"));
	}

	@Test
	public void aFeaturedListOpensTheNews() throws Exception {
		// Copies every stub data file into a temp folder, replacing the rest of any featured_news
		// line with a list entry, and points the stub server there through stubserver.data; the
		// finally clears the property so other tests read the stock data.
		Path d = Files.createTempDirectory("data");
		for (File f : new File("stubs/server/data").listFiles())
			Files.write(d.resolve(f.getName()), new String(Files.readAllBytes(f.toPath()), "UTF-8")
				.replaceAll("featured_news;.*", "featured_news;list;Index;Külföldi hírek;Külföld").getBytes("UTF-8"));
		System.setProperty("stubserver.data", d.toString());
		try {
			MainActivity a = start();
			click(a.findViewById(R.id.featured_news_title));
			List<String> n = news(a);
			// Two articles remain once news has dropped the header and the advertisement, and the
			// first comes from the category named in the rewritten line.
			assertEquals(2, n.size());
			assertTrue(n.get(0).startsWith("Index|Külföld|"));
		} finally {
			System.clearProperty("stubserver.data");
		}
	}

	@Test
	public void aTileOpensItsCategoriesItsPageItsNewsOrTheSourcesSettings() {
		MainActivity a = start();
		click(tile(a, 0, 0));
		// The first tile's popup: the source name in capitals, the latest and all entries, then
		// its categories.
		assertEquals("INDEX\nLegfrissebb hírek\nÖsszes hír\nBelföld\nKülföld\nSport\n", popup());
		click(onScreen(R.id.closeBtn));

		int n = StubServer.posts.size();
		// Row 2 column 0 opens a page by intent and logs the click with the source name
		// URL-encoded as UTF-8.
		click(tile(a, 2, 0));
		assertEquals(server + "/page/koponyeg", started(a).getStringExtra("url"));
		assertTrue(posted(n, "/click", "source=K%C3%B6p%C3%B6nyeg"));

		click(tile(a, 2, 2));
		assertNotNull(onScreen(R.id.sources_settings_manual_sources_btn));
		click(onScreen(R.id.cancel_btn));

		// After the source's rows with category1 '0' are set to status 0 and the grid rebuilt, the
		// same tile loads a news list instead of the popup, and each item must come from that
		// source with category news.
		sql(a, "update partnerUrls set status=0 where source='Index' and category1='0'");
		a.refreshPartnersGrid();
		run(500);
		click(tile(a, 0, 0));
		List<String> items = news(a);
		assertFalse(items.isEmpty());
		for (String s : items)
			assertTrue(s, s.startsWith("Index|news|"));
	}

	@Test
	public void anAdultSourceAsksForTheAgeFirst() {
		MainActivity a = start();
		// The adult tile asks for confirmation first: No closes the popup and leaves the grid
		// shown, Yes loads the source's two articles.
		click(tile(a, 2, 1));
		assertTrue(texts(onScreen(R.id.ll_popup_confirm)).contains("18 éven aluliak"));
		click(onScreen(R.id.btn_no));
		run(300);
		assertNull(onScreen(R.id.ll_popup_confirm));
		assertTrue(a.findViewById(R.id.grid_view).isShown());

		click(tile(a, 2, 1));
		click(onScreen(R.id.btn_yes));
		assertEquals("[Pikáns|news|Felnőtt tartalom: vörösboros esték, Pikáns|news|Felnőtt tartalom: romantikus hétvégék]", news(a).toString());
	}

	@Test
	public void yesToAnAdultSourceWithSeveralCategoriesOpensItsCategories() {
		MainActivity a = start();
		// Copies the adult source's rows as an extra category named in category3 with a changed
		// url, so after the refresh Yes leads to the category popup instead of a list.
		sql(a, "insert into partnerUrls (category1, category2, category3, categoryname, source, url, icon_name, date_type, date_field, original, status, notify_me, item_order, widget1_selected1, widget1_selected2, charset, loadmethod, operation, gridsourcecat, gridsourcecatid)"
			+ " select '0', category2, 'Életmód', categoryname, source, url||'?2', icon_name, date_type, date_field, original, status, notify_me, item_order, widget1_selected1, widget1_selected2, charset, loadmethod, operation, gridsourcecat, gridsourcecatid from partnerUrls where source='Pikáns'");
		a.refreshPartnersGrid();
		run(500);
		click(tile(a, 2, 1));
		click(onScreen(R.id.btn_yes));
		run(300);
		assertEquals("PIKÁNS\nLegfrissebb hírek\nÖsszes hír\nÉletmód\n", popup());
	}

	@Test
	public void quickSettingsAreSavedAndTheGridRedrawn() {
		MainActivity a = start();
		click(a.findViewById(R.id.grid_settings_ic));
		// Text mode, continuous layout and the third column-count entry, read back after saving as
		// column number 6, partners_grid 2 and gridsourcecat 1.
		click(onScreen(R.id.radioText));
		click(onScreen(R.id.radioContinuous));
		((Spinner) onScreen(R.id.sp_column_count)).setSelection(2);
		run(200);
		click(onScreen(R.id.btnSave));
		run(500);
		assertNull(onScreen(R.id.fast_sources_settings_box));
		HashMap s = new MySQLfunction().loadBaseSettings(new MySQLiteHelper(a).getReadableDatabase(), a.func, false);
		assertEquals("6 2 1", s.get("partners_grid_column_number") + " " + s.get("partners_grid") + " " + s.get("gridsourcecat"));
		// With the continuous layout the group headings and empty slots are gone, so the adapter
		// holds only the sources and the plus tile, drawn in 2 rows with the plus tile shown as
		// "+".
		assertEquals("Index,Origo,Hírportálok,hírstart,YouTube,Köpönyeg,Pikáns,sett_source_add", sources(a));
		ListView g = (ListView) a.findViewById(R.id.grid_view);
		assertEquals(2, g.getChildCount());
		assertEquals("Index\nOrigo\nHírportálok\nhírstart\nYouTube\nKöpönyeg\nPikáns\n+\n", texts(g));
	}

	@Test
	public void theOrientationChoiceWarnsAndEndsTheAppCancelKeepsAndFurtherOpensTheSourcesSettings() {
		MainActivity a = start();
		click(a.findViewById(R.id.grid_settings_ic));
		click(onScreen(R.id.radioText));
		// Cancel closes the box without saving, so partners_grid stays "1".
		click(onScreen(R.id.btnCancel));
		assertNull(onScreen(R.id.fast_sources_settings_box));
		assertEquals("1", new MySQLfunction().loadBaseSettings(new MySQLiteHelper(a).getReadableDatabase(), a.func, false).get("partners_grid"));

		click(a.findViewById(R.id.grid_settings_ic));
		// Further closes the box and opens the sources settings.
		click(onScreen(R.id.btnFurther));
		assertNull(onScreen(R.id.fast_sources_settings_box));
		assertNotNull(onScreen(R.id.sources_settings_manual_sources_btn));
		click(onScreen(R.id.cancel_btn));

		click(a.findViewById(R.id.grid_settings_ic));
		// The orientation warning appears only once the lying option is chosen; saving then
		// finishes the activity and shows a restart toast.
		assertNull(onScreen(R.id.tv_orientation_warning));
		click(onScreen(R.id.radioLying));
		assertNotNull(onScreen(R.id.tv_orientation_warning));
		click(onScreen(R.id.btnSave));
		assertNull(onScreen(R.id.fast_sources_settings_box));
		assertTrue(a.isFinishing());
		assertTrue(toast().contains("Kérem indítsa újra"));
	}
}
