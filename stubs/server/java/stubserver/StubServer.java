// Stand-in for the app maker's server, its news feeds, article images and the YouTube Data API v3.
// Answers are computed from the request and the data folder (stubs/server/data, or -Dstubserver.data).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	/** Every POST received: "path?query body". */
	public static final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
	private static final String[] RIGHTS = {"all_pro", "youtube-group", "galverix_source"};
	private static final String[] DAYS = {"Hétfő", "Kedd", "Szerda", "Csütörtök", "Péntek", "Szombat", "Vasárnap"};
	private static final String RAW = "\u0001";
	private static HttpServer server;
	private static ExecutorService pool;
	private static String base;

	public static synchronized String start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", StubServer::handle);
		server.start();
		return base;
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
			server = null;
		}
	}

	public static void main(String[] args) {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
	}

	@SuppressWarnings("unchecked")
	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1), raw = ex.getRequestURI().getRawQuery();
		Object r = null;
		if (ex.getRequestMethod().equals("POST")) {
			posts.add("/" + path + (raw == null ? "" : "?" + raw) + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
			r = "ok";
		} else
			try {
				r = answer(path, query(raw));
			} catch (Exception e) {
				e.printStackTrace();
			}
		byte[] b = r instanceof byte[] ? (byte[]) r : r instanceof List ? String.join("\n", (List<String>) r).getBytes(UTF_8) : r == null ? "Nincs ilyen oldal".getBytes(UTF_8) : r.toString().getBytes(UTF_8);
		String s = r instanceof String ? (String) r : "";
		ex.getResponseHeaders().set("Content-Type", r instanceof byte[] ? (path.endsWith(".png") ? "image/png" : "image/jpeg")
				: s.startsWith("<?xml") ? "text/xml; charset=utf-8" : s.startsWith("<html") ? "text/html; charset=utf-8"
				: s.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
		ex.sendResponseHeaders(r == null ? 404 : 200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static Object answer(String p, Map<String, String> q) throws Exception {
		if (p.startsWith("feed/")) return feed(p.substring(5).replace(".xml", ""));
		if (p.startsWith("img/") || p.startsWith("adimg/") || p.startsWith("srcimg/")) return image(p);
		if (p.startsWith("page/")) return page(p.substring(5), false);
		if (p.startsWith("cikk/")) {
			String[] a = p.split("/"), x = f(feedLines(a[1]).get(Integer.parseInt(a[2]) - 1));
			return html(x[4], x[5] + "<p>" + x[3] + " - " + x[2] + "</p>", "");
		}
		List<String> r = new ArrayList<>();
		switch (p) {
		case "sources.txt": return data("sources.txt");
		case "ads.txt": return data("ads.txt");
		case "start":
			for (String x : RIGHTS) r.add("settings;right;" + x + ";-");
			for (String l : data("start.txt")) if (!l.startsWith("settings;right;")) r.add(l);
			return r;
		case "rss":
			try {
				return rss(q.get("url").replace("_and_", "&"), q.containsKey("day") ? Long.parseLong(q.get("day")) : 0, q.get("category3"));
			} catch (Exception e) {
				return "HIBA;;" + e; // a line the app reads as a failed feed
			}
		case "fbimg": return base + "/img/fb_" + Integer.toHexString(q.get("url").hashCode()) + ".jpg";
		case "currency":
			for (String l : data("currency.txt")) r.add(f(l)[0] + ";" + num(rate(f(l), 0)) + ";" + num(rate(f(l), 1)));
			return r;
		case "currency_chart":
			for (String l : data("currency.txt")) {
				StringBuilder b = new StringBuilder(f(l)[0]);
				for (int i = 0; i < Integer.parseInt(q.get("days")); i++) b.append(';').append(LocalDate.now().minusDays(i)).append(';').append(num(rate(f(l), i)));
				r.add(b.toString());
			}
			return r;
		case "petrol": return petrol("month".equals(q.get("whice")));
		case "parties": return parties("biztos".equals(q.get("whice")));
		case "stock": {
			List<String> l = data("stock.txt");
			if ("onTheList".equals(q.get("list"))) return l.subList(0, Math.min(4, l.size()));
			r.addAll(l.subList(1, l.size()));
			if ("forgalom".equals(q.get("orderby"))) r.sort(Comparator.comparingLong(x -> -Long.parseLong(f(x)[5].replaceAll("\\D", ""))));
			r.add(0, l.get(0));
			return r;
		}
		case "lottery": {
			LocalDate d = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.SATURDAY));
			for (String l : data("lottery.txt"))
				if (l.startsWith(q.get("type") + ";") && r.size() < Integer.parseInt(q.get("count"))) {
					r.add(q.get("type") + ";" + d.get(WeekFields.ISO.weekOfWeekBasedYear()) + ";" + d.format(DateTimeFormatter.ofPattern("yyyy.MM.dd.")) + l.substring(q.get("type").length()));
					d = d.minusWeeks(1);
				}
			return r;
		}
		case "namedays": {
			List<String> l = data("namedays.txt");
			for (int i = -3; i <= 3; i++) {
				LocalDate d = LocalDate.now().plusDays(i);
				r.add(RAW + obj("date", d.format(DateTimeFormatter.ofPattern("MM.dd.")), "name", f(l.get(d.getDayOfMonth() - 1))[1]));
			}
			return obj("datas", arr(r));
		}
		case "gps": return obj("datas", RAW + obj("city", city(q)[0]));
		case "infoline": {
			String[] c = city(q), w = wx(c, 0);
			String n = Integer.parseInt(w[0]) + "", img = base + "/img/ic_mw_" + n + ".png";
			r.add(temp(c, 0, LocalDateTime.now().getHour()) + ";" + (40 + Integer.parseInt(w[3]) / 2) + ";" + wind(c) + ";1015;" + w[1] + ";" + img + ";ic_mw_" + n + ".png;" + img + ";" + c[0]);
			r.add(temp(c, 0, 3) + ";" + temp(c, 0, 15));
			r.add(temp(c, 1, 3) + ";" + temp(c, 1, 15));
			return r;
		}
		case "openweather": return openweather(q.get("type"), city(q));
		case "openweather_map": {
			String[] box = q.get("coord").split(",");
			for (String l : data("cities.txt")) {
				String[] c = f(l), w = wx(c, 0);
				double lat = Double.parseDouble(c[1]), lon = Double.parseDouble(c[2]);
				if (lon >= Double.parseDouble(box[0]) && lat <= Double.parseDouble(box[1]) && lon <= Double.parseDouble(box[2]) && lat >= Double.parseDouble(box[3]))
					r.add(obj("item", RAW + obj("name", c[0], "lon", c[2], "lat", c[1], "temp", "" + temp(c, 0, LocalDateTime.now().getHour()), "icon", "ic_bw_" + icon(w, LocalDateTime.now().getHour()), "description", w[1])));
			}
			return r;
		}
		case "weather": {
			String page = q.get("page");
			if (!page.contains("sizes")) return page(page, true);
			for (String l : data("pages.txt"))
				if (l.startsWith(page.replace("sizes", "").replace("_", "") + "_")) r.add(f(l)[0] + ";" + f(l)[1] + ";" + f(l)[2]);
			return r;
		}
		case "youtube/v3/search": return youtubeSearch(q);
		case "youtube/v3/channels":
			for (String l : data("youtube.txt"))
				if (l.startsWith("channel;" + q.get("id") + ";"))
					r.add(RAW + obj("id", f(l)[1], "contentDetails", RAW + obj("relatedPlaylists", RAW + obj("uploads", "UU" + f(l)[1].substring(2)))));
			return obj("items", arr(r));
		case "youtube/v3/playlistItems":
			for (String[] v : videos())
				if (("," + v[2] + ",").contains("," + q.get("playlistId") + ",") || q.get("playlistId").equals("UU" + v[3].substring(2)))
					r.add(RAW + obj("snippet", RAW + snippet(v, "playlistId", q.get("playlistId"), "resourceId", RAW + obj("kind", "youtube#video", "videoId", v[1]))));
			return obj("items", arr(r));
		}
		return null;
	}

	private static Object youtubeSearch(Map<String, String> q) throws IOException {
		String s = q.getOrDefault("q", "").toLowerCase();
		List<String> r = new ArrayList<>();
		if ("channel".equals(q.get("type"))) {
			for (String l : data("youtube.txt")) {
				String[] c = f(l);
				if (c[0].equals("channel") && (c[2] + " " + c[3]).toLowerCase().contains(s))
					r.add(RAW + obj("id", RAW + obj("kind", "youtube#channel", "channelId", c[1]), "snippet", RAW + obj("channelId", c[1], "title", c[2], "description", c[2], "channelTitle", c[2], "thumbnails", RAW + thumbs(c[1]))));
			}
			return obj("items", arr(r));
		}
		List<String[]> v = new ArrayList<>();
		for (String[] x : videos()) if (hits(x, s) > 0) v.add(x);
		String order = q.getOrDefault("order", "relevance");
		if (order.equals("date")) v.sort(Comparator.comparingInt(x -> Integer.parseInt(x[4])));
		if (order.equals("viewCount")) v.sort(Comparator.comparingInt(x -> -Integer.parseInt(x[5])));
		if (order.equals("relevance")) v.sort(Comparator.comparingInt(x -> -hits(x, s)));
		for (String[] x : v.subList(0, Math.min(v.size(), Integer.parseInt(q.getOrDefault("maxResults", "50")))))
			r.add(RAW + obj("id", RAW + obj("kind", "youtube#video", "videoId", x[1]), "snippet", RAW + snippet(x)));
		return obj("items", arr(r));
	}

	private static int hits(String[] v, String s) {
		return (v[6] + " " + v[7]).toLowerCase().split(java.util.regex.Pattern.quote(s), -1).length - 1;
	}

	private static List<String[]> videos() throws IOException {
		List<String[]> r = new ArrayList<>();
		for (String l : data("youtube.txt")) if (l.startsWith("video;")) r.add(f(l));
		return r;
	}

	private static String snippet(String[] v, String... more) throws IOException {
		String title = "";
		for (String l : data("youtube.txt")) if (l.startsWith("channel;" + v[3] + ";")) title = f(l)[2];
		SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		iso.setTimeZone(TimeZone.getTimeZone("UTC"));
		List<String> kv = new ArrayList<>(List.of("publishedAt", iso.format(ago(v[4])), "channelId", v[3], "title", v[6], "description", v[7], "thumbnails", RAW + thumbs(v[1]), "channelTitle", title));
		kv.addAll(List.of(more));
		return obj(kv.toArray(new String[0]));
	}

	private static String thumbs(String id) {
		return obj("default", RAW + obj("url", base + "/img/yt_" + id + "_s.jpg"), "high", RAW + obj("url", base + "/img/yt_" + id + ".jpg"));
	}

	private static String feed(String name) throws IOException {
		SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>" + name + "</title><link>" + base + "</link>\n");
		int n = 0;
		for (String l : feedLines(name)) {
			String[] x = f(l);
			b.append("<item><title>").append(esc(x[4])).append("</title><link>").append(base).append("/cikk/").append(name).append('/').append(++n)
				.append("</link><description>").append(esc(x[5])).append("</description><pubDate>").append(rfc.format(ago(x[1])))
				.append("</pubDate><author>").append(esc(x[3])).append("</author><source url=\"http://").append(x[2]).append("/\">").append(x[2]).append("</source></item>\n");
		}
		return n == 0 ? null : b.append("</channel></rss>").toString();
	}

	private static List<String> feedLines(String name) throws IOException {
		List<String> r = new ArrayList<>();
		for (String l : data("feeds.txt")) if (l.startsWith(name + ";")) r.add(l);
		return r;
	}

	/** Reads any RSS feed and turns each item into the ";;" line of the app's php loader. */
	private static List<String> rss(String url, long day, String category) throws Exception {
		SimpleDateFormat rfc = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH), out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new URL(url).openStream()).getElementsByTagName("item");
		List<String> r = new ArrayList<>();
		for (int i = 0; i < items.getLength(); i++) {
			Element e = (Element) items.item(i);
			Date d = rfc.parse(tag(e, "pubDate"));
			if (day > 0 && d.getTime() < System.currentTimeMillis() - day * 86400000L) continue;
			String link = tag(e, "link"), dom = tag(e, "source");
			r.add(String.join(";;", "" + (i + 1), tag(e, "title"), out.format(d), link, tag(e, "description"), "" + (i + 1), category,
				tag(e, "author"), dom.isEmpty() ? new URL(link).getHost() : dom).replaceAll("[\r\n]+", " "));
		}
		return r;
	}

	private static String tag(Element e, String name) {
		NodeList l = e.getElementsByTagName(name);
		return l.getLength() > 0 ? l.item(0).getTextContent().trim() : "";
	}

	private static List<String> petrol(boolean month) throws IOException {
		List<String> l = data("petrol.txt"), r = new ArrayList<>();
		int n = l.size();
		if (!month) {
			String[] a = f(l.get(n - 2)), b = f(l.get(n - 1));
			return List.of(b[0] + ";" + b[1] + ";" + trend(a[0], b[0]) + ";" + trend(a[1], b[1]));
		}
		for (int k = 0; k < 3; k++) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < n; i++) b.append(i > 0 ? ";" : "").append(k == 0 ? YearMonth.now().minusMonths(n - 1 - i).format(DateTimeFormatter.ofPattern("yyyy.MM")) : f(l.get(i))[k - 1]);
			r.add(b.toString());
		}
		return r;
	}

	private static String trend(String a, String b) {
		double x = d(a), y = d(b);
		return y > x ? "up" : y < x ? "down" : "same";
	}

	/** "biztos" gives each party's share among the parties of the same date and pollster. */
	private static List<String> parties(boolean sure) throws IOException {
		List<String> l = data("parties.txt"), r = new ArrayList<>();
		String cur = "";
		for (String line : l) {
			String[] x = f(line);
			if (!x[0].equals(cur)) r.add("next_party;" + (cur = x[0]) + ";Ipsos;Medián;Nézőpont;Századvég;Tárki");
			StringBuilder b = new StringBuilder(x[1]);
			for (int k = 2; k < 7; k++) {
				int v = Integer.parseInt(x[k]), sum = 0;
				for (String o : l) if (f(o)[1].equals(x[1])) sum += Integer.parseInt(f(o)[k]);
				b.append(';').append(sure && sum > 0 ? Math.round(v * 100f / sum) : v);
			}
			r.add(b.toString());
		}
		return r;
	}

	private static double rate(String[] c, int daysAgo) {
		long t = LocalDate.now().toEpochDay() - daysAgo;
		return d(c[1]) + d(c[2]) * (Math.sin(t / 9.0) + Math.sin(t / 2.3) / 3);
	}

	private static String[] city(Map<String, String> q) throws IOException {
		List<String> l = data("cities.txt");
		String[] best = f(l.get(0));
		try {
			double lat = Double.parseDouble(q.get("lat").replace('_', '.')), lon = Double.parseDouble(q.get("long").replace('_', '.')), min = Double.MAX_VALUE;
			for (String s : l) {
				String[] c = f(s);
				double dy = Double.parseDouble(c[1]) - lat, dx = (Double.parseDouble(c[2]) - lon) * Math.cos(Math.toRadians(lat));
				if (dx * dx + dy * dy < min) {
					min = dx * dx + dy * dy;
					best = c;
				}
			}
		} catch (RuntimeException e) {
			// no usable position: the first city
		}
		return best;
	}

	/** Weather line (code;desc;rain mm;rain %) of a city, days from today. */
	private static String[] wx(String[] c, int day) throws IOException {
		List<String> w = data("weather.txt");
		return f(w.get((int) Math.floorMod(LocalDate.now().toEpochDay() + day + c[0].length(), (long) w.size())));
	}

	private static int temp(String[] c, int day, int hour) {
		LocalDate d = LocalDate.now().plusDays(day);
		return (int) Math.round(d(c[3]) + 11 * Math.sin((d.getDayOfYear() - 110) * 2 * Math.PI / 365) + 2 * Math.sin(d.toEpochDay()) + 5 * Math.sin((hour - 9) * Math.PI / 12));
	}

	private static String icon(String[] w, int hour) {
		return w[0] + (hour < 6 || hour >= 20 ? "n" : "d");
	}

	private static int wind(String[] c) {
		return 2 + Math.floorMod(c[0].hashCode() + LocalDate.now().getDayOfYear(), 9);
	}

	private static String openweather(String type, String[] c) throws IOException {
		LocalDateTime now = LocalDateTime.now();
		List<String> r = new ArrayList<>();
		String[] w = wx(c, 0);
		if (type.endsWith("current"))
			return obj("datas", RAW + obj("current_temp", "" + temp(c, 0, now.getHour()), "city", c[0], "icon", icon(w, now.getHour()), "desc", w[1], "windSpeed", "" + wind(c),
				"temp_min", "" + temp(c, 0, 3), "temp_max", "" + temp(c, 0, 15), "humidity", "" + (40 + Integer.parseInt(w[3]) / 2), "pressure", "1015", "debug", "0", "orig_lon", c[2], "orig_lat", c[1], "message", ""));
		if (type.endsWith("rainProbability")) {
			String[] names = {"Reggel", "Délelőtt", "Délután", "Este"};
			for (int i = 0; i < 4; i++) r.add(RAW + obj("name", names[i], "percent", "" + Math.min(100, Integer.parseInt(w[3]) + 5 * i)));
			return obj("datas", arr(r));
		}
		if (type.endsWith("daily"))
			for (int i = 0; i < 8; i++) {
				LocalDate d = now.toLocalDate().plusDays(i);
				w = wx(c, i);
				r.add(RAW + obj("temp_min", "" + temp(c, i, 3), "temp_max", "" + temp(c, i, 15), "icon", icon(w, 12), "date", d.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")),
					"dayOfWeekName", DAYS[d.getDayOfWeek().getValue() - 1], "desc", w[1], "rain", w[2]));
			}
		if (type.endsWith("3hour"))
			for (int i = 1; i <= 8; i++) {
				LocalDateTime t = now.truncatedTo(ChronoUnit.HOURS).plusHours(3 * i);
				int day = (int) ChronoUnit.DAYS.between(now.toLocalDate(), t.toLocalDate());
				w = wx(c, day);
				r.add(RAW + obj("temp", "" + temp(c, day, t.getHour()), "icon", icon(w, t.getHour()), "date", t.format(DateTimeFormatter.ofPattern("yyyy.MM.dd")),
					"time", t.format(DateTimeFormatter.ofPattern("HH:mm")), "rain", w[2]));
			}
		return obj("list", arr(r));
	}

	/** Pages of pages.txt (name;width;height;title;body); weather pages get their pixel size. */
	private static String page(String name, boolean sized) throws IOException {
		for (String l : data("pages.txt")) {
			String[] x = f(l);
			if (x[0].equals(name)) return html(x[3], x[4], sized ? "width:" + x[1] + "px;height:" + x[2] + "px;margin:0;background:#cfe3f5" : "");
		}
		return null;
	}

	private static String html(String title, String body, String style) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body style=\"" + style + "\"><h3>" + title + "</h3>" + body + "</body></html>";
	}

	private static byte[] image(String name) throws IOException {
		boolean small = name.startsWith("srcimg/") || name.contains("ic_") || name.endsWith("_s.jpg");
		BufferedImage im = new BufferedImage(small ? 100 : 320, small ? 100 : name.contains("banner") ? 50 : 180, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, .5f, .85f));
		g.fillRect(0, 0, im.getWidth(), im.getHeight());
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(im, name.endsWith(".png") ? "png" : "jpg", o);
		return o.toByteArray();
	}

	private static List<String> data(String name) throws IOException {
		List<String> r = new ArrayList<>();
		for (String l : Files.readAllLines(Paths.get(System.getProperty("stubserver.data", "stubs/server/data"), name), UTF_8))
			if (l.trim().length() > 0) r.add(l.replace("{B}", base));
		return r;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) m.put(kv.substring(0, i), decode(kv.substring(i + 1)));
			}
		return m;
	}

	/** UTF-8 percent escapes, or raw bytes that reached the server as ISO-8859-1 characters. */
	private static String decode(String s) {
		try {
			s = URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			// keep it raw
		}
		String u = new String(s.getBytes(ISO_8859_1), UTF_8);
		return s.chars().allMatch(ch -> ch < 256) && !u.contains("\uFFFD") ? u : s;
	}

	private static String[] f(String line) {
		return line.split(";", -1);
	}

	private static double d(String s) {
		return Double.parseDouble(s.replace(',', '.'));
	}

	private static String num(double v) {
		return String.format(Locale.ROOT, "%.2f", v).replace('.', ',');
	}

	private static Date ago(String hours) {
		return new Date(System.currentTimeMillis() - Long.parseLong(hours) * 3600000L);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** JSON object of key/value pairs; a value starting with RAW is inserted as JSON. */
	private static String obj(String... kv) {
		StringBuilder b = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2)
			b.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":").append(kv[i + 1].startsWith(RAW) ? kv[i + 1].substring(1)
				: '"' + kv[i + 1].replace("\\", "\\\\").replace("\"", "\\\"") + '"');
		return b.append('}').toString();
	}

	private static String arr(List<String> items) {
		List<String> r = new ArrayList<>();
		for (String s : items) r.add(s.substring(1));
		return RAW + "[" + String.join(",", r) + "]";
	}
}
