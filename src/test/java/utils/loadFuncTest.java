/*
 * Plain JUnit tests, without a Robolectric runner, of loadFunc's text helpers and
 * functions.removeAccent. They cover date parsing by date type into "yyyy.MM.dd. HH:mm:ss",
 * elapsed-time labels, accent-removal modes, ordered insertion into an article list, search
 * highlighting, and the choice of an image link. The default time zone is set to UTC around each
 * test and restored afterwards, so the expected times do not depend on the machine.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class loadFuncTest {
	private final loadFunc lf = new loadFunc();
	private final functions f = new functions();
	/**
	 * Holds the machine's default zone for restore().
	 */
	private TimeZone tz;

	@Before
	public void utc() {
		tz = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
	}

	@After
	public void restore() {
		TimeZone.setDefault(tz);
	}

	@Test
	public void formatDateReadsEachDateType() {
		// Type "1" carries an offset: 10:15:30 at +0200 is 08:15:30 in the UTC default zone.
		assertEquals("2024.03.05. 08:15:30", lf.formatDate("Tue, 05 Mar 2024 10:15:30 +0200", "1", f));
		// Type "2" has no zone and is read as it stands.
		assertEquals("2024.03.05. 08:15:30", lf.formatDate("2024-03-05 08:15:30", "2", f));
		assertEquals("2024.03.05. 08:15:30", lf.formatDate("2024-03-05T10:15:30+02:00", "3", f));
		// Type "t1" accepts the UTC form both with and without milliseconds.
		assertEquals("2024.03.05. 08:15:30", lf.formatDate("2024-03-05T08:15:30.000Z", "t1", f));
		assertEquals("2024.03.05. 08:15:30", lf.formatDate("2024-03-05T08:15:30Z", "t1", f));
	}

	@Test(expected = IllegalArgumentException.class)
	public void formatDateThrowsOnBadInput() {
		// Text that does not parse throws instead of returning a default.
		lf.formatDate("tegnap", "2", f);
	}

	@Test
	public void dateToElapsedTimeInHungarian() {
		long now = System.currentTimeMillis();
		// Each age has one extra second so it is not at a unit boundary; for example 5 * 60000 +
		// 1000 = 301000 ms gives "5 perce".
		assertEquals("5 perce", lf.dateToElapsed_time(f, ago(now, 5 * 60000L + 1000), 1));
		assertEquals("2 órája", lf.dateToElapsed_time(f, ago(now, 2 * 3600000L + 1000), 1));
		assertEquals("3 napja", lf.dateToElapsed_time(f, ago(now, 3 * 86400000L + 1000), 1));
		// "9999" is not a date and gives an empty label.
		assertEquals("", lf.dateToElapsed_time(f, "9999", 1));
	}

	private String ago(long now, long ms) {
		// Uses the same pattern that formatDate produces, in the same UTC default zone.
		return new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(new Date(now - ms));
	}

	@Test
	public void removeAccentModes() {
		// Mode 3 only strips accents; mode 1 also turns spaces and punctuation into "_" but keeps
		// "/", ":" and ".".
		assertEquals("Koponyeg Hirek, arvizturo", f.removeAccent("Köpönyeg Hírek, árvíztűrő", 3));
		assertEquals("Koponyeg_Hirek__arvizturo_", f.removeAccent("Köpönyeg Hírek, árvíztűrő?", 1));
		assertEquals("a/b_c:d.png", f.removeAccent("a/b c:d.png", 1));
	}

	@Test
	public void addItemToListOrdersByDateWithSeveralSources() {
		Vector list = new Vector();
		// With two sources the list is ordered newest first, and the non-date "9999" goes to the
		// top.
		for (String d : new String[] {"2024.01.02. 10:00:00", "9999", "2024.01.03. 10:00:00", "2024.01.01. 10:00:00"}) list = lf.addItemToList(list, 2, item(d));
		assertEquals("9999", date(list, 0));
		assertEquals("2024.01.03. 10:00:00", date(list, 1));
		assertEquals("2024.01.02. 10:00:00", date(list, 2));
		assertEquals("2024.01.01. 10:00:00", date(list, 3));

		Vector single = new Vector();
		// With one source there is no date sorting: the first item added stays at index 0.
		for (String d : new String[] {"2024.01.01. 10:00:00", "2024.01.03. 10:00:00"}) single = lf.addItemToList(single, 1, item(d));
		assertEquals("2024.01.01. 10:00:00", date(single, 0));
	}

	private HashMap item(String date) {
		HashMap hm = new HashMap();
		hm.put("date", date);
		return hm;
	}

	private String date(Vector v, int i) {
		return ((HashMap) v.get(i)).get("date").toString();
	}

	@Test
	public void istxtSearchMarksTheMatch() {
		// The match ignores case and wraps the original-case text in a yellow font tag; a
		// description without a match comes back empty.
		HashMap hm = lf.istxtSearch(f, "hirek", "Friss HÍREK ma", "semmi");
		assertEquals("1", hm.get("ret"));
		assertEquals("Friss <font color='" + f.getColor("yellow") + "'>HÍREK</font> ma", hm.get("title"));
		assertEquals("", hm.get("desc"));
	}

	@Test
	public void istxtSearchWithoutMatchOrSearchText() {
		// No match gives ret "0"; an empty search text accepts the item and leaves title empty.
		assertEquals("0", lf.istxtSearch(f, "sport", "Friss hírek", "belföld").get("ret"));
		HashMap all = lf.istxtSearch(f, "", "Friss hírek", "belföld");
		assertEquals("1", all.get("ret"));
		assertEquals("", all.get("title"));
	}

	@Test
	public void getImgLnkFollowsImageSettings() {
		// The src attribute holds "&amp;", which the result must give back as "&".
		String desc = "<p><img class=\"x\" src=\"http://h/a.jpg?w=1&amp;h=2\" /> szöveg</p>";
		assertEquals("http://h/a.jpg?w=1&h=2", img((byte) 1, (byte) 0, (byte) 0, desc));
		// A bare image URL in plain text is found as well.
		assertEquals("http://h/b.png", img((byte) 1, (byte) 0, (byte) 0, "kép: http://h/b.png"));
		// With show set to 0, nothing is returned even on Wi-Fi.
		assertEquals("", img((byte) 0, (byte) 0, (byte) 1, desc));
		// With the only-Wi-Fi flag set and no Wi-Fi, nothing is returned.
		assertEquals("", img((byte) 1, (byte) 1, (byte) 0, desc));
		// With Wi-Fi present, only a non-empty result is required.
		assertTrue(img((byte) 1, (byte) 1, (byte) 1, desc).length() > 0);
		assertEquals("", img((byte) 1, (byte) 0, (byte) 0, "nincs kép"));
	}

	private String img(byte show, byte onlyWifi, byte wifi, String desc) {
		return lf.getImgLnk(null, f, show, onlyWifi, wifi, "Index", desc, "", "http://h/cikk", "news", "", "", "Cím");
	}
}
