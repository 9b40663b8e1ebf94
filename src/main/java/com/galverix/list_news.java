/*
 * Shows a news list inside a fragment. startNews reads the settings and clears the list, then
 * starts a SyncData task. SyncData loads the infoline, the RSS sources or the stored articles on a
 * background thread and turns them into the listNews array of maps, which ListAdapter renders. For
 * each row the adapter picks a layout from appearance_type, the row's template and orientation,
 * then fills it through setItem, setItem_2box or setINFOLINEpanel. Article images load through
 * itemImageLoad tasks queued in article_images_load and run one at a time, and showLoadImgNumber
 * shows how many are left. The *_store fields keep the last request so a "refresh" can repeat it.
 */
package com.galverix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import popup_windows.fast_listnews_popup;
import popup_windows.fast_newslist_infos;
import popup_windows.fast_newslist_weather;
import popup_windows.show_load_data_errors;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.createSources;
import utils.func_images;
import utils.func_list;
import utils.func_listLoad;
import utils.functions;
import utils.loadRss;
import utils.util_gps;

/**
 * The host activity must be a MainActivity: several methods cast getActivity() to it to reach
 * func, versionCode, is_tablet, context and the navigation and info-layer methods, and any other
 * host throws ClassCastException.
 */
public class list_news extends Fragment 
{
	/**
	 * Inflated in onCreateView. startNews and showLoadImgNumber look views up in it, so they
	 * depend on onCreateView having run first.
	 */
	private View rootView   							= null;	
	private ListView listv 								= null;
	/**
	 * Created empty in onCreateView, and recreated by startNews if missing. SyncData.onPostExecute
	 * hands it each new listNews array.
	 */
	private ListAdapter adapter 						= null;
	/**
	 * Written by SyncData on its background thread and passed to the adapter in onPostExecute.
	 * itemImageLoad also writes a computed "imageHeight" back into the entry for its position.
	 */
	private Map[] listNews 								= null;
	
	/**
	 * Queue of pending itemImageLoad tasks. The head element is the task currently running; null
	 * means no image load is queued. Setting it to null stops the chain after the running task
	 * ends, because onPostExecute starts the next task only when the queue is non-null.
	 */
	private Vector article_images_load					= null;
	
	//Base settings
	private byte appearance_type 						= 1;		
	/**
	 * Index into the font-size setting, passed straight to fList.setTextSize along with
	 * appearance_type and is_tablet.
	 */
	private byte font_size               				= 0;
	/**
	 * Passed with show_images_only_wifi and is_wifi to convertListItemValues, which decides each
	 * entry's "showImage" flag.
	 */
	private byte show_images   							= 1;	
	/**
	 * Read from settings together with show_images; compared there against is_wifi.
	 */
	private byte show_images_only_wifi       			= 0;	
	/**
	 * 1 when the Wi-Fi network reports connected at the last loadParameterValues call, 0
	 * otherwise; not tracked between calls.
	 */
	private byte is_wifi         						= 0;	
	
	//screen
	private short deviceWidth           				= 0;
	/**
	 * Upper limit for a computed image height, so a very tall picture is never sized past one
	 * screen.
	 */
	private short deviceHeight          				= 0;
	
	//Cached infoline items and advertisments
	private HashMap cache_infolineItems                	= null;
	/**
	 * Result of fListLoad.loadAdvertisment, fed back into the next call; its "arr_line" vector
	 * supplies the ad rows inserted into the list.
	 */
	private HashMap cache_advertisment                 	= null;
	/**
	 * Reset to 0 at each startNews.
	 */
	private int adView_id_pos          					= 0;
	
	/**
	 * Filled by startNews and passed to every is_proVersion check that takes a version file; it
	 * stays "" if getwhiceVersionFile throws.
	 */
	private String whiceVersionFile    					= "";
		
	/**
	 * Passed unchanged to fList.openArticle each time an article is tapped.
	 */
	public byte galverix_pro_form                   	= 0;
		
	/**
	 * Counts SyncData runs. Its parity picks the infoline items in "variable" mode, and it is
	 * passed to addAdvertismentToList. As a short it wraps to negative after 32767 loads; an odd
	 * negative value gives -1 under % 2 and still takes the odd branch, so the alternation
	 * continues.
	 */
	private short load_list_number						= 0;
	/**
	 * The last request's load type, source, category, search text and order. The SyncData
	 * constructor sets them, and a "refresh" in startNews replays them.
	 */
	private String load_type_store   					= ""; 
	private String source_store        					= ""; 
	private String category_store      					= "";
	private String searchText_store    					= ""; 
	private String orderby_store       					= "";
	/**
	 * Number of stored articles found in the last "store_list" load, shown in the result toast.
	 */
	private int store_list_count						= 0;
	
	/**
	 * When 0, a description next to an image starts hidden and a plus button can reveal it; any
	 * other value leaves the description as it was.
	 */
	private byte alwaysShowDescNextImg					= 0;
	/**
	 * Captured in onCreateView. Methods and tasks that run later use it instead of calling
	 * getActivity() again.
	 */
	private Activity activity 							= null;
	/**
	 * Cached from functions.isTablet in onCreateView and read while rows are bound and images are
	 * sized.
	 */
	private boolean is_tablet    						= false;
	/**
	 * Comes from settings. With appearance_type 1, value 2 selects the *_lands row layouts and
	 * adds the tablet side panel in the infoline.
	 */
	private byte orientation    						= 1;
	private func_list fList								= new func_list();
	
	/**
	 * Display density, used to turn 10 and 5 dp into pixel padding for tablet two-column rows.
	 */
	float scale 										= 0.0f;  
	
	/**
	 * INVISIBLE keeps the list's space in the layout, so the views around it do not shift while it
	 * is hidden.
	 */
	public void showListv(boolean show)
	{
		if (listv != null)
		{
			if (show == true) listv.setVisibility(View.VISIBLE);
			if (show == false) listv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Drops the reference to the image queue, so the task that is running does not start another
	 * one when it finishes, and hides the pending-image counter.
	 */
	public void clearArticle_images_load(functions func)
	{
		article_images_load = null;
		showLoadImgNumber(article_images_load);
	}
	
	/**
	 * Inflates the list layout, attaches an empty adapter (getCount returns 0 until entries
	 * arrive) and wires the settings icon. No data is loaded here; that waits for startNews.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		activity = getActivity();
        rootView = inflater.inflate(R.layout.list_base, container, false);
        listv = (ListView) rootView.findViewById(R.id.list);
		
		// Density, for example 2.0 on an xhdpi screen, so scale*10 later becomes 20 px.
		scale = getResources().getDisplayMetrics().density;
		
		// The same list view is looked up again and given MATCH_PARENT size with zero margins, so
		// it fills the enclosing RelativeLayout.
		ListView listNewsView = (ListView) rootView.findViewById(R.id.list);
		RelativeLayout.LayoutParams listNews_plm = new RelativeLayout.LayoutParams(
			    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
	    listNews_plm.setMargins(0, 0, 0, 0);
	    listNewsView.setLayoutParams(listNews_plm);

		// The host activity's shared functions instance; this cast is the first point where a host
		// other than MainActivity fails.
		final functions func = ((MainActivity) activity).func;
		boolean is_tablet = functions.isTablet(activity);
		this.is_tablet = is_tablet;
		func.writeLog("---------------list_news/is_tablet: " + (is_tablet ? "Igen" : "Nem"));
		
		//init startelemek
		adapter = new ListAdapter(activity, func, R.id.list);
		listv.setAdapter(adapter);
		
		final ImageView newslist_settings_ic = (ImageView) rootView.findViewById(R.id.newslist_settings_ic);
		
		// Builds a header label from the stored request and opens the quick settings popup with
		// it. Tracing it: source "X" with category "sport" gives "X, sport"; source "X" with no
		// category gives "X"; category "news" is replaced by the localized latest-news text; with
		// neither set the label is "".
		newslist_settings_ic.setOnClickListener(new OnClickListener()
		{
			@Override  
			public void onClick(View v) 
			{
				String category = "";
				if ((category_store.length() != 0)&&(!category_store.equals("news"))) category = category_store; else category = func.getText("latest_news");
				String source = (source_store.length() > 0) ? source_store : "";
				String lstr_tmp = source + ((source_store.length() > 0) && (category_store.length() > 0) ? ", " : "");
	            if (category_store.length() > 0) lstr_tmp = lstr_tmp + category; else lstr_tmp = lstr_tmp + "";

	            // The popup gets a fresh functions instance rather than the activity's func.
	            new fast_listnews_popup().show(activity, new functions(), lstr_tmp);
	            
			}
	    });
		

		return rootView;
    }
	
	@Override
	public void onResume() 
	{
		// Reapplies the icon colours each time the fragment comes back to the foreground, before
		// the framework's own resume work.
		new functions().setIconsColor(activity, null, -1, 1);
		super.onResume();
	}
		
	// Load settings parameter values
	private void loadParameterValues(functions func, boolean is_background)
	{
		MySQLfunction myfunc = new MySQLfunction();
		MySQLiteHelper db = new MySQLiteHelper(activity);
		SQLiteDatabase sqLiteDB = db.getReadableDatabase();
		HashMap hmSettings = myfunc.loadBaseSettings(sqLiteDB, func, functions.isTablet(activity.getApplicationContext()));
		// The database is closed as soon as the settings map is read; the values are kept only in
		// this fragment's fields.
		sqLiteDB.close();
        
		show_images	             = Byte.parseByte(hmSettings.get("show_images").toString());                  
		show_images_only_wifi	 = Byte.parseByte(hmSettings.get("show_images_only_wifi").toString());        
		font_size                = Byte.parseByte(hmSettings.get("font_size").toString());                    
		appearance_type          = Byte.parseByte(hmSettings.get("appearance_type").toString());              
		orientation              = Byte.parseByte(hmSettings.get("orientation").toString());
					
		ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Reset before the check, so a Wi-Fi network that has since disconnected is not still
		// counted as connected.
		is_wifi = 0;
		if (mWifi.isConnected()) is_wifi = 1;
		
	}
	
	// Start News
	public void startNews(functions func, String load_type, String source, String category, String searchText,
			String orderby, String news_or_refresh, boolean is_background) 
	{		
		// If this lookup throws, the previous version-file value stays in place.
		try { whiceVersionFile = func.getwhiceVersionFile(((MainActivity) activity)); } catch (Exception e) {}
				
		// Screen width and height are parsed as short, which holds pixel sizes up to 32767.
		HashMap hmResults = func.getScreenSize(activity);
		deviceWidth  = Short.parseShort(hmResults.get("width").toString());
		deviceHeight = Short.parseShort(hmResults.get("height").toString());
				
	    // Forgets queued image loads from the previous list. A task already running will not chain
	    // to the next one, since its onPostExecute finds the queue null.
	    article_images_load = null;	    
	        
	    adView_id_pos = 0;
		
		//init startelemek
		if (adapter == null) adapter = new ListAdapter(activity, func, R.id.list);
		// Empties the adapter right away, so rows from the previous load are not shown or tapped
		// while the new data loads.
		adapter.upDateEntries(null, "");
		adapter.notifyDataSetChanged();
		if (listv == null) listv = (ListView) rootView.findViewById(R.id.list);  
		listv.setAdapter(adapter);
		
		// For a new load the settings are reread and the list scrolls to the top before the sync
		// starts. The SyncData constructor stores these arguments as the new *_store request.
		if (news_or_refresh.equals("new"))
		{
			loadParameterValues(func, is_background);
									
			listv.setSelectionAfterHeaderView();                                            
			
			SyncData sync = new SyncData(activity, func, load_type, source, category, searchText, orderby);  
			sync.execute();
		}
		
		// A refresh needs a stored source or category from an earlier load; otherwise it only
		// shows a toast saying no news source has been chosen yet.
		if (news_or_refresh.equals("refresh"))
		{
			if ((source_store.length() > 0)||(category_store.length() > 0))
			{
				loadParameterValues(func, is_background);
				SyncData sync = new SyncData(activity, func, load_type_store, source_store, category_store, searchText_store, orderby_store);  
				sync.execute();
			}
			else 
			{
				LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.toast_entry_message, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
				func.showToastMessage(layout, activity, "", "Még nem választott hírforrást!", "");
			}
		}
	}
		
	/**
	 * Fills a template 3 row with weather, name day, exchange rates and the other info lines.
	 * Every key read below must exist in the entry, because toString on a missing value throws.
	 * The layout switches between a tablet-landscape side panel and the normal two-line layout.
	 */
	@SuppressWarnings("deprecation")
	private void setINFOLINEpanel(Map[] listNews, int position, RelativeLayout listBaseItem, String load_type, boolean is_tablet, functions func)
	{
		
		String exchange_rates       = listNews[position].get("exchange_rates"              ).toString(); 
		String exchange_rate_important = listNews[position].get("exchange_rate_important"       ).toString(); 
		String stock_exchange_rate_line = listNews[position].get("stock_exchange_rate_line"    ).toString(); 
		String petrol_prices_line       = listNews[position].get("petrol_prices_line"          ).toString(); 
		String petrol_prices_short_line = listNews[position].get("petrol_prices_short_line"    ).toString(); 
		String lottery_line             = listNews[position].get("lottery_line"                ).toString(); 
		String temperature_now          = listNews[position].get("temperature_now"             ).toString(); 
		String temperature_today        = listNews[position].get("temperature_today"           ).toString(); 
		String temperature_tomorrow     = listNews[position].get("temperature_tomorrow"        ).toString(); 
		String temperature_img          = listNews[position].get("temperature_img"             ).toString();
		String temperature_img_v2_name  = listNews[position].get("temperature_img_v2_name"     ).toString();
		String temperature_img_v2_url   = listNews[position].get("temperature_img_v2_url"      ).toString();
		String temperature_desc         = listNews[position].get("temperature_desc"            ).toString(); 
		String NameDay                  = listNews[position].get("nameDay"                     ).toString(); 
		String DayOfWeek              	= listNews[position].get("dayOfWeek"                   ).toString(); 
		String temperature_city         = listNews[position].get("temperature_city"            ).toString(); 
		String locationName             = listNews[position].get("locationName"                ).toString(); 
				
		LinearLayout tablet_horizontal  =(LinearLayout) listBaseItem.findViewById(R.id.additional_info__tablet_horizontal);
		TextView temperature_tablet_horizontal  =(TextView      ) listBaseItem.findViewById(R.id.temperature_tablet_horizontal);
		TextView lines_bottom_tablet_horizontal =(TextView      ) listBaseItem.findViewById(R.id.lines_bottom_tablet_horizontal);
		ImageView wetaher_img                   =(ImageView     ) listBaseItem.findViewById(R.id.wetaher_img                   );
		RelativeLayout temperature_box          =(RelativeLayout) listBaseItem.findViewById(R.id.temperature_box               );
		TextView temperature_now_o              =(TextView      ) listBaseItem.findViewById(R.id.temperature_now               );
		TextView temperature_now_tablet         =(TextView      ) listBaseItem.findViewById(R.id.temperature_now_tablet        );
		TextView nameDay_o                     	=(TextView      ) listBaseItem.findViewById(R.id.nameDay                      );
		LinearLayout l_weather_o                 =(LinearLayout  ) listBaseItem.findViewById(R.id.l_weather                     );
		TextView lines_bottom                   =(TextView      ) listBaseItem.findViewById(R.id.infoitem_lines_bottom         );
		TextView line1                          =(TextView      ) listBaseItem.findViewById(R.id.infoline_line1                );
		LinearLayout additional_info            =(LinearLayout  ) listBaseItem.findViewById(R.id.additional_info               );
		LinearLayout listInfoItem_line2    	    =(LinearLayout  ) listBaseItem.findViewById(R.id.listInfoItem_line2            );
		
		// An empty location name is replaced with a fixed placeholder wrapped in a white font tag.
		String location_color = "#6c6c6c";
		if (locationName.length() > 0) location_color = "#6c6c6c"; else
		{
			 location_color = "#ffffff";
			 locationName = "<font color='" + location_color + "'>" + "Ismeretlen város" + "</font>";
		}
		
		// Each part is appended with a trailing "<br>", so the text always ends in that
		// 4-character tag, and substring(0, length-4) later removes just the last one. For example
		// "A<br>B<br>" becomes "A<br>B".
		String lines_bottom_txt  = exchange_rates + "<br>";
		
		// Stock, petrol and lottery lines are added only when they are non-empty and the matching
		// feature passes is_proVersion.
		if ((stock_exchange_rate_line.length() > 0)&&(func.is_proVersion(((MainActivity) activity), "stock_exchange_rate_in_infoline", whiceVersionFile) == 1)) lines_bottom_txt = lines_bottom_txt + stock_exchange_rate_line + "<br>";
		if ((petrol_prices_line      .length() > 0)&&(func.is_proVersion(((MainActivity) activity), "petrol_prices" , whiceVersionFile) == 1)) lines_bottom_txt = lines_bottom_txt + petrol_prices_line       + "<br>";
		if ((lottery_line            .length() > 0)&&(func.is_proVersion(((MainActivity) activity), "lottery"        , whiceVersionFile) == 1)) lines_bottom_txt = lines_bottom_txt + lottery_line   + "<br>";
		
		// On a tablet in landscape the separate location label is hidden further down, so the
		// location goes into this text block instead.
		if ((is_tablet)&&(orientation == 2)) lines_bottom_txt = lines_bottom_txt + locationName + "<br>";
		
		// The weather city is shown only while logging is on.
		if ((temperature_city.length() > 0)&&(func.isWriteLog == true)) lines_bottom_txt = lines_bottom_txt + temperature_city + "<br>";
		
		//Tablet mód---------------------------------------------------
		if ((is_tablet)&&((orientation == 2)||(orientation == 2)))
		{
			tablet_horizontal.setVisibility(LinearLayout.VISIBLE);
			
			String temperature_tablet_tmp   = "";
			
			// The separator goes in only when both temperatures are present: ", " when the "app"
			// pro check returns 1, a line break otherwise. With today "12" and tomorrow "15" under
			// pro, the text is "Ma: 12, Holnap: 15".
			if (temperature_today   .length() > 0) temperature_tablet_tmp = temperature_tablet_tmp + "Ma: " + temperature_today; 
			if ((temperature_today   .length() > 0)&&(temperature_tomorrow.length() > 0)) if (func.is_proVersion(activity, "app") == 1) temperature_tablet_tmp = temperature_tablet_tmp + ", "; else temperature_tablet_tmp = temperature_tablet_tmp + "<br>"; else temperature_tablet_tmp = temperature_tablet_tmp + "";
			if (temperature_tomorrow.length() > 0) temperature_tablet_tmp = temperature_tablet_tmp + "Holnap: " + temperature_tomorrow;  
			
			temperature_tablet_horizontal.setText(Html.fromHtml(temperature_tablet_tmp), BufferType.SPANNABLE);
			
			if (lines_bottom_txt.length() > 0) 
			{
				lines_bottom_tablet_horizontal.setText(Html.fromHtml(lines_bottom_txt.substring(0, lines_bottom_txt.length()-4)), BufferType.SPANNABLE);
			} 
			else lines_bottom_tablet_horizontal.setVisibility(TextView.GONE);
			
			temperature_box.setGravity(Gravity.CENTER_HORIZONTAL);
			// Width 0 with weights of 0.325, 0.25 and 0.5 lets the parent LinearLayout share out
			// the row width, and each box is a fixed 100 dp tall.
			wetaher_img.setLayoutParams(new LinearLayout.LayoutParams(0, func.dpToPx(activity.getApplicationContext(), 100), 0.325f));
			temperature_box.setLayoutParams(new LinearLayout.LayoutParams(0, func.dpToPx(activity.getApplicationContext(), 100), 0.25f));
			tablet_horizontal.setLayoutParams(new LinearLayout.LayoutParams(0, func.dpToPx(activity.getApplicationContext(), 100), 0.5f));
			
		} else
		{
		//Normál mód--------------------------------------------		
			tablet_horizontal.setVisibility(LinearLayout.GONE);
			
			// Normal layout: line1 shows a short summary picked from the
			// "newslist_infoline_one_items" preference, a comma list of "bux", "currency" and
			// "petrol". "variable" switches between currency,petrol on even load_list_number
			// values and currency,bux on odd ones. An empty preference falls back to currency,bux,
			// and names that are not recognised add nothing but the separator.
			if (lines_bottom_txt.length() > 0)
			{
				lines_bottom.setText(Html.fromHtml(lines_bottom_txt.substring(0, lines_bottom_txt.length()-4)), BufferType.SPANNABLE);
				
	            String ratestxt = stock_exchange_rate_line;          
	            // The stock line is cut before its first "(" for the short summary. For example
	            // "IDX 100 (+1%)" becomes "IDX 100 ", and a line without "(" is used whole.
	            int pos = ratestxt.indexOf("(");
	                
	        	SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("HirpPref", Context.MODE_PRIVATE);
	        	String newslist_infoline_one_items = "";
	        	newslist_infoline_one_items = prefs.getString("newslist_infoline_one_items", "");
	        	if (newslist_infoline_one_items.equals("variable"))
	        	{	        		
	        		newslist_infoline_one_items = "currency,bux";
	        		
	        		if (load_list_number % 2 == 0) newslist_infoline_one_items = "currency,petrol"; else
	        		newslist_infoline_one_items = "currency,bux";
	        	}  
	        	if (newslist_infoline_one_items .length() == 0) newslist_infoline_one_items = "currency,bux";
	                
	            String[] newslist_infoline_one_items_split = newslist_infoline_one_items.split(",");
	            String infoItems = "";
	            for (int i = 0; i < newslist_infoline_one_items_split.length; i++) 
	            {
	            	// Items are joined with a spaced vertical bar; no separator goes before the
	            	// first one.
	            	if (infoItems.length() > 0) infoItems = infoItems + "&nbsp;&nbsp;|&nbsp;&nbsp;";
	            	if (newslist_infoline_one_items_split[i].equals("bux"))      infoItems = infoItems + (pos > -1 ? ratestxt.substring(0, pos) : ratestxt);
	            	if (newslist_infoline_one_items_split[i].equals("currency")) infoItems = infoItems + exchange_rate_important;
	            	if (newslist_infoline_one_items_split[i].equals("petrol"))   infoItems = infoItems + petrol_prices_short_line;
	            }
	            line1.setText(Html.fromHtml(infoItems), BufferType.SPANNABLE);
			} else
			{
				lines_bottom.setVisibility(TextView.GONE);
				line1.setVisibility(TextView.GONE);
			}
			
		}
		//Vége---------------------------------------------------
		
		temperature_now_o.setText(Html.fromHtml(temperature_now), BufferType.SPANNABLE);
		temperature_now_tablet.setText(Html.fromHtml(temperature_now), BufferType.SPANNABLE);
		
		// The typeface is loaded from assets each time a row is bound and applied to both
		// temperature views.
		Typeface t = Typeface.createFromAsset(activity.getAssets(), "OpenSans-Regular.ttf");
		temperature_now_o.setTypeface(t);
		temperature_now_tablet.setTypeface(t);
		
		// The weather icon loads asynchronously; the view keeps whatever image it had until
		// onPostExecute sets a new one.
		new weatherIconLoad(activity, func, wetaher_img, temperature_img_v2_url, temperature_img_v2_name).execute();
		
		nameDay_o.setText(Html.fromHtml(NameDay + ", " + DayOfWeek), BufferType.SPANNABLE);
		
		// Tablet landscape uses the separate tablet temperature view and hides the normal one.
		if ((is_tablet)&&(orientation == 2))
		{
			temperature_now_o.setVisibility(TextView.GONE);
			temperature_now_tablet.setVisibility(TextView.VISIBLE);
		}
		
		
		// Tablets center the icon without scaling; phones crop it to fill the view.
		if (is_tablet) wetaher_img.setScaleType(ScaleType.CENTER); else wetaher_img.setScaleType(ScaleType.CENTER_CROP);
		
		TextView weather_txt      = (TextView) listBaseItem.findViewById(R.id.weather_txt);
		TextView weather_txt_tablet = (TextView) listBaseItem.findViewById(R.id.weather_txt_tablet);
		TextView location_name    = (TextView) listBaseItem.findViewById(R.id.location_name);
				
		// Tablet landscape shows the description in its own view and hides the location label,
		// whose text went into lines_bottom_txt above.
		if ((is_tablet)&&(orientation == 2))
		{
			weather_txt.setVisibility(LinearLayout.GONE);
			location_name.setVisibility(TextView.GONE);
			weather_txt_tablet.setVisibility(LinearLayout.VISIBLE);
			weather_txt_tablet.setText(Html.fromHtml(temperature_desc), BufferType.SPANNABLE);
		} else
		{
			weather_txt.setText(Html.fromHtml(temperature_desc), BufferType.SPANNABLE);
			location_name.setText(Html.fromHtml(locationName));
		}
		
		// Tapping the weather area opens the weather popup.
		if (l_weather_o != null)
		{
			l_weather_o.setId(position);
			l_weather_o.setOnClickListener(new openPopupClick(func, "WEATHER"));
		}
		if (listInfoItem_line2 != null)
    	{
    		listInfoItem_line2.setOnClickListener(new openPopupClick(func, "ADD_INFO_BTN", additional_info));
    		// Tapping the second info line opens the info popup, which receives each line and the
    		// combined text built above.
    		listInfoItem_line2.setOnClickListener(new openPopupClick(func, "INFOS", exchange_rates, stock_exchange_rate_line, petrol_prices_line, lottery_line, lines_bottom_txt));
    	}
    	if (additional_info != null) additional_info.setOnClickListener(new openPopupClick(func, "CLOSE_ADDITIONAL_INFO_PANEL", additional_info));
		
		listBaseItem.setId(position);
		listBaseItem.setOnClickListener(new openPopupClick(func, "INFOLINE"));
	}
		
	/**
	 * Binds a single-article row (appearance_type 1, template 1 or 2). It reads the entry's
	 * fields, derives the source icon name, shows or hides the header parts, then hands off to
	 * setDescVisible, setTextSize and showArticeImage. The keys read without a null check must be
	 * present, and the three numeric ones must parse as integers.
	 */
	private void setItem(Map[] arrMapList, int position, Context context, ViewHolder holder, RelativeLayout listBaseItem, String load_type, String item_source, functions func)
    {
		String source                       =       arrMapList[position].get("source").toString(); 
		String source_article              =       arrMapList[position].get("source_article").toString(); 
		String descImgName                  =       arrMapList[position].get("descImgName").toString(); 
		String  imgLnk                      =       arrMapList[position].get("imgLnk").toString(); 
		String  description                 =       arrMapList[position].get("description").toString(); 
		String  title                       =       arrMapList[position].get("title").toString(); 
		String  screen_category             =       arrMapList[position].get("screen_category").toString(); 
		String  itemNumber                  =       arrMapList[position].get("itemNumber").toString(); 
		String  screen_time                 =		arrMapList[position].get("screen_time").toString();
		// imageHeight may be missing; "" makes showArticeImage size the image from its content
		// until itemImageLoad stores a computed height.
		String  imageHeight                 =		arrMapList[position].get("imageHeight") != null ? arrMapList[position].get("imageHeight").toString() : "";		
		
			
		int     advertisment				=       Integer.parseInt(arrMapList[position].get("advertisment").toString());
		int     google_advertisment         =       Integer.parseInt(arrMapList[position].get("google_advertisment").toString());
		int     showImage                   =       Integer.parseInt(arrMapList[position].get("showImage").toString());
		String link                         =		arrMapList[position].get("link").toString();
		
		// Derives the drawable name of the source icon from the article's source, falling back to
		// the feed source. For example "Abc-Def.xy", when removeAccent leaves it unchanged,
		// becomes "abc-def.xy", then "ic_portal_abc-def.xy", is cut at the dot to
		// "ic_portal_abc-def", gets "_50" and loses the dash, ending as "ic_portal_abcdef_50".
		if (source_article.length() > 0) source = source_article;
		source = source.toLowerCase().trim().replace("<br>", "");
        source = source.replaceAll(" ", "");
        source = "ic_portal_" + func.removeAccent(source.toString(), 3);
        if (source.indexOf(".") > -1) source = source.substring(0, source.indexOf("."));
        source = source + "_50";
        source = source.replace("-", "");
        // Sources whose derived name starts with "24" get "hir" inserted, so they resolve to the
        // ic_portal_hir24 drawables.
        source = source.replace("ic_portal_24", "ic_portal_hir24");
        source = source.toLowerCase();
        
        // A non-empty item number becomes a prefix such as "3. " before the title.
        String itemNumber_tmp = (itemNumber.length() > 0) ? itemNumber + ". " : "";
		
		TextView  listTitle                 =       (TextView      ) listBaseItem.findViewById(R.id.listTitle);
		TextView  listTime                  =       (TextView      ) listBaseItem.findViewById(R.id.listTime);
		ImageView listDescImg               =       (ImageView     ) listBaseItem.findViewById(R.id.listDescImg);
		RelativeLayout listDescImgLayout    =       (RelativeLayout) listBaseItem.findViewById(R.id.listDescImgLayout);
		
		ImageView  img_menu__arrow          =		holder.image;
		TextView   listcategory             =       holder.listcategory;
		
		TextView  listDescription           =       (TextView      ) listBaseItem.findViewById(R.id.listDescription);
		ImageView moreBtn                   =       holder.moreBtn;
		TextView  sourcetxt                 =       (TextView      ) listBaseItem.findViewById(R.id.sourcetxt);
		ImageView sourceIconImg             =       (ImageView     ) listBaseItem.findViewById(R.id.sourceIconImg);
        LinearLayout footerPanelLeft        =       (LinearLayout  ) listBaseItem.findViewById(R.id.footerPanelLeft);
        
       	fList.setListItemTmp1Color(func.dark_light, listTitle, listTime, listDescription, listcategory, sourcetxt);
		
       	listBaseItem.setId(position);
    	// Google ad rows get no click listener, so tapping them does not open an article; other
    	// rows store their position in the view id for openArticleClick.
    	if (google_advertisment == 1)
    	{
    		listBaseItem.setOnClickListener(null);  
    	} else listBaseItem.setOnClickListener(new openArticleClick(func, arrMapList, load_type, "", listDescription));
		
    	fList.setListMenuItem(func, img_menu__arrow, listcategory, showImage, position, advertisment, load_type, arrMapList, func.is_proVersion(((MainActivity) activity).context, "listImgFuncs", whiceVersionFile), func.is_proVersion(((MainActivity) activity).context, "share", whiceVersionFile), activity, source_store, "");
    	
		// Ad rows, and rows 0 and 1 when their screen_time is "9999", hide time, category, title
		// and source icon. Every other row sets each of these back to visible, because a recycled
		// row may have had them hidden.
		if (((screen_time.equals("9999"))&&((position == 0)||(position == 1)))||(advertisment == 1))
		{ 
			if (listTime         != null) listTime          .setVisibility(TextView.GONE);
			if (listcategory     != null) listcategory      .setVisibility(TextView.GONE);
			listTitle.setVisibility(TextView.GONE);
			if (sourceIconImg    != null) sourceIconImg     .setVisibility(ImageView.GONE);
		} else
		{
			if (listTime         != null) listTime          .setVisibility(TextView.VISIBLE);
			if (listTime         != null) listTime          .setText(Html.fromHtml(screen_time));
			if (listcategory     != null) 
			{ 
				if (screen_category.length() > 0) 
				{
					listcategory     .setVisibility(TextView.VISIBLE);
					listcategory     .setText(Html.fromHtml(screen_category));
				} else listcategory     .setVisibility(TextView.GONE);
			}
			
			if (title.length() > 0)
			{
				listTitle.setVisibility(TextView.VISIBLE);
				// The item number is tinted with a colour computed from the first entry of the
				// list, and the title follows it uncoloured.
				listTitle.setText(Html.fromHtml("<font color='" + func.setIconsColor_fromDeg(activity, arrMapList[0], -1) + "'>" + itemNumber_tmp + "</font>" + title), BufferType.SPANNABLE);
			} else listTitle.setVisibility(TextView.GONE);
			if (sourceIconImg    != null) sourceIconImg     .setVisibility(ImageView.VISIBLE);
		}
		// The icon sits in a 32 dp gap at the left of the footer. When no drawable matches, a
		// blank drawable is used and the padding drops to 0, so the footer text is not pushed
		// right for a missing icon.
		int paddingLeft = func.dpToPx(context, 32);
		int tmp_resID = getResources().getIdentifier(source, "drawable", func.packageName);
		if (tmp_resID == 0)
        {
			func.writeLog("resID: " + tmp_resID + ", sourceImg:" + source + ", paddingLeft: " + paddingLeft + " ------------------------------------------------------");
			tmp_resID = getResources().getIdentifier("ic_empty_1", "drawable", func.packageName);
	        paddingLeft = 0;
        }
		if (sourceIconImg    != null) sourceIconImg     .setImageResource(tmp_resID);
        if (footerPanelLeft  != null) footerPanelLeft   .setPadding(paddingLeft, 0, 0, 0);
        
        if (sourcetxt        != null)                   sourcetxt        .setVisibility(TextView.GONE);
            
		
        // Passes null for sourcetxt, so in this layout any trailing source line cut from the
        // description is not shown.
        this.setDescVisible(description, item_source, screen_category, listDescription, showImage, null, listTime, moreBtn, advertisment, func);
        
        fList.setTextSize(listTitle, listDescription, listTime, listcategory, appearance_type, font_size, is_tablet, func);
        
        // Column 1 with no partner image; the row's image layout is passed in so it can be hidden
        // when the entry has no image.
        showArticeImage(listDescImg, null, showImage, item_source, imageHeight, context, func, descImgName, imgLnk, position, Integer.toString(advertisment), arrMapList[position].get("link").toString(), 1, listDescImgLayout);
        
        func.writeLog("orientation: " + orientation + ", showImage: " + showImage);
        // In landscape the title, time and category get an overlay that is 0xcc, about 80% opaque,
        // black when an image is shown. Otherwise the background is cleared to 0, transparent, so
        // a recycled row does not keep an overlay from its last use.
        if (orientation == 2)
        {  
        	LinearLayout  listTimePanel             =       (LinearLayout  ) listBaseItem.findViewById(R.id.listTimePanel);
        	LinearLayout  listcategoryPanel             =       (LinearLayout  ) listBaseItem.findViewById(R.id.listcategoryPanel);
        	if (showImage == 1)
        	{
        		listTitle           .setBackgroundColor(Color.parseColor("#cc000000"));
        		listTimePanel       .setBackgroundColor(Color.parseColor("#cc000000"));
        		listcategoryPanel   .setBackgroundColor(Color.parseColor("#cc000000"));
        	} else
        	{
        		listTitle           .setBackgroundColor(0);
        		listTimePanel       .setBackgroundColor(0); 
        		listcategoryPanel   .setBackgroundColor(0);
        	}
        }
        
    }
	
/**
 * Binds a two-column row (appearance_type 2), with the right cell drawn from the keys ending in
 * "2". Those keys, and a few of the left ones, may be missing and default to "" or 0. An empty
 * title2 means the right cell shows no article and cannot be tapped.
 */
private void setItem_2box(Map[] arrMapList, int position, Context context, ViewHolder holder, RelativeLayout listBaseItem, String load_type, String item_source1, String item_source2, functions func)
    {
		final RelativeLayout listItem1            = holder.item1;
		final RelativeLayout listItem2            = holder.item2;
		RelativeLayout rl_foot1                   = (RelativeLayout) listBaseItem.findViewById(R.id.rl_foot1);
		
		TextView  listTitle1                      = (TextView     ) listBaseItem.findViewById(R.id.listTitle1);
		TextView  listTitle2                      = (TextView     ) listBaseItem.findViewById(R.id.listTitle2);
		TextView  listTime1                       = (TextView     ) listBaseItem.findViewById(R.id.listTime1);
		TextView  listTime2                       = (TextView     ) listBaseItem.findViewById(R.id.listTime2);
		
		ImageView  listDescImg1                   = (ImageView    ) listBaseItem.findViewById(R.id.listDescImg1);
		ImageView  listDescImg2                   = (ImageView    ) listBaseItem.findViewById(R.id.listDescImg2);
		
		TextView   listDescription1               = (TextView     ) listBaseItem.findViewById(R.id.listDescription1);
		TextView   listDescription2               = (TextView     ) listBaseItem.findViewById(R.id.listDescription2);
		
		TextView   listcategory1                  = (TextView     ) listBaseItem.findViewById(R.id.listcategory1);
		TextView   listcategory2                  = (TextView     ) listBaseItem.findViewById(R.id.listcategory2);
		
		ImageView  moreBtn1                       = (ImageView    ) listBaseItem.findViewById(R.id.moreBtn1);
		ImageView  moreBtn2                       = (ImageView    ) listBaseItem.findViewById(R.id.moreBtn2);		
			
		ImageView img_menu__arrow1                =	holder.image;
		ImageView img_menu__arrow2                =	holder.image2;
		
		String advertisment  						 = arrMapList[position].get("advertisment").toString();
		// An advertisment value other than "0" means an ad row: the right cell, the left footer
		// and the left title are hidden, so the ad fills the left cell alone.
		if (advertisment.equals("0"))
		{
			listItem2.setVisibility(RelativeLayout.VISIBLE);
			if (rl_foot1 != null) rl_foot1.setVisibility(RelativeLayout.VISIBLE);
			listTitle1.setVisibility(TextView.VISIBLE);
		} else
		{
			listItem2.setVisibility(RelativeLayout.GONE);
			if (rl_foot1 != null) rl_foot1.setVisibility(RelativeLayout.GONE);
			listTitle1.setVisibility(TextView.GONE);
		}
		// Tablets pad the two cells with 10 dp outside and 5 dp between them. At density 1.5 that
		// is round(15) = 15 px and round(7.5) = 8 px.
		if (is_tablet)
		{
			int width1  = Math.round(scale*10);
	        int width2  = Math.round(scale*5);
	    	listItem1.setPadding(width1, width1, width2, width1);
	    	listItem2.setPadding(width2, width1, width1, width1);
		}
		String itemNumber = arrMapList[position].get("position" ) != null ? arrMapList[position].get("position" ).toString() : "";
		String itemNumber2 = arrMapList[position].get("position2") != null ? arrMapList[position].get("position2").toString() : "";
		
		String  title                  = arrMapList[position].get("title"                ).toString(); 
		String  title2                 = arrMapList[position].get("title2"               ) != null ? arrMapList[position].get("title2").toString() : "";
		String  description            = arrMapList[position].get("description"          ).toString(); 
		String  description2           = arrMapList[position].get("description2"         ) != null ? arrMapList[position].get("description2").toString() : "";
		String  screen_category        = arrMapList[position].get("screen_category"      ).toString(); 
		String  screen_category2       = arrMapList[position].get("screen_category2"     ) != null ? arrMapList[position].get("screen_category2").toString() : "";
		String  elapsed_time           = arrMapList[position].get("elapsed_time"         ) != null ? arrMapList[position].get("elapsed_time").toString() : "";
		String  elapsed_time2          = arrMapList[position].get("elapsed_time2"        ) != null ? arrMapList[position].get("elapsed_time2").toString() : "";
		
		
		int     showImage              = arrMapList[position].get("showImage"            ) != null ? Integer.parseInt(arrMapList[position].get("showImage"     ).toString()):0;
		int     showImage2             = arrMapList[position].get("showImage2"           ) != null ? Integer.parseInt(arrMapList[position].get("showImage2"    ).toString()):0;
			
		String  descImgName1           = arrMapList[position].get("descImgName"          ).toString();
		String  descImgName2           = arrMapList[position].get("descImgName2"         ) != null ? arrMapList[position].get("descImgName2").toString() : "";
		String  imgLnk1                = arrMapList[position].get("imgLnk"               ).toString();
		String  imgLnk2                = arrMapList[position].get("imgLnk2"              ) != null ? arrMapList[position].get("imgLnk2").toString() : "";
		
		String  imageHeight1           = arrMapList[position].get("imageHeight"          ) != null ? arrMapList[position].get("imageHeight"          ).toString() : "";
		String  imageHeight2           = arrMapList[position].get("imageHeight2"         ) != null ? arrMapList[position].get("imageHeight2")           .toString() : "";
		
		// Decides whether the right cell holds an article; when it does not, its menu arrow, title
		// text and click listener are cleared below.
		boolean is_title2              = title2.length() > 0 ? true:false;
			
		// Both cells share the row position for their menus; the final argument "" or "2" tells
		// the menu which cell's fields to use.
		fList.setListMenuItem(func, img_menu__arrow1, listcategory1, showImage , position, Integer.parseInt(advertisment), load_type, arrMapList, func.is_proVersion(((MainActivity) activity).context, "listImgFuncs", whiceVersionFile), func.is_proVersion(((MainActivity) activity).context, "share", whiceVersionFile), activity, source_store, "");
		fList.setListMenuItem(func, img_menu__arrow2, listcategory2, showImage2, position, Integer.parseInt(advertisment), load_type, arrMapList, func.is_proVersion(((MainActivity) activity).context, "listImgFuncs", whiceVersionFile), func.is_proVersion(((MainActivity) activity).context, "share", whiceVersionFile), activity, source_store, "2");
		
		if (!is_title2) img_menu__arrow2.setVisibility(ImageView.GONE);
		
        // Titles read like "4. Headline", with the number tinted by the colour from the first
        // entry; the right title is empty when there is no second article.
        listTitle1 .setText(Html.fromHtml("<font color='" + func.setIconsColor_fromDeg(activity, arrMapList[0], -1) + "'>" + itemNumber  + "." + "</font>" + " " + title ), BufferType.SPANNABLE);
        listTitle2 .setText(Html.fromHtml((is_title2 ? "<font color='" + func.setIconsColor_fromDeg(activity, arrMapList[0], -1) + "'>" + itemNumber2 + "." + "</font>" + " " + title2:"")), BufferType.SPANNABLE);
                
        listDescription1.setText(Html.fromHtml(description), BufferType.SPANNABLE);
        listDescription2.setText(Html.fromHtml(description2), BufferType.SPANNABLE);
        
        listcategory1.setText(Html.fromHtml(screen_category), BufferType.SPANNABLE);
        listcategory2.setText(Html.fromHtml(screen_category2), BufferType.SPANNABLE);
                        
        listTime1.setText(Html.fromHtml(elapsed_time), BufferType.SPANNABLE);
        listTime2.setText(Html.fromHtml(elapsed_time2), BufferType.SPANNABLE);
                        
        // Each call also passes the other cell's image view, so itemImageLoad can give both images
        // the same height and keep the two cells aligned.
        showArticeImage(listDescImg1, listDescImg2, showImage,  item_source1, imageHeight1, context, func, descImgName1, imgLnk1, position, advertisment, arrMapList[position].get("link").toString(), 1, null);
        showArticeImage(listDescImg2, listDescImg1, showImage2, item_source2, imageHeight2, context, func, descImgName2, imgLnk2, position, advertisment, (arrMapList[position].get("link2") != null ? arrMapList[position].get("link2").toString() : ""), 2, null);
        
        // 0x66 black, about 40% opaque, goes behind the text over an image and is cleared to 0
        // otherwise, so recycled cells lose the overlay.
        if (showImage == 1)
        {
        	listTitle1      .setBackgroundColor(Color.parseColor("#66000000"));
        	listcategory1   .setBackgroundColor(Color.parseColor("#66000000"));
        	listTime1       .setBackgroundColor(Color.parseColor("#66000000"));
        	
        } else
        {
        	listTitle1      .setBackgroundColor(0);
        	listcategory1   .setBackgroundColor(0); 
        	listTime1       .setBackgroundColor(0);
        }
        
        if (showImage2 == 1)
        {
        	listTitle2      .setBackgroundColor(Color.parseColor("#66000000"));
        	listcategory2   .setBackgroundColor(Color.parseColor("#66000000"));
        	listTime2       .setBackgroundColor(Color.parseColor("#66000000"));
        } else
        {
        	listTitle2      .setBackgroundColor(0);
        	listcategory2   .setBackgroundColor(0); 
        	listTime2       .setBackgroundColor(0);
        }
        fList.setTextSize(listTitle1, listDescription1, listTime1, null, appearance_type, font_size, is_tablet, func);
        fList.setTextSize(listTitle2, listDescription2, listTime2, null, appearance_type, font_size, is_tablet, func);
        
        // Both cells store the row position in their view id; openArticleClick reads it and uses
        // the suffix "" or "2" to pick the left or right article.
        listItem1.setId(position);
        listItem1.setOnClickListener(new openArticleClick(func, arrMapList, load_type, "", null)); 
		
        listItem2.setId(position);
		if (is_title2) listItem2.setOnClickListener(new openArticleClick(func, arrMapList, load_type, "2", null)); else listItem2.setOnClickListener(null);
		
		
		// Phones hide descriptions, categories and more buttons in two-column mode. Tablets show
		// them, then setDescVisible narrows what is actually visible for each cell.
		if (!is_tablet) 
        {
			if (moreBtn1 != null) moreBtn1.setVisibility(ImageView.GONE);
			if (moreBtn2 != null) moreBtn2.setVisibility(ImageView.GONE);
			listDescription1.setVisibility(ImageView.GONE);
			listDescription2.setVisibility(ImageView.GONE);
			listcategory1.setVisibility(TextView.GONE);
            listcategory2.setVisibility(TextView.GONE);
        } else
        {
        	if (moreBtn1 != null) 
        	{
        		moreBtn1.setVisibility(ImageView.VISIBLE);
        		moreBtn1.setOnClickListener(new moreBtnClick(func, moreBtn1, listTime1, listDescription1, null, ""));
        	}
        	
        	if (moreBtn2 != null)
        	{
        		moreBtn2.setVisibility(ImageView.VISIBLE);
        		moreBtn2.setOnClickListener(new moreBtnClick(func, moreBtn2, listTime2, listDescription2, null, ""));  
        	}
        	
            listDescription1.setVisibility(ImageView.VISIBLE);
            listDescription2.setVisibility(ImageView.VISIBLE);
            listcategory1.setVisibility(TextView.VISIBLE);
            listcategory2.setVisibility(TextView.VISIBLE);
            
            setDescVisible(description , item_source1, screen_category, listDescription1, showImage , null, listTime1, moreBtn1, Integer.parseInt(advertisment), func);
            setDescVisible(description2, item_source2, screen_category2, listDescription2, showImage2, null, listTime2, moreBtn2, Integer.parseInt(advertisment), func);  
        }
                
    }

		
    /**
     * Decides how a description is shown and wires the optional plus button. YouTube items keep
     * the text but hide it. An item with an image hides it by default and moves any trailing
     * source part into sourcetxt. An item without an image always shows it. An empty description
     * is hidden.
     */
    public void setDescVisible(String description, String item_source, String screen_category, TextView listDescription, int showImage, TextView sourcetxt, TextView listTime, ImageView moreBtn, int advertisment, functions func)
    {
    	if (description.length() > 0)
        {
    		int n = description.indexOf("<br>Forrás:");
    		
    		// A match in either the item source or the screen category counts as a YouTube item.
    		if ((item_source.indexOf("YouTube") > -1)||(screen_category.indexOf("YouTube") > -1))
            {
    			listDescription.setVisibility(TextView.GONE);
                listDescription.setText(Html.fromHtml(description), BufferType.SPANNABLE);
            } else
            {
	            if (showImage == 1)
	            {
	            	if (alwaysShowDescNextImg == 0) listDescription.setVisibility(TextView.GONE); 
	            	
	            	n = description.indexOf("<br>Forrás:");
		        	// When the description ends with a "<br>Forrás:" part, the description keeps
		        	// the text before it and sourcetxt gets the rest without the 4-character
		        	// "<br>". For example "Body<br>Forrás: X" splits into "Body" and "Forrás: X".
		        	if (n > -1) listDescription.setText(Html.fromHtml(description.substring(0, n)), BufferType.SPANNABLE); else listDescription.setText(Html.fromHtml(description), BufferType.SPANNABLE);
		        	if (n > -1)
		        	{
		        		if (sourcetxt != null) 
		        		{
		        			sourcetxt.setVisibility(TextView.VISIBLE);
		        			sourcetxt.setText(Html.fromHtml(description.substring(n + 4)), BufferType.SPANNABLE);
		        		}
		        	}
	             } else
	             {
	            	listDescription.setVisibility(TextView.VISIBLE);
	            	listDescription.setText(Html.fromHtml(description), BufferType.SPANNABLE);
	             }
            }
            
            // A translucent backing goes behind the description when an image is shown on a
            // tablet, or on a phone in landscape; otherwise the background is cleared for recycled
            // rows.
            if (((showImage == 1)&&(orientation == 2)&&(is_tablet == false))||((showImage == 1)&&(is_tablet == true))) listDescription.setBackgroundColor(Color.parseColor("#66000000")); else listDescription.setBackgroundColor(0);
            
        } else listDescription.setVisibility(TextView.GONE);
    	// Clears any click listener a recycled row left on the time view.
    	listTime.setOnClickListener(null);
        if (moreBtn != null)
        {
        	// The button is hidden unless the item is not an ad, has an image and a description,
        	// and descriptions are not set to always show. Its id is set to 1, the collapsed state
        	// that moreBtnClick toggles from, and the plus icon is restored to match.
        	moreBtn.setVisibility(ImageView.GONE);
            if (((showImage == 1)&&(advertisment == 0)))
            {
            	if ((alwaysShowDescNextImg == 0)&&(description.length() > 0)) moreBtn.setVisibility(ImageView.VISIBLE);
            }
            moreBtn.setImageResource(R.drawable.ic_plus_grey);
            moreBtn.setId(1);
            moreBtn.setOnClickListener(new moreBtnClick(func, moreBtn, listTime, listDescription, sourcetxt, description));
        }
    }
    
    /**
     * Sizes the image view for the row and queues an itemImageLoad for it, or collapses the view
     * when the entry has no image. The old bitmap is cleared first, so a recycled row does not
     * show the previous article's picture while the new one loads.
     */
    private void showArticeImage(ImageView listDescImg, ImageView listDescImg2, int showImage, String item_source, String imageHeight, Context context, functions func, String descImgName, String imgLnk, int position, String advertisment, String link, int col, RelativeLayout listDescImgLayout)
    {
    	listDescImg.setImageBitmap(null);
    	if (showImage == 1)
    	{
    		if (listDescImgLayout != null) listDescImgLayout.setVisibility(RelativeLayout.VISIBLE);
    		
    		// Book items keep their natural size. An entry with a stored imageHeight is sized to
    		// that height at full width, so it already has its final height before the bitmap
    		// arrives; otherwise the height wraps the content.
    		if (item_source.equals("book")) fList.setImgScreenSize(listDescImg, "WRAP_CONTENT", "WRAP_CONTENT", -1);
    		else if (imageHeight.length() > 0) fList.setImgScreenSize(listDescImg, imageHeight, "FILL_PARENT", -1);
    		else fList.setImgScreenSize(listDescImg, "WRAP_CONTENT", "FILL_PARENT", -1);
    		
    		itemImageLoad imgLoad = new itemImageLoad(context, func, item_source, descImgName, imgLnk, listDescImg, listDescImg2, position, advertisment, link, col);
    		
    		// Images are loaded one after another: only the first queued task is started here,
    		// the next one is started when the previous one has finished
    		if (article_images_load == null)
    		{
    			// A new queue means nothing is running, so this task starts at once. A task added
    			// to an existing queue waits until the one ahead of it finishes.
    			article_images_load = new Vector();
    			article_images_load.add(imgLoad);
    			showLoadImgNumber(article_images_load);
    			imgLoad.execute();
    		} else
    		{
    			article_images_load.add(imgLoad);
    			showLoadImgNumber(article_images_load);
    		}
    	} else
    	{
    		if (listDescImgLayout != null) listDescImgLayout.setVisibility(RelativeLayout.GONE);
    		// Height "0" collapses the image view when the entry has no image.
    		fList.setImgScreenSize(listDescImg, "0", "FILL_PARENT", -1);
    	}
    }
    
    
    /**
     * Toggles a description open and closed, using the button's view id as the state: 1 means
     * collapsed, 0 means expanded. Any other id is treated as 1, so the first tap on a button
     * whose id was never set to 0 or 1 expands the description.
     */
    public class moreBtnClick implements OnClickListener
    {
    	private functions func        = null;
    	private ImageView btn         = null;
    	private TextView  tvdesc      = null;
    	private String txt            = "";
    	private TextView sourcetxt    = null;
    	private TextView listTime     = null;
    	
    	public moreBtnClick(functions func,ImageView btn, TextView listTime, TextView tvdesc, TextView sourcetxt, String txt)
    	{              
    		this.func       = func;    
    		this.btn        = btn;
    		this.txt        = txt;
    		this.tvdesc     = tvdesc;
    		this.sourcetxt  = sourcetxt;
    		this.listTime   = listTime;
    	}
    	
    	public void onClick(View view) 
    	{
    		int id = 0;
    		id = btn.getId();
    		
    		if ((id != 0)&&(id != 1)) id = 1;
        	func.writeLog("drawableId: " + id);
        	// Expanding shows the description, switches to the minus icon and stores 0; the next
        	// tap collapses it and stores 1 again.
        	if (id == 1)
        	{
        		btn.setId(0);
        		btn.setImageResource(R.drawable.ic_minus_grey);
        		
                tvdesc.setVisibility(TextView.VISIBLE); 
        	} else
        	{
        		btn.setId(1);
        		btn.setImageResource(R.drawable.ic_plus_grey);
        		
                tvdesc.setVisibility(TextView.GONE); 
        	}
    	}
    	
    }
    
    
    /**
     * Sets the weather icon, preferring a bundled drawable over a download. The drawable lookup
     * and any download run in doInBackground, and onPostExecute puts the result on the view with a
     * fade-in.
     */
    class weatherIconLoad extends AsyncTask<String, Void, Bitmap> 
    {
    	ImageView weatherImg = null;
    	String url         = "";
    	String  imgName    = "";
    	int resID          = 0;
    	private Context context;
    	private functions func;
    	
    	public weatherIconLoad(Context context, functions func, ImageView weatherImg, String url, String imgName)
    	{
    		this.weatherImg = weatherImg;
    		this.url     = url;
    		this.imgName = imgName;
    		this.context = context;
    		this.func    = func;
    	}
    	
    	@Override
    	protected Bitmap doInBackground(String... params) 
    	{
    		Bitmap bmp = null;
    		try
    		{
	    		// The icon name is mapped to its bundled variant. For example "ic_mw_sun.png" and
	    		// "ic_sw_sun.png" both become "ic_bw_sun".
	    		imgName = imgName.replace("ic_mw_", "ic_bw_");
	    		imgName = imgName.replace("ic_sw_", "ic_bw_");
	    		imgName = imgName.replace(".png", "");
	    	
	    		resID = getResources().getIdentifier(imgName, "drawable", func.packageName);
	    		// The URL is downloaded only when no drawable has that name, so at most one of
	    		// resID and the bitmap is set. Any exception is swallowed and leaves both unset.
	    		if (resID == 0) 
	    		{
	    			func_images images  = new func_images();
	    			bmp = images.loadUrlToBitmap(context, func, url, (byte) 0);
	    		}
    		} catch (Exception e)
            {
            }   
    		return bmp;
    	}
    	    	
    	@Override
    	protected void onPostExecute(Bitmap imgBitmap) 
    	{
    		// The fade-in runs even when neither a drawable nor a bitmap was found, so the view
    		// then shows its previous image fading in.
    		Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
    		fadeInAnimation.setDuration(600);
    		if (resID > 0)  weatherImg.setImageResource(resID);
    		if (imgBitmap != null) weatherImg.setImageBitmap(imgBitmap);
    		weatherImg.startAnimation(fadeInAnimation);
    	}
    }
    
    
    /**
     * Loads one article image for one cell. It finds the image link, downloads or reuses the
     * cached file and computes a display height. On the UI thread it applies the bitmap and height
     * and starts the next task in article_images_load. Exceptions in the background step are
     * swallowed, which leaves the bitmap null and newheight 0.
     */
    class itemImageLoad extends AsyncTask<String, Void, Bitmap> 
    {
    	private String url            =  "";
    	String  imgName               =  "";
    	String  imgLnk                =  "";
    	String  articleLnk            =  "";
    	String  item_source           =  ""; 
    	String  advertisment          =  "";
    	ImageView listDescImg         = null;
    	ImageView listDescImg2        = null;
    	private Context context;
    	private functions func        = null;
    	int newheight                 = 0;
    	int advertisment_width        = -1;
    	
    	int position                  = 0;
    	private int col=0;
    	
    	public itemImageLoad(Context context, functions func, String item_source, String imgName, String imgLnk, ImageView listDescImg, ImageView listDescImg2, int position, String advertisment, String url, int col)
    	{
    		this.url           = url;
    		this.imgName       = imgName;
    		this.imgLnk        = imgLnk;
    		this.listDescImg   = listDescImg;
    		this.listDescImg2  = listDescImg2;    		
    		this.context       = context;
    		this.position      = position;
    		this.func          = func;
    		this.item_source   = item_source;
    		this.advertisment  = advertisment;
    		this.col = col;
    	}

    	@Override
    	protected Bitmap doInBackground(String... params) 
    	{
    		Bitmap bmp = null;
    		func_images images    = new func_images();
    		boolean is_cache = images.fileExist(context, func, imgName);
    		
    		// When the entry has no image link and no cached file, and only in the single-column
    		// appearance, the link is looked up from the article URL through loadFbImage.
    		if ((imgLnk.length() == 0)&&(!is_cache)&&(appearance_type == 1))
    		{
    			byte showLog = 0;
    			if (func.isWriteLog) showLog = 1;
    			imgLnk = images.loadFbImage(context, func, url, item_source, ((MainActivity) activity).versionCode, showLog);
    		}
    		
            if (imgLnk.length() > 0 || is_cache)
            {
                try 
                {
                	imgName = images.checkAndDownloadImgFile(context, func, imgName, imgLnk, true, appearance_type);
               		
                	// checkAndDownloadImgFile may return a different file name, and the bitmap is
                	// read back under that returned name.
                	bmp  = images.LoadImageFile(context, func, "imgDirectoryName", imgName + "");
                	if (bmp != null) 
                	{
                		float bmpWidth  = bmp.getWidth();
                		float bmpHeight = bmp.getHeight();
                	
                		if (bmpHeight < (bmpWidth/2))
                		{
                			func.writeLog("newheight imgName: " + imgName);
                			func.writeLog("newheight imgLnk: " + imgLnk);
                		}
                		
                		// The height is scaled so the image fills the screen width at its own
                		// aspect ratio. For example with a 1080 px screen and a 600x400 image,
                		// (1080/600)*400 = 720, which is then capped at deviceHeight.
                		newheight = (int) (((float) deviceWidth / bmpWidth) * bmpHeight);
                		func.writeLog("newheight: " + newheight + " =  (" + deviceWidth + " / " + bmp.getWidth() + ") * " + bmp.getHeight());
                		if (newheight > deviceHeight) newheight = deviceHeight;
                		
                		if ((appearance_type == 2)&&(advertisment.equals("0")))
                        {
                        	// In two-column mode a non-ad image shares the width with its
                        	// neighbour, so its height is halved: 720 becomes 360.
                        	newheight = newheight / 2;
                        }
                        // Ads on tablets are shrunk and given a width: two thirds in portrait and
                        // a half in landscape. Integer division runs first, so 720/3*2 = 480 and
                        // 100/3*2 = 66.
                        if ((is_tablet)&&(advertisment.equals("1")))
                        {
                        		if (orientation == 1) 
                        		{
                        			newheight = newheight / 3 * 2;
                        			advertisment_width = deviceWidth / 3 * 2;
                        		}
                        		if (orientation == 2) 
                        		{
                        			newheight = (newheight / 2 * 1);
                        			advertisment_width = deviceWidth / 2 * 1;
                        		}
                        }
                        // The computed height is written into the shared entry only when the entry
                        // has none yet, so rebinding this row later sizes the image before the
                        // bitmap loads. In two columns, if both cells already have different
                        // positive heights, their average is used: 300 and 360 give 330.
                        if ((listNews[position].get("imageHeight").toString().length() == 0)&&(newheight != 0))
                        {
                        	
                        	if ((appearance_type == 2)&&(advertisment.equals("0")))
                        	{
                        		int h1 = listDescImg.getHeight();
                        		int h2 = listDescImg2.getHeight();
                        		
                        		if ((h1 != h2)&&(h1 > 0) && (h2 > 0)) newheight = (h1 + h2) / 2;
                        	}
                        	
                        	HashMap hashmap    = (HashMap) listNews[position];
                        	hashmap.remove("imageHeight");
                            hashmap.put("imageHeight", newheight);
                            listNews[position] = hashmap;                       
                        }  		
                	}
                } catch (Exception e)
                {
                }
            }   
    		return bmp;
    	}
    	    	
    	@Override
    	protected void onPostExecute(Bitmap imgBitmap) 
    	{
    		Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
    		fadeInAnimation.setDuration(600);
    		
    		// The bitmap is set even when it is null, leaving the cell blank after showArticeImage
    		// cleared it.
    		listDescImg.setImageBitmap(imgBitmap);
    		
    		listDescImg.startAnimation(fadeInAnimation);
    		
    		// Both cells of a two-column row are given the new height, so they stay level.
    		if (newheight > 0) 
    		{ 
    			fList.setImgScreenSize(listDescImg, Integer.toString(newheight), "", advertisment_width);
    			
    			if (listDescImg2 != null) fList.setImgScreenSize(listDescImg2, Integer.toString(newheight), "", advertisment_width);
    		}
    		// start the next queued image load
    		if (article_images_load != null) 
            {
            	// Removes this finished task from the head of the queue. It then starts the next
            	// one, or sets the queue to null when it is empty, so the next showArticeImage
            	// starts its task right away.
            	article_images_load.remove(0);
                if (article_images_load.size() > 0) ((itemImageLoad) article_images_load.get(0)).execute();
                else article_images_load = null;
                showLoadImgNumber(article_images_load);
            }
    	}
    	
    	
    }
	
    
    /**
     * Shows the pending-image panel with its count when the queue is non-empty and hides it at
     * zero or null. Any exception is swallowed, for example the NullPointerException raised when
     * rootView does not exist yet.
     */
    public void showLoadImgNumber(Vector article_images_load_status)
    {
    	
        try 
    	{
    		int number = 0;
    		if (article_images_load_status != null) number = article_images_load_status.size();
    		
    		LinearLayout mProgressLayout = (LinearLayout) rootView.findViewById(R.id.load_info_panel);
    		TextView load_info_txt = (TextView) rootView.findViewById(R.id.load_info_txt);
	    	if (number > 0) mProgressLayout.setVisibility(View.VISIBLE); else mProgressLayout.setVisibility(View.GONE);
	    	load_info_txt.setText("Letöltendő képek: " + number); 
    	} catch (Exception e) {}
    	
    }
	
    
	/**
	 * Runs one list load. The constructor runs on the calling thread: it records the request in
	 * the *_store fields, increments load_list_number and shows a cancelable progress dialog.
	 * Cancelling sets interrupt to 1, which makes doInBackground skip its remaining steps and
	 * onPostExecute do nothing.
	 */
	private class SyncData extends AsyncTask<String, String, String> 
	{            
		private HashMap hmResult = null; 
        private Activity activity = null;
        private functions func = null;
        private ProgressDialog dialog;
        /**
         * 0 while loading; set to 1 by the dialog's cancel listener and read between background
         * steps. It is written and read on different threads without synchronization.
         */
        private byte interrupt = 0;
        
        public SyncData(Activity activity, functions func, String load_type, String source, String category, String searchText, String orderby)
        {
        	this.activity = activity;
        	this.func = func;
        	interrupt = 0;
        	
        	load_type_store = load_type;
        	source_store    = source;
        	category_store  = category;
        	searchText_store= searchText;
        	orderby_store   = orderby;
        	load_list_number++;
        	        	
        	dialog = new ProgressDialog(activity);
        	dialog.setMessage("Betöltés...");
        	dialog.setCanceledOnTouchOutside(false);
        	 dialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
             {
				@Override
				public void onCancel(DialogInterface arg0) 
				{
					// Cancelling also switches the activity to navigation item 1.
					interrupt = 1;
					((MainActivity) activity).setSelectedNavigationItem(1);
				}
             });            	
        	dialog.show();
        }

        @SuppressLint("SimpleDateFormat")
		@Override
        protected String doInBackground(String... params) 
        {
        	// Clears the previous result at the start of the load; the adapter was already emptied
        	// by startNews and gets the new array only in onPostExecute.
        	listNews = null;
        	hmResult = null;
        	MySQLfunction mfunc = null;
        	Vector vitems    = null;
        	
        	SQLiteDatabase sqLiteDB = null;
        	loadRss rss = new loadRss();
        	createSources csources = new createSources();
        	Context appCtx = activity.getApplicationContext();
        	try
            {            		
    	        vitems    = new Vector();
    	        
    	        func_listLoad fListLoad = new func_listLoad();
    	        
    	        // The format is fixed-width and zero-padded from year down to seconds, so
    	        // comparing two formatted strings with compareTo orders them by time.
    	        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");
    	        String ts_new = dateFormat.format(new Date());
    	        String refresh_screen_session = func.getSession(activity, "refresh_infoline");
    	        func.writeLog("refresh_infoline: " + refresh_screen_session);
    	        
    	        // A session flag "refresh_infoline" equal to "1" forces one fresh infoline load;
    	        // the flag is cleared so later loads can use the cache again.
    	        if ((refresh_screen_session != null)&&(refresh_screen_session.equals("1")))
    	        {
    	        	func.clearSession(activity, "refresh_infoline");
    	        	cache_infolineItems = null;
    	        }
    	        // Template 1 means this list has an infoline at the top and can carry ads.
    	        int template = func.decide(appCtx, "list_template", source_store, category_store, "", "");
    	        
    	        func.writeLog("cache_infolineItems: " + cache_infolineItems);
    	        if ((template == 1)&&(interrupt == 0))
    	        {
    	        	// the cached infoline is used until its timestamp expires
    	        	if (!((cache_infolineItems != null)&&((cache_infolineItems != null)&&(ts_new.compareTo(cache_infolineItems.get("timestamp").toString()) <= 0))))
    		        {
    		        	vitems = rss.Load_rss_infoline(appCtx, func, vitems, source_store, func.decide(appCtx, "list_template", source_store, "", "", ""), (byte) 2, ((MainActivity) activity).is_tablet);
    		        	func.writeLog("getErrorInfoLine: " + rss.getErrorInfoLine()); 
    		        	try
    		        	{
    		        		// The cache is written only after an error-free load that returned
    		        		// items; a failed load leaves the old cache in place.
    		        		if ((rss.getErrorInfoLine() == 0)&&(vitems.size() > 0))
    		        		{
    		        			func.writeLog("put InfoLine into cache. error: " + rss.getErrorInfoLine()); 
		        				// Expiry is set 15 minutes after the load.
		        				Calendar datum = Calendar.getInstance();
		        				datum.add(Calendar.MINUTE, 15);
		        	    		cache_infolineItems = new HashMap(2);
		        	    		
		        	    		// Only the first two items are cached. "item2" is stored only when
		        	    		// exactly two were loaded, and "size" decides whether it is added
		        	    		// back on reuse.
		        	    		cache_infolineItems.put("item1",  (HashMap) vitems.get(0));
		        	    		cache_infolineItems.put("item2",  vitems.size() == 2 ? (HashMap) vitems.get(1):null);
		        	    		cache_infolineItems.put("size",   vitems.size());
		        				cache_infolineItems.put("timestamp", new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(datum.getTime()));
    	    				}    	
    	    			}catch (Exception e){e.printStackTrace();}
    		        } else 
    		        {
    		        	func.writeLog("LoadFromCash - infoline: " + ts_new + "  " + cache_infolineItems.get("timestamp").toString() + ", template: " + template);
    		        	vitems.add(cache_infolineItems.get("item1")); 
    		        	if (cache_infolineItems.get("size").toString().equals("2")) vitems.add(cache_infolineItems.get("item2"));
    		        }
    	        }
    	        // vitems_size1 is the number of infoline items before the articles are added.
    	        // vitems_sizediff = size1 - size2 is 0 when no articles came in: with 2 infoline
    	        // items and 10 articles, 2 - 12 = -10. The search message below uses this value.
    	        int vitems_size1 = 0;
    	        int vitems_size2 = 0;
    	        int vitems_sizediff = 0;
    	        vitems_size1 = vitems != null ? vitems.size():0;
    	        if (load_type_store.equals("store_list"))
    	        {
    	        	if (interrupt == 0)
    	        	{
		    	        mfunc    = new MySQLfunction();
		    			MySQLiteHelper db = new MySQLiteHelper(activity);
		    		    sqLiteDB = db.getReadableDatabase();
		    		    // The stored-articles query replaces vitems, dropping any infoline items,
		    		    // so size1 is reset to 0 and the difference is simply minus the stored
		    		    // count.
		    		    vitems = mfunc.getStoreListArticle(sqLiteDB, func);
		    		    sqLiteDB.close();
		    			store_list_count = vitems.size();
		    			
		    			vitems_size2 = vitems != null ? vitems.size():0;
		    			vitems_sizediff = 0 - vitems_size2;
		    			vitems_size1 = 0;
    	        	}
    	        } else
		        {
		        	if (interrupt == 0)
		        	{
			        	Vector vsources  = csources.createSources(activity, func, load_type_store, source_store, category_store, "", null, "", ((MainActivity) activity).getvdinamicSources(), -1, "", "");
			        	
			        	int vsources_size = vsources.size();
				        String loadStatusTxt = "";
				        
				        int load_number   = 0;
				        int load_procent  = 0;
				        // Each source is appended to vitems in turn. The interrupt check is
				        // repeated before each one, so a cancel stops the loop at the next source.
				        for (int i=0; i < vsources_size; i++) 
				        {
				        	if (interrupt == 0)
				        	{
					        	HashMap  hmSource = (HashMap) vsources.get(i);
					        	
					        	load_number++;
					        	
					        	// The percentage truncates: source 3 of 8 gives (3/8)*100 = 37.5,
					        	// shown as 37.
					        	load_procent = (int) (((float) load_number / (float) vsources_size) * 100); 
					        	loadStatusTxt = rss.getLoadLineTxt(func, source_store, category_store, load_type_store, 
				        			hmSource.get("source").toString(),
				        			hmSource.get("category3").toString());
				        	
					        	// Progress text is published only when there are several sources;
					        	// a single-source load keeps the plain loading message.
					        	if (vsources_size > 1) publishProgress("Betöltés [" + Integer.toString(load_procent) + "%]" + " ..." + "\n" + loadStatusTxt + "\n" + "Megszakítás: vissza gomb");
					    		vitems = rss.Load_rss_item_source(appCtx, func, load_type_store, vitems, hmSource, vsources_size, category_store, source_store, searchText_store, orderby_store, appearance_type);
				        	}	
				        }
				        vitems_size2 = vitems != null ? vitems.size():0;
				        vitems_sizediff  = vitems_size1 - vitems_size2;
		        	}
		        }
        	    // Two-column mode regroups the items, passing the infoline count.
        	    if (appearance_type == 2) vitems = fListLoad.convertItemsTo_TwoColumn(vitems, vitems_size1);
        	    
        	    // Ads are merged only into template 1 lists and only when the ads feature is not
        	    // unlocked by is_proVersion or showAdvertisment is 1. cache_advertisment is
        	    // reloaded through loadAdvertisment and its "arr_line" vector supplies the ad
        	    // items.
        	    if ((template == 1)&&(interrupt == 0)&&((func.is_proVersion(appCtx, "advertisments") == 0)||(func.showAdvertisment == 1))) 
        	    {
        	    	cache_advertisment = fListLoad.loadAdvertisment(cache_advertisment, appCtx, func, csources, ((MainActivity) activity).versionCode);
        	    	vitems = fListLoad.addAdvertismentToList((Vector) cache_advertisment.get("arr_line"), appCtx, func, rss, csources, vitems, ((MainActivity) activity).versionCode, load_list_number);
        	    }
        	    
        	    if (interrupt == 0) rss.delTmpFiles(appCtx, func, vitems, source_store, category_store);
	            
	            hmResult = rss.getResultValues();
	            
	            String searchText = "";
        	    if (searchText_store.length() > 0) searchText = searchText_store; else searchText = "";
        	    // A search that added no items replaces the result text with a no-match message
        	    // that quotes the search text.
        	    if ((searchText.length() > 0)&&(vitems_sizediff == 0)) 
        	    {
        	    	hmResult.remove("strResult");
        	    	hmResult.put("strResult", "A megadott kereső szóra nincs találat!" + "\n" + "\"" + searchText + "\"");
        	    }
        	    
        	    // The vector becomes the Map array the adapter reads, and then gets its display
        	    // values such as showImage from the current settings, Wi-Fi state, orientation and
        	    // tablet flag.
        	    listNews = fListLoad.convertVectorToMap(vitems, interrupt);
            	listNews = fListLoad.convertListItemValues(listNews, interrupt, func, source_store, category_store, show_images, show_images_only_wifi, is_wifi, activity, orientation, is_tablet);
            	
            	System.gc(); 
            } catch (Exception e)
            {
            	e.printStackTrace();
            }
                        
            // The return value is always null, so strResult stays null unless hmResult provides
            // one.
            return null;
        }
       
        @Override
		protected void onProgressUpdate(String... progress) 
		{ 
        	 dialog.setMessage(progress[0]);
		}       

        /**
         * This takes an int parameter and so does not match AsyncTask's onPreExecute(); the
         * framework does not call it.
         */
        protected void onPreExecute(int i) 
        {
        }
        
        @Override
        protected void onPostExecute(String result) 
        {
            // After a cancel the dialog has already closed and the adapter keeps the empty list
            // set by startNews.
            if (interrupt != 1)
            {	
                // Icon colours follow the first entry; an empty or null list throws here, and the
                // exception is caught and printed.
                try { func.setIconsColor(activity, listNews[0], -1, 0); } catch (Exception e) {e.printStackTrace();}
                
            	String strResult = result;
            	int succesfull = 0;
            	int unsuccesfull = 0;
            	String unsuccesfull_sources = "";

            	if (hmResult != null) 
            	{
                	// hmResult must contain all four keys; the two counts must parse as integers.
                	strResult = hmResult.get("strResult").toString();
	            	succesfull = Integer.parseInt(hmResult.get("succesfull").toString());
	            	unsuccesfull = Integer.parseInt(hmResult.get("unsuccesfull").toString());
	            	unsuccesfull_sources = hmResult.get("unsuccesfull_sources").toString();
            	}
            	
                // For the stored-articles list the result message is replaced by the
                // stored-article count.
                if (load_type_store.equals("store_list"))
            	{
            		strResult = "Tárolt cikkek: " + store_list_count;
            	}
                // The adapter receives the new array and notifies the list to redraw.
                adapter.upDateEntries(listNews, load_type_store);
            	
            	dialog.dismiss();
            	
            	String source_name = "";
	            String source_name_SW = "";
	            String category3_SW = "";
	            String categoryName = "";
	            
	            // Builds the same "source, category" label as the settings icon handler:
	            // "all_news" maps to its localized text as well, and an empty category drops the
	            // category part.
	            source_name = category_store.equals("news") ? func.getText("latest_news") : category_store;
	            
                if (category_store.equals("all_news")) source_name = func.getText("all_the_news");
	            if (source_store.length() > 0) source_name_SW = source_store; else source_name_SW = "";
        		category3_SW = (source_store.length() > 0)&&(category_store.length() > 0) ? ", " : "";
        		if (category_store.length() > 0) categoryName = source_name; else categoryName = "";
        		
        		final String source_name_txt = source_name_SW + category3_SW + categoryName;
            		            	
            	int has_items = 0;
            	// An empty or null result shows the load-error popup with zero counts instead of
            	// any toast.
            	if ((listNews == null)||(listNews.length == 0))
            	{ 
            		new show_load_data_errors().show_popup(activity, func, 0, 0, "", source_name_txt);
            		has_items = 0;
            	} else has_items = 1;
            	
            	if (has_items == 1)
            	{
            		// A load with no failed sources shows the result as a toast. Any failure opens
            		// the error popup with the success and failure counts and the names of the
            		// failed sources.
            		if (unsuccesfull == 0)
            		{
						LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View layout = inflater.inflate(R.layout.toast_entry_message, (ViewGroup) activity.findViewById(R.id.toast_layout_root));
						func.showToastMessage(layout, activity, "", strResult, "");
            		} else 
	        		{
	        			new show_load_data_errors().show_popup(activity, func, succesfull, unsuccesfull, unsuccesfull_sources, source_name_txt);
	        		} 
            	} 
				((MainActivity) activity).setListInfoLayerVisibility(false, false);
            }
        }
    }
	
	/**
	 * Click handler chosen by a kind string: "WEATHER", "INFOS", "ADD_INFO_BTN" or "SET_GPS". A
	 * kind with no matching branch does nothing when tapped. Each constructor fills only the
	 * fields its kind uses.
	 */
	private class openPopupClick implements View.OnClickListener
	{		
	    functions func; 
	    String whice;
	    LinearLayout additional_info = null;
	    String s_exchange_rates;
	    String s_stock_exchange_rate;
	    String s_petrol_prices;
	    String s_lottery;
	    String s_all;
	    
	    public openPopupClick (functions func, String whice)
	    {
	    	this.func          = func;
	    	this.whice         = whice;
	    	this.additional_info = null;
	    }
	    
	    public openPopupClick (functions func, String whice, String s_exchange_rates, String s_stock_exchange_rate, String s_petrol_prices, String s_lottery, String s_all)
	    {
	    	this.func          = func;
	    	this.whice         = whice;
	    	this.additional_info = null;
	    	
	    	this.s_exchange_rates     = s_exchange_rates;
	    	this.s_stock_exchange_rate= s_stock_exchange_rate;
	    	this.s_petrol_prices      = s_petrol_prices;
	    	this.s_lottery            = s_lottery;
	    	this.s_all                = s_all;
	    }
	    
	    public openPopupClick (functions func, String whice, LinearLayout additional_info)
	    {
	    	this.func          = func;
	    	this.whice         = whice;
	    	this.additional_info = additional_info;
	    }
	    
	    @Override
	    public void onClick(View v) 
	    {
	    	if (whice.equals("WEATHER"))
    		{
    			new fast_newslist_weather().show(activity, new functions(), "newslist");
    		}
    		
	    	if (whice.equals("INFOS"))
    		{
    			new fast_newslist_infos().show(activity, new functions(), s_exchange_rates, s_stock_exchange_rate, s_petrol_prices, s_lottery, s_all);
    		}
    		
    		if (whice.equals("ADD_INFO_BTN"))
    		{
    			// "ADD_INFO_BTN" toggles the panel, using its view id as the state: 1 means
    			// visible, so a tap hides it and stores 0, and any other id shows it and stores 1.
    			if (additional_info.getId() == 1)
	    		{
    				additional_info.setId(0);
	    			additional_info.setVisibility(LinearLayout.GONE);
	    			
	    		} else
	    		{
	    			additional_info.setId(1);
	    			additional_info.setVisibility(LinearLayout.VISIBLE);
	    		}
    		}
    		
    		if (whice.equals("SET_GPS"))
    		{
    			// "SET_GPS" sets coordinates only when the activity's location permission check
    			// returns true.
    			if (((MainActivity) activity).checkLocationPermission("SET_PGS_in_newslist")) new util_gps().setGPScoord(getActivity(), new functions(), "refresh", "", "newslist");
    		}
	    }
	}

	/**
	 * Toggles a colour-scale panel, using its view id as the state. An id other than 0 or 1 counts
	 * as 0, so the first tap shows the panel and builds the scale, and the next one hides it.
	 */
	private class openColorScale implements View.OnClickListener
	{		
	    functions func; 
	    RelativeLayout colorScalePanel;
	    
	    public openColorScale (functions func, RelativeLayout colorScalePanel)
	    {
	    	this.func             = func;
	    	this.colorScalePanel  = colorScalePanel;
	    }
	    
	    @Override
	    public void onClick(View v) 
	    {
	    	int drawableId = colorScalePanel.getId(); 
	    	if ((drawableId != 0)&&(drawableId != 1)) drawableId = 0;
	    	
	    	if (drawableId == 0)
	    	{
	    		colorScalePanel.setId(1); 
	            colorScalePanel.setVisibility(RelativeLayout.VISIBLE);  
	            fList.createColorScale(activity, func);
	            func.writeLog("eee");
	    	} else
	        {
	            colorScalePanel.setId(0);
	            colorScalePanel.setVisibility(RelativeLayout.GONE);
	        }
	    }
	}

	/**
	 * Opens an article. v.getId() is the list position stored on the tapped view while binding.
	 * The suffix "" or "2" selects the left or right article of a two-column row.
	 */
	private class openArticleClick implements View.OnClickListener
	{
	    functions func;
	    Map[] mEntries;
	    String load_type; 
	    String suffix;
	    TextView listDescription;
	    
	    public openArticleClick(functions func, Map[] mEntries, String load_type, String suffix, TextView listDescription)
	    {
	    	this.func                   = func;
	    	this.mEntries               = mEntries;
	    	this.load_type              = load_type;
	    	this.suffix                 = suffix;
	    	this.listDescription        = listDescription;
	    }
	    
	    @Override
	    public void onClick(View v) 
	    {	    		
	    	fList.openArticle(func, mEntries, v.getId(), load_type, suffix, listDescription, activity, galverix_pro_form, source_store);
	    }
	}

	 /**
	  * Holds the views found once when a row is inflated, so recycled rows skip those lookups.
	  * appearance_type 1 fills image, listcategory and moreBtn; appearance_type 2 fills both
	  * arrows, both cells and both categories.
	  */
	 private class ViewHolder
	 {
		public ImageView moreBtn;
		RelativeLayout item1;
		RelativeLayout item2;
	    public TextView listcategory;
	    public TextView listcategory2;
	    public ImageView image;
	    public ImageView image2;
	}
	    
	/**
	 * Supplies rows from the mEntries array of maps. Each entry must carry "template" and "source"
	 * keys, because view types and layouts are chosen from them. upDateEntries replaces the whole
	 * array at once.
	 */
	public class ListAdapter extends BaseAdapter
	{
	         private  LayoutInflater mLayoutInflater;
	         private  Context        mContext;
	         private  String         load_type;
	         private  Map[] mEntries     = null;
	         private String item_source  = ""; 
	         private String item_source2 = "";
	         private functions func      = null;
	         
	         public ListAdapter(Context context, functions func, int textViewResourceId) 
	         {
	        	 mContext       = context;
	        	 this.func      = func; 
	        	 mLayoutInflater  = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         }    
	         
	         @Override
	         public int getCount() 
	         {
	             // A null array reads as an empty list, which is how startNews blanks the list.
	             return (mEntries!=null)?mEntries.length:0;
	         }

	         @Override
	         public Object getItem(int position) 
	         {
	             // With no entries this returns "" instead of a map.
	             return (mEntries!=null)?mEntries[position]:"";
	         }

	         @Override
	         public long getItemId(int position) 
	         {
	             return position;
	         }

	         // Template 2 rows have a layout of their own, so the list recycles them apart from
	         // the rows of templates 1 and 3.
	         @Override
	         public int getViewTypeCount()
	         {
	             return 2;
	         }

	         @Override
	         public int getItemViewType(int position)
	         {
	             // Template 2 rows get type 1 and all others type 0; a missing "template" key
	             // throws.
	             return mEntries[position].get("template").toString().equals("2") ? 1 : 0;
	         }
	         
	         /**
	          * Inflates or reuses a row, toggles the article and infoline parts by template, then
	          * binds the row through setINFOLINEpanel, setItem_2box or setItem. The result is one
	          * RelativeLayout per position.
	          */
	         public View getView(int position, View convertView, ViewGroup parent) 
	         {
	        	RelativeLayout listBaseItem = null;
	             ViewHolder holder    = null;
	             
	             int template = 0;
				 item_source  = mEntries[position].get("source").toString(); 
	             item_source2 = (mEntries[position].get("source2") != null) ? mEntries[position].get("source2").toString() : "";
	             template = Integer.parseInt(mEntries[position].get("template").toString());
	             // Only a freshly inflated view gets a layout chosen from this row's template. A
	             // recycled convertView keeps the layout it was inflated with, which getItemViewType
	             // makes the one of this row's template.
	             if (convertView == null) 
	             {
	            	 
	            	 // Layout choice: in single-column portrait, templates 1 and 3 use
	            	 // list_base_item1 and template 2 the box layout. Two-column mode always uses
	            	 // the 2col layout. Single-column landscape uses the *_lands layouts, and any
	            	 // other combination falls back to list_base_item1.
	            	 if (((appearance_type == 1)&&((template == 1)||(template == 3))&&(orientation == 1)))
	                 {
	            		 listBaseItem     = (RelativeLayout) mLayoutInflater.inflate(R.layout.list_base_item1, parent, false);
	            	 } else if (((appearance_type == 1)&&(template == 2)&&(orientation == 1)))
	                 {
	            		 listBaseItem     = (RelativeLayout) mLayoutInflater.inflate(R.layout.list_base_item2_box, parent, false);
	            	 } else if (appearance_type == 2)
	                 {
	            		 listBaseItem     = (RelativeLayout) mLayoutInflater.inflate(R.layout.list_base_item3_2col, parent, false);
	            	 } else if (((appearance_type == 1)&&((template == 1)||(template == 3))&&(orientation == 2)))
	                 {
	                   	 listBaseItem     = (RelativeLayout) mLayoutInflater.inflate(R.layout.list_base_item5_lands, parent, false);
	            	 } else if (((appearance_type == 1)&&(template == 2)&&(orientation == 2)))
	                 {
	                   	 listBaseItem     = (RelativeLayout) mLayoutInflater.inflate(R.layout.list_base_item5_lands_box, parent, false);
	            	 } else
	            	 {
	            		 listBaseItem     = (RelativeLayout) mLayoutInflater.inflate(R.layout.list_base_item1, parent, false);
	            	 }
	            	 
	            	 
	            	 holder = new ViewHolder();
	            	 
	            	 if ((appearance_type == 1)) 
	          		{
		                 holder.image         = (ImageView) listBaseItem.findViewById(R.id.img_menu__arrow);
		                 holder.listcategory  = (TextView) listBaseItem.findViewById(R.id.listcategory);
		                 holder.moreBtn       = (ImageView) listBaseItem.findViewById(R.id.moreBtn);
		                 
	          		}
	                     
	                     if (appearance_type == 2) 
	                     {
	                    	 holder.image         = (ImageView) listBaseItem.findViewById(R.id.img_menu__arrow1);
	                    	 holder.image2        = (ImageView) listBaseItem.findViewById(R.id.img_menu__arrow2);
	                    	 holder.item1         = (RelativeLayout) listBaseItem.findViewById(R.id.item1);
	                         holder.item2         = (RelativeLayout) listBaseItem.findViewById(R.id.item2);
	                         holder.listcategory  = (TextView) listBaseItem.findViewById(R.id.listcategory);
	                    	 holder.listcategory2 = (TextView) listBaseItem.findViewById(R.id.listcategory2);
	                     }
	                     // The holder rides on the row's tag, so a recycled convertView gets it
	                     // back without new lookups.
	                     listBaseItem.setTag(holder);
	                     
	
	                 } else 
	                 {
	                	 listBaseItem = (RelativeLayout) convertView;
	                     holder       = (ViewHolder) convertView.getTag();
	                 }
	            	 
	            	 RelativeLayout dynamicContentLayout = (RelativeLayout) listBaseItem.findViewById(R.id.listBaseItem); 
	            	 // Template 1 or 2 rows show the article content and hide both infoline lines;
	            	 // template 3 does the opposite. The two-column case is included so its
	            	 // template 2 rows are switched too.
	            	 if ((template == 1)||(template == 3) || appearance_type == 2)
	            	 {
	            		 LinearLayout listInfoItem_line1    = (LinearLayout) listBaseItem.findViewById(R.id.listInfoItem_line1);
	            		 LinearLayout listInfoItem_line2    = (LinearLayout) listBaseItem.findViewById(R.id.listInfoItem_line2);
	            		 
	            		 if ((template == 1)||(template == 2))
	            		 {
	            			 dynamicContentLayout.setVisibility(LinearLayout.VISIBLE);
	            			 listInfoItem_line1.setVisibility(LinearLayout.GONE);    	
	            			 listInfoItem_line2.setVisibility(LinearLayout.GONE);	 
	            		 }
	            		 
	            		 if (template == 3)
	            		 {
	            			 dynamicContentLayout.setVisibility(LinearLayout.GONE);
	            			 listInfoItem_line1.setVisibility(LinearLayout.VISIBLE);    	
	            			 listInfoItem_line2.setVisibility(LinearLayout.VISIBLE);	 
	            		 }
	            	 }
	            	 
	            	 
	                 // Infoline rows are filled only by setINFOLINEpanel; the two article binders
	                 // below skip template 3.
	                 if (template == 3) setINFOLINEpanel(mEntries, position, listBaseItem, load_type, is_tablet, func);	 
	                 
	                 if (((appearance_type == 2)&&(template != 3))) 
	                 {
	                	 setItem_2box(mEntries, position, mContext, holder, listBaseItem, load_type, item_source, item_source2, func);
	                 }
	                 
	                 // The single-column binder handles templates 1 and 2, and the two-column
	                 // binder above handles every non-infoline row.
	                 if (((appearance_type == 1)&&((template == 1)||(template == 2)))) 
	                 {
	                	 setItem         (mEntries, position, mContext, holder, listBaseItem, load_type, item_source, func);
	                 }
	                 
	                 return listBaseItem;
	         }
	         
	                 
	         /**
	          * Replaces the adapter's array reference and load type, then redraws; passing null
	          * empties the list. The array itself is kept, not copied, so changes itemImageLoad
	          * writes into listNews reach these same maps.
	          */
	         public void upDateEntries(Map[] mEntries, String load_type) 
	         {
	             this.mEntries      = mEntries;
	             this.load_type     = load_type;
	             notifyDataSetChanged();
	         }
	}
	


}
