package utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class loadFunc {
	private static final String[] dateTypes = {"1", "EEE, dd MMM yyyy HH:mm:ss Z", "2", "yyyy-MM-dd HH:mm:ss", "3", "yyyy-MM-dd'T'HH:mm:ssXXX",
		"t1", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "t1", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
	private static final Pattern imgPattern = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]([^'\"]+)['\"]|(https?://[^\\s'\"<>]+\\.(?:jpe?g|png|gif))", Pattern.CASE_INSENSITIVE);

	// Feed date of the given type -> "yyyy.MM.dd. HH:mm:ss"; throws IllegalArgumentException when it can't be read.
	public String formatDate(String raw, String dtype, functions f) {
		for (int i = 0; i < dateTypes.length; i += 2) {
			if (!dateTypes[i].equals(dtype)) continue;
			SimpleDateFormat in = new SimpleDateFormat(dateTypes[i + 1], Locale.ENGLISH);
			if (dtype.equals("t1")) in.setTimeZone(TimeZone.getTimeZone("UTC"));
			try {
				return new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(in.parse(raw.trim()));
			} catch (ParseException e) {}
		}
		throw new IllegalArgumentException("formatDate " + dtype + ": " + raw);
	}

	public String dateToElapsed_time(functions f, String date, int mode) {
		try {
			long min = (System.currentTimeMillis() - new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").parse(date).getTime()) / 60000;
			if (min < 1) return "most";
			if (min < 60) return min + " perce";
			if (min < 24 * 60) return (min / 60) + " órája";
			return (min / (24 * 60)) + " napja";
		} catch (Exception e) {
			return "";
		}
	}

	// With several sources the items are merged by date, newest first (the info line's "9999" stays on top);
	// a single source keeps its own order.
	public Vector addItemToList(Vector list, int n, HashMap item) {
		int i = list.size();
		if (n > 1) {
			String date = item.get("date").toString();
			while (i > 0 && ((HashMap) list.get(i - 1)).get("date").toString().compareTo(date) < 0) i--;
		}
		list.insertElementAt(item, i);
		return list;
	}

	public HashMap istxtSearch(functions f, String searchText, String title, String desc) {
		HashMap hm = new HashMap(2);
		String t = mark(f, title, searchText);
		String d = mark(f, desc, searchText);
		hm.put("ret", searchText.length() == 0 || t.length() > 0 || d.length() > 0 ? "1" : "0");
		hm.put("title", t);
		hm.put("desc", d);
		return hm;
	}

	// s with the first case- and accent-insensitive match of q highlighted, or "" when there is none
	private String mark(functions f, String s, String q) {
		int p = q.length() > 0 ? fold(f, s).indexOf(fold(f, q)) : -1;
		if (p < 0) return "";
		return s.substring(0, p) + "<font color='" + f.getColor("yellow") + "'>" + s.substring(p, p + q.length()) + "</font>" + s.substring(p + q.length());
	}

	// lower case without accents, character by character, so positions stay those of s
	private String fold(functions f, String s) {
		StringBuilder sb = new StringBuilder();
		for (char ch : s.toCharArray()) {
			String a = f.removeAccent(String.valueOf(ch), 3);
			sb.append(a.length() == 1 ? a : String.valueOf(ch));
		}
		return sb.toString().toLowerCase(Locale.ENGLISH);
	}

	public String getImgLnk(Context c, functions f, byte show_images, byte show_images_only_wifi, byte is_wifi, String source, String desc, String link_id, String link, String category, String category3, String categoryname, String title) {
		if (show_images == 0 || (show_images_only_wifi == 1 && is_wifi == 0)) return "";
		Matcher m = imgPattern.matcher(desc);
		if (!m.find()) return "";
		return (m.group(1) != null ? m.group(1) : m.group(2)).replace("&amp;", "&");
	}

	// The cache file name of the item's image; "" when there is none and the source gets no image later via loadFbImage.
	public String getImgName(Context c, functions f, func_images fi, String source, String category3, String title, String imgLnk, String link, byte isload_image, String newslist_loadFbImg) {
		if (imgLnk.length() == 0 && ("," + newslist_loadFbImg + ",").indexOf("," + source + ",") == -1) return "";
		return fi.checkAndDownloadImgFile(c, f, category3 + (category3.length() > 0 ? "_" : "") + source + "_" + title, imgLnk, false, isload_image);
	}

	// stage 2 names the original publisher of an aggregated article; func_listLoad splits it off at "<br>Forrás:"
	public String formatDescription(functions f, String source, String desc, String category_id, String author, String source_url_domain, int stage) {
		return stage == 2 && source_url_domain.trim().length() > 0 ? desc + "<br>Forrás: " + source_url_domain.trim() : desc;
	}

	public String removeHTMLfromDescription(String desc, String author) {
		return desc.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	public String getDayOfWeek() {
		String[] days = {"Vasárnap", "Hétfő", "Kedd", "Szerda", "Csütörtök", "Péntek", "Szombat"};
		return days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
	}
}
