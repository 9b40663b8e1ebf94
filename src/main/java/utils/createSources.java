/*
 * Builds the app's catalog of news sources and reshapes it for different screens. loadURLfile
 * fetches a semicolon-separated source list from a remote URL, with a bundled asset and a
 * version-specific URL as further attempts. createSources writes that list into the partnerUrls
 * SQLite tables when isLoadUrlsIntoDB reports 0, then filters the stored rows by a method string
 * and returns them as HashMaps. createCategory with "list" calls
 * createSources("load_sourcename_to_category") to group source names under each category.
 * checkDeviceId limits entries to listed device IDs. loadStartSettings reads remote start settings
 * into the "HirpPref" SharedPreferences and returns dynamic sources plus a welcome text.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import system.MySQLiteHelper;

public class createSources {

	/**
	 * Reads the language-specific asset and adds each line, split on ';', as a String[] in file
	 * order. With lang 1 it opens gridSourceCategory_HU.txt, with 2 gridSourceCategory_EN.txt, and
	 * with any other value gridSourceCategory_.txt. Any exception, such as a missing asset, is
	 * swallowed, so the caller gets the lines read so far, which may be none.
	 */
	public Vector createGridSourcesCategory(Context context, functions f){
		Vector vctCatByName = new Vector();
		
		try
	    {
	        InputStream inputStream = context.getAssets().open("gridSourceCategory_" + (f.lang == 1 ? "HU" : "") + (f.lang == 2 ? "EN" : "") + ".txt" );    
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

	        String strLine;

	        while ((strLine = reader.readLine()) != null)   {
	            String[] elements = strLine.split(";");
	            
	            vctCatByName.add(elements);
	        }
	        reader.close();
	    }
	    catch (Exception e)
	    {
	       
	    }
		
		return vctCatByName;
	}
	
	/**
	 * With "count" it returns one map whose "count" is the number of non-blank lines. With "list"
	 * it returns one map per line holding name, img and sources. Any other method returns an empty
	 * array. In "list" mode the row named f.aktualis_es_erdekes is followed by two null entries,
	 * so callers must allow null array elements.
	 */
	public Map[] createCategory(Context context, functions f, String method, Vector vctLoadSource)
	{
		Vector vctCatByName = new Vector();
		Vector vctSourceCat = null; 
		int prefix_count = 0;
		
		// vctSourceCat is only needed, and only built, for "list"; in "count" mode it stays null
		// and the loop that reads it is never reached.
		if (method.equals("list"))
			vctSourceCat = createSources(context, f, "load_sourcename_to_category", "", "", "", null, "", vctLoadSource, 0, "", "");
				
		try
	    {
	        InputStream inputStream = context.getAssets().open("categories_" + (f.lang == 1 ? "HU" : "") + (f.lang == 2 ? "EN" : "") + ".txt" );    
	        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

	        String strLine;
	        
	        while ((strLine = reader.readLine()) != null)   {
	            // Whitespace-only lines are not counted, so a file with three lines, one of them
	            // blank, gives a count of 2.
	            if (method.equals("count") && strLine.trim().length() != 0)
	            	prefix_count++;
	            
	            if (method.equals("list"))
	            {
	            	Map tmp = new HashMap(2);
					// Field 0 is the category name and field 1 the optional image; a line with no
					// ';' gets an empty img.
					String[] elements = strLine.split(";");
		            tmp.put("name", elements[0]);
		            tmp.put("img", elements.length >= 2 ? elements[1] : "");

		            String sources = "";
		            
		            for (int i = 0; i < vctSourceCat.size(); i++) {
		            	HashMap hm = (HashMap)vctSourceCat.get(i);
		            	
			            // A row joins the list when its category3 equals the trimmed name and its
			            // status is "1". Repeats are skipped by a substring search on the joined
			            // string, so a source whose name is contained in one already added is also
			            // left out.
			            if (elements[0].trim().equals(hm.get("category3").toString()))
			            	if (sources.indexOf(hm.get("source").toString()) == -1 && 
			            		hm.get("status").toString().equals("1"))
			            	{
			            		if (sources.length() > 0)
			            			sources += ";";
			            			
			            		// For the f.aktualis_es_erdekes row the joined list holds
			            		// categoryname values instead of source names.
			            		if (elements[0].equals(f.aktualis_es_erdekes))
			            			sources += hm.get("categoryname").toString();
			            		else
			            			sources += hm.get("source").toString();
			            	}
			            
			            // This check ignores status and the duplicate test, so each matching row
			            // appends its category3.
			            if (elements[0].equals("YouTube-Biztons\u00e1gpolitika") && hm.get("source").toString().equals("YouTube-Biztons\u00e1gpolitika"))
			            {
			            	if (sources.length() > 0)
			            		sources += ";";
			            			
			            	sources += hm.get("category3").toString();
			            }
		            }
		            
		            tmp.put("sources", sources);
		       
		            vctCatByName.add(tmp);
		            
		            // The two nulls after this row act as empty slots in the returned array.
		            if (elements[0].equals(f.aktualis_es_erdekes))
		            {
		            	vctCatByName.add(null);
		            	vctCatByName.add(null);
		            }
	            }
	        }            
	        reader.close();
	        
	        if (method.equals("count"))
	        {
	        	Map tmp = new HashMap(2);
		        tmp.put("count", prefix_count);
	            vctCatByName.add(tmp);
	        }
	    }
	    catch (IOException e)
	    {
	       e.printStackTrace();
	    }
		
		Map[] maps = (Map[]) vctCatByName.toArray(new Map[vctCatByName.size()]);
		
		return maps;
	}
	
	/**
	 * Tries up to three sources in order and appends every line it reads. Attempt 0 is the remote
	 * URL. Attempt 1 is the asset, used only if attempt 0 produced no lines and a local file is
	 * set. Attempt 2 is the version-specific URL, which exists only in "urlSources" mode. Each
	 * non-blank line gets ver_type appended: ";1" for lines from attempts 0 and 1 and ";0" for
	 * attempt 2. In the advertisment modes only attempt 0 can run; other modes leave url empty,
	 * the connection fails, and an empty Vector is returned.
	 */
	public Vector loadURLfile(Context context, functions f, String mode, String logmsg) {
		Vector lines = new Vector();
		
		int version = 0;
		try {
			// If the package info lookup fails, version stays 0 and the versioned file name ends
			// in ".0.txt".
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}
		catch (Exception e) {
		};
		
		String url = "", url_ver = "", local_file = "", ver_type = "";
		
	  	if (mode.equals("urlSources")) {
	  		ver_type = ";1";
	  		
	  		url = f.getURL("urlSources");
	  	  	local_file = "urlSources_" + (f.lang == 1 ? "HU" : "") + (f.lang == 2 ? "EN" : "") + ".txt";
	  	  	
	  	  	try {
	  	  		// Example: for "a/urlSources.txt" with lang 2 and versionCode 57 this gives
	  	  		// "a/urlSources_EN.57.txt".
	  	  		url_ver = url.replace(".txt", "_" + (f.lang == 1 ? "HU" : "") + (f.lang == 2 ? "EN" : "") + "." + version + ".txt");
	  	  		
	  	  		f.writeLog("source_url_ver: " + url_ver);
	  	  	}
	  	  	catch (Exception e) {
	  	  		
	  	  	}
	  	}
	  	
	  	if (mode.equals("advertisment") || mode.equals("advertisment_bottom")) {
			url = f.getURL("advertisment");
			f.writeLog(url);
			
			local_file = "";
	  	}
		
		for (int i = 0; i < 3; i++) {
			try {
				boolean run = false;
				InputStream is = null;
				
				if (i == 0)
					run = true;
				
				// The asset is only a fallback: it is read only when the remote attempt added no
				// lines.
				if (i == 1 && lines.size() == 0 && local_file.length() > 0) 
					run = true;
				
				if (i == 2 && url_ver.length() > 0) 
					run = true;
						
		  		// A failed connection clears run, so attempt 0 adds nothing and attempt 1 can then
		  		// read the asset.
		  		if (i == 0)
		        	try {
		  	        	URLConnection urlConnection = new URL(url).openConnection();
		  	        	urlConnection.setConnectTimeout(f.iConnectTimeout);
		  	            urlConnection.setReadTimeout(f.iReadTimeout_RSS);
		  	            
		  	            is = urlConnection.getInputStream();
		        	}
		        	catch (Exception e) {
		        		run = false;
		  	    	};
			  	  	
			  	if (i == 1 && run)
			  		is = context.getAssets().open(local_file);
			  	
			  	if (i == 2 && run)
		        	try {
		  	        	URLConnection urlConnection = new URL(url_ver).openConnection();
			  	        urlConnection.setConnectTimeout(f.iConnectTimeout);
		  	            urlConnection.setReadTimeout(f.iReadTimeout_RSS);
		  	            
		  	            is = urlConnection.getInputStream();
		  	            
		  	            // ver_type is changed only after this stream opens, so only lines from the
		  	            // versioned URL carry ";0"; createSources later reads that last field as
		  	            // "original".
		  	            ver_type = ";0";
		        	}
		        	catch (Exception e) {
		        		run = false;
		  	    	};
		  	  	
				if (run)
				{
					BufferedReader in = new BufferedReader(new InputStreamReader(is));
					
					boolean start_app = true;

					String line;
					// readLine runs before start_app is tested, so in "current_version" mode the
					// first line is added, the next is read and dropped, and the loop stops. Only
					// the first line of each source is kept.
					while ((line = in.readLine()) != null && start_app) {
						if (logmsg.equals("current_version"))
							start_app = false;
			        
						// Lines that are only whitespace are still added but get no suffix; empty
						// lines are dropped.
						if (line.trim().length() > 0)
							line += ver_type;
						
						if (line.length() > 0)
							lines.add(line);	
					}
					
					in.close();
					is.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			};
		}
		
		return lines;
	}
	
	/**
	 * Returns 1 if any comma-separated entry, after trimming, equals the device's ANDROID_ID or
	 * equals strId, and 0 otherwise, including when the list is empty. Example: "abc, 123" with
	 * strId "123" gives 1. strId itself is compared untrimmed.
	 */
	private int checkDeviceId(Context context, String strUniqueId, String strId, functions f) {
		int isok = 0;
		
		if (strUniqueId.length() > 0) {
			String android_id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID); 
  	  		f.writeLog("device_id: " + android_id);
  	  		
  	  		for (String key : strUniqueId.split(",")) {
  	  			if (key.trim().equals(android_id.trim()) || key.trim().equals(strId)) {
  	  				isok = 1;
	  	  		}
  	  		}
  	  	}
		
		return isok;
	}
	
	/**
	 * First ensures the source list is stored in the database, then filters the stored rows for
	 * the given method. source_name, source_category, object, log_message, vctLoadSource, orderBy
	 * and selection each matter only for some methods. "check_sources_loaded" stops after the
	 * loading step and returns null.
	 */
	public Vector createSources(Context context, functions f, String method, String source_name, String source_category, String ClearData, Object object, String log_message, Vector vctLoadSource, int orderBy, String selection, String unique_id)
	{
		f.writeLog("createSources: " + orderBy);
		
		MySQLfunction mysql = new MySQLfunction();
		MySQLiteHelper database = new MySQLiteHelper(context);

		SQLiteDatabase db = database.getReadableDatabase();
		
		// A unique_id from the stored settings takes precedence; the parameter is used only when
		// the settings have none.
		HashMap hm = mysql.loadBaseSettings(db, ClearData, f, functions.isTablet(context));
		
		String strUniqueId = hm.get("unique_id") != null ? hm.get("unique_id").toString() : "";
		
		if (strUniqueId.length() == 0 && unique_id.length() > 0)
			strUniqueId = unique_id;

		// Any non-empty ClearData empties both partner tables before the load check that follows.
		if (ClearData.length() > 0){
			db.execSQL("Delete from partnerUrls_version");
			db.execSQL("Delete from partnerUrls");
		}	
		
		int load_url_into_db = mysql.isLoadUrlsIntoDB(db, "all");
		
		Vector vctCatByName = new Vector();
		
		if (load_url_into_db == 0 && context != null)
		{
			// Every line returned here already ends with ";1" or ";0", added by loadURLfile.
			Vector vec = loadURLfile(context, f, "urlSources", "all");
			
			func_images img = new func_images();
			
	        String strCountryCode = Locale.getDefault().getCountry();
			
			String[] elements;
			
			ContentValues registro;
			String strLine;

			int item_order = 0;
			
			if (vec != null) {
				for (int i = 0; i < vec.size(); i++) {
					strLine = vec.get(i).toString();
					
					// The first line is the header, holding version number and version name. The
					// line at index 1 is never processed, and source records start at index 2.
					if (i == 0) {
						elements = TextUtils.split(strLine, ";");
						
						registro = new ContentValues();
						registro.put("version_number", elements[0].trim());
						registro.put("version_name", elements[1].trim());
						
						db.insert("partnerUrls_version", null, registro); 	    				
					}
					
					// In a record, field 0 is category1, 1 the visibility, 2 category3, 3 the
					// value stored as categoryname, 4 the value stored as gridsourcecatid, 5 the
					// source name, 6 the URL and 7 the icon. Fields 8 and 9 are the date type and
					// field. The last field is the ";1"/";0" suffix, used as "original".
					if (i >= 2 && strLine.trim().length() > 0) {
						elements = TextUtils.split(strLine, ";");
						
						String strSourceName = elements[5].trim();
						String strCategory1 = elements[0].trim();
						String strCategory3 = elements[2].trim();
						String strCategoryName = elements[4].trim();
						String strCategoryImg = elements[3].trim();
						String strOriginal = elements[elements.length - 1].trim();
						
						String strSourceImg = elements[7].trim();
						String strIsVisible = elements[1].trim();
						
						if (strCountryCode.equals("RO") && strSourceName.equals("Erdély")) {
							strIsVisible = "1";
						}
						
						String strUrl = elements[6].trim();
						
						String strCharset = "utf-8";
						String strLoadmethod = "java";
						String strOperation = "insert";
						
						// Counting the suffix, a record with 13 own fields has length 14 and one
						// with 14 has length 15; both supply charset, loadmethod and operation.
						// Longer records keep the defaults for these three fields.
						if (elements.length == 14 || elements.length == 15) {
							strCharset = elements[10].trim();
							strLoadmethod = elements[11].trim();
							strOperation = elements[12].trim();
						}
						
						int isok = 1;
						
						// Field 13 is a comma-separated device list; when present, the record
						// applies only to matching devices.
						if (elements.length >= 15) {
							f.writeLog("unique: " + strSourceName + " : " + elements[13].trim());
							isok = checkDeviceId(context, elements[13].trim(), strUniqueId, f);
						}
						
						if (ClearData.equals("all"))
							strIsVisible = "1";
						
						// Any positive numeric status becomes "1"; a non-numeric status is kept
						// unchanged.
						try {
							if (Integer.parseInt(strIsVisible) > 0)
								strIsVisible = "1";
						}
						catch (Exception e) {
						}
						
						// Only records from the versioned URL have original "0". For these an icon
						// named "<icon>_100.jpg" is downloaded, for example "abc_100.jpg" for
						// "R.drawable.abc", and saved under "portalDirectoryName".
						if (strOriginal.equals("0")) {
							String strBackImg = "temporary_img_source";
							
							String strImgFile = strSourceImg.replace("R.drawable.", "") + "_100.jpg";
							
					        img.saveImageToInternalSorage(context, f, "portalDirectoryName", strImgFile, img.loadUrlToBitmap(context, f, f.getURL(strBackImg) + strImgFile, (byte) 0));
						}
						
						registro = new ContentValues();
						
						// An insert needs both f.decide(...) to return 1 and the device check to
						// pass.
						if (strOperation.equals("insert"))
							if (f.decide(context, "enable_portal", strSourceName, "", "", strUrl) == 1 && isok == 1) {
								registro.put("category1", strCategory1);
								registro.put("category2", "");
								registro.put("category3", strCategory3);
								registro.put("categoryname", strCategoryImg);
								registro.put("source", strSourceName);
								registro.put("url", strUrl);		    				
								registro.put("icon_name", strSourceImg);
								registro.put("date_type", elements[8].trim());
								registro.put("date_field", elements[9].trim());
								registro.put("original", strOriginal);
								registro.put("status", strIsVisible);
								registro.put("notify_me", "0");
								
								// Rows with category1 "1" jump to the next multiple of 100, and
								// other rows count up by one. Example: from 0 a "1" row gets 100,
								// two further rows get 101 and 102, and the next "1" row gets
								// (102+100)/100*100 = 200.
								if (strCategory1.equals("1"))
									item_order = (((item_order + 100) / 100) * 100);
								else
									item_order++;
								
								registro.put("item_order", item_order);
								
								registro.put("charset", strCharset);
								registro.put("loadmethod", strLoadmethod);
								registro.put("operation", strOperation);
								
								registro.put("gridsourcecatid", strCategoryName);

								db.insert("partnerUrls", null, registro);
							}
						
						// An update changes only url, charset, loadmethod and operation on rows
						// matching source, category3 and categoryname. It skips the f.decide
						// check.
						if (strOperation.equals("update"))
							if (isok == 1) {
								registro.put("url", strUrl);
								
								registro.put("charset", strCharset);
								registro.put("loadmethod", strLoadmethod);
								registro.put("operation", strOperation);
								
								db.update("partnerUrls", registro, "source=? and category3=? and categoryname=?", new String[] {strSourceName,strCategory3,strCategoryImg});
							}
					}

					// Progress is reported through reflection for every line, including the
					// header. "initialize" calls updateCation(String,String) and "refresh" calls
					// updateCation(String) on object. If the method is missing or fails, the
					// exception is swallowed.
					if (log_message.equals("initialize") || log_message.equals("refresh"))
						try {
							// percentage rounded up to a multiple of 5
					        int percent = (int)((float)(i + 2) / f.number_of_channels * 100.0F);
					        percent = 5 * (int)(((percent + 4) / 5));
			  	        	
					        if (percent > 100)
					        	percent=100;
					        
				        	if (log_message.equals("initialize")){
				        		Method updateMethod = object.getClass().getMethod("updateCation", new Class[]{String.class,String.class});
				        		updateMethod.invoke(object, f.getText("initializes_sources"),"["+Integer.toString(percent)+"%]");
				        	}
				        	
				        	if (log_message.equals("refresh")){
				        		Method updateMethod = object.getClass().getMethod("updateCation", new Class[]{String.class});
				        		updateMethod.invoke(object, f.getText("loading2") + " ["+Integer.toString(percent)+"%]");
				        	}
						}
						catch (SecurityException e) {
						}
						catch (NoSuchMethodException e) {
						}
						catch (IllegalArgumentException e) {
						}
						catch (IllegalAccessException e) {
						}
						catch (InvocationTargetException e) {
						};
				}
			}
		}
		
		if (method.equals("check_sources_loaded")) { db.close(); return null; }
		
		String sett_urls_filter;
        String DateType;
        String DateField;
        
        String category1, category3, categoryname;
        
		Vector vctLoop1 = new Vector();
		
		// For "load_sett_urls", source_category carries a filter code from "0" to "4", which is
		// tested below.
		if (method.equals("load_sett_urls"))
			sett_urls_filter = source_category;
		else 
			sett_urls_filter = "";
		
		String status_filter;
		
		// For these methods LoadList receives "status=1" as a filter; other methods load every
		// row.
		if (method.equals("load_partners") || method.equals("load_partner_news") || method.equals("load_category_news") || method.equals("load_notify_me") || method.equals("load_source_to_category"))
			status_filter = "status=1";
		else 
			status_filter = "";
		
		Vector vec = mysql.LoadList(db, f, "", status_filter, orderBy, selection);
        
		// The database is closed here, so all later steps work only on the rows in vec.
		db.close();
        
        int count;
        
        for(int n_keres = 0; n_keres < vec.size(); n_keres++){
        	HashMap hm_keres = (HashMap)vec.get(n_keres);
			HashMap hm_vec = new HashMap(2);
			
			category1 = hm_keres.get("category1").toString().trim();
			category3 = hm_keres.get("category3").toString().trim();
			categoryname = hm_keres.get("categoryname").toString().trim();
			
			// "load_partners" keeps category1 "1". "load_partner_news" keeps rows of source_name
			// whose source_category is "news" with category1 1, "all_news" with category1 1, 3 or
			// 0, category3, or "category3 - categoryname". "load_category_news" keeps category1 1,
			// 4 or 0 with category3 equal to source_category and source_name empty, "all_news" or
			// matching. "load_sett_urls" keeps category1 "1" under filter 0 (all), 1 (status 1), 2
			// (status 0), 3 (notify_me_items not "0") or 4 (widget1_selected_source not "0"). Any
			// other method matches nothing here.
			if (method.equals("load_partners") && hm_keres.get("category1").toString().trim().equals("1") ||
				method.equals("load_partner_news") && (source_category.equals("news") && category1.equals("1") ||
					source_category.equals("all_news") && (category1.equals("1") || category1.equals("3") || category1.equals("0")) ||
					source_category.equals(category3) ||
					source_category.equals(category3 + " - " + categoryname)) && hm_keres.get("source").toString().trim().equals(source_name) ||
				method.equals("load_category_news") && (category1.equals("1") || category1.equals("4") || category1.equals("0")) && category3.equals(source_category) && 
					(source_name.length() == 0 || source_name.equals("all_news") || hm_keres.get("source").toString().trim().equals(source_name)) || 
				method.equals("load_sett_urls") && hm_keres.get("category1").toString().trim().equals("1") && (
					(sett_urls_filter.equals("0") ||
					sett_urls_filter.equals("1") && hm_keres.get("status").toString().equals("1") || 
					sett_urls_filter.equals("2") && hm_keres.get("status").toString().equals("0") || 
					sett_urls_filter.equals("3") && !hm_keres.get("notify_me_items").toString().equals("0") ||
					sett_urls_filter.equals("4") && !hm_keres.get("widget1_selected_source").toString().equals("0")) ) || 
				method.equals("load_notify_me") && hm_keres.get("notify_me").toString().trim().equals("1") ||
				method.equals("load_sourcename_to_category") && (category1.equals("1") || category1.equals("4") || category1.equals("0"))) {

				// getIdentifier returns 0 when no drawable has the icon's name.
				int imageID = context.getResources().getIdentifier(hm_keres.get("icon_name").toString().trim().replace("R.drawable.", ""), "drawable", f.packageName);
				DateType = hm_keres.get("date_type").toString();
		        DateField = hm_keres.get("date_field").toString();

		        hm_vec.put("id", hm_keres.get("id").toString());
				hm_vec.put("source", hm_keres.get("source").toString());
				hm_vec.put("tile_text", hm_keres.get("tile_text").toString());
				hm_vec.put("url", hm_keres.get("url").toString());
				hm_vec.put("image", hm_keres.get("icon_name").toString());
				hm_vec.put("imageID", imageID);
				hm_vec.put("dtype", DateType);
				hm_vec.put("dfield", DateField);
				hm_vec.put("category3", hm_keres.get("category3").toString());
				hm_vec.put("categoryname", hm_keres.get("categoryname").toString());
				hm_vec.put("status", hm_keres.get("status").toString());
				hm_vec.put("notify_me", hm_keres.get("notify_me").toString());
				hm_vec.put("item_order", hm_keres.get("item_order").toString());
				hm_vec.put("original", hm_keres.get("original").toString());
				
				hm_vec.put("gridsourcecatid", hm_keres.get("gridsourcecatid").toString());
				
				hm_vec.put("charset", hm_keres.get("charset").toString());
				hm_vec.put("loadmethod", hm_keres.get("loadmethod").toString());
				hm_vec.put("operation", hm_keres.get("operation").toString());
				
				vctLoop1.add(hm_vec);
			}
		}
		
        // Caller-supplied entries are added unchanged, keeping their own keys. For
        // "load_category_news" they are matched on categoryname rather than category3.
        if (vctLoadSource != null && vctLoadSource.size() > 0 && (method.equals("load_sourcename_to_category") || method.equals("load_category_news")))
        	for (int i = 0; i < vctLoadSource.size(); i++) {
        		HashMap hm_source = (HashMap)vctLoadSource.get(i);
        		
				category1 = hm_source.get("category1").toString().trim();
				category3 = hm_source.get("category3").toString().trim();
				categoryname = hm_source.get("categoryname").toString().trim();
				
				boolean is_ok = false;
				
				if ((method.equals("load_sourcename_to_category")) || (method.equals("load_category_news") && (category1.equals("1") || category1.equals("4") || category1.equals("0")) && 
						(source_category.length() == 0 || categoryname.equals(source_category)) &&
						(source_name.length() == 0 || hm_source.get("source").toString().trim().equals(source_name))) )
					is_ok = true;
				
				if (is_ok)
					vctLoop1.add(vctLoadSource.get(i));
        	}
        
        // For each selected item, every loaded row with the same source name is scanned. Rows are
        // de-duplicated by URL and counted, and ';'-joined lists are built for "category3 -
        // categoryname", notify-me categories and widget1 categories. The item maps in vctLoop1
        // are changed in place by the puts below.
        if (method.equals("load_partners") || method.equals("load_sett_urls")) {
        	Vector vec_temp = new Vector();
        	
        	for (int i = 0; i < vctLoop1.size(); i++) {
    	        HashMap hm_item = (HashMap)vctLoop1.get(i);
    	        
    	        String sources_list = "";
        		String sources_list_notify = "";
        		String sources_list_widget1 = "";
    	        String status = "";
    	        String widget1_selected_source = "";
    	    	
    	        count = 0;
    	        
    	        Vector vec_sites = new Vector();
    	        
    	        int x = 0;
    	        
    	        for (int i_temp = 0; i_temp < vec.size(); i_temp++) {
    	        	HashMap hm_temp = (HashMap)vec.get(i_temp);
    	        	
    	        	// x counts every row in vec whose source starts with "prohard" and is reset
    	        	// for each item; it is only written to the log.
    	        	if (hm_temp.get("source").toString().startsWith("prohard"))
    	        		x++;
    	        	
    	        	if (hm_item.get("source").toString().equals(hm_temp.get("source").toString())) {
    	        		boolean run = true;
    	        		
    	        		for (int k = 0; k < vec_sites.size() && run; k++)
							if (vec_sites.get(k).toString().equals(hm_temp.get("url").toString()))
								run = false;
    	        		
    	        		if (run) {
        	        		count++;
        	        		
        	        		category3 = hm_temp.get("category3").toString();
        	    	        status = hm_temp.get("status").toString();
        	    	        categoryname = hm_temp.get("categoryname").toString();
        	    	        String notify_me = hm_temp.get("notify_me").toString();
        	    	        widget1_selected_source = hm_temp.get("widget1_selected1").toString();
        	    	        
        	    	        if (category3.length() > 0) {
        	    	        	if (sources_list.length() > 0)
    	    	        			sources_list += ";";
        	    	        	
        	    	        	// Only "load_sett_urls" wraps each entry in a font tag, with the
        	    	        	// grey or grey2 color for status 1 or 0.
        	    	        	if (status.equals("1") && method.equals("load_sett_urls"))
        	    	        		sources_list += "<font color='" + f.getColor("grey") + "'>";

        	    	        	if (status.equals("0") && method.equals("load_sett_urls"))
        	    	        		sources_list += "<font color='" + f.getColor("grey2") + "'>";

    	    	        		sources_list += category3;

    	    	        		if (categoryname.length() > 0)
    	    	        			sources_list += " - " + categoryname;

            	    	        if (method.equals("load_sett_urls"))
            	    	        	sources_list += "</font>";
        	    	        }
        	    	        
        	    	        if (notify_me.equals("1")) {
        	    	        	if (sources_list_notify.length() > 0)
        	    	        		sources_list_notify += ";";

        	    	        	// Changing category3 here also affects the widget1 list below,
        	    	        	// which reads the same variable.
        	    	        	if (category3.length() == 0)
        	    	        		category3 = f.getText("latest_news");

        	    	        	sources_list_notify += category3;

        	    	        	if (categoryname.length() > 0)
        	    	        		sources_list_notify += " - " + categoryname;
        	    	        }
        	    	        
        	    	        if (widget1_selected_source.equals("1")) {
        	    	        	if (sources_list_widget1.length() > 0)
        	    	        		sources_list_widget1 += ";";

        	    	        	if (category3.length() == 0)
        	    	        		category3 = f.getText("latest_news");

        	    	        	sources_list_widget1 += category3;
        	    	        }
    	        		}
    	        		
    	        		vec_sites.add(hm_temp.get("url").toString());
    	        	}
    	        }
    	        
    	        if (hm_item.get("source").toString().replace("<br>","").startsWith("prohard")) {
    	        	f.writeLog(hm_item.get("source").toString());
    	        	f.writeLog(sources_list);
    	        	f.writeLog(x);
    	        }
    	        
    	        hm_item.put("count", count);
    	        hm_item.put("categories", sources_list);
    	        hm_item.put("notify_me_categories", sources_list_notify);
    	        hm_item.put("widget1_categories", sources_list_widget1);
    	        
    	        vec_temp.add(hm_item);
        	}

        	vctLoop1 = vec_temp;
        }
        
		return vctLoop1;
	}

	/**
	 * Loads base settings from the database, then reads the remote start-settings list.
	 * "settings…" and "allow;" lines become rights and flags, which are stored in
	 * SharedPreferences. Every other line with a non-empty first field becomes a dynamic source
	 * map.
	 */
	public HashMap loadStartSettings(Context context, functions f, int app_version_code)
	{
		Vector vctDinamicSources = new Vector();
		
		MySQLfunction mysql = new MySQLfunction();
		MySQLiteHelper database = new MySQLiteHelper(context);

		SQLiteDatabase db = database.getReadableDatabase();
        
		HashMap hm = mysql.loadBaseSettings(db, "", f, functions.isTablet(context));
		// On a new database the first load only writes the default row; the second reads it.
		if (hm.get("unique_id") == null)
			hm = mysql.loadBaseSettings(db, "", f, functions.isTablet(context));
		
		db.close();

		String bottom = "";
		int right_youtube_group = 0;
		int right_galverix_source = 0;
		int right_all_pro = 0;
		String newslist_loadFbImg = "";
		String featured_news = "";
		int allow_openweather = 0;
		String newslist_infoline_one_items = "";
		
		try {
			Vector vec = f.readUrlLines(f.getURL("start_settings") + "?load_start_app=1&app_version=" + app_version_code, f);
            
    		for (int i = 0; i < vec.size(); i++) {
				String strLine = vec.get(i).toString();
				
				// Entities are unescaped before splitting, so "&amp;" never shows up in the
				// fields.
				strLine = strLine.replace("&amp;", "&");
				
				String[] elements = strLine.split(";");
				
				for (int j = 0; j < elements.length; j++)
					elements[j] = elements[j].trim();

				if (strLine.startsWith("settings") || strLine.startsWith("allow;")) {
					String[] arr = strLine.split(";");
					
					f.writeLog(strLine);
					
					// Each right is granted through checkDeviceId using the stored unique_id. If
					// unique_id is still null, toString throws and the outer catch skips the rest.
					if (strLine.startsWith("settings;right;youtube-group;"))
						right_youtube_group = checkDeviceId(context, arr[3].trim(), hm.get("unique_id").toString(), f);
						
					if (strLine.startsWith("settings;right;galverix_source;"))
						right_galverix_source = checkDeviceId(context, arr[3].trim(), hm.get("unique_id").toString(), f);
	
					if (strLine.startsWith("settings;right;all_pro;"))
						right_all_pro = checkDeviceId(context, arr[3].trim(), hm.get("unique_id").toString(), f);
					
					if (strLine.startsWith("settings;newslist;loadFbImg;"))
						newslist_loadFbImg = arr[3].trim();
					
					if (strLine.startsWith("settings;welcome_text;bottom;"))
						bottom = arr[3].trim();
					
					// Fields 2 to 5 are rejoined with ';'. A line with fewer fields throws, which
					// the outer catch handles by abandoning the rest.
					if (strLine.startsWith("settings;featured_news;"))
						featured_news = arr[2].trim() + ";" + arr[3].trim() + ";" + arr[4].trim() + ";" + arr[5].trim();
					
					if (strLine.startsWith("settings;newslist_infoline_one_items;")) {
						newslist_infoline_one_items = arr[2].trim();
					}
					
					if (strLine.startsWith("allow;openweather;")) {
						allow_openweather = Integer.parseInt(arr[2].trim());
					}
				}
				else {
					// Source lines need at least 13 fields; a line whose first field is empty is
					// skipped.
					if (strLine != "" && elements[0].length() > 0) {
						HashMap hm2 = new HashMap(2);
						// category1;status;category3;categoryname;shortname;sourcename;source_url;icon_name;DateType;DateField
						hm2.put("category1", elements[0]);
						hm2.put("category2", "");
						hm2.put("category3", elements[2]);
						hm2.put("categoryname", elements[3]);
						hm2.put("source", elements[5]);
						hm2.put("url", elements[6]);
						hm2.put("image", elements[7]);
						hm2.put("dtype", elements[8]);
						hm2.put("dfield", elements[9]);
						hm2.put("original", 0);
						hm2.put("status", elements[1]);
						hm2.put("notify_me", 0);
						hm2.put("charset", elements[10]);
						hm2.put("loadmethod", elements[11]);
						hm2.put("operation", elements[12]);
						
						vctDinamicSources.add(hm2);
					}
				}
    		}
    		
    		// Preferences are written only after the whole list is parsed without an exception. If
    		// parsing fails, the stored values stay as they were, but sources already added to
    		// vctDinamicSources are still returned.
    		SharedPreferences taskpref = context.getApplicationContext().getSharedPreferences("HirpPref", Context.MODE_PRIVATE);
	        SharedPreferences.Editor editorTask = taskpref.edit();
	        
	        editorTask.putInt("right_youtube_group", right_youtube_group);
	        editorTask.putInt("right_galverix_source", right_galverix_source);
	        editorTask.putInt("right_all_pro", right_all_pro);
	        editorTask.putString("newslist_loadFbImg", newslist_loadFbImg);
	        
	        editorTask.putString("featured_news", featured_news);
	        
	        editorTask.putInt("allow_openweather", allow_openweather);
	        
	        editorTask.putString("newslist_infoline_one_items", newslist_infoline_one_items);
	        
	        editorTask.commit();
		} catch (Exception e) {
			e.printStackTrace();
		};
		
		// Only the dynamic sources and the bottom welcome text are returned; all other settings
		// reach callers only through the preferences.
		HashMap hitem = new HashMap(2);
			
		hitem.put("dinamicSources", vctDinamicSources);
		hitem.put("welcome_text_bottom", bottom);
		
		return hitem;
	}
}
