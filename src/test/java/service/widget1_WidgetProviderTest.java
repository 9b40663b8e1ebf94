/*
 * Places the home-screen widget through Robolectric's shadow AppWidgetManager, then clicks and
 * reads its drawn view as a user would. A widget is created from widget1_WidgetProvider with
 * layout widget1. Refresh clicks fill the headlines asynchronously, so the tests wait with
 * until(). The widget1_selected flags in partnerUrls decide which sources fill the three icon
 * slots. Taps on the widget start MainActivity, which can go on to the source settings list. The
 * last test covers the texts shown before paid() is called and when the feed cannot be loaded.
 */
package service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galverix.AppTest;
import com.galverix.MainActivity;
import com.galverix.R;
import com.galverix.list_sett_partners;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import system.MySQLiteHelper;

public class widget1_WidgetProviderTest extends AppTest {
	Application app = RuntimeEnvironment.getApplication();
	/**
	 * View of the placed widget, set by place(); every helper below reads it, so place() must run
	 * first.
	 */
	View w;

	/** Places the widget on the home screen. */
	void place() {
		AppWidgetManager m = AppWidgetManager.getInstance(app);
		// createWidget returns the new widget id, and getViewFor gives the view the provider drew
		// for it, whose clicks fire the provider's pending intents.
		w = shadowOf(m).getViewFor(shadowOf(m).createWidget(widget1_WidgetProvider.class, R.layout.widget1));
	}

	String text(int id) {
		return ((TextView) w.findViewById(id)).getText().toString();
	}

	int icon(int id) {
		// getCreatedFromResId gives the drawable resource the ImageView was set from, so slots can
		// be compared with R.drawable ids.
		return shadowOf(((ImageView) w.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The activity a tap on the widget's view starts, started as Android starts it. */
	MainActivity tap(int id) {
		w.findViewById(id).performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		// Building MainActivity from the captured intent passes on the widget's extras, as a real
		// launch would.
		return Robolectric.buildActivity(MainActivity.class, i).setup().get();
	}

	@Test
	public void refreshShowsTheChosenSourcesAndAnIconSwitchesTheChannel() {
		startApp();
		paid();
		place();
		// Before any refresh, the first headline line shows the placeholder text.
		assertEquals("Hírek frissítése...", text(R.id.newstxt_line1));
		w.findViewById(R.id.wrefresh).performClick();
		assertTrue(until(() -> text(R.id.newstxt_line1).startsWith("1."), 20000));
		assertEquals("1. Új kerékpárút épül a Duna mentén", text(R.id.newstxt_line1));
		// The second info line holds the source, the list name and the refresh time in HH:mm,
		// taken from the test's own clock.
		assertEquals("Index, Legfrissebb hírek, frissítve: " + new SimpleDateFormat("HH:mm").format(new Date()), text(R.id.winfoline2));
		// The weather part is a signed whole number of degrees, followed by the names the server
		// returned.
		assertTrue(text(R.id.winfoline).matches("-?\\d+°, Antal, Antónia"));
		// Selecting Origo's top-level row for the widget makes the next refresh fill the second
		// icon slot.
		new MySQLiteHelper(app).getWritableDatabase().execSQL("update partnerUrls set widget1_selected1=1 where source='Origo' and category3=''");
		w.findViewById(R.id.wrefresh).performClick();
		assertTrue(until(() -> icon(R.id.source_img2) == R.drawable.ic_portal_origo_100, 10000));
		assertEquals(R.drawable.ic_portal_index_100, icon(R.id.source_img1));
		// The third slot has no source and shows the empty icon.
		assertEquals(R.drawable.ic_empty_100, icon(R.id.source_img3));
		// Tapping the second icon reloads the headlines from Origo.
		w.findViewById(R.id.source_img2).performClick();
		assertTrue(until(() -> text(R.id.newstxt_line1).equals("1. Bővül a napelemes iskolák száma"), 20000));
		assertTrue(text(R.id.winfoline2).startsWith("Origo, Legfrissebb hírek"));
		// Tapping the empty third slot must change nothing, as the assertion after the wait
		// checks.
		w.findViewById(R.id.source_img3).performClick();
		run(1000);
		assertEquals("an empty slot leaves the widget as it was", "1. Bővül a napelemes iskolák száma", text(R.id.newstxt_line1));
		// The switch is stored: Origo's row now carries widget1_selected2=1.
		Cursor c = new MySQLiteHelper(app).getReadableDatabase().rawQuery("select source from partnerUrls where widget1_selected2=1", null);
		assertTrue(c.moveToFirst());
		assertEquals("Origo", c.getString(0));
	}

	@Test
	public void settingsIconAndHeadlinesOpenTheApp() {
		startApp();
		paid();
		place();
		w.findViewById(R.id.wrefresh).performClick();
		assertTrue(until(() -> text(R.id.newstxt_line1).startsWith("1."), 20000));
		// Tapping the settings view opens MainActivity, which then starts list_sett_partners by
		// itself; the test waits for that second start.
		MainActivity a = tap(R.id.wsettings);
		assertTrue(until(() -> shadowOf(a).peekNextStartedActivity() != null, 20000));
		Intent l = shadowOf(a).getNextStartedActivity();
		assertEquals(list_sett_partners.class.getName(), l.getComponent().getClassName());
		paid();
		Robolectric.buildActivity(list_sett_partners.class, l).setup();
		// While the list is opened for the widget, the widget's first line shows its prompt to
		// choose a source.
		assertTrue(until(() -> text(R.id.newstxt_line1).equals("Válasszon hírforrást a widgethez!"), 5000));
		// The gotolist view opens MainActivity on the headline list.
		MainActivity b = tap(R.id.gotolist);
		assertTrue(until(() -> texts(b.getWindow().getDecorView()).contains("Új kerékpárút épül a Duna mentén"), 20000));
	}

	@Test
	public void freeAppAndFailedLoadShowTheCodesTexts() {
		startApp();
		place();
		w.findViewById(R.id.wrefresh).performClick();
		// Before paid() is called, a refresh gives the purchase notice instead of headlines.
		run(500);
		assertEquals("PRO verzió megvásárlása szükséges.", text(R.id.newstxt_line1));
		w.findViewById(R.id.wsettings).performClick();
		// The settings tap carries the widget_sett extra set to "yes".
		assertEquals("yes", shadowOf(app).getNextStartedActivity().getStringExtra("widget_sett"));
		paid();
		String base = System.getProperty("galverix.server");
		// Rewrites every stored feed URL and the server system property to a path under the same
		// server base, so the next load fails.
		new MySQLiteHelper(app).getWritableDatabase().execSQL("update partnerUrls set url = replace(url, ?, ?)", new Object[] {base, base + "/nothing"});
		System.setProperty("galverix.server", base + "/nothing");
		try {
			w.findViewById(R.id.wrefresh).performClick();
			assertTrue(until(() -> text(R.id.newstxt_line1).equals("Hiba a hírcsatorna betöltése közben!"), 20000));
		} finally {
			System.setProperty("galverix.server", base);
		}
	}
}
