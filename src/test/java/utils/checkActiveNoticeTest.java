/*
 * Walks the UI from MainActivity's main menu to the manual source list, opens Origo's editor and
 * saves it, then reads notice_last_item. After the save, the table must hold a single row: Index's
 * baseline with its current first headline. The stale Pikáns row and any rows for Origo and Telex
 * are gone.
 */
package utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galverix.AppTest;
import com.galverix.MainActivity;
import com.galverix.R;
import com.galverix.edit_sett_partner;
import com.galverix.list_sett_partners;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import system.MySQLiteHelper;

public class checkActiveNoticeTest extends AppTest {
	@Test
	public void savingASourceResetsTheWatchedChannelsBaselines() {
		MainActivity a = startApp();
		paid();
		SQLiteDatabase db = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Index and Origo top-level rows are watched.
		db.execSQL("update partnerUrls set notify_me=1 where source in ('Index', 'Origo') and category3=''");
		// Telex is watched too, but its URL is changed by appending a character.
		db.execSQL("update partnerUrls set notify_me=1, url=url || 'x' where source='Telex' and category3=''");
		// A baseline row for a source this test does not mark as watched.
		db.execSQL("insert into notice_last_item values ('Pikáns', '', 'régi')");
		a.findViewById(R.id.img_main_menu_button).performClick();
		// The menu is given time to open before its entry is clicked.
		run(1000);
		a.findViewById(R.id.pp_mm_source_settings).performClick();
		run(200);
		onScreen(R.id.sources_settings_manual_sources_btn).performClick();
		list_sett_partners l = Robolectric.buildActivity(list_sett_partners.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) l.findViewById(R.id.list);
		assertTrue(until(() -> lv.getCount() > 1, 10000));
		for (int i = 0; i < lv.getCount(); i++) {
			// Rows are built through the adapter to read their titles; every row whose title
			// contains Origo is clicked, which selects it for editing.
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.listTitle)).getText().toString().contains("Origo"))
				lv.performItemClick(row, i, i);
		}
		onScreen(R.id.img_l1_button1).performClick();
		edit_sett_partner e = Robolectric.buildActivity(edit_sett_partner.class, shadowOf(l).getNextStartedActivity()).setup().get();
		// The baseline reset happens within the save click, since the query below runs without any
		// wait.
		e.findViewById(R.id.btnSave).performClick();
		Cursor c = db.rawQuery("select source || '/' || category3 || '/' || title from notice_last_item", null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The row reads source/category3/title, with category3 empty for the top-level channel.
		assertEquals("Index//Új kerékpárút épül a Duna mentén", c.getString(0));
	}
}
