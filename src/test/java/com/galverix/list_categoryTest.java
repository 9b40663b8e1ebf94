/*
 * Checks MainActivity's category page: the grid of category rows with its first row of linked
 * items, how rows behave when the adapter reuses them, and how taps on categories, links and
 * search boxes lead to a news list or to a popup of sources. page picks tab 2 and finds the
 * list_category fragment among the support fragments. words flattens a row's visible texts for
 * comparison. start, click, news, popup and entry come from list_gridview_partnersTest.
 */
package com.galverix;

import static com.galverix.list_gridview_partnersTest.click;
import static com.galverix.list_gridview_partnersTest.entry;
import static com.galverix.list_gridview_partnersTest.news;
import static com.galverix.list_gridview_partnersTest.popup;
import static com.galverix.list_gridview_partnersTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class list_categoryTest extends AppTest {

	/**
	 * Returns null when no list_category fragment is attached after page 2 is selected.
	 */
	private static list_category page(MainActivity a) {
		a.setSelectedNavigationItem(2);
		run(300);
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (f instanceof list_category)
				return (list_category) f;
		return null;
	}

	private static View row(list_category c, int i) {
		return ((ListView) c.getView().findViewById(R.id.list)).getChildAt(i);
	}

	/** The texts of the row's shown views, whether or not the page is scrolled into sight. */
	private static String words(View v) {
		// A view that is not VISIBLE adds nothing, and neither do its children. Each non-empty
		// TextView adds its text and a space, which is why every expected string ends in a space.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() + " " : "";
		String s = "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += words(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static void enter(EditText et, String text) {
		et.setText(text);
		// setText alone starts no search; the ENTER down and up pair goes through the box's key
		// handling.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void theCategoryGridShowsTheCategoriesAndTheAktualisRow() {
		list_category c = page(start());
		assertEquals("AKTUÁLIS ÉS ÉRDEKES Belpolitika Bulvár Időjárás ", words(row(c, 0)));
		assertEquals("BELFÖLD KÜLFÖLD GAZDASÁG ", words(row(c, 1)));
		assertEquals("SPORT TECH VIDEÓ ", words(row(c, 2)));
		// The third box of row 2 must carry an image drawable as well.
		assertNotNull(((ImageView) row(c, 2).findViewById(R.id.img3)).getDrawable());
	}

	@Test
	public void rowsDrawnAgainKeepTheirCategoriesAndABlankBoxTakesNoClick() {
		list_category c = page(start());
		ListView l = (ListView) c.getView().findViewById(R.id.list);
		// r2 is passed as the recycled view for position 1. The check shows a reused row takes row
		// 1's categories, while position 2 drawn afresh keeps its own.
		View r2 = l.getAdapter().getView(2, null, l), r1 = l.getAdapter().getView(1, r2, l);
		assertEquals("BELFÖLD KÜLFÖLD GAZDASÁG ", words(r1));
		assertEquals("SPORT TECH VIDEÓ ", words(l.getAdapter().getView(2, null, l)));
		// Index 99 gives the first box no category. That box must lose its click listener, while
		// item2 keeps one.
		c.setItemBox((android.widget.RelativeLayout) r1, c.categories, 99, R.id.item1, (ImageView) r1.findViewById(R.id.img1), R.id.img1, (TextView) r1.findViewById(R.id.textView1), 1);
		assertFalse(r1.findViewById(R.id.item1).hasOnClickListeners());
		assertTrue(r1.findViewById(R.id.item2).hasOnClickListeners());
	}

	@Test
	public void aCategoryOfOneSourceOpensItsNewsOfSeveralTheSourcePopupWithSearch() {
		MainActivity a = start();
		// Row 1's item2 (Külföld) has one source and opens its news at once. Row 2's item2 (Tech)
		// has several sources and opens a popup that lists "Összes hír" first.
		click(row(page(a), 1).findViewById(R.id.item2));
		assertEquals("[Index|Külföld|Új gyorsvasút köti össze a szomszédos fővárosokat, Index|Külföld|Rekordot döntött a nyári turistaszezon]", news(a).toString());
		run(1000);
		// Once the list has loaded, the help layer must be INVISIBLE.
		assertEquals("no help text over the loaded list", View.INVISIBLE, a.findViewById(R.id.list_info_layer).getVisibility());

		click(row(page(a), 2).findViewById(R.id.item2));
		assertEquals("TECH\nÖsszes hír\nOrigo\nYouTube\n", popup());
		click(entry("Origo"));
		assertEquals("[Origo|Tech|Okosórával is lehet fizetni a buszon, Origo|Tech|Magyar fejlesztésű app segít a szelektív gyűjtésben]", news(a).toString());
		run(1000);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.list_info_layer).getVisibility());

		click(row(page(a), 2).findViewById(R.id.item2));
		// The popup's search box narrows the category's news to the one matching item.
		enter((EditText) onScreen(R.id.search_text), "napelem");
		assertEquals("[YouTube|Tech|Így működik a napelem]", news(a).toString());
	}

	@Test
	public void anAktualisLinkOpensItsNews() {
		MainActivity a = start();
		click(row(page(a), 0).findViewById(R.id.tv2));
		assertEquals("[hírstart|Bulvár|Egy kutya lett a tűzoltóság kabalája, hírstart|Bulvár|Óriástököt neveltek a kiskertben]", news(a).toString());
	}

	@Test
	public void theSearchBoxSearchesThePortalChosenAndClears() {
		MainActivity a = start();
		list_category c = page(a);
		EditText et = (EditText) c.getView().findViewById(R.id.search_view);
		// Picking YouTube closes the portal popup and changes the hint; search_clear empties the
		// text.
		click(row(c, 0).findViewById(R.id.search_portal_select));
		click(onScreen(R.id.iv_youtube));
		assertNull(onScreen(R.id.iv_youtube));
		assertEquals("Youtube kereső", et.getHint().toString());
		et.setText("x");
		click(row(c, 0).findViewById(R.id.search_clear));
		assertEquals("", et.getText().toString());
		enter(et, "hírek");
		// A plain search gives 5 items. page(a) returns to the categories tab before the next
		// search.
		assertEquals(5, news(a).size());
		page(a);
		// reserved characters of a search text reach the portal as they are
		enter((EditText) c.getView().findViewById(R.id.search_view), "hírek & akkumulátor");
		assertEquals("[YouTube|news|Telefonteszt: hírek & akkumulátor]", news(a).toString());

		// The search box is looked up again, because the fragment's view may have been rebuilt
		// after the tab change.
		page(a);
		et = (EditText) c.getView().findViewById(R.id.search_view);
		click(row(c, 0).findViewById(R.id.search_portal_select));
		click(onScreen(R.id.iv_hirstart));
		assertEquals("Hírstart kereső", et.getHint().toString());
		enter(et, "hétvégi");
		assertEquals("[hírstart|news|Így alakul a hétvégi programkínálat]", news(a).toString());
	}
}
