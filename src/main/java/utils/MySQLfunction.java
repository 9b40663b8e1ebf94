/*
 * Keeps the app's local SQLite data: feed sources and their categories (partnerUrls), a single
 * settings row (base_settings), saved articles, the last seen title per notified channel, currency
 * values, a source-list version and weather locations. Every method works on a SQLiteDatabase the
 * caller opens and passes in, and returns rows as HashMap or Vector structures keyed by column
 * name. createDatabase and dropDatabase create and remove the same seven tables. getMainSettings
 * gathers user choices into one map that setMainSettings writes back, which lets them survive a
 * rebuild. Readers that index cursors by position depend on the column order in the two
 * column-name arrays.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Holds no state besides the two column-name arrays, so any instance gives the same results.
 */
public class MySQLfunction {
	   /**
	    * Column order here fixes the cursor positions used by LoadList, loadPartner and
	    * getNotice_needChannels: id is 0, source is 5, the second date_type is 14,
	    * widget1_selected1 is 15, and gridsourcecat is 20. date_type appears twice, so there are
	    * 21 positions. gridsourcecatid is not listed and is selected separately.
	    */
	   String[] partnerUrl_cols = new String[]{"id", "category1", "category2", "category3", "categoryname", "source" , "url", "icon_name", "date_type", "date_field", "original", "status", "notify_me", "item_order", "date_type", "widget1_selected1", "widget1_selected2", "charset", "loadmethod", "operation", "gridsourcecat"};	   
	   /**
	    * Positions 0 to 17 match the getString indexes in loadBaseSettings, so an insertion here
	    * shifts every key read there.
	    */
	   String[] baseSetting_cols = new String[]{"id", "partners_grid_column_number", "show_images", "show_images_only_wifi", "infoline_in_newslist", "infoline_type", "notice_allow", "notice_allow_hour_start", "notice_allow_hour_stop", "notice_success_checkSend",    "notice_current_notify_id", "img_background",    "font_size", "partners_grid", "appearance_type", "gridsourcecat", "unique_id", "orientation"};
	   	
    /**
     * Removes the seven tables that createDatabase builds, leaving the schema empty for a fresh
     * createDatabase.
     */
    public void dropDatabase(SQLiteDatabase dbObject)
    {
    	// Each drop has its own try, so a table that does not exist only skips its own statement
    	// and the remaining drops still run.
    	try {
           String sql = " Drop table partnerUrls";
           dbObject.execSQL(sql);
       	} catch(Exception e) {
       	}
       	try {
           String sql = " Drop table base_settings";
           dbObject.execSQL(sql);
       	} catch(Exception e) {
       	}    	
       	try {
            String sql = " Drop table currency_store_settings";
            dbObject.execSQL(sql);
    	} catch(Exception e) {
    	}            	
       	try {
            String sql = " Drop table partnerUrls_version";
            dbObject.execSQL(sql);
    	} catch(Exception e) {
    	}            	
       	try {
            String sql = " Drop table notice_last_item";
            dbObject.execSQL(sql);
    	} catch(Exception e) {
    	}            	
    	try {
            String sql = " Drop table store_articles";
            dbObject.execSQL(sql);
    	} catch(Exception e) {
    	}            	
    	try {
            String sql = " Drop table openweather";
            dbObject.execSQL(sql);
    	} catch(Exception e) {
    	}            	
    }
    
    /**
     * Gathers partner statuses, per-channel widget flags, base settings, saved articles and notice
     * titles into one map. setMainSettings reads back the same keys. Each section has its own try,
     * so a failing query only leaves its key out of the map. For example, if store_articles cannot
     * be read, "vStore_articles" is absent and the other keys are still filled.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public HashMap getMainSettings(SQLiteDatabase dbObject) {
    	Cursor cur;
    	functions functions = new functions();
		// Result keys are vPartners, vPartners_full, vStore_articles and vNotice_last_item
		// (Vectors of row maps), plus the six base_settings keys and orientation.
		HashMap<String, Object> arg = new HashMap(2);		
		functions.writeLog("getMainSettings START-------------");    	
 		try 
		{
			Vector vPartners = new Vector();		
 	        // Only rows with category1 = 1 are taken here. setMainSettings later applies each
 	        // status to every row with the same source.
 	        cur = dbObject.rawQuery(
	                "Select source, status" 
	                	+" from partnerUrls "
		            +" where category1 = 1", null);
	        while (cur.moveToNext()) {  
	        	HashMap<String,String> arg1 = new HashMap(2);
	        	arg1.put("source", cur.getString(0));
	        	arg1.put("status", cur.getString(1));
	    		vPartners.add(arg1);
	        }
			arg.put("vPartners", vPartners);
		} catch( Exception e) {
    		functions.writeLog("getMainSettings ERROR partnerUrls1");
		}
 		try 
		{
			Vector vPartners_full = new Vector();		
 	        cur = dbObject.rawQuery(
	                "Select source, category3, widget1_selected1, widget1_selected2" 
	                	+" from partnerUrls", null);
	        while (cur.moveToNext()) {  
	        	HashMap<String,String> arg1 = new HashMap(2);
	        	arg1.put("source", cur.getString(0));
	        	arg1.put("category3", cur.getString(1));
	        	// A null widget flag becomes "0" because setMainSettings pastes these values
	        	// straight into SQL text, where a null would produce the word null instead of a
	        	// number.
	        	arg1.put("widget1_selected1", (cur.getString(2)!=null? cur.getString(2): "0"));
	        	arg1.put("widget1_selected2", (cur.getString(3)!=null? cur.getString(3): "0"));
	        	vPartners_full.add(arg1);
	        }
			arg.put("vPartners_full", vPartners_full);
		} catch( Exception e) {
    		functions.writeLog("getMainSettings ERROR partnerUrls2");
		}
 		try 
		{
 			// Only the first row is read. base_settings is kept to a single row by
 			// setBaseSettings, which deletes before inserting.
 			cur = dbObject.rawQuery( 
 	        							"Select partners_grid_column_number, font_size, appearance_type, gridsourcecat" 
 	        							+", unique_id, img_background "
 	        							+"  from  base_settings"
 	        														, null);
            if(cur.moveToFirst()) {
            	    arg.put("partners_grid_column_number", cur.getString(0));
            	    arg.put("font_size", cur.getString(1));
           	    	arg.put("appearance_type", cur.getString(2));
           	    	arg.put("gridsourcecat", cur.getString(3));
           	    	arg.put("unique_id", cur.getString(4));
           	    	arg.put("img_background", cur.getString(5));
            }
		} catch( Exception e) {
			functions.writeLog("getMainSettings ERROR base_settings1");
		}
		try {
 	        // orientation has a query of its own. If only this column cannot be read, the other
 	        // base_settings keys gathered above are kept.
 	        cur = dbObject.rawQuery(
	                "Select orientation" 
	                	+"  from  base_settings", null);
	        if(cur.moveToFirst()) {       
	           arg.put("orientation", cur.getString(0));
	           functions.writeLog("orientation d1: "+arg.get("orientation").toString());
	        }
		} catch( Exception e) {
			functions.writeLog("getMainSettings ERROR base_settings2");
		}    
 		try {
 			// Every stored article is copied with all twelve columns, so setMainSettings can
 			// insert them again unchanged.
 			Vector vStore_articles = new Vector();		
            cur = dbObject.rawQuery( 
            						  "Select title, description, date, category3, categoryname, link, source, imgLnk, descImgName, imageHeight, image, youtube_video_id  "
                                      	+"  from store_articles", null);
            while (cur.moveToNext()) 
            {  
            	HashMap<String,String> arg1 = new HashMap(2);
           	    arg1.put("title", cur.getString(0));
           	    arg1.put("description", cur.getString(1));
           	    arg1.put("date", cur.getString(2));
           	    arg1.put("category3", cur.getString(3));
           	    arg1.put("categoryname", cur.getString(4));
           	    arg1.put("link", cur.getString(5));
           	    arg1.put("source", cur.getString(6));
           	    arg1.put("imgLnk", cur.getString(7));
           	    arg1.put("descImgName", cur.getString(8));
           	    arg1.put("imageHeight", cur.getString(9));
           	    arg1.put("image", cur.getString(10));
           	    arg1.put("youtube_video_id", cur.getString(11));
           	    
           	    vStore_articles.add(arg1);
            }
            arg.put("vStore_articles", vStore_articles);
            
		} catch( Exception e) {
			functions.writeLog("getMainSettings ERROR store_articles");
		}    	
 		try {
 			// The last seen titles are kept so that restored notified channels do not report all
 			// their items as new.
 			Vector vNotice_last_item = new Vector();		
            cur = dbObject.rawQuery( 
            						  "Select source, category3, title "
                                      	+"  from notice_last_item", null);
            while (cur.moveToNext()) 
            {  
            	HashMap<String,String> arg1 = new HashMap(2);
           	    arg1.put("source", cur.getString(0));
           	    arg1.put("category3", cur.getString(1));
           	    arg1.put("title", cur.getString(2));
           	    
           	    vNotice_last_item.add(arg1);
            }
            arg.put("vNotice_last_item", vNotice_last_item);
            
		} catch( Exception e) {
			functions.writeLog("getMainSettings ERROR notice_last_item");
		}    		
		return arg;
    }    
    /**
     * Writes back a map shaped like the one getMainSettings returns. UPDATE statements only touch
     * rows that already exist, so partnerUrls must hold its rows before this runs, or statuses and
     * widget flags are lost. Steps run in order with no transaction: base settings, statuses,
     * widget flags, articles, then notice rows. The first exception ends the method, and writes
     * already done stay in place.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public void setMainSettings(SQLiteDatabase dbObject, HashMap arg, functions functions) { 
    	functions.writeLog("setMainSettings");
		try { 
    		String partners_grid_column_number = (String) arg.get("partners_grid_column_number");
    		String font_size = (String) arg.get("font_size");
    		String appearance_type = (String) arg.get("appearance_type");
    		// Fails when gridsourcecat is missing or not numeric. That happens before any write,
    		// so nothing is changed.
    		int gridsourcecat = Integer.parseInt(arg.get("gridsourcecat").toString());
    		String unique_id = (String) arg.get("unique_id");
    		String orientation = (String) arg.get("orientation");
    		functions.writeLog("orientation d2: "+orientation);
    		Vector vPartners = (Vector) arg.get("vPartners");
    		Vector vPartners_full = (Vector) arg.get("vPartners_full");
    		Vector vStore_articles = (Vector) arg.get("vStore_articles");
    		Vector vNotice_last_item = (Vector) arg.get("vNotice_last_item");
    		
    		// Rebuilds the settings row with fixed values for the other fields: show_images 1,
    		// show_images_only_wifi 0, notice_allow 1, hours 8 to 22 and notify id 0. The empty
    		// check-send string leaves that column out. Only grid columns, background, font size,
    		// appearance, gridsourcecat, unique_id and orientation come from the map.
    		// Integer.parseInt throws on a null appearance_type or orientation.
    		setBaseSettings( dbObject, 1, 0, (functions.NEED_infoline? 1: 0), partners_grid_column_number,1,8,22,"",0, (String) arg.get("img_background"), font_size, 1, Integer.parseInt(appearance_type), gridsourcecat, unique_id, Integer.parseInt(orientation));	
    		
    		HashMap arg1;
    		// Matches by source alone, so one saved status is applied to every channel row of that
    		// source. The status text is concatenated into the SQL.
    		for(int i=0; i<vPartners.size();i++) {    			
    			arg1 = (HashMap) vPartners.get(i);    			
    			String source = arg1.get("source").toString();    			
    			
    			String sql = " update partnerUrls  set status = "+arg1.get("status").toString()
        						+"  where source=?";
        		dbObject.execSQL(sql, new Object[]{source});        		
    		}
    		
    		// Widget flags are restored per source and category3 pair, unlike the status loop
    		// above, which matches by source only.
    		for(int i=0; i<vPartners_full.size();i++) {    			
    			arg1 = (HashMap) vPartners_full.get(i);    			
    			String source = arg1.get("source").toString();    			
    			String category3 = arg1.get("category3").toString();    			
    			
    			String sql = " update partnerUrls "
    					+" set "
    							+" widget1_selected1 = "+arg1.get("widget1_selected1").toString()
    							+", widget1_selected2 = "+arg1.get("widget1_selected2").toString()
        					+"  where source=? and category3=?";
        		dbObject.execSQL(sql, new Object[]{source, category3});        		
    		}
    		
    		// Articles are inserted again and get new IDs. A null column from getMainSettings,
    		// such as a null youtube_video_id, makes toString throw and skips every later step.
    		for(int i=0; i<vStore_articles.size();i++) {    			
    			arg1 = (HashMap) vStore_articles.get(i);    			
    			
    			String sql = " insert into store_articles (title, description, date, category3, categoryname, link, source, imgLnk, descImgName, imageHeight, image, youtube_video_id) "
    								+" values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        		dbObject.execSQL(sql, new Object[]{ arg1.get("title").toString(),
    										arg1.get("description").toString(),
    										arg1.get("date").toString(),
    										arg1.get("category3").toString(),
    										arg1.get("categoryname").toString(),
    										arg1.get("link").toString(),
    										arg1.get("source").toString(),
    										arg1.get("imgLnk").toString(),
    										arg1.get("descImgName").toString(),
    										arg1.get("imageHeight").toString(),
    										arg1.get("image").toString(),
    										arg1.get("youtube_video_id").toString() });        		
    		}
    		
    		
    		// Each restored notice row also sets notify_me = 1 on the matching channel, so
    		// checkActiveNotice does not prune it as unwatched.
    		for(int i=0; i<vNotice_last_item.size();i++) {    			
    			arg1 = (HashMap) vNotice_last_item.get(i);    			
    			ContentValues values = new ContentValues();
				values.put("source", arg1.get("source").toString());
				values.put("category3", arg1.get("category3").toString());
				values.put("title", arg1.get("title").toString());
				dbObject.insert("notice_last_item", null, values);
				
				values = new ContentValues();
				values.put("notify_me", 1);
				dbObject.update("partnerUrls", values, 
						"source = ? and category3=?", new String[]{arg1.get("source").toString(), arg1.get("category3").toString()});
    		}
    		
    		
    	} catch(Exception e) {
			// Any step's failure ends up here, so later steps are skipped silently apart from the
			// log line and stack trace.
			functions.writeLog("setMainSettings ERROR");
			e.printStackTrace();
    	}
	}
    
    /**
     * Creates the seven tables without IF NOT EXISTS, so it throws if partnerUrls already exists.
     * Call it on an empty database or after dropDatabase. partnerUrls has gridsourcecatid in
     * addition to the columns in partnerUrl_cols.
     */
    public void createDatabase(SQLiteDatabase dbObject)
    {
    	// partnerUrls, osszes feed forras
    	String sql = " create table partnerUrls "
                    +" ( "
                    +" id integer primary key AUTOINCREMENT NOT NULL, "
                    +"   category1 varchar, "
                    +"   category2 varchar, "
                    +"   category3 varchar, "
                    +"   categoryname varchar, "
                    +"   source varchar, "
                    +"   url varchar, "
                    +"   icon_name varchar, "
                    +"   date_type varchar, "
                    +"   date_field varchar, "
                    +"   original integer, "
                    +"   status integer, "
                    +"   notify_me integer, "
                    +"   item_order integer, "
                    +"   widget1_selected1 integer, "
                    +"   widget1_selected2 integer, "
                    +"   charset varchar, "
                    +"   loadmethod varchar, "
                    +"   operation varchar, "
                    +"   gridsourcecat integer, gridsourcecatid integer "
                    +" ) ";
        
        // Each execSQL runs on its own, so a failure partway leaves the earlier tables created.
        dbObject.execSQL(sql);  
        
        // base_settings, az alkalmazas alapbeallitasainak kezelese
    	sql = " create table base_settings "
                +" ( "
                   	+" id integer primary key AUTOINCREMENT NOT NULL, "
                   	+"   partners_grid_column_number integer, "
                   	+"   show_images integer, "
                   	+"   show_images_only_wifi integer, "
                   	+"   infoline_in_newslist integer, "
                   	+"   infoline_type integer, "
                   	+"   font_size integer, "
                   	+"   notice_allow integer, "
                   	+"   notice_allow_hour_start integer, "
                   	+"   notice_allow_hour_stop  integer, "
                   	+"   notice_success_checkSend varchar, "
                   	+"   notice_current_notify_id integer, "
                   	+"  partners_grid integer, "
                   	+"  img_background varchar, "
                   	+"   appearance_type integer, "
                   	+"   gridsourcecat integer, "
                   	+"   unique_id varchar, "
                   	+"   orientation integer "
                +" ) ";
    	
        dbObject.execSQL(sql);  

        //  currency_store_settings        
    	sql = " create table currency_store_settings "
                +" ( "
                    +" id integer primary key AUTOINCREMENT NOT NULL, "
                    +"   currency varchar, "
                    +"   create_date date, "
                    +"   currency_value_current Float(63), "
                    +"   currency_value_prev Float(63) "
                +" ) ";
    	
        dbObject.execSQL(sql);  

        //  partnerUrls_version        
    	sql = " create table partnerUrls_version "
                +" ( "
                    +"   version_name   varchar, "
                    +"   version_number integer "
                +" ) ";
    	
        dbObject.execSQL(sql);  

        //  notice_last_item        
    	sql = " create table notice_last_item "
                +" ( "
                    +"   source     varchar, "
                    +"   category3  varchar, "
                    +"   title      varchar "
                +" ) ";
    	
        dbObject.execSQL(sql);  
        
        // store_articles
        sql 	= " create table store_articles "
        			+" (    ID                 INTEGER PRIMARY KEY   AUTOINCREMENT,   title              varchar,   description        varchar,   date               varchar,   category3          varchar,   categoryname       varchar, "
                           			+"   link               varchar,   source             varchar,   imgLnk             varchar,   descImgName        varchar,   imageHeight        varchar,   image              varchar,   youtube_video_id   integer "
                           +" ) ";
        dbObject.execSQL(sql);  
        
        // openweather keeps the chosen location as the row with def = 1. saveOpenweather and
        // loadYourLocation rely on that flag.
        sql 	= " create table openweather "
    			+" (    ID       INTEGER PRIMARY KEY   AUTOINCREMENT,    long     Float(63),     lat      Float(63),     def      integer,       cityname varchar "
                       +" ) ";
        dbObject.execSQL(sql);  
    }
    
    
    /**
     * Returns partnerUrls rows as maps, adding two per-source counts (channels with notify_me = 1,
     * and channels with widget1_selected1 = 1). where and s_order are pasted into the SQL as they
     * are, so they must be valid SQL fragments, and an empty string means no filter or default
     * order.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public Vector LoadList(SQLiteDatabase dbObject, functions functions, String forr, String where, int pType, String s_order)
    {
    			Vector rows = new Vector();
                Cursor cursor;
                try {       	    
                	String cols = "";
                	// Joins the column names into a comma list, for example "id, category1, ...,
                	// gridsourcecat". The duplicate date_type keeps the later positions as they
                	// are.
                	for(int i=0; i<partnerUrl_cols.length;i++) {
                		if(cols.length()>0) cols += ", ";
                		cols += partnerUrl_cols[i];
                	}
                   	
                	// Sort rule: a non-empty s_order sorts by that expression upper-cased, with
                	// accented vowels replaced by their plain letters so they sort next to them.
                	// Otherwise pType 2 sorts by gridsourcecatid then item_order, and any other
                	// pType by item_order only. The subqueries count over the whole table by
                	// source, not only over rows that pass where.
                	String sql = 	" Select " + cols   
        							+",  (Select count(*) from partnerUrls a where a.source=partnerUrls.source "
        								+"  and a.notify_me=1) as notify_me_items "
        							+", " +
        								" (Select count(*) from partnerUrls a where a.source=partnerUrls.source "
        								+"  and a.widget1_selected1=1) as widget1_selected_source "
        							+", gridsourcecatid from partnerUrls "
        								+(where.length()>0? " where "+where: "")
                                    	+(s_order.length()>0? " order by replace(replace(replace(replace(replace(replace(replace(replace(replace(Upper("+s_order+"), "
                                    					+ "'Ö', 'O'), 'Ü', 'U'), 'Ó', 'O'), 'Ő', 'O'), 'Ú', 'U'), 'É', 'E'), 'Á', 'A'), 'Ű', 'U'), 'Í', 'I') ": 
                                    		(pType==2? " order by gridsourcecatid,item_order":" order by item_order"));
                		
                	cursor = dbObject.rawQuery(sql, null);                    
                    // moveToFirst on an empty cursor puts it after the last row, so the loop body
                    // never runs and rows stays empty.
                    if (cursor != null) {
                            cursor.moveToFirst();
                            while (!cursor.isAfterLast()) 
                            {  
                            	HashMap<String,Object> arg = new HashMap(2);
                                arg.put("id", cursor.getInt(0));
                                arg.put("category1", cursor.getString(1));
                                arg.put("category2", cursor.getString(2));
                                arg.put("category3", cursor.getString(3));
                                arg.put("categoryname", cursor.getString(4));
                                // "source" has line breaks and <br> tags removed for matching and
                                // display. "tile_text" keeps the raw text, breaks included.
                                arg.put("source", cursor.getString(5).replace("<br>", "").replace("\n", ""));
                                arg.put("tile_text", cursor.getString(5));                                
                                arg.put("url", cursor.getString(6));
                                arg.put("icon_name", cursor.getString(7));
                                arg.put("date_type", cursor.getString(8));
                                arg.put("date_field", cursor.getString(9));
                                
                                arg.put("original", cursor.getString(10));
                                
                                arg.put("status", cursor.getString(11));
                                
                                arg.put("notify_me", cursor.getString(12));
                                
                                arg.put("item_order", cursor.getString(13));
                                
                                // Index 14 (the second date_type) is skipped. 15 and 16 are the
                                // widget flags, with null turned into "0".
                                arg.put("widget1_selected1", (cursor.getString(15)!=null? cursor.getString(15): "0"));
                                arg.put("widget1_selected2", (cursor.getString(16)!=null? cursor.getString(16): "0"));
                                
                                arg.put("charset", cursor.getString(17));                                
                                arg.put("loadmethod", cursor.getString(18));                                
                                arg.put("operation", cursor.getString(19));                                
                                
                                arg.put("gridsourcecat", cursor.getString(20));                                
                                // Position 23 is gridsourcecatid, the last select item after the
                                // two counts at 21 and 22.
                                arg.put("gridsourcecatid", cursor.getString(23));
                                
                                arg.put("notify_me_items", cursor.getString(21));                                
                                arg.put("widget1_selected_source", cursor.getString(22));                                
                                
                                rows.add(arg);
                                cursor.moveToNext();
                            }
                    }
            		// When a widget load finds no rows, the lowest id channel is marked as the
            		// widget's source. The list returned is still empty, and the next call will
            		// include that row.
            		if(rows.size()==0 && forr.equals("widget1_load")) {
            			// ha nincs egy forras sem a widget1-hez, akkor alapertelmezett az elso forras lesz beallitva!
            			sql = "update partnerUrls set widget1_selected1 = 1, widget1_selected2 = 1 where id = (Select min(id) from partnerUrls)";
            			dbObject.execSQL(sql);            			
            		}                    
                } catch (Exception ex) {
                }       
        // An exception, such as a null source at position 5, is swallowed, and the rows collected
        // before it are returned.
        return rows;
    }    

	/**
	 * Returns the widget's current source and category3. The first branch of the union gives rows
	 * with both widget flags set. The second gives the lowest id row with widget1_selected1 = 1 as
	 * a fallback. Only the first row of the combined result is read.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap loadWidgetCurrentChanel(SQLiteDatabase dbObject) {
		HashMap<String, String> map;
		Cursor cursor;
		try {
	        cursor = dbObject.rawQuery(" Select source, category3 from partnerUrls "
	                                  +" where widget1_selected1 = 1 and widget1_selected2 = 1 "
	                                  +" union all "
	                                  +" Select source, category3 from partnerUrls "
	                                  +" where id = (Select min(id) from partnerUrls where widget1_selected1 = 1) ", null);
	        // null is returned only when the query itself fails or gives no cursor.
	        if (cursor == null) return null;                  
            cursor.moveToFirst();
			map = new HashMap(2);
		} catch(Exception e) {
			return null;
		}
        // With no matching row, getString throws. The exception is caught here, so the caller gets
        // an empty map, not null.
        try {
			map.put("source", cursor.getString(0));
			map.put("category3", cursor.getString(1));
        } catch(Exception e) {
 		}
        return map;
	}    
	/**
	 * Clears widget1_selected2 on every row, then sets it on the rows matching source and
	 * category3. Only the chosen pair stays marked, unless that pair matches nothing, in which
	 * case no row is marked.
	 */
	public void saveWidgetCurrentChanel(SQLiteDatabase dbObject, String source, String category3) {
		try {
            String sql =  "Update partnerUrls set widget1_selected2=0 where id in (Select id from partnerUrls where widget1_selected2 = 1)";
            dbObject.execSQL(sql);
            sql =  "Update partnerUrls set widget1_selected2=1 where source = ? and category3 = ?";
            dbObject.execSQL(sql, new Object[]{source, category3});
		} catch(Exception e) {
 		}
        return;
	}

	/**
	 * Returns four counts as strings: "source" (category1 '1' rows), "channel" (all rows),
	 * "active_source" (category1 1 with status 1) and "original_source" (original 1 with category1
	 * '1').
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap getSourcesCounts(SQLiteDatabase dbObject)
    {
			HashMap map = new HashMap(2);
			
            Cursor cursor = dbObject.rawQuery("Select count(*) db from partnerUrls where category1='1'", null);
            if (cursor.moveToFirst()) {
            	map.put("source", cursor.getString(0));
            }
            cursor = dbObject.rawQuery("Select count(*) from partnerUrls ", null);
            if (cursor.moveToFirst()) {
            	map.put("channel", cursor.getString(0));
            }
            cursor = dbObject.rawQuery("Select count(*) from partnerUrls where category1=1 and status=1", null);
            if (cursor.moveToFirst()) {
            	map.put("active_source", cursor.getString(0));
            }
            cursor = dbObject.rawQuery("Select count(*) from partnerUrls where original=1 and category1='1'", null);
            if (cursor.moveToFirst()) {
            	map.put("original_source", cursor.getString(0));
            }            
            
            // Returns null unless all four count queries gave a row.
            if(map.size()!= 4) return null;
        return map;
    }      	   

	/**
	 * Reads one partnerUrls row by id into a map. "dfield" duplicates date_field. "dtype" comes
	 * from the second date_type position (14). "image" is always empty. operation and
	 * widget1_selected2 are not included.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap loadPartner(SQLiteDatabase dbObject, int pId) {
		HashMap<String,Object> arg = null;
		
        Cursor cursor = dbObject.query(true, "partnerUrls", partnerUrl_cols, 
		                "id="+pId, null,
		                null, null, "id DESC", null);
		        // When no row has pId, moveToFirst is false and getInt throws. There is no catch
		        // here, so the exception reaches the caller.
		        cursor.moveToFirst();
                       arg = new HashMap(5);
                       arg.put("id", cursor.getInt(0));
                       arg.put("category1", cursor.getString(1));
                       arg.put("category2", cursor.getString(2));
                       arg.put("category3", cursor.getString(3));
                       arg.put("categoryname", cursor.getString(4));
                       arg.put("source", cursor.getString(5));
                       arg.put("url", cursor.getString(6));
                       arg.put("icon_name", cursor.getString(7));
                       arg.put("date_type", cursor.getString(8));
                       arg.put("date_field", cursor.getString(9));
                       arg.put("dfield", cursor.getString(9));
                       
                       arg.put("original", cursor.getString(10));
                       
                       arg.put("status", cursor.getString(11));
                       
                       arg.put("notify_me", cursor.getString(12));
                       
                       arg.put("item_order", cursor.getString(13));
                       
                       arg.put("dtype", cursor.getString(14));
                       arg.put("widget1_selected1", cursor.getString(15));
                       arg.put("image", "");
                       arg.put("gridsourcecat", cursor.getString(20));
                       arg.put("charset", cursor.getString(17));
                       arg.put("loadmethod", cursor.getString(18));
                      
        return arg;
	}	   	
	/**
	 * Delegates with an empty sSources_gridsourcecat. getColumnNumber then takes its not-"all"
	 * branch if defaults must be written.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public HashMap loadBaseSettings(SQLiteDatabase dbObject, functions functions, boolean only_version_check) {
		return loadBaseSettings(dbObject, "", functions, only_version_check);
	}	 		   	
	
	/**
	 * Returns the settings row as a map keyed by baseSetting_cols. If the table is empty, default
	 * settings are written, but this call still returns an empty map. Callers see the defaults on
	 * their next call. Exceptions are swallowed, and on a query failure the result is null.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap loadBaseSettings(SQLiteDatabase dbObject, String sSources_gridsourcecat, functions functions, boolean only_version_check) {
		HashMap<String,Object> arg = null;
		try {
            Cursor cursor = dbObject.query(true, "base_settings", baseSetting_cols, 
		                null, null,
		                null, null, null, null);
            arg = new HashMap(2);
            // Positions follow baseSetting_cols. For example, position 11 is img_background and 17
            // is orientation.
            if(cursor.moveToFirst()) {
		        	arg.put("id", cursor.getInt(0));
		        	arg.put("partners_grid_column_number", cursor.getString(1));
		        	arg.put("show_images", cursor.getString(2));
		        	arg.put("show_images_only_wifi", cursor.getString(3));
		        	arg.put("infoline_in_newslist", cursor.getString(4));
		        	arg.put("infoline_type", cursor.getString(5));
		        	arg.put("notice_allow", cursor.getString(6));
		        	arg.put("notice_allow_hour_start", cursor.getString(7));
		        	arg.put("notice_allow_hour_stop", cursor.getString(8));
		        	arg.put("notice_success_checkSend", cursor.getString(9));
		        	arg.put("notice_current_notify_id", cursor.getString(10));
		        	arg.put("img_background", cursor.getString(11));
		        	arg.put("font_size", cursor.getString(12));
		        	arg.put("partners_grid", cursor.getString(13));
		        	arg.put("appearance_type", cursor.getString(14));
		        	arg.put("gridsourcecat", cursor.getString(15));
		        	arg.put("unique_id", cursor.getString(16));
		        	arg.put("orientation", cursor.getString(17));
            } else {
               // nincs adat: alapertelmezett adatok benne
            	saveDefaultBaseSettings(functions, dbObject, sSources_gridsourcecat, "", "1", only_version_check);
            }
		} catch(Exception e) {
 		}
        return arg;
	}	 		   	
	/**
	 * Picks the grid column count from sSource, only_version_check and orientation. If sSource is
	 * not "all": without the flag, "1" gives 7, "2" gives 10, anything else 6; with the flag, "1"
	 * gives 10, "2" gives 16, anything else 6. If sSource is "all", the results are the same
	 * except that "2" without the flag gives 12. A null sSource throws.
	 */
	private int getColumnNumber(String sSource, boolean only_version_check, String orientation) {
		int column_number = 7;		
		if(!sSource.equals("all")) { 			
			column_number = 6;
			if (!only_version_check) {
				if(orientation.equals("1"))
					column_number = 7;
				if(orientation.equals("2"))
					column_number = 10;
			} else column_number = 6;
			// Runs after the branch above and overrides it when only_version_check is true. For
			// example, flag true with "2" gives 16, whatever the earlier step set.
			if(only_version_check) {
				if(orientation.equals("1"))
					column_number = 10;
				if(orientation.equals("2"))
					column_number = 16;
			}
		} else { 			
			if(!only_version_check) {				
				column_number = 6;
				if(orientation.equals("1"))
					column_number = 7;
				if(orientation.equals("2"))
					column_number = 12;
			} else column_number = 6;
			// Without the flag the "all" branch returns here, before the version-check values
			// below.
			if(!only_version_check) return column_number;
			column_number = 6;
			if(orientation.equals("1"))
				column_number = 10;
			if(orientation.equals("2"))
				column_number = 16;	
		}	
		return column_number;
	}
	@SuppressWarnings("unused")
	private int getGridsourcecat(String sSource, boolean only_version_check, String orientation) {
		return 2;
	}
	/**
	 * Recomputes the grid column count and gridsourcecat from the stored orientation and writes
	 * both with an UPDATE that has no WHERE. If base_settings has no row, orientation stays ""
	 * (giving 6 columns), and the UPDATE changes nothing.
	 */
	public void saveSources_Colnum_Cat(functions functions, SQLiteDatabase dbObject, String sSource, boolean only_version_check) {
        Cursor cursor = dbObject.rawQuery( "Select unique_id, orientation"+"  from base_settings", null);
        String orientation = ""; 
        if(cursor.moveToFirst()) {       
        	orientation = cursor.getString(1);
        }
		int gridsourcecat = getGridsourcecat(sSource, only_version_check, orientation);
		int column_number = getColumnNumber(sSource, only_version_check, orientation);
		String sql = " update base_settings set  partners_grid_column_number="+column_number+",  gridsourcecat = "+gridsourcecat;
		dbObject.execSQL(sql);      
	}
	/**
	 * Writes the default settings row through setBaseSettings: images on, Wi-Fi-only off, notices
	 * on from 8 to 22, background bg_space, font 0, appearance 1, and grid values from
	 * getColumnNumber and getGridsourcecat. unique_id and orientation come from the caller. For
	 * example, orientation "1" with a non-"all" source and no version check gives 7 columns.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void saveDefaultBaseSettings(functions functions, SQLiteDatabase dbObject, String sSource, String unique_id, String orientation, boolean only_version_check) {
			HashMap<String,Object> arg = new HashMap(2);		     
			
			int gridsourcecat = getGridsourcecat(sSource, only_version_check, orientation);		     
			int column_number = getColumnNumber(sSource, only_version_check, orientation);		  
			
			int NEED_infoline = functions.NEED_infoline? 1: 0;
			arg.put("id", "");
			arg.put("partners_grid_column_number", column_number);
			arg.put("show_images", "1");
			arg.put("show_images_only_wifi", "0");
			arg.put("infoline_in_newslist", NEED_infoline);
			arg.put("infoline_type", "0");
			arg.put("notice_allow", "1");
			arg.put("notice_allow_hour_start", "8");
			arg.put("notice_allow_hour_stop", "22");
			arg.put("notice_success_checkSend", "");	
			arg.put("notice_current_notify_id", 0);
			arg.put("img_background", "bg_space");
			arg.put("font_size", "0");
			arg.put("partners_grid", "1");
			arg.put("appearance_type", "1");
			arg.put("gridsourcecat", gridsourcecat);
			arg.put("unique_id", unique_id);
			arg.put("orientation", orientation);
			
	    	// orientation must parse as an integer or parseInt throws. delBaseSettings passes "1"
	    	// when base_settings was empty.
	    	setBaseSettings( dbObject, 1, 0, NEED_infoline, Integer.toString(column_number), 1, 8, 22, "", 0, "bg_space", "0", 1, 1, gridsourcecat, unique_id, Integer.parseInt(orientation));
	}
	/**
	 * Replaces the whole base_settings table with one row built from the arguments. Sentinels: an
	 * empty notice_success_checkSend, a notice_current_notify_id of -1, or a gridsourcecat of -1
	 * leave that column out. Because the old row is deleted first, a left-out column ends up NULL;
	 * its earlier value is not kept.
	 */
	public void setBaseSettings(SQLiteDatabase dbObject, int show_images, int show_images_only_wifi, int infoline_in_newslist,	String partners_grid_column_number, 
																					int notice_allow, int notice_allow_hour_start, int notice_allow_hour_stop, 
																					String notice_success_checkSend, int notice_current_notify_id, String img_background, 
																					String font_size, int partners_grid,
																					int appearance_type, int gridsourcecat, 
																					String unique_id, int orientation ) { 
		ContentValues values = new ContentValues();
		values.put("show_images", show_images);
        values.put("show_images_only_wifi", show_images_only_wifi);
		values.put("infoline_in_newslist", infoline_in_newslist);
		values.put("partners_grid_column_number", partners_grid_column_number);
		values.put("notice_allow", notice_allow);
		values.put("notice_allow_hour_start", notice_allow_hour_start);
		values.put("notice_allow_hour_stop", notice_allow_hour_stop);        
		// notice_success_checkSend must not be null, or length() throws before anything is
		// written.
		if(notice_success_checkSend.length()>0)values.put("notice_success_checkSend", notice_success_checkSend);
		if(notice_current_notify_id != -1)values.put("notice_current_notify_id", notice_current_notify_id);
		values.put("img_background", img_background);
		values.put("font_size", font_size);
		values.put("partners_grid", partners_grid);				
		values.put("appearance_type", appearance_type);
		if(gridsourcecat != -1)values.put("gridsourcecat", gridsourcecat);
		values.put("unique_id", unique_id);
		values.put("orientation", orientation);
		// Delete then insert keeps the table at exactly one row when both succeed. If the insert
		// fails after the delete, the table is left empty, and loadBaseSettings will then write
		// defaults.
		dbObject.delete("base_settings", null, null);
		dbObject.insert("base_settings", null, values);
	}		
	/**
	 * Updates every row's appearance_type and font_size. Both are pasted into the SQL, so they
	 * must be numeric text, for example "2".
	 */
	public void setBaseSettings_fast_newslist_popup(SQLiteDatabase dbObject, String font_size, String appearance_type) { 
		String sql = " update base_settings set  appearance_type="+appearance_type+",  font_size = "+font_size;
		dbObject.execSQL(sql);		
	}
	/**
	 * Updates every row with the four grid and orientation values in one statement.
	 * partners_grid_column_number is concatenated unquoted, so it must be numeric text.
	 */
	public void setBaseSettings_fast_sources_popup(SQLiteDatabase dbObject, String partners_grid_column_number, int partners_grid, int gridsourcecat, int orientation) { 
		String sql = " update base_settings set  partners_grid_column_number="	+partners_grid_column_number+",  partners_grid = "+partners_grid+",  orientation = "+orientation+",  gridsourcecat = "+gridsourcecat;
		dbObject.execSQL(sql);
	}	
	/**
	 * Resets settings to defaults while keeping the device's unique_id and orientation.
	 */
	public void delBaseSettings(SQLiteDatabase dbObject, String sSource, boolean only_version_check) {
		 
        Cursor cursor = dbObject.rawQuery( "Select unique_id, orientation"+"  from base_settings", null);
        String unique_id = "", orientation = "1"; 
        if(cursor.moveToFirst()) {  
        	unique_id = cursor.getString(0);
        	orientation = cursor.getString(1);
        }
		// unique_id and orientation are read before the delete so the regenerated defaults keep
		// them. With no row, orientation is "1", as loadBaseSettings' defaults have it.
		dbObject.delete("base_settings", null, null);
		saveDefaultBaseSettings((new functions()), dbObject, sSource, unique_id, orientation, only_version_check);
	}	
	/**
	 * Returns the partnerUrls row count: only category1 '1' rows when sSourcesOnly is "source",
	 * otherwise all rows. 0 means the table is empty or the query failed.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public int isLoadUrlsIntoDB(SQLiteDatabase dbObject, String sSourcesOnly) {
		int rowcount = 0;
		try {
			
            Cursor cursor = dbObject.query(true, "partnerUrls", new String[]{"count(*)",  }, 
            		                sSourcesOnly.equals("source")? "category1='1'": "1=1", null,
		                null, null, null, null);
            cursor.moveToFirst();
		   rowcount  = cursor.getInt(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		   return rowcount;
	}		 	
	/**
	 * Sets the status of every row that shares its source with the row whose id is pId, so all
	 * channels of one source switch together. Always returns true if no exception is thrown.
	 * Unknown ids update nothing.
	 */
	public boolean setPartnerStatus(SQLiteDatabase dbObject, String pId, int status) {
				String sql = "update partnerUrls set status="+status+" where source=(Select source from partnerUrls where id=?)";
				dbObject.execSQL(sql, new Object[]{pId});                           
	    return true;
	}	
	/**
	 * Stores one row per currency. The first call for a currency inserts, and later calls update
	 * that row with a new timestamp and both values. The doubles are written into the SQL using
	 * Java's default text, for example 312.5 becomes "312.5". Returns true if no exception is
	 * thrown.
	 */
	public boolean saveCurrencyValue(SQLiteDatabase dbObject, String currency, double currency_value_current, double currency_value_prev) {	
		Date date = new Date();
		// create_date is stored as text in the pattern year.month.day. hour:minute:second.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");
		String sql = "";
		Cursor cursor = dbObject.rawQuery("Select count(*) from currency_store_settings where currency=?", new String[]{currency});
		int num = 0; 
		if (cursor.moveToFirst()) {
			num = cursor.getInt(0);
		}
		Object[] sqlArgs;
		// num comes from count(*), so 0 means no row exists yet for this currency.
		if(num == 0) {
			sql = "insert into currency_store_settings (currency, create_date, currency_value_current, currency_value_prev) "
					+" values (?, ?, "+currency_value_current+", "+currency_value_prev+")";
			sqlArgs = new Object[]{currency, sdf.format(date)};
		} else {
			sql = " update currency_store_settings set  create_date = ?,  currency_value_current = "+currency_value_current+",  currency_value_prev = "+currency_value_prev+" where currency=?";
			sqlArgs = new Object[]{sdf.format(date), currency};
		}
		dbObject.execSQL(sql, sqlArgs);                           
	    return true;
	}	
	
	/**
	 * Returns create_date and both values as strings for the currency, or null when it has no
	 * stored row.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HashMap getCurrencyValue(SQLiteDatabase dbObject, String currency)
    {
			
            Cursor cursor = dbObject.rawQuery(" Select create_date, currency_value_current, currency_value_prev "+"  from  currency_store_settings where currency=?", new String[]{currency});
            HashMap<String, String> map = null;
            if (cursor.moveToFirst()) {
                map = new HashMap(2);
		        	map.put("create_date", cursor.getString(0));
		        	map.put("currency_value_current", cursor.getString(1));
		        	map.put("currency_value_prev", cursor.getString(2));
            }

        return map;
    }      	
	
	/**
	 * Compares the stored source-list version with partnerUrls_version_true, which is given as
	 * "number;name". It returns a fixed notice text with the stored name and the new name when the
	 * stored number is lower, or "" otherwise. An empty version table counts as version 0 with an
	 * empty name.
	 */
	public String getpartnerURLsVersionCheck(SQLiteDatabase dbObject, String partnerUrls_version_true) {			
			String version_name = "", version_number = "0";
			
            Cursor cursor = dbObject.rawQuery(" Select version_number, version_name "+"  from  partnerUrls_version", null);
            String ret = "";
            if (cursor.moveToFirst()) {
                version_number  = cursor.getInt(0)+"";
		        version_name = cursor.getString(1);
            }
            // For an argument of "3;xyz", vtrue[0] is "3" and vtrue[1] is "xyz". A stored version
            // of 2 produces the message and 3 or higher gives "". A non-numeric first part throws
            // NumberFormatException.
            String [] vtrue = partnerUrls_version_true.split(";");
            if(Integer.parseInt(version_number)<Integer.parseInt(vtrue[0])) {
            	ret = "Új forrás lista frissítés érhető el.\nJelenlegi verzió: "+version_name+"\nÚj verzió: "+vtrue[1];
            }
        return ret;
    }	 		   	

		/**
		 * Moves all rows of source next to the rows of source_dest, assuming item_order values are
		 * spaced 100 apart. Moving down places it after the destination, and moving up places it
		 * before it. A source that is not found is treated as order 0. Both lookups use the first
		 * matching row, and the final update shifts every row of source by the same amount.
		 */
		public void changeOrder(SQLiteDatabase dbObject, functions functions, String source, String source_dest) { 
        	Cursor cursor = dbObject.rawQuery("Select id, source, item_order from partnerUrls where source=?", new String[]{source} );
            String id = "";
            int item_order = 0, item_order_dest =0;
            if (cursor.moveToFirst()) {
               id = cursor.getString(0);
               item_order = cursor.getInt(2);
            } 
        	cursor = dbObject.rawQuery("Select id, source, item_order from partnerUrls where source=?", new String[]{source_dest} );
            if (cursor.moveToFirst()) {
               id = cursor.getString(0);
               item_order_dest = cursor.getInt(2);
            } 
            // Worked example, moving down with source at 200 and destination at 500. Step one
            // lowers rows at 300 and above by 100 (300, 400, 500 become 200, 300, 400, and 600
            // becomes 500). Step two raises rows at 500 and above by 100 (500 goes back to 600).
            // Step three adds 300 to the source, which lands at 500, right after the destination
            // now at 400.
            if(item_order_dest> item_order) {
            	
        		String sql  = "update partnerUrls set item_order=item_order-100 where item_order>="+(item_order+100);
            	dbObject.execSQL(sql);    		

        		sql  = "update partnerUrls set item_order=item_order+100 where item_order>="+(item_order_dest)+"  ";
            	dbObject.execSQL(sql);    		

        		sql  = "update partnerUrls set item_order=item_order+"+(item_order_dest-item_order)+" where source = ?";
            	dbObject.execSQL(sql, new Object[]{source});    		
            } else {

        		// Worked example, moving up with source at 500 and destination at 200. Step one
        		// lowers rows at 600 and above to close the gap. Step two raises rows at 200 and
        		// above by 100, which puts the source at 600 and the destination at 300. The last
        		// update subtracts 500 − 200 + 100 = 400, which puts the source at 200, ahead of
        		// the destination.
        		String sql  = "update partnerUrls set item_order=item_order-100 where item_order>="+(item_order+100);
            	dbObject.execSQL(sql);    		

        		sql  = "update partnerUrls set item_order=item_order+100 where item_order>="+(item_order_dest)+"  ";
            	dbObject.execSQL(sql);    		

        		sql  = "update partnerUrls set item_order=item_order-"+(item_order-item_order_dest+100)+" where source = ?";
            	dbObject.execSQL(sql, new Object[]{source});    		
            }
        	
        	return;
        }	   
	           	
		
		    /**
		     * Lists the categories of one source as maps with id, source, category1, category3,
		     * desc, url and image. A pID other than -1 selects every row of that id's source. A
		     * non-empty source overrides this with a prefix LIKE match limited to category1 0, 1
		     * or 3. only_active_categories of 0 or 1 filters by that status, and any other value
		     * disables the filter.
		     */
		    @SuppressWarnings({ "unchecked", "rawtypes" })
			public Vector getCategories_by_SourceId(SQLiteDatabase dbObject, functions functions, int pID, String source, boolean only_all_categories, int only_active_categories, Vector filterSelected_Vector) {
	        	Vector hPartner = new Vector();
	        	       Cursor cursor = null;
                    String[] sqlArgs = null;
                    String sql1 = (pID != -1 ? " Select id, category3, source, categoryname, url, category1, icon_name from partnerUrls "
                                    +" where source in (Select source from partnerUrls where id="+pID+")"
                                    : "");
                    if(source.length()>0) {
                		sql1 = " Select id, category3, source, categoryname, url, category1, icon_name from partnerUrls "
                				+" where source like ? and category1 in (1,0,3)";
                		sqlArgs = new String[]{source+"%"};
                	}
                    // When only_all_categories is false, rows with an empty category3 are dropped.
                    // This text and the status filter are appended with " and", so they need the
                    // WHERE clause from one of the two queries above.
                    sql1 += (only_all_categories ? "": " and category3!=''");
                    sql1 += (only_active_categories == 1 || only_active_categories == 0 ? " and status="+only_active_categories: "");
                    cursor = dbObject.rawQuery(sql1, sqlArgs);
                    
                    
                    while (cursor.moveToNext()) {
                            HashMap arg = new HashMap(2);
                            String category3 = cursor.getString(1);
                            String categoryname = cursor.getString(3);
                            String url = cursor.getString(4);
                            String category1 = cursor.getString(5);
                            // An empty category3 is shown as the localized latest-news text, and a
                            // category name is appended. For example, category3 "Sport" with
                            // categoryname "Foci" becomes "Sport - Foci".
                            if (category3.length() == 0)
                                    category3 = functions.getText("latest_news");
                            category3 = category3+(categoryname.length()>0? " - "+categoryname:"");
                            boolean addThis = false;
                            boolean addTitle = false;
                            // A row is listed on its own when it was selected by pID alone, or
                            // when its source equals the source argument exactly. A prefix-only
                            // match, such as a source of "Ab" and a row source of "Abc", is listed
                            // only through the title rule below.
                            if ((source.length() == 0 && pID > 0) ||
                            		source.equals(cursor.getString(2))) {
                                    addThis = true; 
                            } else {
                            	if ((source.toUpperCase()).startsWith("Hírstart".toUpperCase())) {
                               	 addTitle = true;
                   		        }
                            }                            
                            if (addThis) {
		                            arg.put("id", cursor.getString(0));
		                            arg.put("source", cursor.getString(2));
		                            arg.put("category1", category1);
		                            arg.put("category3", ""+category3);
		                            arg.put("desc", "");
		                            arg.put("url", url);
		                            arg.put("image", cursor.getString(6));
                                           hPartner.add(arg);
                            }
														// When the source argument starts with one fixed
														// prefix, compared case-insensitively, a prefix-only
														// match is not listed on its own. Its category text
														// is appended, comma-separated, to the desc of the
														// last listed entry. This needs at least one entry
														// already in hPartner, or get(-1) throws.
														if(addTitle) {					 															
									 		// a kategoriat az elozo tetel leirasahoz fuzi
									 		HashMap arg2 = (HashMap) hPartner.get(hPartner.size()-1); 
											hPartner.remove(hPartner.size()-1);
				                            String desc = ""+arg2.get("desc").toString();
											arg2.remove("desc");
											arg2.put("desc", desc+(desc.length()>0? ", ":"")+category3);

											hPartner.add(arg2);															
			                    }							
                    }
                	HashMap<String,String> arg1;
                	     // Filter entries with the same source and category1 0, 1 or 3 are
                	     // appended. These are the caller's own map objects: their id and desc are
                	     // set to "" in place.
                	     if(filterSelected_Vector!= null && source.length()>0) {
	                     	for(int i=0; i<filterSelected_Vector.size(); i++) {
	                     		 arg1 = (HashMap<String,String>) filterSelected_Vector.get(i);
	                     		 String category1 = arg1.get("category1").toString();
	                     		 String source1 = arg1.get("source").toString();
                            if(source.equals(source1) 
                            	 && 
                            	(category1.equals("1") || category1.equals("3") || category1.equals("0"))
                            ) {
                           	 arg1.put("id", "");
                           	 arg1.put("source", ""+source1);
                           	 arg1.put("category1", arg1.get("category1").toString());
                           	 arg1.put("category3", ""+arg1.get("category3").toString());
                           	 arg1.put("url", arg1.get("url").toString());
						            arg1.put("desc", "");
                           	 hPartner.add(arg1);
                            }			                       
	                     	}
                     }
		            return hPartner;
	        }  	
		
		/**
		 * Returns every channel with notify_me = 1 as a map shaped like loadPartner's, with
		 * "dfield" and "dtype". The result is an empty Vector when there are none, or null if the
		 * query fails before the Vector is created.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public Vector getNotice_needChannels(SQLiteDatabase dbObject) {
    			Cursor cur;
    			String cols = "";
    			Vector vChannels = null;

    			try 
    			{                	       
                	for(int i=0; i<partnerUrl_cols.length;i++) {
                		if(cols.length()>0) cols += ", ";
                		cols += partnerUrl_cols[i];
                	}      
    				String sql  = "Select "+ cols +" from partnerUrls where notify_me=1";
    	            cur = dbObject.rawQuery(sql, null);
    				vChannels = new Vector();	    			
    	            while (cur.moveToNext())
    	            {  
                    	HashMap<String,Object> arg1 = new HashMap(2);
		                arg1.put("id", cur.getInt(0));
		                arg1.put("category1", cur.getString(1));
		                arg1.put("category2", cur.getString(2));
		                arg1.put("category3", cur.getString(3));
		                arg1.put("categoryname", cur.getString(4));
		                arg1.put("source", cur.getString(5));
		                arg1.put("url", cur.getString(6));
		                arg1.put("icon_name", cur.getString(7));
		                arg1.put("date_type", cur.getString(8));
		                arg1.put("dfield", cur.getString(9));
		                
		                arg1.put("original", cur.getString(10));
		                
		                arg1.put("status", cur.getString(11));
		                
		                arg1.put("notify_me", cur.getString(12));
		                
		                arg1.put("item_order", cur.getString(13));
		                
		                arg1.put("dtype", cur.getString(14));
		                arg1.put("image", "");
		                arg1.put("charset", cur.getString(17));
		                arg1.put("loadmethod", cur.getString(18));

    	                vChannels.add(arg1);
    	            }
    			} 
                catch(Exception e) {
                }    	
    			return vChannels;
		}
		
		/**
		 * Records sLastTitle as the new last seen title for the channel. It returns the items of
		 * rssVector that come before the previously stored title, meaning the ones newer than the
		 * last check. A channel seen for the first time gets its row inserted and returns an empty
		 * Vector, so its first load never reports items as new.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public Vector getNotice_new_news(SQLiteDatabase dbObject, String sSource, String sCategory3, String sLastTitle, Vector rssVector) {
            HashMap<String,String> rss = new HashMap(2);
            
            Vector new_rssVector = new Vector();
            
            String last_title = "";
            Cursor cursor = dbObject.rawQuery("select title from notice_last_item where source = ? and category3=?", new String[]{sSource, sCategory3});
			ContentValues values = new ContentValues();
			values.put("title", sLastTitle);				        		
	    
            // An existing row gives the old title, and every row for the channel is overwritten
            // with sLastTitle. No row means an insert with all three columns.
            if(cursor.moveToFirst()) {
    			last_title  = cursor.getString(0);
    			dbObject.update("notice_last_item", values, "source = ?"    							+ " and category3=?", new String[]{sSource, sCategory3});				
            } else {
    			values.put("source", sSource);
    			values.put("category3", sCategory3);
    			dbObject.insert("notice_last_item", null, values);
            }
             
            // Worked example: stored title "B" and feed titles [D, C, B, A] give [D, C]. Reading
            // stops at the first title equal to "B", so A is not returned. If "B" is not in the
            // feed, every item is returned. Each item must have a non-null "title".
            if(last_title.length()>0) {
               boolean read = true;
               for(int i=0; i<rssVector.size(); i++) {
                    	if(read) {
                    		rss = (HashMap<String,String>) rssVector.get(i);
                    		if((rss.get("title").toString()).equals(last_title)) {
                    			read = false;
                    		} else {
                    			new_rssVector.add(rss);
                    		}
                    	}
                } 
            }
            return new_rssVector;
		}
		
		/**
		 * Keeps notice_last_item in step with the channels marked notify_me = 1, then returns how
		 * many channels are being tracked. First it deletes rows whose channel is no longer marked
		 * or no longer exists. Then it loads the feed of each marked channel that has no row and
		 * records its first title. Finally it counts the rows.
		 */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public int checkActiveNotice(Context context, SQLiteDatabase dbObject, functions functions) {
			
			Cursor cursor = dbObject.rawQuery(" Select a.source, a.category3, b.notify_me from notice_last_item a "
											          +" left join partnerUrls b on a.source=b.source and a.category3=b.category3", null);
			// a mar nem figyelt csatornak sorai torlodnek a notice_last_item-bol
			String cond = "";
			ArrayList<String> condArgs = new ArrayList<String>();
			// The left join gives a null notify_me when the channel no longer exists. A null, the
			// text "null", or any value other than "1" queues the row for deletion.
			while(cursor.moveToNext()) {
				String notifyme = cursor.getString(2);
				if(notifyme == null) notifyme = "";
				if(notifyme.equals("null")) notifyme = "";
				if(!notifyme.equals("1"))  {
					if(cond.length()>0) cond = cond + " or ";
					cond = cond  + " (source = ? and category3=?)";
					condArgs.add(cursor.getString(0));
					condArgs.add(cursor.getString(1));
				}
			}
			// All stale rows are removed in one DELETE, with each source and category3 pair bound
			// as parameters, for example "(source = ? and category3=?) or (...)".
			if(cond.length()>0) {
			    String sql = "Delete from notice_last_item where ("+cond+")";
			    dbObject.execSQL(sql, condArgs.toArray());    	
			}
					
			// Selects marked channels that have no notice_last_item row yet, using the same
			// left-join test in reverse.
			cursor = dbObject.rawQuery(" Select b.id, b.source, b.category3 from partnerUrls b "
									           + "left join notice_last_item a on a.source=b.source and a.category3=b.category3 "
									           + "where b.notify_me=1 "
									           + "and a.source is null", null);

			loadRss loadRss = new loadRss();
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String source = cursor.getString(1);
				String category3 = cursor.getString(2);
				HashMap<String, String> partner = loadPartner(dbObject, id);
				// A feed that gave no item gets no row yet; a later call seeds it.
				Vector rssVector_original = loadRss.Load_rss_item_source(context, functions, "notice", new Vector(), partner, 0, category3, source, "", "", (byte) 0);
				

	        	// getNotice_new_news is only called to seed the row: with no stored title it
	        	// inserts the feed's first title and returns an empty Vector, which is not used.
	        	@SuppressWarnings("unused")
				Vector new_rssVector = rssVector_original.size() == 0 ? null : getNotice_new_news(dbObject, source, category3, ((HashMap) rssVector_original.get(0)).get("title").toString(), rssVector_original);
			}
			
			// The count includes the rows seeded just above.
			cursor = dbObject.rawQuery("Select count(*) from notice_last_item", null);
            int notice_items = 0;
			if (cursor.moveToFirst()) {
				notice_items = cursor.getInt(0);
            }
			
			return notice_items;
		}
		
		/**
		 * Saves an article map into store_articles and returns 1 when it inserts, or 0 when a
		 * stored article already has that title. orig_alt is appended to most key names, so ""
		 * reads "title", and a suffix reads "title" plus that suffix. searchText, categoryname,
		 * imageHeight and image are always read without the suffix.
		 */
		@SuppressWarnings("rawtypes")
		public long saveArticle(SQLiteDatabase dbObject, HashMap article, String orig_alt) {				
			ContentValues values;
            long result = 0;
			
            // Any stored article with the same title blocks the insert, and the method returns 0.
            Cursor cursor = dbObject.rawQuery("Select count(*) from  store_articles where title = ?", new String[]{article.get("title"+orig_alt).toString()});
            String rowsnumber = "";
            if(cursor.moveToFirst()) {       
            	rowsnumber = cursor.getString(0);
            }
			
			// rowsnumber stays "" if the count gives no row, which also skips the insert.
			if(rowsnumber.equals("0")) {
				values = new ContentValues();
				String searchText = article.get("searchText").toString();
				String categoryname = article.get("categoryname").toString();
				String category3 = article.get("category3"+orig_alt).toString();

				// For an article with a YouTube id key and a non-empty searchText, the search text
				// is stored as category3 in place of the feed category.
				if(!searchText.equals("") && searchText.length()>0 && article.get("youtube_video_id"+orig_alt)!= null) {
					category3 = searchText;					
				}
				values.put("title", article.get("title"+orig_alt).toString());
				values.put("description", article.get("description"+orig_alt).toString());
				values.put("date", article.get("date"+orig_alt).toString());
				values.put("category3", category3);
				values.put("categoryname", categoryname);
				values.put("link", article.get("link"+orig_alt).toString());
				values.put("source", article.get("source"+orig_alt).toString());
				values.put("imgLnk", article.get("imgLnk"+orig_alt).toString());
				values.put("descImgName", article.get("descImgName"+orig_alt).toString());
				values.put("imageHeight", article.get("imageHeight").toString());
				values.put("image", article.get("image").toString());
				// A missing YouTube id is stored as "0", so getStoreListArticle always returns a
				// value for it.
				values.put("youtube_video_id", article.get("youtube_video_id"+orig_alt) != null ? article.get("youtube_video_id"+orig_alt).toString() : "0");
				dbObject.insert("store_articles", null, values);
                                
				// The result only records that insert was called. The row id returned by insert is
				// not checked.
				result = 1;
			}
			return result;
		}	
		
		/**
		 * Lists saved articles newest first by ID, with each elapsed time computed from the stored
		 * date. category, imageHeight and searchText are returned blank.
		 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Vector getStoreListArticle(SQLiteDatabase dbObject, functions functions) {
			Vector vArt = new Vector();        	       
			Cursor cur;
            cur = dbObject.rawQuery( 
            						  "Select " +
            						  				" title, date, link, description, descImgName, imgLnk, source, category3, categoryname, image, youtube_video_id, id   "
                                      	+"  from store_articles order by ID desc", null);
            int item = 0;
        	HashMap<String,Object> map;
            while (cur.moveToNext()) 
            {  
            	map = new HashMap(2);
           	    map.put("title", cur.getString(0));
           	    map.put("description", cur.getString(3));
           	    map.put("date", cur.getString(1));
           	    map.put("elapsed_time", new loadFunc().dateToElapsed_time(functions, cur.getString(1), 1));
           	    map.put("category", "");
           	    map.put("category3", cur.getString(7));
           	    map.put("categoryname", cur.getString(8));
           	    map.put("link", cur.getString(2));
           	    map.put("source", cur.getString(6));
           	    map.put("imgLnk", cur.getString(5));
           	    map.put("descImgName", cur.getString(4));
           	    map.put("imageHeight", "");
           	    map.put("youtube_video_id", cur.getString(10));
           	    map.put("image", cur.getString(9));
           	    map.put("searchText", "");
           	    
                // itemNumber counts from 1 in list order, so the newest article is 1.
                item = item + 1;
           	    map.put("itemNumber", item);    
           	    
           	    map.put("id", cur.getString(11));    
           	    
           	    vArt.add(map);  
            }
			return vArt;
		}	
		
		/**
		 * Deletes the article with the given ID. An unknown ID deletes nothing.
		 */
		public void delStoreArticle(SQLiteDatabase dbObject, String id) {
		    String sql = "delete from store_articles where id=?";
		    dbObject.execSQL(sql, new Object[]{id});    	
		}	
		
		/**
		 * True when at least one partnerUrls row matches all three values exactly. count always
		 * gives one row, so moveToNext succeeds.
		 */
		public boolean is_existSource(SQLiteDatabase dbObject, String source, String category3, String categoryname) {
        	Cursor cursor;
			cursor = dbObject.rawQuery("Select  count(0)  "
                                      	+"  from partnerUrls where  source = ?          and  category3 = ?  and  categoryname = ? ", 
                                      	                             new String[]{ source, category3, categoryname});   
			
			cursor.moveToNext();
			int count = cursor.getInt(0);
			return (count>0);
         }                    
		 	
    	/**
    	 * Makes cityname the default location. It first clears def on every row, then inserts the
    	 * city with def = 1 or updates the existing row to def = 1 with the new coordinates. Any
    	 * exception is printed and swallowed, and the clear may already have happened.
    	 */
    	public void saveOpenweather(SQLiteDatabase dbObject, functions functions, double lon, double lat, String cityname, String orig_latitute, String orig_longitude) {
    	     try {
             functions.writeLog("saveOpenweather.cityname: "+cityname);

			   String sql  = "update openweather set def=0";
               dbObject.execSQL(sql);

		       Cursor cur = dbObject.rawQuery("Select count(*) as cou from openweather where cityname = ?", new String[]{cityname});
		       cur.moveToNext();
               String latitute = Double.toString(lat);
               String longitude = Double.toString(lon);
		       // For a new city, non-blank orig_latitute and orig_longitude replace the numeric
		       // ones. An existing city always gets the numeric lat and lon converted with
		       // Double.toString.
		       if(cur.getInt(0)==0) {
		    	 functions.writeLog("Insert into openweather (long, lat, def, cityname) values (?, ?, ?, ?)");
                 if(orig_latitute.trim().length()>0 && orig_longitude.trim().length()>0) {
                	 latitute = orig_latitute;
                	 longitude = orig_longitude;
                 }

		    	 dbObject.execSQL("Insert into openweather (long, lat, def, cityname) values (?, ?, ?, ?)", new String[]{longitude, latitute, "1", cityname});
		       } else {
		    	 functions.writeLog("Update openweather set def = 1, long = ?, lat = ? where cityname = ?");
		    	 dbObject.execSQL("Update openweather set def = 1, long = ?, lat = ? where cityname = ?", new String[]{longitude, latitute, cityname});
		       }
    	     } catch(Exception e) {
    	    	 e.printStackTrace();
    	     }
         }

    	/**
    	 * Returns the default location's cityname, lon and lat as strings. If no row has def = 1,
    	 * the result is "", "-1" and "-1". If several rows have def = 1, the last one read wins.
    	 */
    	@SuppressWarnings({ "rawtypes", "unchecked" })
		public HashMap loadYourLocation(SQLiteDatabase dbObject, functions functions) {
			    Cursor cursor = null;
                        String lon = "-1", lat = "-1", cityname = "";
			    try {

                        cursor = dbObject.rawQuery("Select cityname, long,lat, def from openweather", null);
                        while (cursor.moveToNext()) {
                        	functions.writeLog(cursor.getString(0)+" "+cursor.getString(3));
                        	if(cursor.getInt(3)==1) {
                        		functions.writeLog("OK");
                        		cityname = cursor.getString(0);
                                lon = cursor.getString(1);
                                lat = cursor.getString(2);
                        	} 
                        }

			    } catch (Exception e) {
			       e.printStackTrace();
			    }
	        HashMap arg = new HashMap();
            arg.put("cityname", cityname);
            arg.put("lon", lon);
            arg.put("lat", lat);
	     return arg;
	}

    	
    	/**
    	 * Deletes the openweather row with this id. Errors are printed and swallowed.
    	 */
    	public void delOpenweather(SQLiteDatabase dbObject, functions functions, int id) {
    		try {
   			       dbObject.execSQL("delete from openweather where id=?", new String[]{Integer.toString(id)});
            } catch(Exception e) {
    	    	   e.printStackTrace();
    	    }
    	}
    	
    	/**
    	 * Returns openweather rows as maps with id, long, lat, default and cityname. A non-empty
    	 * cityname limits the result to that city. Otherwise a source of "default" limits it to
    	 * def = 1 rows, and any other source returns all rows.
    	 */
    	@SuppressWarnings({ "rawtypes", "unchecked" })
		public Vector loadOpenweather(SQLiteDatabase dbObject, functions functions, String source, String cityname, byte loadkoords) {
			    Vector vec = new Vector();
			    try {
			    	   // With loadkoords 1, a placeholder entry with empty fields and a fixed city
			    	   // label comes first, ahead of the stored rows.
			    	   if(loadkoords == 1) {
				           HashMap currentPlace = new HashMap();
	                       currentPlace.put("id", "");
	                       currentPlace.put("long", "");
	                       currentPlace.put("lat", "");
	                       currentPlace.put("default", "");
	                       currentPlace.put("cityname", "JELENLEGI HELY");
				           vec.add(currentPlace);
			    	   }

		    	String sql = "Select id, long, lat, def, cityname from  openweather";
		    	String[] sqlArgs = null;
		    	if(cityname.length()>0) {
		    		sql = "Select id, long, lat, def, cityname from  openweather "
		    				+" where cityname = ?";
		    		sqlArgs = new String[]{cityname};
		    	} else if(source.equals("default")) {
		    		sql = "Select id, long, lat, def, cityname from  openweather "
		    				+" where def=1";
		    	}

                Cursor cursor = dbObject.rawQuery(sql, sqlArgs);

                while (cursor.moveToNext()) {
                       HashMap hm = new HashMap();
                       hm.put("id", cursor.getString(0));
                       hm.put("long", cursor.getString(1));
                       hm.put("lat", cursor.getString(2));
                       // "default" holds an Integer (0 or 1), while the other fields are strings.
                       hm.put("default", cursor.getInt(3));
                       hm.put("cityname", cursor.getString(4));

                       vec.add(hm);
                }

			    } catch (Exception e) {
			       e.printStackTrace();
			    }
	     return vec;
	}

    	/**
    	 * Counts channels with status 0. Rows whose status is NULL are not counted, because NULL
    	 * never equals 0 in SQL.
    	 */
    	public short getInaktiveSources(SQLiteDatabase dbObject) {
    		String sql = "Select count(*) from  partnerUrls where status=0";
            Cursor cursor = dbObject.rawQuery(sql, null);
            cursor.moveToNext();            
            return cursor.getShort(0);
    	}

    	/**
    	 * Renames every row with def = 1 to def_cityname, and keeps its coordinates.
    	 */
    	public void updateCityOpenweather(SQLiteDatabase dbObject, functions functions, String def_cityname) {
        	try {
		       String sql  = "update openweather set cityname=? where def=1";
               dbObject.execSQL(sql, new String[]{def_cityname});
    	     } catch(Exception e) {
    	    	 e.printStackTrace();
    	     }
        }
}
