/*
 * Checks the database MySQLiteHelper opens, reading it through MySQLfunction. It covers the order
 * and grid group of source rows after createSources, the default base_settings row written on
 * first load and after a reset, and the settings kept across onUpgrade and handed out by
 * getBaseSettings.
 */
package system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galverix.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import utils.MySQLfunction;
import utils.createSources;
import utils.functions;

public class MySQLiteHelperTest extends AppTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final functions f = new functions();
	private final MySQLfunction mysql = new MySQLfunction();

	@Test
	public void sourceRowsComeBackGroupedInTheirOrderWithTheirGridGroup() {
		// Fills partnerUrls the way the app's source check does, so LoadList has rows to return.
		new createSources().createSources(c, f, "check_sources_loaded", "", "", "", null, "", null, 1, "", "");
		// LoadList returns rows as HashMaps from column name to string value.
		Vector rows = mysql.LoadList(new MySQLiteHelper(c).getReadableDatabase(), f, "", "", 2, "");
		List<String> order = new ArrayList<>();
		for (Object row : rows) {
			HashMap r = (HashMap) row;
			// Only rows whose category1 is "1" are kept, each labelled with its grid group and
			// then its source.
			if (r.get("category1").equals("1"))
				order.add(r.get("gridsourcecatid") + " " + r.get("source"));
		}
		// The expected list puts grid groups in ascending order, 1 then 2 then 3, each group in
		// the order LoadList returns its rows.
		assertEquals("[1 Index, 1 Origo, 1 Hírportálok, 1 hírstart, 1 Telex, 2 YouTube, 3 Köpönyeg, 3 Pikáns]", order.toString());
	}

	@Test
	public void baseSettingsGetTheirDefaultRow() {
		SQLiteDatabase db = new MySQLiteHelper(c).getReadableDatabase();
		// The first load on an empty table returns a map with no id key; the following load reads
		// back the stored defaults.
		assertNull(mysql.loadBaseSettings(db, f, false).get("id"));
		HashMap s = mysql.loadBaseSettings(db, f, false);
		assertEquals("7", s.get("partners_grid_column_number"));
		assertEquals("2", s.get("gridsourcecat"));
		assertEquals("bg_space", s.get("img_background"));
		// a reset on an empty table writes the default row too
		db.delete("base_settings", null, null);
		// Resetting with "all" on an empty table also writes the default row, seen through its
		// orientation of "1".
		mysql.delBaseSettings(db, "all", false);
		assertEquals("1", mysql.loadBaseSettings(db, f, false).get("orientation"));
	}

	@Test
	public void anUpgradeKeepsTheSettingsAndHandsThemOnOnce() {
		MySQLiteHelper helper = new MySQLiteHelper(c);
		SQLiteDatabase db = helper.getReadableDatabase();
		mysql.loadBaseSettings(db, f, false);
		db.execSQL("update base_settings set font_size=3, unique_id='abcdefghijklm'");
		// After onUpgrade from version 1 to 2, base_settings is empty again, so the next load has
		// no id, while the old values are kept in the helper.
		helper.onUpgrade(db, 1, 2);
		assertNull(mysql.loadBaseSettings(db, f, false).get("id"));
		HashMap saved = helper.getBaseSettings();
		assertEquals("3", saved.get("font_size"));
		assertEquals("abcdefghijklm", saved.get("unique_id"));
		// A new helper returns null once the saved map has been taken.
		assertNull(new MySQLiteHelper(c).getBaseSettings());
	}
}
