/*
 * Robolectric tests of loadInfoItems' parsers for the info-screen feeds. Each test overrides
 * functions.readUrlLines so that it records the requested URL and returns fixed lines. The test
 * then checks the URL built from the server base, the parsed items, and often the errorInfoLine
 * field. The cases cover chart series, poll blocks, stock lines, petrol prices, lottery draws,
 * name days, weather JSON, map cities, exchange rates and the weather infoline, including short,
 * blank, repeated or broken lines. errorInfoLine lives on the shared loadInfoItems instance, and
 * one test resets it by hand between calls.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Html;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/** The feeds of the info screens as loadInfoItems reads them: each format and its failures. */
@RunWith(RobolectricTestRunner.class)
public class loadInfoItemsTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final loadInfoItems li = new loadInfoItems();
	/**
	 * Server base URL from getURL(""), the prefix of every expected request URL.
	 */
	private final String b = new functions().getURL("");
	/**
	 * Last URL passed to the overriding readUrlLines.
	 */
	private String url;

	/** The app's functions, whose server answers with these lines. */
	private functions lines(final String... l) {
		// Only readUrlLines is overridden, so every other functions method keeps its real
		// behaviour; each call returns a new Vector copied from the given lines.
		return new functions() {
			@Override
			public Vector<String> readUrlLines(String u, functions f) {
				url = u;
				return new Vector<String>(Arrays.asList(l));
			}
		};
	}

	private static String html(Object s) {
		// Html.fromHtml drops tags and turns &nbsp; into U+00A0, which is replaced by a plain
		// space so the assertions compare ordinary text.
		return Html.fromHtml(s.toString()).toString().replace('\u00a0', ' ');
	}

	private static Map at(Vector<?> v, int i) {
		return (Map) v.get(i);
	}

	@Test
	public void chartSeriesAndPageSizes() {
		// Each line is a currency code followed by date;value pairs. EUR's trailing date has no
		// value and is dropped, leaving 2 points, the empty line is skipped, and 2 currencies
		// remain.
		HashMap<String, Vector> cur = li.load_currency_rate(c, lines("EUR;2026-12-17;395,2;2026-12-16;394,9;2026-12-15", "", "CHF;2026-12-17;418,7"), "31");
		assertEquals(b + "currency_chart?days=31", url);
		assertEquals(2, cur.size());
		assertEquals(2, cur.get("EUR").size());
		assertEquals("2026-12-16 394,9", at(cur.get("EUR"), 1).get("date") + " " + at(cur.get("EUR"), 1).get("value"));

		// The lines hold months, petrol prices, then diesel prices; with 3 months but only 2
		// petrol values, 2 rows come back, and the fourth line is not used.
		Vector<?> petrol = li.load_petrol_prices(c, lines("2026.10;2026.11;2026.12", "606,5;612,8", "616,9;620,4;616,9", "ignored"));
		assertEquals(b + "petrol?whice=month", url);
		assertEquals(2, petrol.size());
		assertEquals("2026.11 612,8 620,4", at(petrol, 1).get("month") + " " + at(petrol, 1).get("petrol") + " " + at(petrol, 1).get("diesel"));
		assertEquals(4, li.errorInfoLine);

		// Reset by hand, so the 4 checked after the next call is set by load_omsz_infos itself.
		li.errorInfoLine = 0;
		// Size lines are name;width;height; the empty line and the line without a height give no
		// item, leaving 1.
		Vector<?> sizes = li.load_omsz_infos(c, lines("omsz_current;500;361", "", "omsz_uvb;500"), "sizes_omsz");
		assertEquals(b + "weather?page=sizes_omsz", url);
		assertEquals(1, sizes.size());
		// func_weather.getSize finds the height of omsz_current in the parsed sizes: 361.
		assertEquals(361, new func_weather().getSize("omsz_current", "height", (Vector<HashMap<String, String>>) sizes));
		assertEquals(4, li.errorInfoLine);
	}

	@Test
	public void partyPollBlocks() {
		// Each block opens with next_party, the party and its pollster columns, followed by
		// date;value rows. Two parties with two dates each give 4 items, plus a summary item: 5 in
		// all.
		Vector<?> v = li.parties_popularity_prices(c, lines("next_party;A;Ipsos;Medián", "2025.01;10;20", "2025.03;12;<br>",
				"next_party;B;Ipsos;Medián", "2025.01;;5", "2025.03;0;6"), "Ipsos", "biztos");
		assertEquals(b + "parties?whice=biztos", url);
		assertEquals(5, v.size());
		// Dates lose their dots (2025.03 becomes 202503), comp0 names the first pollster, and the
		// "<br>" value becomes 0.
		assertEquals("A 202503 12 Ipsos 0", at(v, 1).get("party") + " " + at(v, 1).get("date") + " " + at(v, 1).get("val0") + " " + at(v, 1).get("comp0") + " " + at(v, 1).get("val1"));
		// B's empty first Ipsos value is stored as the integer 0.
		assertEquals(0, at(v, 2).get("val0"));
		// The last item is the summary, with date range, party count and item count.
		Map sum = at(v, 4);
		assertEquals("202501 202503 2 2", sum.get("mindate") + " " + sum.get("maxdate") + " " + sum.get("party_count") + " " + sum.get("item_count"));
		// B has no Ipsos value: it gets none, not A's
		assertEquals("A: 12%, B:", html(sum.get("infoline")).trim());
	}

	@Test
	public void stockLines() {
		// The onTheList fields are code;name;price;change;percent;turnover. The short TOLAJ line
		// is left out, and the rest are joined into a single item.
		Vector<HashMap<String, String>> v = li.load_stock_exchange_rate(c, lines("BUX;Budapesti index;78 512,30;312,40;0,40%;-", "DBANK;Dunai Bank;21 640;-120", "TOLAJ;Tisza Olaj"), "onTheList", "");
		assertEquals(b + "stock?list=onTheList", url);
		assertEquals(1, v.size());
		assertEquals("BUX 78 512,30 (+312,40), Dunai Bank: 21 640 (-120)", html(v.get(0).get("stock_exchange_rate_line")));
		// A negative change colours that entry's price red.
		assertTrue(v.get(0).get("stock_exchange_rate_line").contains("<font color=#ef4444>21 640"));
		assertEquals(4, li.errorInfoLine);

		// The full list gives one item per line and appends the extra query text to the URL as it
		// is.
		v = li.load_stock_exchange_rate(c, lines("BUX;BUX;78 512,30;312,40;0,40%;-", "DBANK;Dunai Bank;21 640;-120"), "full", "&orderby=forgalom");
		assertEquals(b + "stock?list=full&orderby=forgalom", url);
		assertEquals(0, li.errorInfoLine);
		// The change in forints has its comma turned into a dot (312,40 becomes 312.40), while the
		// percent keeps its comma.
		assertEquals("312.40 0,40% -", v.get(0).get("changeFt") + " " + v.get(0).get("changePC") + " " + v.get(0).get("forgalom"));
		// The short DBANK line leaves percent and turnover empty, so the joined text is "-120"
		// followed by two spaces.
		assertEquals("-120  ", v.get(1).get("changeFt") + " " + v.get(1).get("changePC") + " " + v.get(1).get("forgalom"));
	}

	@Test
	public void currentPetrolPrices() {
		// In "color" mode a "down" trend colours the petrol price green and an "up" trend colours
		// the diesel price red.
		HashMap<String, String> p = li.petrol_prices(c, lines("606,5;616,9;down;up", "607"), "color");
		assertEquals(b + "petrol", url);
		assertEquals("Benzin: <font color=#33cc33>606,5</font>,&nbsp;&nbsp;Dízel: <font color=#ff4444>616,9</font>", p.get("petrol_prices"));
		// The short form labels the two prices B and D.
		assertEquals("B 606,5 D 616,9", html(p.get("petrol_prices_short")));
		assertEquals(5, li.errorInfoLine);
	}

	@Test
	public void lotteryDrawsOfEachType() {
		// type, drawn numbers, prize pairs
		Object[][] types = {{"otos", 5, 4}, {"hatos", 6, 4}, {"skandinav", 14, 4}, {"joker", 6, 5}, {"eurojackpot", 7, 12}};
		Vector<?> v = null;
		for (Object[] t : types) {
			// Builds type;week;date, then the drawn numbers, then "i db;i Ft" prize pairs; for
			// otos the numbers part is 1;2;3;4;5.
			String numbers = "1", line = t[0] + ";50;2026.12.12.;";
			for (int i = 2; i <= (Integer) t[1]; i++)
				numbers += ";" + i;
			line += numbers;
			for (int i = 0; i < (Integer) t[2]; i++)
				line += ";" + i + " db;" + i + " Ft";
			// The second line is an older draw, and with count "1" only the first draw is
			// returned.
			v = li.lottery(c, lines(line, t[0] + ";49;2026.12.05.;1;2;3;4;5"), t[0].toString(), "1");
			assertEquals(b + "lottery?type=" + t[0] + "&count=1", url);
			assertEquals(6, li.errorInfoLine);
			assertEquals(1, v.size());
			assertTrue(at(v, 0).get("numbers").toString().startsWith(numbers));
			String prizes = at(v, 0).get("prizes").toString();
			// The prizes must start with the first pair and end at the last, so the parser reads
			// exactly the type's count of numbers before the prizes; for example, skandinav's 14
			// numbers are not taken as prizes.
			assertTrue(t[0] + "", prizes.startsWith("0 db;0 Ft;1 db;1 Ft") && prizes.endsWith((((Integer) t[2]) - 1) + " Ft"));
		}
		// After the loop v holds the eurojackpot draw, whose summary line lists only the first
		// five of its seven numbers.
		assertEquals("Eurojackpot lottó, 50. hét (2026.12.12.): 1, 2, 3, 4, 5", html(at(v, 0).get("lottery_line")));
	}

	@Test
	public void nameDaysWithTheMiddleOneToday() {
		// The JSON is split across two lines and still parses, so the lines are joined before
		// parsing.
		HashMap<String, String> n = li.getNameDay(c, lines("{\"datas\":[{\"date\":\"12.15.\",\"name\":\"Lóránt\"},{\"date\":\"12.16.\",\"name\":\"Gusztáv\"},",
				"{\"date\":\"12.17.\",\"name\":\"Antal\"},{\"date\":\"12.18.\",\"name\":\"Piroska\"},{\"date\":\"12.19.\",\"name\":\"Sára\"}]}"));
		assertEquals(b + "namedays", url);
		// Of the five entries, the middle one is taken as today's whatever the real date is, so
		// the choice is by position.
		assertEquals("Antal", n.get("name"));
		// The full list puts each date and name on its own line, with today's name in white.
		assertTrue(n.get("allNameDays").contains("<br>12.17.&nbsp;&nbsp;-&nbsp;&nbsp;<font color='#ffffff'>Antal</font><br>12.18."));
		// Truncated JSON gives an empty map.
		assertTrue(li.getNameDay(c, lines("{\"datas\":")).isEmpty());
		assertEquals(3, li.errorInfoLine);
	}

	@Test
	public void openWeatherJson() {
		String cur = "\"current_temp\":\"11\",\"city\":\"Szeged\",\"icon\":\"03d\",\"desc\":\"felhős\",\"windSpeed\":\"8\",\"temp_min\":\"3\",\"temp_max\":\"13\","
				+ "\"humidity\":\"50\",\"pressure\":\"1015\",\"debug\":\"0\",\"orig_lon\":\"20.14\",\"orig_lat\":\"46.25\"";
		// The current-weather JSON spans two lines; without the closing message key the result is
		// empty, and so is non-JSON text.
		Vector<?> v = li.getOpenweather(c, lines("{\"datas\":{" + cur, ",\"message\":\"\"}}"), "openweathermap_current", 19.04, 47.5);
		// Coordinate dots become underscores (19.04 becomes 19_04, 47.5 becomes 47_5), and test=0
		// is added.
		assertEquals(b + "openweather?type=openweathermap_current&long=19_04&lat=47_5&test=0", url);
		assertEquals("Szeged 46.25", at(v, 0).get("city") + " " + at(v, 0).get("orig_lat"));
		assertTrue(li.getOpenweather(c, lines("{\"datas\":{" + cur + "}}"), "openweathermap_current", 19.04, 47.5).isEmpty());
		assertTrue(li.getOpenweather(c, lines("Nincs ilyen oldal"), "openweathermap_current", 19.04, 47.5).isEmpty());

		String day = "\"temp_min\":\"3\",\"temp_max\":\"13\",\"icon\":\"01d\",\"dayOfWeekName\":\"Kedd\",\"desc\":\"derült\",\"rain\":\"0\"";
		// Of the two daily entries, only the second, dated "tomorrow", is returned.
		v = li.getOpenweather(c, lines("{\"list\":[{\"date\":\"today\"," + day + "},{\"date\":\"tomorrow\"," + day + "}]}"), "openweathermap_daily", 19.04, 47.5);
		assertEquals(1, v.size());
		assertEquals("tomorrow", at(v, 0).get("date"));

		SimpleDateFormat d = new SimpleDateFormat("yyyy.MM.dd"), h = new SimpleDateFormat("HH:00");
		long now = System.currentTimeMillis();
		// Entry dates and hours are built two hours before and after the current time, so the case
		// holds whenever it runs.
		String past = ",\"date\":\"" + d.format(new Date(now - 7200000)) + "\",\"time\":\"" + h.format(new Date(now - 7200000)) + "\"";
		String next = ",\"date\":\"" + d.format(new Date(now + 7200000)) + "\",\"time\":\"" + h.format(new Date(now + 7200000)) + "\"";
		v = li.getOpenweather(c, lines("{\"list\":[{\"temp\":\"1\",\"icon\":\"01n\",\"rain\":\"0\"" + past + "},{\"temp\":\"2\",\"icon\":\"01n\"" + next
				+ "},{\"temp\":\"3\",\"icon\":\"01n\",\"rain\":\"0.5\"" + next + "}]}"), "openweathermap_3hour", 19.04, 47.5);
		// The past entry and the entry without a rain key give no item, leaving only the third,
		// with temp "3".
		assertEquals(1, v.size());
		assertEquals("3", at(v, 0).get("temp"));

		// Rain-probability entries come back whole and in order.
		v = li.getOpenweather(c, lines("{\"datas\":[{\"name\":\"Reggel\",\"percent\":\"5\"},{\"name\":\"Este\",\"percent\":\"20\"}]}"), "openweathermap_rainProbability", 19.04, 47.5);
		assertEquals("Este 20", at(v, 1).get("name") + " " + at(v, 1).get("percent"));
	}

	@Test
	public void weatherMapCities() {
		String city = "{\"item\":{\"name\":\"Győr\",\"lon\":\"17.65\",\"lat\":\"47.69\",\"temp\":\"9\",\"icon\":\"ic_bw_01d\",\"description\":\"derült\"}}";
		// One JSON object per line; the blank line, the city without data and the repeat of the
		// first city give no further item.
		Vector<?> v = li.loadOpenweatherMapDatas(c, lines(city, " ", "{\"item\":{\"name\":\"Bécs\"}}", city), b + "openweather_map?country=Hungary");
		assertEquals(1, v.size());
		// The description key comes back as desc.
		assertEquals("Győr 9 ic_bw_01d derült", at(v, 0).get("name") + " " + at(v, 0).get("temp") + " " + at(v, 0).get("icon") + " " + at(v, 0).get("desc"));
		assertEquals(4, li.errorInfoLine);
	}

	@Test
	public void exchangeRatesFromTheServerOrStored() {
		// The shown rate is the third field, and the bracket is second minus third: 400.5 - 399.5
		// = 1.0 and 350 - 351 = -1.0.
		HashMap<String, String> r = li.loadExchange_rate_HMitem(c, lines("EUR;400,50;399,50", "USD;350;351"), (byte) 1);
		assertEquals(b + "currency", url);
		assertEquals("1 EUR: 399.5 (1.0)\n1 USD: 351.0 (-1.0)", html(r.get("exchange_rate_all")));
		assertEquals("€ 399.5 $ 351.0", html(r.get("exchange_rate_important")).trim());
		// A "-" value makes EUR fall back to 399.5 from the previous load, and a query-time line
		// is appended.
		r = li.loadExchange_rate_HMitem(c, lines("EUR;-;-", "CHF;410;409"), (byte) 1);
		assertTrue(html(r.get("exchange_rate_all")).matches("1 EUR: 399\\.5 \\(1\\.0\\)\n1 CHF: 409\\.0 \\(1\\.0\\)\nLekérdezés időpontja: \\d{4}\\.\\d\\d\\.\\d\\d\\. [\\d:]+"));
		// No lines give an empty text.
		assertEquals("", li.loadExchange_rate_HMitem(c, lines(), (byte) 1).get("exchange_rate_all"));
		assertEquals(2, li.errorInfoLine);
	}

	@Test
	public void koponyegInfoline() {
		// The first line gives the current temperature, description and place; the later "3;15"
		// line gives tomorrow's 3 to 15 range, while today's stays empty.
		HashMap<String, String> k = li.load_koponyeg_datas(c, lines("12;60;3;1015;derült;u;ic_mw_1.png;u;Budapest", "0;14", "3;15"), (byte) 1, "&lat=47_5");
		// The extra query text is appended as it is, followed by test=0.
		assertEquals(b + "infoline?type=koponyeg&lat=47_5&test=0", url);
		assertEquals("12 derült Budapest", k.get("temperature_now_number") + " " + k.get("temperature_desc") + " " + k.get("searchText"));
		assertEquals("", k.get("temperature_today"));
		assertEquals("3&deg;C - 15&deg;C", k.get("temperature_tomorrow"));
		// A non-numeric first field makes the load return null, and with the byte argument 0 the
		// request asks for type=infoline.
		assertNull(li.load_koponyeg_datas(c, lines("meleg;60"), (byte) 0, ""));
		assertTrue(url.startsWith(b + "infoline?type=infoline"));
	}
}
