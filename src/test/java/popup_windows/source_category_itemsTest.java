/*
 * Checks the category popup that a grid tile opens, reusing the grid test's static helpers to
 * start the app, click, find popup entries and read the loaded news list. search types a word into
 * the popup's search field and sends Enter down and up. all reduces each "source|category|title"
 * entry to where it came from, so assertions compare sources and categories. Between steps
 * setSelectedNavigationItem(1) returns to the grid page before another tile is clicked.
 */
package popup_windows;

import static com.galverix.list_gridview_partnersTest.click;
import static com.galverix.list_gridview_partnersTest.entry;
import static com.galverix.list_gridview_partnersTest.news;
import static com.galverix.list_gridview_partnersTest.popup;
import static com.galverix.list_gridview_partnersTest.posted;
import static com.galverix.list_gridview_partnersTest.start;
import static com.galverix.list_gridview_partnersTest.tile;
import static com.galverix.list_gridview_partnersTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Spinner;

import com.galverix.AppTest;
import com.galverix.MainActivity;
import com.galverix.R;

import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

public class source_category_itemsTest extends AppTest {

	private static void search(String text) {
		EditText et = (EditText) onScreen(R.id.search_text);
		et.setText(text);
		// A full key press, down then up, so a key listener on either action runs the search.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	private static String all(List<String> news) {
		StringBuilder b = new StringBuilder();
		for (String s : news)
			b.append(s.substring(0, s.lastIndexOf('|'))).append(' ');
		return b.toString();
	}

	@Test
	public void aPortalCategoryOpensItsNews() {
		MainActivity a = start();
		click(tile(a, 0, 0));
		click(entry("Belföld"));
		assertEquals("Index|Belföld Index|Belföld ", all(news(a)));
	}

	@Test
	public void latestAllASubMenuALinkedPageAndTheAktualisJump() {
		MainActivity a = start();
		click(tile(a, 0, 0));
		click(entry("Legfrissebb hírek"));
		// Latest gives three items of category news; all gives 9 items.
		assertEquals("Index|news Index|news Index|news ", all(news(a)));
		a.setSelectedNavigationItem(1);
		click(tile(a, 0, 0));
		click(entry("Összes hír"));
		assertEquals(9, news(a).size());

		a.setSelectedNavigationItem(1);
		click(tile(a, 0, 3));
		// Entries ending in >>> open a sub-popup whose header joins the source and submenu names,
		// and its entry loads a list whose source field is that joined name.
		assertEquals("HÍRSTART\nRegionális >>>\nBudapest\nIdőkép\nAktuális és érdekes >>>\n", popup());
		click(entry("Regionális >>>"));
		assertEquals("HÍRSTART-REGIONÁLIS\nBudapest\n", popup());
		click(entry("Budapest"));
		assertEquals("[hírstart-Regionális|Budapest|Megújul a Lánchíd környéke]", news(a).toString());

		a.setSelectedNavigationItem(1);
		click(tile(a, 0, 3));
		// A page entry starts an intent with the page url and logs the click with its encoded
		// path.
		int n = StubServer.posts.size();
		click(entry("Időkép"));
		assertEquals(System.getProperty("galverix.server") + "/page/idokep", shadowOf(a).getNextStartedActivity().getStringExtra("url"));
		assertTrue(posted(n, "/click", "page%2Fidokep"));

		click(tile(a, 0, 3));
		click(entry("Aktuális és érdekes >>>"));
		// This entry moves the pager to page 2 instead of loading a list.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.pager)).getCurrentItem());
	}

	@Test
	public void searchAndOrderInThePopup() {
		MainActivity a = start();
		click(tile(a, 1, 0));
		Spinner order = (Spinner) onScreen(R.id.sp_order);
		assertEquals("Relevancia Dátum Megtekintések", order.getAdapter().getItem(0) + " " + order.getAdapter().getItem(1) + " " + order.getAdapter().getItem(2));
		// The third order is chosen before the search; the toast echoes the word and 5 hits come
		// back.
		order.setSelection(2);
		search("hírek");
		assertEquals("Keresés: hírek", toast());
		List<String> found = news(a);
		assertEquals(5, found.size());
		assertEquals("YouTube|news|Telefonteszt: hírek & akkumulátor", found.get(0));

		a.setSelectedNavigationItem(1);
		click(tile(a, 0, 3));
		search("hétvégi");
		assertEquals("[hírstart|news|Így alakul a hétvégi programkínálat]", news(a).toString());

		a.setSelectedNavigationItem(1);
		click(tile(a, 0, 2));
		// This tile offers 6 orders; choosing the last before the entry yields 6 items instead of
		// 2.
		assertEquals(6, ((Spinner) onScreen(R.id.sp_order)).getAdapter().getCount());
		click(entry("Összesítő"));
		assertEquals("Hírportálok|Összesítő Hírportálok|Összesítő ", all(news(a)));
		a.setSelectedNavigationItem(1);
		click(tile(a, 0, 2));
		((Spinner) onScreen(R.id.sp_order)).setSelection(5);
		click(entry("Összesítő"));
		assertEquals(6, news(a).size());
	}

	@Test
	public void aSearchWithoutHitSaysSo() {
		MainActivity a = start();
		click(tile(a, 0, 3));
		search("zzzz");
		assertTrue(news(a).isEmpty());
		// The extra pause lets the no-hit toast appear; one search ran, so no load-error popup may
		// be open.
		run(2000);
		assertEquals("A megadott kereső szóra nincs találat! \"zzzz\"", toast());
		assertNull("one search, no load-error popup", onScreen(R.id.btn_refresh));
	}
}
