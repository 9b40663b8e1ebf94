/*
 * Opens links and shares text by building Android intents, and reports saved links and article
 * clicks to server endpoints. openUrl checks the URL and the typ argument in a fixed order and
 * starts the first handler that matches: the Facebook app, an external viewer, Chrome, a mail
 * chooser, an in-app purchase screen, a store page, YouTube, or the in-app webviewer.
 * saveArticleToLINKS posts on the calling thread, while saveArticleClick hands its post to a
 * one-shot AsyncTask. Server addresses come from func.getURL by key, and logging goes through
 * func.writeLog.
 */
package utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.galverix.purchase_pro_version;
import com.galverix.webviewer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class func_openUrl {
	// SHARE LINK TO SOCIAL NETWORS
	public void shareIt(Activity activity, String tartalom, String szoveg) {
		Intent megoszt = new Intent();

		megoszt.setAction(Intent.ACTION_SEND);
		megoszt.putExtra(Intent.EXTRA_SUBJECT, "[Hirportálok gyűjteménye - megosztás]");
		megoszt.putExtra(Intent.EXTRA_TEXT, szoveg);
		megoszt.setType("text/plain");

		activity.startActivity(megoszt);
	}

	/**
	 * Picks the form of the Facebook link from the installed Facebook app's version code. At or
	 * above the fixed threshold it wraps the web URL in a facewebmodal deep link, below it uses a
	 * page-id deep link, and when the app is not installed the NameNotFoundException branch
	 * returns the plain web URL.
	 */
	public String getFacebookPageURL(Context context) {
		String FACEBOOK_URL = "https://www.facebook.com/examplenewspage/?fref=ts";
		String FACEBOOK_PAGE_ID = "YOUR_FACEBOOK_PAGE_ID";
		PackageManager packageManager = context.getPackageManager();
		try {
			int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
			if (versionCode >= 3002850) { //newer versions of fb app
				return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
			} else { //older versions of fb app
				return "fb://page/" + FACEBOOK_PAGE_ID;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return FACEBOOK_URL; //normal web url
		}
	}

	// OPEN URL
	public void openUrl(Activity activity, functions func, String url, String source, String videoId, String typ) {
		// Only a URL exactly equal to this string takes the Facebook-app branch; any other
		// Facebook link falls through to the typ checks.
		final String FACEBOOKPROFILE = "https://www.facebook.com/examplenewspage?ref=profile";

		if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("#")) {
			url = "http://" + url;
		}
		func.writeLog("openUrl: "+"("+typ+")"+url);

		// This is a substring test anywhere in the URL, query string included, and it overrides
		// whatever typ the caller passed.
		if (url.indexOf("blikk.hu")!=-1 || url.indexOf("kiskegyed.hu")!=-1 || url.indexOf("prog.hu")!=-1) { typ="chrome"; }
		// Branch order decides the handler, and the first match wins. A '#mail' or
		// '#galverix_pro' link passed with typ "browser" or "chrome" never reaches its own
		// branch.
		if (url.equals(FACEBOOKPROFILE) && func.appInstalledOrNot("com.facebook.katana", activity)) {
			Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
			facebookIntent.setData(Uri.parse(getFacebookPageURL(activity)));
			activity.startActivity(facebookIntent);
		} else
		if (typ.equals("googleplay") || typ.equals("browser")) {
			// Hands the URL to whichever installed app handles ACTION_VIEW for it, with no chooser
			// and no check that such an app exists.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else
		if (typ.equals("chrome")) {
			// chrome check
			if (func.appInstalledOrNot("com.android.chrome", activity)) {
				Intent newsIntent = new Intent(Intent.ACTION_VIEW);
				newsIntent.setPackage("com.android.chrome");
				newsIntent.setData(Uri.parse(url));
				activity.startActivity(newsIntent);
			} else {
				// When Chrome is missing, the user is sent to Chrome's store page instead, and the
				// requested URL is not opened.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.android.chrome")));
			}
		} else
		if (url.startsWith("#mail")) {
			// set params
			url = url.replace("|",";;");
			// Because "|" is rewritten to ";;" first, either separator works. Slot 0 is the
			// "#mail" marker, then come to, cc, subject and body. For example, "#mail|TO||SUBJ"
			// gives ["#mail","TO","","SUBJ"]: a recipient and a subject, with the blank cc and the
			// missing body skipped. String.split also drops trailing empty slots, which the length
			// checks cover.
			final String[] params = url.split(";;");

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("message/rfc822");
			// Each extra is set only when its slot exists and is not blank, so a short or partly
			// empty marker still builds a valid intent.
			if (params.length >=2 && params[1].trim().length() > 0) {
				i.putExtra(Intent.EXTRA_EMAIL, new String[]{params[1]});
			}
			if (params.length >=3 && params[2].trim().length() > 0) {
				i.putExtra(Intent.EXTRA_CC, new String[]{params[2]});
			}
			if (params.length >=4 && params[3].trim().length() > 0) {
				i.putExtra(Intent.EXTRA_SUBJECT, params[3]);
			}
			if (params.length >=5 && params[4].trim().length() > 0) {
				i.putExtra(Intent.EXTRA_TEXT, params[4]);
			}

			try {
				// The chooser shows func's "send_notice_send_txt" text as its title; if no mail
				// app resolves, the catch shows a short toast instead of crashing.
				activity.startActivity(Intent.createChooser(i, func.getText("send_notice_send_txt")));
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(activity.getApplicationContext(), func.getText("send_notice_error1"), Toast.LENGTH_SHORT).show();
			}

		} else
		if (url.equals("#galverix_pro")) {
			activity.startActivity(new Intent(activity, purchase_pro_version.class));
		} else
		if (url.equals("#galverix_pro_google_play_url")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galverix.pro")));
		} else
		if (!"".equals(videoId)) {
			if (typ.equals("background")) {
				// Opens the video by id through the vnd.youtube scheme and ignores url. The
				// VIDEO_ID and force_fullscreen extras are passed on to whichever app handles that
				// scheme.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
				intent.putExtra("VIDEO_ID", videoId);
				intent.putExtra("force_fullscreen", true);
				activity.startActivity(intent);
			}
			if (typ.equals("youtube")) {
				if (func.appInstalledOrNot("com.google.android.youtube", activity)) {
					Intent newsIntent = new Intent(Intent.ACTION_VIEW);
					newsIntent.setPackage("com.google.android.youtube");
					newsIntent.setData(Uri.parse(url));
					activity.startActivity(newsIntent);
				} else {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.youtube")));
				}
			}
		} else {
			// Fallback for every URL no earlier branch claimed: the in-app webviewer receives the
			// normalized url and the caller's source label as extras.
			Intent openUrlActivity = new Intent(activity, webviewer.class);
			openUrlActivity.putExtra("url", url);
			openUrlActivity.putExtra("source", source);
			activity.startActivity(openUrlActivity);
		}
	}

	/**
	 * Reports a link to the endpoint stored under func key "saveArticle_toLinks". The link is
	 * URL-encoded with Uri.encode in the query string and sent raw in the form body, where
	 * UrlEncodedFormEntity encodes it as UTF-8.
	 */
	public void saveArticleToLINKS(functions func,  String url) {
		HttpClient client;
		client = new DefaultHttpClient();
		// The same values travel in the query string and as the form body. Failures are only
		// printed, and the call runs on the caller's thread.
		String mUrl = func.getURL("saveArticle_toLinks")+"?op=newLnk&galverix="+"1"+"&lnk="+Uri.encode(url);
		// A new DefaultHttpClient is built on each call, and the response is neither read nor
		// checked.
		HttpPost httppost = new HttpPost(mUrl);

		func.writeLog("saveArticleToLINKS------");
		func.writeLog(mUrl);

		try {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
			nameValuePairs.add(new BasicNameValuePair("op", "newLnk"));
			nameValuePairs.add(new BasicNameValuePair("galverix", "1"));
			nameValuePairs.add(new BasicNameValuePair("lnk", url));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			client.execute(httppost);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// SAVE ARTICLE CLICK
	public void saveArticleClick(functions func, int versionCode, final String title, final String desc, final String source, final String category3, final String categoryname, final String dat, final String url, final String imgLnk) {
		// Each call builds a new task, because an AsyncTask instance can be executed only once.
		// The method returns at once, and the post finishes later on a background thread.
		new saveArticleClickAsyncTask(func, versionCode, title, desc, source, category3, categoryname, dat, url, imgLnk).execute();
	}

	/**
	 * Holds copies of the click fields taken at construction, so doInBackground reads them off the
	 * UI thread. Its progress and result callbacks are empty, so the caller never learns the
	 * outcome.
	 */
	private class saveArticleClickAsyncTask extends AsyncTask<String, String, String> {
		private functions func = null;
		private int versionCode = 0;
		private String title   = "";
		private String desc    = "";
		private String source    = "";
		private String category3 = "";
		private String categoryname = "";
		private String dat = "";
		private String url = "";
		private String imgLnk = "";

		public saveArticleClickAsyncTask(functions func, int versionCode, final String title, final String desc, final String source, final String category3, final String categoryname, final String dat, final String url, final String imgLnk) {
			this.func   	 = func;
			this.versionCode = versionCode;
			this.title     	 = title;
			this.desc      	 = desc;
			this.source      = source;
			this.category3   = category3;
			this.categoryname   = categoryname;
			this.dat         = dat;
			this.url         = url;
			this.imgLnk      = imgLnk;
		}

		protected void onPreExecute(int act_adapterPos) { }

		@Override
		protected String doInBackground(String... aurl) {
			try {
				HttpClient client;
				client = new DefaultHttpClient();

				HttpPost httppost = new HttpPost(func.getURL("articleClick"));

				// Normalizes url the same way openUrl does, but also leaves "webpage" URLs
				// unprefixed so the next step can strip that scheme.
				if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("#") && !url.startsWith("webpage")) {
					url = "http://" + url;
				}
				// URL scheme remove
				if (url.startsWith("webpage:")) {
					// Drops the 8-character "webpage:" prefix, so "webpage:host/x" is sent as
					// "host/x". A "webpage" URL without the colon is sent unchanged.
					url = url.substring(8);
				}
				String isWriteLog = "0";
				// The "test" form field mirrors func.isWriteLog, sending "1" while logging is on
				// and "0" otherwise.
				if (func.isWriteLog) { isWriteLog = "1"; }

				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
				// Only the five free-text fields go through relaceAccent; dat, url and imglnk are
				// sent as given.
				nameValuePairs.add(new BasicNameValuePair("title", relaceAccent(title)));
				nameValuePairs.add(new BasicNameValuePair("desc", relaceAccent(desc)));
				nameValuePairs.add(new BasicNameValuePair("source", relaceAccent(source)));
				nameValuePairs.add(new BasicNameValuePair("category3", relaceAccent(category3)));
				nameValuePairs.add(new BasicNameValuePair("categoryname", relaceAccent(categoryname)));
				nameValuePairs.add(new BasicNameValuePair("dat", dat));
				nameValuePairs.add(new BasicNameValuePair("url", url));
				nameValuePairs.add(new BasicNameValuePair("imglnk", imgLnk));
				nameValuePairs.add(new BasicNameValuePair("test", isWriteLog));
				nameValuePairs.add(new BasicNameValuePair("versioncode", versionCode+""));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				client.execute(httppost);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			// The result is always null, and every exception above is only printed, so a failed
			// post leaves no trace for the caller.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) { }

		@Override
		protected void onPostExecute(String unused) { }
	}

	// Replace Accent
	private String relaceAccent(String s) {
		// Converts only Ő, ő, Ű and ű into numeric HTML entities, e.g. "tűz" → "t&#369;z". Other
		// accented letters stay as UTF-8.
		return
				s
						.replace("Ő", "&#336;")
						.replace("ő", "&#337;")
						.replace("Ű", "&#368;")
						.replace("ű", "&#369;");
	}
}
