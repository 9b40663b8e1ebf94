/*
 * Tests two settings operations of MySQLfunction against the app database. One is changeOrder,
 * which moves one source's rows into another source's place in item_order. The other is the return
 * of base_settings values, partnerUrls flags and notice baselines after onUpgrade, once the app
 * starts again. Results are read with SettingsTest.q, which returns each row as its columns
 * followed by "|", plus a newline.
 */
package utils;

import static com.galverix.SettingsTest.q;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.galverix.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import system.MySQLiteHelper;

public class MySQLfunctionSettingsTest extends AppTest {

	@Test
	public void movingASourceUpPutsItWithItsCategoriesAtTheDestination() {
		Application app = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new MySQLiteHelper(app).getWritableDatabase();
		// Six rows: sources A and C have two rows each, B and D one, and the item_order values
		// leave gaps between sources.
		String[][] rows = {{"A", "100"}, {"A", "101"}, {"B", "200"}, {"C", "300"}, {"C", "301"}, {"D", "400"}};
		for (String[] r : rows)
			db.execSQL("insert into partnerUrls (source, item_order) values (?, ?)", r);
		// Moving C up to A: C takes A's orders 100 and 101, A moves into 200 and 201, B into 300,
		// and D stays at 400.
		new MySQLfunction().changeOrder(db, new functions(), "C", "A");
		db.close();
		assertEquals("C100,C101,A200,A201,B300,D400|\n", q(app, "select group_concat(source || item_order) from (select * from partnerUrls order by item_order)"));
	}

	@Test
	public void settingsSavedByADatabaseUpgradeComeBackAtTheNextStart() {
		Application app = RuntimeEnvironment.getApplication();
		MySQLiteHelper helper = new MySQLiteHelper(app);
		SQLiteDatabase db = helper.getWritableDatabase();
		new MySQLfunction().loadBaseSettings(db, new functions(), false);
		// Sets non-default values, so it is visible whether they survive the upgrade.
		db.execSQL("update base_settings set unique_id='galverix-0001', font_size=2, img_background='bg_ocean'");
		db.execSQL("insert into partnerUrls (category1, category3, source, status) values ('1', '', 'Origo', 0)");
		db.execSQL("insert into partnerUrls (category1, category3, source, status, widget1_selected1) values ('0', 'Sport', 'Index', 1, 1)");
		// The baseline is for Index/Belföld rather than the Sport row inserted above, so the join
		// in the last assertion only matches a row that exists after the startup.
		db.execSQL("insert into notice_last_item values ('Index', 'Belföld', 'Száz új fát ültettek a lakótelepen')");
		helper.onUpgrade(db, 1, 2);
		db.close();

		// The startup after the upgrade rebuilds the tables and must put the saved values back.
		startApp();
		assertEquals("galverix-0001|2|bg_ocean|\n", q(app, "select unique_id, font_size, img_background from base_settings"));
		// All three Origo rows come back with status 0, the state the single Origo row had before
		// the upgrade.
		assertEquals("0,0,0|\n", q(app, "select group_concat(status) from partnerUrls where source='Origo'"));
		assertEquals("1|\n", q(app, "select widget1_selected1 from partnerUrls where category3='Sport'"));
		// The baseline survives, and its channel is flagged notify_me=1.
		assertEquals("Index|Belföld|Száz új fát ültettek a lakótelepen|1|\n", q(app, "select n.source, n.category3, n.title, p.notify_me"
				+ " from notice_last_item n join partnerUrls p on p.source=n.source and p.category3=n.category3"));
	}
}
