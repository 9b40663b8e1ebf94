/*
 * Opens the source settings list through the main menu's sources popup. It checks filtering,
 * ordering and switching sources on, which editor each row's popup starts, and what that editor
 * saves. Helpers imported from SettingsTest do the menu taps, activity building, returns and
 * queries; sourceList, select and editorIntent add the steps specific to the list. After edits,
 * returning to the list or to MainActivity shows whether the change reached the widget broadcast
 * and the grid.
 */
package com.galverix;

import static com.galverix.SettingsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

/** The source settings list, its popups and the editor, reached through the menu's sources popup. */
public class SourceSettingsTest extends AppTest {

	@Test
	public void theListFiltersOrdersAndSwitchesSources() {
		MainActivity a = startApp();
		// The unfiltered list holds 8 sources; filter position 2 leaves only the inactive Telex.
		list_sett_partners l = sourceList(a);
		ListView lv = (ListView) l.findViewById(R.id.list);
		assertEquals(8, lv.getCount());
		select(l, R.id.sp_filter, 2);
		assertEquals(1, lv.getCount());
		assertTrue(texts(lv).startsWith("1. Telex\ninaktív\nKategóriák: Belföld"));
		// One checkbox tick sets status 1 on both Telex rows. After refresh, the inactive filter
		// therefore shows nothing.
		lv.getChildAt(0).findViewById(R.id.CheckBox01).performClick();
		assertEquals("1,1|\n", q(l, "select group_concat(status) from partnerUrls where source='Telex'"));
		l.findViewById(R.id.refresh).performClick();
		run(500);
		assertEquals(0, lv.getCount());
		select(l, R.id.sp_filter, 1);
		select(l, R.id.sp_order, 1);
		assertEquals(8, lv.getCount());
		// (?s) lets .* cross lines. With order position 1, Hírportálok must come first and
		// hírstart second.
		assertTrue(texts(lv), texts(lv).matches("(?s)1. Hírportálok\naktív\n.*\n2. hírstart\n.*"));
		l.findViewById(R.id.new_item).performClick();
		assertEquals(send_notice.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());

		// Back on MainActivity, with Telex on, the add-source tile and the inactive note in the
		// menu are gone.
		back(a);
		assertFalse(showsImage(a.findViewById(R.id.grid_view), "ic_addsource"));
		assertFalse(menuLabel(a).contains("inaktív"));
	}

	@Test
	public void aSourcesPopupOpensItsEditorOrOneOfItsCategories() {
		list_sett_partners l = sourceList(startApp());
		// Row 0 is Index. button1 opens the source itself: type "source" and the id of its row
		// with an empty category3. button3 with category row 3 opens the Sport category, while
		// category row 0 again opens the source.
		Intent i = editorIntent(l, 0, R.id.img_l1_button1, -1);
		assertEquals("source|" + id(l, "Index", ""), i.getStringExtra("type") + "|" + i.getStringExtra("itemID"));
		i = editorIntent(l, 0, R.id.img_l1_button3, 3);
		assertEquals("category|" + id(l, "Index", "Sport"), i.getStringExtra("type") + "|" + i.getStringExtra("itemID"));
		i = editorIntent(l, 0, R.id.img_l1_button3, 0);
		assertEquals("source|" + id(l, "Index", ""), i.getStringExtra("type") + "|" + i.getStringExtra("itemID"));
	}

	@Test
	public void editingASourceOrACategoryIsSavedAndListed() {
		MainActivity a = startApp();
		paid();
		list_sett_partners l = sourceList(a);
		edit_sett_partner e = open(editorIntent(l, 1, R.id.img_l1_button1, -1), edit_sett_partner.class);
		Spinner position = (Spinner) e.findViewById(R.id.sp_position);
		// Row 1 is Origo at position 2. Moving it to position 3 and unticking its status must put
		// it after hírstart and set all three of its rows to 0, numbered 400 to 402.
		assertEquals("2 - Origo", position.getSelectedItem());
		position.setSelection(3);
		e.findViewById(R.id.cb_partner_status).performClick();
		e.findViewById(R.id.btnSave).performClick();
		assertEquals("Index,Hírportálok,hírstart,Origo,YouTube,Köpönyeg,Pikáns,Telex|\n",
				q(l, "select group_concat(source) from (select source from partnerUrls where category1='1' order by item_order)"));
		assertEquals("0,0,0|400,401,402|\n", q(l, "select group_concat(status), group_concat(item_order) from partnerUrls where source='Origo'"));

		e = open(editorIntent(l, 0, R.id.img_l1_button3, 3), edit_sett_partner.class);
		// The editor opened for a category shows no position block.
		assertEquals(View.GONE, e.findViewById(R.id.ll_position).getVisibility());
		((EditText) e.findViewById(R.id.url)).setText("http://hirek.example/sport.xml");
		e.findViewById(R.id.cb_partner_status).performClick();
		e.findViewById(R.id.cb_widget1).performClick();
		e.findViewById(R.id.btnSave).performClick();
		assertEquals("http://hirek.example/sport.xml|0|1|\n", q(l, "select url, status, widget1_selected1 from partnerUrls where category3='Sport'"));
		// Broadcasts are cleared first, so the first one recorded after the return is the widget
		// update with refresh_type "only_source".
		shadowOf(l.getApplication()).clearBroadcastIntents();
		back(l);
		Intent widget = shadowOf(l.getApplication()).getBroadcastIntents().get(0);
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE + " only_source", widget.getAction() + " " + widget.getStringExtra("refresh_type"));
		l.findViewById(R.id.refresh).performClick();
		run(500);
		String list = texts(l.findViewById(R.id.list));
		assertTrue(list, list.startsWith("1. Index\naktív\nKategóriák: Belföld, Külföld, Sport\nWidget: Sport\n2. Hírportálok"));
		// MainActivity's grid still shows Origo's image until MainActivity itself goes through
		// back, which removes the now inactive source.
		assertTrue(showsImage(a.findViewById(R.id.grid_view), "ic_portal_origo"));
		back(a);
		assertFalse(showsImage(a.findViewById(R.id.grid_view), "ic_portal_origo"));
	}

	static list_sett_partners sourceList(MainActivity a) {
		menu(a, R.id.pp_mm_source_settings);
		onScreen(R.id.sources_settings_manual_sources_btn).performClick();
		// The list fills after setup. Waiting for at least one row keeps later getChildAt calls
		// from meeting an empty list.
		list_sett_partners l = open(shadowOf(a).getNextStartedActivity(), list_sett_partners.class);
		until(() -> ((ListView) l.findViewById(R.id.list)).getCount() > 0, 5000);
		return l;
	}

	/**
	 * Sets a spinner and gives the list 500 ms to filter or sort again.
	 */
	static void select(list_sett_partners l, int spinner, int pos) {
		((Spinner) l.findViewById(spinner)).setSelection(pos);
		run(500);
	}

	/** Taps a row, then a button of its popup, and (category >= 0) that row of the categories popup. */
	static Intent editorIntent(list_sett_partners l, int row, int button, int category) {
		ListView lv = (ListView) l.findViewById(R.id.list);
		// The item click opens the row's popup. The categories popup is tapped only when category
		// >= 0, and the Intent returned is the one the last tap started.
		lv.performItemClick(lv.getChildAt(row), row, 0);
		run(300);
		onScreen(button).performClick();
		run(300);
		if (category >= 0)
			((ListView) onScreen(R.id.popup_category_item_list)).getChildAt(category).performClick();
		return shadowOf(l).getNextStartedActivity();
	}

	static String id(list_sett_partners l, String source, String category3) {
		// q gives one row such as "17|\n"; removing "|\n" leaves the bare id.
		return q(l, "select id from partnerUrls where source='" + source + "' and category3='" + category3 + "'").replace("|\n", "");
	}
}
