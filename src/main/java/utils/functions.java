/*
 * Shared helper object: static tables map keys to server paths, colour strings and Hungarian UI
 * texts, each lookup falling back for unknown keys. It also does line-by-line HTTP reads, a
 * background login POST, a process-wide key/value session, licence checks against the package name
 * and SharedPreferences, toast and icon styling, and small conversions. Instance fields hold
 * settings such as timeouts and logging that the methods read; the session and tables are static,
 * so every instance sees the same data.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.provider.Settings;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galverix.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class functions {
	/**
	 * Package used to resolve drawable and id resources by name in setBackground and
	 * setIconsColor.
	 */
	public String packageName = "com.galverix";
	public int lang = 1;
	/**
	 * Off by default; writeLog does nothing until this is set.
	 */
	public boolean isWriteLog = false;
	/**
	 * Milliseconds; appLogin reads it from this object, readUrlLines from the functions object
	 * passed in.
	 */
	public int iConnectTimeout = 10000;
	/**
	 * Read timeout in milliseconds for the same two requests.
	 */
	public int iReadTimeout_RSS = 15000;
	public boolean NEED_infoline = true;
	public int number_of_sources = 8;
	public int number_of_channels = 21;
	public int showAdvertisment = 0;
	public int buy_pro_version = 0;
	public byte dark_light = 1;
	public String aktualis_es_erdekes = "Aktuális és érdekes";

	/**
	 * Static, so values live as long as the process and are shared by all activities; the Activity
	 * arguments of the session methods play no part in storage.
	 */
	private static HashMap<String, String> session = new HashMap<String, String>();

	/**
	 * Builds a map from alternating key/value arguments; a repeated key keeps its last value, and
	 * an odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static HashMap<String, String> map(String... kv) {
		HashMap<String, String> hm = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2) hm.put(kv[i], kv[i + 1]);
		return hm;
	}

	/**
	 * Paths appended to the server base by getURL; several keys end in a query parameter awaiting
	 * its value, and an empty path yields just the base address.
	 */
	private static final HashMap<String, String> urls = map(
		"urlSources", "/sources.txt", "temporary_img_source", "/srcimg/", "start_settings", "/start",
		"advertisment", "/ads.txt", "advertisment_img", "/adimg/", "neva_rss_load", "/rss",
		"loadFbImage", "/fbimg", "articleClick", "/click", "saveArticle_toLinks", "/links",
		"neva_currency", "/currency", "neva_currency_chart", "/currency_chart?days=", "petrol_prices", "/petrol",
		"parties_popularity", "/parties", "stock_exchange_rate_on_The_list", "/stock?list=onTheList",
		"stock_exchange_rate_full", "/stock?list=full", "lottery", "/lottery", "nameDays", "/namedays",
		"infoline", "/infoline?type=infoline", "koponyeg", "/infoline?type=koponyeg", "gpscoord_to_name", "/gps?v=1",
		"openweathermap_current", "/openweather?type=", "openweathermap_daily", "/openweather?type=",
		"openweathermap_3hour", "/openweather?type=", "openweathermap_rainProbability", "/openweather?type=",
		"openweathermap_country", "/openweather_map?country=", "weather", "/weather?page=", "mnb", "/page/mnb",
		"koponyeg_page", "/page/koponyeg", "idokep_page", "/page/idokep", "nameDayWeb", "/page/namedays",
		"youtube_api", "", "app_login", "/applogin");

	/**
	 * Hex colour strings in the form Color.parseColor accepts; keys are UI colour names and party
	 * names.
	 */
	private static final HashMap<String, String> colors = map(
		"white", "#ffffff", "yellow", "#ffd700", "orange", "#ff9900", "blue", "#33b5e5", "grey", "#aaaaaa",
		"grey2", "#666666", "green", "#33cc33", "red", "#ff4444",
		"Fidesz", "#ff6a00", "Jobbik", "#2e8b57", "MSZP", "#e30613", "DK", "#0067aa", "LMP", "#8bc34a",
		"Momentum", "#8e6fce", "Mi Hazánk", "#6b8e23", "Párbeszéd", "#3cb4c8", "Tisza", "#d8a64b",
		"Napfény Párt", "#f2c200", "Polgári Szövetség", "#0067aa", "Haladó Unió", "#e30613", "Zöld Mozgalom", "#33cc33", "Vidéki Párt", "#8e6fce");

	/**
	 * Some texts carry HTML tags for Html.fromHtml and placeholders between # signs such as
	 * #putIn1#.
	 */
	private static final HashMap<String, String> texts = map(
		"active", "aktív", "inactive", "inaktív",
		"all_the_news", "Összes hír", "latest_news", "Legfrissebb hírek",
		"base_sett_title", "Alapbeállítások", "base_sett_column_num", "Oszlopok száma",
		"base_sett_partners_grid", "Hírforrások megjelenítése", "base_sett_show_img", "Képek megjelenítése",
		"base_sett_show_img_only_wifi", "Képek csak Wi-Fi kapcsolaton", "base_sett_font_size", "Betűméret",
		"base_sett_infoline", "Infósor a hírlistában", "base_sett_permit_notice", "Értesítések engedélyezése",
		"base_sett_notice_period", "Értesítések időszaka", "base_sett_background_img", "Háttérkép",
		"base_sett_warning_orientation", "A tájolás módosítása az alkalmazás újraindítása után érvényes.",
		"orientation_standing", "Álló", "orientation_lying", "Fekvő",
		"source_grid_group_ikon", "Ikon", "source_grid_group_text", "Szöveg", "source_grid_group_both", "Ikon és szöveg",
		"source_grid_group_item1", "Folyamatos lista", "source_grid_group_item2", "Csoportosítva",
		"col1", "Egy oszlop", "col2", "Két oszlop",
		"Save", "Mentés", "Close", "Bezárás", "cancel", "Mégse",
		"save", "Mentés", "share", "Megosztás", "csave", "Cikk mentése", "cdel", "Mentett cikk törlése",
		"yes", "Igen", "no", "Nem", "send", "Küldés", "send to", "Üzenet", "rate it", "Értékelés",
		"exit_confirm_title", "Kilép az alkalmazásból?",
		"exit_confirm_comment", "Ha tetszik az alkalmazás, <b>értékelje</b>, vagy küldje el <b>észrevételeit</b>!",
		"warning_age18", "<b>Figyelem!</b><br>A hírforrás tartalma 18 éven aluliak számára nem ajánlott.<br>Elmúlt 18 éves?",
		"categories", "Kategóriák", "notifications", "Értesítések", "widget1_selected1", "Widget",
		"list_sett_partners_title", "Hírforrások beállítása", "new_item", "Új hírforrás",
		"edit_sett_partners_title", "Hírforrás beállítása", "positions", "Sorrend", "partner_sett_widget1", "Megjelenítés a widgetben",
		"source_enable1", "Hírforrás bekapcsolása", "source_enable2", "Kategória bekapcsolása",
		"resource_setting_comment", "A kikapcsolt hírforrás <b>nem jelenik meg</b> a hírlistában.",
		"main_menu_news", "HÍREK", "main_menu_sources", "FORRÁSOK", "main_menu_categories", "KATEGÓRIÁK",
		"mainmenu_exit", "Kilépés", "mainmenu_base_settings", "Alapbeállítások", "mainmenu_sources_settings", "Hírforrások beállítása ",
		"mainmenu_saved_articles", "Mentett cikkek", "mainmenu_send_remarks", "Észrevétel küldése",
		"mainmenu_share_rate", "Értékelés", "mainmenu_sett_restore", "Alapértelmezett beállítások",
		"popup_info_Open_weather", "Időjárás", "popup_info_openweather_popup", "Előrejelzés", "popup_info_idokep", "Időkép",
		"popup_info_koponyeg", "Köpönyeg", "popup_info_nameday", "Névnap", "popup_info_lottery_numbers", "Lottószámok",
		"popup_info_Parties_popularity", "Pártok", "popup_info_currency_rate", "Valuta", "popup_info_stock_prices", "Tőzsde",
		"popup_info_petrol_prices", "Benzinár",
		"popup_msg_open_in_browser", "Megnyitás böngészőben", "popup_msg_open_in_browser2", "Megnyitás a YouTube oldalán",
		"popup_msg_video_in_youtube", "Lejátszás YouTube-on", "popup_msg_desc", "Leírás", "popup_msg_save_img", "Kép mentése",
		"popup_msg_open_img_fullscreen", "Kép teljes méretben", "popup_msg_article_saved", "A cikk mentve.",
		"popup_msg_article_already_saved", "A cikk már mentve van.", "popup_msg_move_to_imgdir", "A kép a Képek mappába került.",
		"popup_msg_source_of_base_data_edit", "Hírforrás beállításai", "popup_msg_source_of_category_data_edit", "Kategória beállításai",
		"finder", "Keresés", "search_in_title_description", "Keresés címben és leírásban",
		"order1", "Relevancia", "order2", "Dátum", "order3", "Megtekintések",
		"Galverix_interval1", "1 nap", "Galverix_interval2", "2 nap", "Galverix_interval3", "3 nap",
		"Galverix_interval4", "1 hét", "Galverix_interval5", "1 hónap", "Galverix_interval6", "1 év",
		"empty_list_title", "Üres a hírlista",
		"empty_list_text1", "Válasszon hírforrást a <b>FORRÁSOK</b> vagy a <b>KATEGÓRIÁK</b> fülön!",
		"empty_list_text2", "<b>#inaktiv#</b> inaktív hírforrását a menü <b>Hírforrások beállítása</b> pontjában kapcsolhatja be.",
		"empty_list_text3", "A hírforrásokat a menü <b>Hírforrások beállítása</b> pontjában állíthatja be.",
		"empty_list_text4", "A megjelenést a menü <b>Alapbeállítások</b> pontjában módosíthatja.",
		"empty_list_text5", "Észrevételeit a menü <b>Észrevétel küldése</b> pontjában küldheti el.",
		"sources_load_warning", "Új hírforrások érhetők el!<br>Hírforrások: <b>#putIn1#</b><br>Aktív hírforrások: <b>#putIn2#</b><br>Az újakat a <b>Hírforrások beállítása</b> menüpontban kapcsolhatja be.",
		"welcome_APP_title", "Hírek", "welcome_version", "Verzió", "welcome_sources_count", "Hírforrások",
		"welcome_categories_count", "Kategóriák", "welcome_channels_count", "Hírcsatornák",
		"initializes_sources", "Hírforrások előkészítése", "loading2", "Betöltés", "loading", "Betöltés...",
		"error_while_loading1", "Hiba a hírcsatorna betöltése közben!",
		"error_while_loading2", "Hiba #unsuccesfull# hírcsatorna betöltése közben!",
		"error_while_loading_reason", "Lehetséges ok: nincs <b>internetkapcsolat</b>, vagy a hírforrás átmenetileg nem elérhető.",
		"incorrect_feeds", "Hibás hírcsatornák",
		"fast_sett_menu_warning_newslist", "Ha a hiba továbbra is fennáll, <u>kattintson ide</u> és küldje el nekünk:<br>#message#",
		"send_notice_title", "Észrevétel küldése", "send_notice_txt1", "Kérdése, javaslata van, vagy hibát talált?",
		"send_notice_txt2", "Írja meg nekünk, és <b>hamarosan</b> válaszolunk!", "send_notice_your_message", "Az Ön üzenete",
		"send_notice_email_subject", "Hírek - észrevétel", "send_notice_email_subject_PRO", "Hírek PRO - észrevétel",
		"send_notice_send_txt", "Küldés e-mailben...", "send_notice_error1", "Nincs telepítve levelezőprogram.",
		"send_notice_newslist_error", "Hiba a hírlista betöltésekor:\n",
		"news_loading", "hírek betöltése...", "widget_maunual_refresh", "Hírek frissítése...",
		"select_news_sources", "Válasszon hírforrást a widgethez!",
		"minSdkVersion14", "A térképhez Android 4.0 (API 14) vagy újabb szükséges.");

	public static boolean isTablet(Context c) {
		// Masks the screen-size bits of the configuration: large and xlarge count as tablets,
		// small and normal do not.
		return (c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public void writeLog(Object msg) {
		// Any exception from logging is swallowed so a log call never disturbs the caller.
		if (isWriteLog) try { Log.d("galverix", String.valueOf(msg)); } catch (Exception e) {}
	}

	public String getText(String key) {
		// An unknown key comes back unchanged, so a missing text shows its key instead of failing.
		return texts.containsKey(key) ? texts.get(key) : key;
	}

	public String getText(String key, Context c) {
		// The context is ignored; same result as the one-argument form.
		return getText(key);
	}

	public String getColor(String name) {
		// Unknown names fall back to a light grey, so parseColor callers still get a valid colour.
		return colors.containsKey(name) ? colors.get(name) : "#cccccc";
	}

	public String getURL(String key) {
		// The base comes from the galverix.server system property, else the built-in default;
		// unknown keys map to "/", and e.g. "lottery" gives base plus "/lottery".
		return System.getProperty("galverix.server", "http://galverix.example") + (urls.containsKey(key) ? urls.get(key) : "/");
	}

	// the lines read; empty when the address can't be read, which the callers count as a failure
	public Vector<String> readUrlLines(String url, functions f) {
		Vector<String> lines = new Vector<String>();
		try {
			// Timeouts are taken from the passed functions object, not from this one.
			URLConnection con = new URL(url).openConnection();
			con.setConnectTimeout(f.iConnectTimeout);
			con.setReadTimeout(f.iReadTimeout_RSS);
			BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) lines.add(line);
			in.close();
		} catch (Exception e) {
			// Lines read before a failure stay in the result, so a broken transfer can return a
			// non-empty vector.
			writeLog("readUrlLines: " + url + " " + e);
		}
		return lines;
	}

	public void appLogin(final Context c, final String versionName) {
		// Runs on a new thread since Android forbids network access on the main thread; the call
		// returns at once and failures are only logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection con = (HttpURLConnection) new URL(getURL("app_login")).openConnection();
					con.setConnectTimeout(iConnectTimeout);
					con.setReadTimeout(iReadTimeout_RSS);
					con.setDoOutput(true);
					con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = con.getOutputStream();
					// Form-encoded body carrying the version name and the device's
					// Settings.Secure.ANDROID_ID.
					os.write(("version=" + URLEncoder.encode(versionName, "UTF-8") + "&android_id=" + Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID)).getBytes("UTF-8"));
					os.close();
					// Asking for the response code sends the request and waits for the reply; the
					// body is never read.
					con.getResponseCode();
					con.disconnect();
				} catch (Exception e) {
					writeLog("appLogin: " + e);
				}
			}
		}).start();
	}

	// by name, so that the service classes are not needed to compile this one
	public void startNotification(Context c) {
		// The class is named as a string and resolved within the app's own package when the
		// service starts.
		c.startService(new Intent().setClassName(c, "service.notice1_service"));
	}

	public String getSession(Activity a, String key) {
		// Null for a key never set or already cleared.
		return session.get(key);
	}

	public void putSession(Activity a, String key, String value) {
		session.put(key, value);
	}

	public void clearSession(Activity a, String key) {
		session.remove(key);
	}

	public void setTemperatureToSession(Context c, int temp) {
		// Stored as a decimal string; setIconsColor_fromDeg reads it back through getSession.
		session.put("temperature_now_number", Integer.toString(temp));
	}

	public String getwhiceVersionFile(Context c) {
		// Decided only by the installed package name: the pro package gives "pro", any other
		// "free".
		return c.getPackageName().equals("com.galverix.pro") ? "pro" : "free";
	}

	public int is_proVersion(Context c, String feature) {
		return is_proVersion(c, feature, getwhiceVersionFile(c));
	}

	public int is_proVersion(Context c, String feature, String whiceVersionFile) {
		// The feature argument is not consulted: 1 when the build is pro or the right_all_pro
		// preference is 1, otherwise 0.
		return whiceVersionFile.equals("pro") || is_extraRight(c, "right_all_pro") == 1 ? 1 : 0;
	}

	public int is_extraRight(Context c, String right) {
		// Reads an int from the app-wide HirpPref preferences; 0 when the right was never stored.
		return c.getApplicationContext().getSharedPreferences("HirpPref", Context.MODE_PRIVATE).getInt(right, 0);
	}

	// age18: the 18+ source; search_box: the popups whose search startSearchList runs
	public int decide(Context c, String what, String a, String b, String c2, String d) {
		if (what.equals("age18")) return a.equals("Pikáns") ? 1 : 0;
		// Here c2 is the list kind and a the source name; b and d are read by neither branch.
		if (what.equals("search_box")) return c2.equals("list_category") || (c2.equals("list_gridview_partners") && (a.equals("YouTube") || a.equals("hírstart"))) ? 1 : 0;
		// Any other question answers 1.
		return 1;
	}

	public void showToastMessage(View layout, Activity a, String title, String message, String color) {
		// The layout must contain toast_title and toast_message views; the toast shows this layout
		// instead of the default one.
		TextView tvTitle = (TextView) layout.findViewById(R.id.toast_title);
		TextView tvMessage = (TextView) layout.findViewById(R.id.toast_message);
		tvTitle.setText(title);
		// An empty title hides the title view, leaving only the message.
		tvTitle.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
		tvMessage.setText(Html.fromHtml(message));
		// An empty colour keeps the layout's own text colours; otherwise it must parse as a
		// colour, e.g. "#ff4444", or Color.parseColor throws IllegalArgumentException.
		if (color.length() > 0) {
			tvTitle.setTextColor(Color.parseColor(color));
			tvMessage.setTextColor(Color.parseColor(color));
		}
		Toast toast = new Toast(a.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}

	public void setBackground(Activity a, String drawableName, ImageView iv, functions f) {
		// Looked up by name in packageName at run time, so the drawable need not be referenced
		// through R here.
		iv.setImageResource(a.getResources().getIdentifier(drawableName, "drawable", packageName));
	}

	// The row's temperature (the info line's) goes to the session. Mode 0 without a row keeps the given colour,
	// otherwise the icon takes the temperature colour.
	public void setIconsColor(Activity a, Map item, int color, int mode) {
		// A non-empty temperature on the row goes to the session first, so later calls without a
		// row reuse it; Integer.parseInt needs a whole number.
		if (item != null && item.get("temperature_now_number") != null && item.get("temperature_now_number").toString().length() > 0)
			setTemperatureToSession(a, Integer.parseInt(item.get("temperature_now_number").toString()));
		ImageView iv = (ImageView) a.findViewById(a.getResources().getIdentifier("tab_img", "id", packageName));
		// The given colour is used only with no row and mode 0; otherwise the temperature colour
		// from the row or the session applies.
		if (iv != null) iv.setColorFilter(item == null && mode == 0 ? color : Color.parseColor(setIconsColor_fromDeg(a, item, color)));
	}

	public String setIconsColor_fromDeg(Activity a, Map item, int color) {
		String t = item != null && item.get("temperature_now_number") != null ? item.get("temperature_now_number").toString() : "";
		// Falls back to the last temperature stored in the session; if none was ever stored, -1 is
		// used.
		if (t.length() == 0) t = getSession(a, "temperature_now_number");
		return getTemperatureColor(t != null ? Integer.parseInt(t) : -1);
	}

	public String getTemperatureColor(int celsius) {
		String[] scale = {"#2a5caa", "#3d85c6", "#6fa8dc", "#9fc5e8", "#76d7c4", "#93c47d", "#ffd966", "#f6b26b", "#e69138", "#e06666", "#cc0000"};
		// Buckets of 5 degrees from -20: 23 gives 43 / 5 = 8, the ninth colour; integer division
		// and the clamp give the first colour up to -16 and the last from 30.
		return scale[Math.max(0, Math.min(scale.length - 1, (celsius + 20) / 5))];
	}

	public HashMap<String, String> getScreenSize(Activity a) {
		DisplayMetrics dm = new DisplayMetrics();
		a.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Pixel sizes of the default display, as decimal strings under width and height.
		return map("width", Integer.toString(dm.widthPixels), "height", Integer.toString(dm.heightPixels));
	}

	public int dpToPx(Context c, int dp) {
		// Rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
		return Math.round(dp * c.getResources().getDisplayMetrics().density);
	}

	public boolean appInstalledOrNot(String pkg, Activity a) {
		try {
			// Flags 0 asks only for basic info; a missing package throws NameNotFoundException,
			// which is the "not installed" answer.
			a.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public String getDir(String key) {
		// Any key other than portalDirectoryName gives "images".
		return key.equals("portalDirectoryName") ? "portal" : "images";
	}

	public int item_order_TO_screen_order(String item_order) {
		// Integer division drops the last two digits, so "1207" gives 12; a non-numeric string
		// throws NumberFormatException.
		return Integer.parseInt(item_order) / 100;
	}

	// mode 1: file name (characters other than letters, digits and . _ / \ : - become "_"); mode 3: accents only
	public String removeAccent(String s, int mode) {
		// NFD splits an accented letter into its base letter and combining marks, and dropping the
		// marks leaves the base: "ő" becomes "o".
		s = Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
		// Any mode other than 1 returns the accent-free text unchanged otherwise.
		return mode == 1 ? s.replaceAll("[^A-Za-z0-9._/\\\\:-]", "_") : s;
	}
}
