/*
 * Tests MySQLfunction's article store: saveArticle reads a row's fields under a key suffix, so one
 * two-column row holds two articles. Saving the same article twice is refused, and delStoreArticle
 * removes an article by its id.
 */
package utils;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.galverix.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import system.MySQLiteHelper;

public class MySQLfunctionStoreTest extends AppTest {

	// A two-column row: the second column (suffix "2") is checked and stored by its own keys
	@Test
	public void secondColumnIsSavedByItsOwnKeys() {
		HashMap<String, Object> row = new HashMap<>();
		// Each field gets its name plus "1" unsuffixed and its name plus "2" under the suffix, so
		// a stored value shows which column it came from.
		for (String k : new String[]{"title", "description", "date", "category3", "link", "source", "imgLnk", "descImgName"}) {
			row.put(k, k + "1");
			row.put(k + "2", k + "2");
		}
		// These keys have no suffixed variant, so both columns share them.
		for (String k : new String[]{"categoryname", "searchText", "imageHeight", "image"}) row.put(k, "");
		row.put("youtube_video_id", "v1");
		// The second column's video id is null, and the store gives it back as "0".
		row.put("youtube_video_id2", null);

		MySQLfunction f = new MySQLfunction();
		SQLiteDatabase db = new MySQLiteHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		assertEquals(1, f.saveArticle(db, row, ""));
		// Each save returns 1 when a new row is written; the repeat save of the second column
		// returns 0 and stores nothing.
		assertEquals(1, f.saveArticle(db, row, "2"));
		assertEquals(0, f.saveArticle(db, row, "2"));

		Vector v = f.getStoreListArticle(db, new functions());
		// The article saved later comes first in the list.
		Map second = (Map) v.get(0), first = (Map) v.get(1);
		assertEquals("title2", second.get("title"));
		assertEquals("link2", second.get("link"));
		assertEquals("0", second.get("youtube_video_id"));
		assertEquals("v1", first.get("youtube_video_id"));
		f.delStoreArticle(db, second.get("id").toString());
		// After deleting the second column's article by id, one article remains.
		assertEquals(1, f.getStoreListArticle(db, new functions()).size());
		db.close();
	}
}
