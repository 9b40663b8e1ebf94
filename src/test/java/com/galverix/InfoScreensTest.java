/*
 * Opens the info screens behind the main menu's infoline icons and checks what each one shows from
 * the server's data. menu starts the app, paid or not, and opens the main menu. open clicks an
 * icon, and next builds the activity that click started and runs it for a second. weather also
 * feeds a GPS fix and waits for that city. Chart and map contents are read from private fields
 * with field. Tests that point the galverix.server property at a failing path or a filtering proxy
 * restore it in finally, since the app reads it for later requests and every following test uses
 * it.
 */
package com.galverix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.PieData;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** The info screens of the menu's infoline icons, opened as the user opens them. */
public class InfoScreensTest extends AppTest {

	/**
	 * paid() runs before the menu opens, so the icons are built with the PRO right; run(500) lets
	 * the menu appear.
	 */
	private static MainActivity menu(boolean pro) {
		MainActivity a = startApp();
		if (pro)
			paid();
		a.findViewById(R.id.img_main_menu_button).performClick();
		run(500);
		return a;
	}

	/**
	 * Takes the next started intent and checks its target class. It then builds the activity
	 * through create, start and resume and runs one second so its first loads can finish.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		T t = Robolectric.buildActivity(cls, i).setup().get();
		run(1000);
		return t;
	}

	private static <T extends Activity> T open(MainActivity a, int icon, Class<T> cls) {
		a.findViewById(icon).performClick();
		return next(a, cls);
	}

	/**
	 * Turns the GPS provider on and hands its listeners one fix stamped with the current time; a
	 * Location left without a time reports 0.
	 */
	private static void fix(double lat, double lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(l);
	}

	/**
	 * Waits up to 20 s for the weather panel to show with exactly that city name.
	 */
	private static boolean loaded(Activity w, String city) {
		return until(() -> w.findViewById(R.id.weatherPanel).isShown() && text(w, R.id.tvCity).equals(city), 20000);
	}

	/** The weather screen of the first icon, on the city of a GPS fix. */
	private static weather_openweather weather(MainActivity a, double lat, double lon, String city) {
		weather_openweather w = open(a, R.id.img__l1_button1, weather_openweather.class);
		fix(lat, lon);
		assertTrue(loaded(w, city));
		return w;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the first shown TextView with exactly that text, searching the windows in the order
	 * windows() returns them. The click goes to the nearest ancestor that has a listener, since
	 * rows and popup entries may listen on a container. Returns null when no window has the text.
	 */
	private static View click(String text) {
		for (View w : windows()) {
			View v = find(w, text);
			if (v != null) {
				while (!v.hasOnClickListeners())
					v = (View) v.getParent();
				v.performClick();
				return v;
			}
		}
		return null;
	}

	/**
	 * Searches depth-first in child order; only TextViews are tested, and isShown keeps hidden
	 * ones out.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View r = find(((ViewGroup) v).getChildAt(i), text);
			if (r != null)
				return r;
		}
		return null;
	}

	/**
	 * Adds the last loaded URL of every WebView under v, nested ones too, to r and returns r
	 * itself, so each caller passes a fresh list.
	 */
	private static List<String> urls(View v, List<String> r) {
		if (v instanceof WebView)
			r.add(shadowOf((WebView) v).getLastLoadedUrl());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			urls(((ViewGroup) v).getChildAt(i), r);
		return r;
	}

	/**
	 * Reads a field declared by the object's own runtime class; a field of a superclass is not
	 * found, and the NoSuchFieldException fails the test.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	/**
	 * Returns the city names of the rows laid out in the list, in row order.
	 */
	private static List<String> cities(ListView l) {
		List<String> r = new ArrayList<>();
		for (int i = 0; i < l.getChildCount(); i++)
			r.add(((TextView) l.getChildAt(i).findViewById(R.id.cityname)).getText().toString());
		return r;
	}

	/**
	 * Reads the text of a toast built with the app's own layout.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
	}

	@Test
	public void infolineIconsFollowTheRights() {
		MainActivity a = menu(false);
		// A free user sees the weather and name-day icons, no lottery icon and no third infoline
		// row.
		assertEquals("Időjárás", text(a, R.id.tv__l1_button1));
		assertEquals("Névnap", text(a, R.id.tv__l2_button2));
		assertFalse(a.findViewById(R.id.img__l2_button3).isShown());
		assertFalse(a.findViewById(R.id.infoline_line3).isShown());
		// Then the PRO right is set and allow_openweather is set to 0. Back closes the menu and
		// the menu key reopens it, which rebuilds the icons: the first label changes, the petrol
		// icon appears on the third row, and the fourth row stays hidden.
		paid();
		a.getSharedPreferences("HirpPref", 0).edit().putInt("allow_openweather", 0).commit();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		run(500);
		assertEquals("Előrejelzés", text(a, R.id.tv__l1_button1));
		assertEquals("Benzinár", text(a, R.id.tv__l3_button3));
		assertFalse(a.findViewById(R.id.infoline_line4).isShown());
	}

	@Test
	public void openWeatherOfGpsFixAndOfStoredCity() {
		MainActivity a = menu(false);
		weather_openweather w = weather(a, 46.25, 20.14, "Szeged");
		// one fix is enough: the providers stop
		assertTrue(shadowOf((LocationManager) w.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		// The current temperature is a signed whole number with a degree sign; the fourth
		// rain-probability slot is the evening one.
		assertTrue(text(w, R.id.tvCurrentTemp).matches("-?\\d+°"));
		assertTrue(text(w, R.id.tvTempMinMax).endsWith("°C"));
		assertTrue(((ViewGroup) w.findViewById(R.id.hoursPanel)).getChildCount() > 0);
		assertEquals("Este", text(w, R.id.rainprobabilitytime4));
		ListView days = w.findViewById(R.id.list);
		// The day list starts with 5 rows; asking for ten days yields the 7 days the server sends.
		assertEquals(5, days.getAdapter().getCount());
		w.findViewById(R.id.daynumCount10).performClick();
		run(300);
		// 12 rows at most: the stand-in gives a week
		assertEquals(7, days.getAdapter().getCount());
		// Opening the screen again without a new fix loads Szeged, so the city of the last fix is
		// kept.
		a.findViewById(R.id.img__l1_button1).performClick();
		assertTrue(loaded(next(a, weather_openweather.class), "Szeged"));
	}

	@Test
	public void openWeatherWhenTheServerFails() {
		MainActivity a = menu(false);
		weather_openweather w = open(a, R.id.img__l1_button1, weather_openweather.class);
		TextView refresh = w.findViewById(R.id.tvrefresh1);
		assertEquals("Tovább", refresh.getText().toString());
		System.setProperty("galverix.server", server + "/nothing");
		try {
			// The refresh view hides while a load runs and shows again when the load ends. With
			// the base pointed at a path the server lacks, the status ends with the general error
			// and one line each for the current, daily and hourly data.
			refresh.performClick();
			assertFalse(refresh.isShown());
			assertTrue(until(refresh::isShown, 20000));
			assertTrue(text(w, R.id.tvStatus).endsWith("Hiba a beolvasás közben.\nAktuális idő betöltés hiba.\nNapi előrejelzés betöltés hiba.\nÓránkénti előrejelzés betöltés hiba."));
		} finally {
			System.setProperty("galverix.server", server);
		}
		// After a failed load the label has changed from its first-load text to refresh; with the
		// real address back, the panel loads.
		assertEquals("Frissítés", refresh.getText().toString());
		refresh.performClick();
		assertTrue(until(() -> w.findViewById(R.id.weatherPanel).isShown(), 20000));
		// the weather pages without their size list
		System.setProperty("galverix.server", server + "/nothing");
		try {
			// Even with the base broken, the pages screen opens and its WebView loads the forecast
			// page under that base.
			w.findViewById(R.id.tvIdokep).performClick();
			assertTrue(urls(next(w, weathers.class).getWindow().getDecorView(), new ArrayList<>()).contains(server + "/nothing/weather?page=idokep_elorejelzes"));
		} finally {
			System.setProperty("galverix.server", server);
		}
	}

	@Test
	public void savedCitiesChooseNewFixDelete() {
		MainActivity a = menu(false);
		weather_openweather w = weather(a, 46.25, 20.14, "Szeged");
		ViewGroup hours = w.findViewById(R.id.hoursPanel);
		int tiles = hours.getChildCount();
		ListView l = w.findViewById(R.id.citylist);
		// The GPS button opens the saved-city list: the current-position entry comes first, then
		// the saved cities, with the selected one marked (*).
		w.findViewById(R.id.gps).performClick();
		run(300);
		assertEquals("[JELENLEGI HELY, Szeged (*)]", cities(l).toString());
		// Choosing the current position and feeding a new fix adds Debrecen after Szeged and
		// selects it.
		l.getChildAt(0).performClick();
		fix(47.53, 21.63);
		assertTrue(loaded(w, "Debrecen"));
		w.findViewById(R.id.gps).performClick();
		run(300);
		assertEquals("[JELENLEGI HELY, Szeged, Debrecen (*)]", cities(l).toString());
		l.getChildAt(1).performClick();
		assertTrue(loaded(w, "Szeged"));
		// Switching back to Szeged gives the same number of hour tiles, so a reload replaces the
		// tiles instead of adding to them.
		assertEquals(tiles, hours.getChildCount());
		w.findViewById(R.id.gps).performClick();
		run(300);
		((ViewGroup) l.getChildAt(2)).getChildAt(1).performClick();
		run(300);
		assertEquals("[JELENLEGI HELY, Szeged (*)]", cities(l).toString());
		// Back closes the city list and leaves the weather screen showing.
		w.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(w.findViewById(R.id.weatherPanel).isShown());
	}

	@Test
	public void forecastCharts() throws Exception {
		MainActivity a = menu(false);
		weather_openweather w = weather(a, 47.5, 19.04, "Budapest");
		// The daily chart has 7 points, one per day, labelled with weekday abbreviations, and 7
		// weather images; line set 1 and bar set 0 each hold one entry a day.
		w.findViewById(R.id.llDailyChart).performClick();
		weather_openweather_chart c = next(w, weather_openweather_chart.class);
		CombinedData d = field(c.findViewById(R.id.chart1), "data");
		assertEquals(7, d.xVals.size());
		assertTrue(List.of("Hé", "Ke", "Sze", "Csü", "Pé", "Szo", "Va").containsAll(d.xVals));
		assertEquals(7, d.lineData.sets.get(1).entries.size());
		assertEquals(7, d.barData.sets.get(0).entries.size());
		assertEquals(7, ((ViewGroup) c.findViewById(R.id.imagesPanel)).getChildCount());
		w.findViewById(R.id.ll3hoursChart).performClick();
		d = field(next(w, weather_openweather_chart.class).findViewById(R.id.chart1), "data");
		// The 3-hour chart is labelled with two-digit hours and leaves line set 1 empty.
		assertTrue(d.xVals.get(0).matches("\\d\\d"));
		assertTrue(d.lineData.sets.get(1).entries.isEmpty());
		// a server whose 3-hour forecast fails
		HttpServer p = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The proxy fetches each request from the main server by GET, except URLs that contain
		// 3hour. Those, and anything it fails to fetch, get a 404 with no body, length -1.
		p.createContext("/", x -> {
			byte[] b = null;
			try {
				if (!x.getRequestURI().toString().contains("3hour"))
					b = new URL(server + x.getRequestURI()).openStream().readAllBytes();
			} catch (IOException e) {
				// a POST or an unknown page
			}
			x.sendResponseHeaders(b == null ? 404 : 200, b == null ? -1 : b.length);
			if (b != null)
				x.getResponseBody().write(b);
			x.close();
		});
		p.start();
		System.setProperty("galverix.server", "http://127.0.0.1:" + p.getAddress().getPort());
		try {
			// Reopened through the proxy, the weather screen still loads Budapest, the city of the
			// earlier fix, but builds no hour tiles; its 3-hour chart link starts nothing and
			// shows the unavailable toast.
			a.findViewById(R.id.img__l1_button1).performClick();
			weather_openweather w2 = next(a, weather_openweather.class);
			assertTrue(loaded(w2, "Budapest"));
			assertEquals(0, ((ViewGroup) w2.findViewById(R.id.hoursPanel)).getChildCount());
			w2.findViewById(R.id.ll3hoursChart).performClick();
			assertNull(shadowOf(w2).getNextStartedActivity());
			assertEquals("Az adatok jelenleg nem elérhetők!", toast());
		} finally {
			System.setProperty("galverix.server", server);
			p.stop(0);
		}
	}

	@Test
	public void weatherMap() throws Exception {
		MainActivity a = menu(false);
		weather_openweather w = weather(a, 47.5, 19.04, "Budapest");
		w.findViewById(R.id.tvMap).performClick();
		weather_openweather_map m = next(w, weather_openweather_map.class);
		GoogleMap map = ((MapView) m.findViewById(R.id.map)).getMap();
		// markers is the map's live field list, so polling it sees markers added later.
		List<MarkerOptions> markers = field(map, "markers");
		assertTrue(until(() -> markers.size() > 0, 5000));
		// Joining the titles with ';' lets one regex find Budapest with its temperature; Kolozsvár
		// must not be among them.
		String titles = "";
		for (MarkerOptions o : markers)
			titles += o.title + ";";
		assertTrue(titles.matches(".*Budapest, -?\\d+°;.*"));
		assertFalse(titles.contains("Kolozsvár"));
		// The icon-text toggle redraws the markers with other icons: the count stays the same and
		// the first bitmap's width changes. The map-type button then switches the map to hybrid.
		int n = markers.size(), iconWidth = markers.get(0).icon.bitmap.getWidth();
		m.findViewById(R.id.mapIkonTextChange).performClick();
		assertTrue(until(() -> markers.size() == n && markers.get(0).icon.bitmap.getWidth() != iconWidth, 5000));
		m.findViewById(R.id.mapType).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, (int) field(map, "mapType"));
	}

	@Test
	public void idokepAndOmszPages() {
		MainActivity a = menu(false);
		weather_openweather w = weather(a, 47.5, 19.04, "Budapest");
		w.findViewById(R.id.tvIdokep).performClick();
		weathers p = next(w, weathers.class);
		ViewPager pager = p.findViewById(R.id.pager);
		// The Idokep screen has 4 pages with the fifth tab hidden; tab p3 selects page index 2 and
		// loads its heat-map page.
		assertEquals(4, pager.getAdapter().getCount());
		assertFalse(p.findViewById(R.id.p5).isShown());
		assertTrue(urls(pager, new ArrayList<>()).contains(server + "/weather?page=idokep_elorejelzes"));
		p.findViewById(R.id.p3).performClick();
		run(1000);
		assertEquals(2, pager.getCurrentItem());
		assertTrue(urls(pager, new ArrayList<>()).contains(server + "/weather?page=idokep_terkep_hoterkep"));
		w.findViewById(R.id.tvOMSZ).performClick();
		p = next(w, weathers.class);
		// The OMSZ screen uses all 5 tabs, the fifth labelled U.
		assertEquals(5, ((ViewPager) p.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("U", text(p, R.id.t5));
		assertTrue(urls(p.findViewById(R.id.pager), new ArrayList<>()).contains(server + "/weather?page=omsz_current"));
	}

	@Test
	public void koponyegAndIdokepWebPages() {
		MainActivity a = menu(false);
		// Two icons open fixed pages in the web viewer, each under the server's /page/ path.
		WebView v = open(a, R.id.img__l1_button3, webviewer.class).findViewById(R.id.webView1);
		assertEquals(server + "/page/idokep", shadowOf(v).getLastLoadedUrl());
		v = open(a, R.id.img__l2_button1, webviewer.class).findViewById(R.id.webView1);
		assertEquals(server + "/page/koponyeg", shadowOf(v).getLastLoadedUrl());
	}

	@Test
	public void nameDaysWithTodayMarked() {
		MainActivity a = menu(false);
		a.findViewById(R.id.img__l2_button2).performClick();
		run(500);
		Spanned s = (Spanned) ((TextView) onScreen(R.id.txtAllNameDays)).getText();
		String[] lines = s.toString().split("\n");
		// There are seven lines with today's date in the middle at index 3, three days on each
		// side; the single coloured span covers the end of today's line.
		assertEquals(7, lines.length);
		ForegroundColorSpan[] marks = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		assertEquals(1, marks.length);
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM.dd."));
		assertTrue(lines[3].startsWith(today));
		assertTrue(lines[3].endsWith(s.subSequence(s.getSpanStart(marks[0]), s.getSpanEnd(marks[0])).toString()));
	}

	@Test
	public void lotteryTypeChooser() {
		MainActivity a = menu(true);
		a.findViewById(R.id.img__l2_button3).performClick();
		run(500);
		// The chooser popup lists the five lottery types; picking one starts the results screen
		// with the type in lower case and closes the popup.
		assertTrue(screen().contains("Ötös\nHatos\nSkandináv\nJoker\nEurojackpot\n"));
		click("Hatos");
		assertEquals("hatos", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
		assertFalse(screen().contains("Eurojackpot"));
	}

	@Test
	public void lotteryResults() {
		MainActivity a = menu(true);
		a.findViewById(R.id.img__l2_button3).performClick();
		run(500);
		click("Eurojackpot");
		lottery_item l = next(a, lottery_item.class);
		assertTrue(until(() -> l.findViewById(R.id.lottery_content).isShown(), 5000));
		// The results title carries the week number and the draw date, and the seven drawn numbers
		// are read in field order.
		assertTrue(text(l, R.id.title).matches("Eurojackpot lottó, \\d+\\. játékhét, \\d{4}\\.\\d\\d\\.\\d\\d\\.-i sorsolás"));
		assertEquals("5 14 23 37 48 3 9", text(l, R.id.lottery_number1) + " " + text(l, R.id.lottery_number2) + " " + text(l, R.id.lottery_number3) + " "
				+ text(l, R.id.lottery_number4) + " " + text(l, R.id.lottery_number5) + " " + text(l, R.id.lottery_number6) + " " + text(l, R.id.lottery_number7));
		// The prize columns tvline11 to tvline13 are newline-separated texts, 12 lines in the
		// first; the second holds winner counts and the third amounts.
		assertEquals(12, text(l, R.id.tvline11).split("\n").length);
		assertTrue(text(l, R.id.tvline12).startsWith("0 db\n1 db\n"));
		assertTrue(text(l, R.id.tvline13).startsWith("0 Ft\n412 000 000 Ft\n"));
		// The results list below holds 3 items.
		assertEquals(3, ((ListView) l.findViewById(R.id.list)).getAdapter().getCount());
	}

	@Test
	public void partyPollsAsPiesAndLines() throws Exception {
		MainActivity a = menu(true);
		parties_popularity_grapview p = open(a, R.id.img__l3_button1, parties_popularity_grapview.class);
		PieData pie = field(p.findViewById(R.id.pieChart1), "data");
		// The pie has 7 labels, the last two empty, and its first slice is 36. Each pie's centre
		// text names the month and its group: the whole population or sure voters.
		assertEquals("[Napfény Párt, Polgári Szövetség, Haladó Unió, Zöld Mozgalom, Vidéki Párt, , ]", pie.xVals.toString());
		assertEquals(36f, pie.set.entries.get(0).val, 0);
		assertEquals("Május\nTeljes népesség", field(p.findViewById(R.id.pieChart1), "centerText"));
		assertEquals("Május\nBiztos választók", field(p.findViewById(R.id.pieChart2), "centerText"));
		p.findViewById(R.id.chartType).performClick();
		run(1000);
		// The chart-type button switches to lines. The info line then gives each party's share for
		// the month, and the x axis has one yy.MM label per poll month.
		assertEquals("Napfény Párt: 36%, Polgári Szövetség: 31%, Haladó Unió: 7%, Zöld Mozgalom: 7%, Vidéki Párt: 5%\nTeljes népesség, Május", text(p, R.id.infoline));
		CombinedData d = field(p.findViewById(R.id.chart1), "data");
		assertEquals("[25.01, 25.03, 25.05]", d.xVals.toString());
		// Ipsos did not poll the last party in January
		assertEquals(0f, d.lineData.sets.get(4).entries.get(0).val, 0);
		// mp2 switches to the second pollster's figures.
		p.findViewById(R.id.mp2).performClick();
		run(1000);
		assertTrue(text(p, R.id.infoline).startsWith("Napfény Párt: 38%, Polgári Szövetség: 30%"));
	}

	@Test
	public void currencyChart() throws Exception {
		MainActivity a = menu(true);
		currency_rate_graphview c = open(a, R.id.img__l3_button2, currency_rate_graphview.class);
		assertTrue(text(c, R.id.tv_current_value).matches("EUR = \\d+\\.\\d+ HUF"));
		// The default is EUR with 31 points. Position 2 on both spinners selects USD and a year of
		// 365 points, the last one labelled with the current yy-MM.
		assertEquals(31, ((CombinedData) field(c.findViewById(R.id.chart1), "data")).xVals.size());
		((Spinner) c.findViewById(R.id.spCurrency)).setSelection(2);
		((Spinner) c.findViewById(R.id.spIntervall)).setSelection(2);
		run(1500);
		assertTrue(text(c, R.id.tv_current_value).startsWith("USD = "));
		CombinedData d = field(c.findViewById(R.id.chart1), "data");
		assertEquals(365, d.xVals.size());
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yy-MM")), d.xVals.get(364));
		// The view with id 100 opens the server's /page/mnb page in the web viewer.
		c.findViewById(100).performClick();
		assertEquals(server + "/page/mnb", shadowOf(c).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void stockTable() {
		MainActivity a = menu(true);
		stock_exchange s = open(a, R.id.img__l3_button3, stock_exchange.class);
		assertEquals("BUX: 78 512,30 Ft", text(s, R.id.bux_value));
		TableLayout t = s.findViewById(R.id.table);
		// There are six company rows; refreshing rebuilds the table instead of appending to it, so
		// it still holds 6.
		assertEquals(6, t.getChildCount());
		assertEquals("Dunai Bank", ((TextView) ((TableRow) t.getChildAt(0)).getChildAt(0)).getText().toString());
		assertEquals("Budai Nyomda", ((TextView) ((TableRow) t.getChildAt(5)).getChildAt(0)).getText().toString());
		s.findViewById(R.id.img_refresh).performClick();
		run(1000);
		assertEquals(6, t.getChildCount());
		// The exchange link hands its address to the web viewer as url.
		click("BÉT");
		assertEquals("http://bet.hu/", shadowOf(s).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void petrolPriceChart() throws Exception {
		MainActivity a = menu(true);
		petrol_prices_graphview p = open(a, R.id.img__l4_button1, petrol_prices_graphview.class);
		// Non-breaking spaces in the values text are turned into plain spaces before comparing.
		// The chart has 12 monthly points ending in the current month, in two lines, and the last
		// point of the second line is 616.9.
		assertEquals("Benzin: 606,5,  Dízel: 616,9", text(p, R.id.current_values).replace('\u00a0', ' '));
		CombinedData d = field(p.findViewById(R.id.chart1), "data");
		assertEquals(12, d.xVals.size());
		assertEquals(YearMonth.now().format(DateTimeFormatter.ofPattern("yyyy.MM")), d.xVals.get(11));
		assertEquals(2, d.lineData.sets.size());
		assertEquals(616.9f, d.lineData.sets.get(1).entries.get(11).val, 0.01);
		// leaving the chart while it loads takes the loading dialog along
		ShadowPausedAsyncTask.overrideExecutor(r -> {});
		a.findViewById(R.id.img__l4_button1).performClick();
		ActivityController<petrol_prices_graphview> loading = Robolectric.buildActivity(petrol_prices_graphview.class, shadowOf(a).getNextStartedActivity()).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		loading.pause().stop().destroy();
		assertFalse(dialog.isShowing());
	}
}
