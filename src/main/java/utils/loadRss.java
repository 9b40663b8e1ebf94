/*
 * Loads news items from several configured sources into one Vector of HashMaps and reports how
 * each source fared. Load_rss_datas is the entry point. It first runs Load_rss_infoline, which
 * also sets the show_images, show_images_only_wifi and is_wifi flags that later image lookups
 * read, so it must come before any source is loaded. It then calls Load_rss_item_source once per
 * source; that method sends YouTube URLs to the YouTube loader, "php" sources to the server-side
 * line loader and the rest to direct XML parsing. Each source resets the shared loadError flag,
 * and its outcome is added to the counters and status strings; afterwards cached images are pruned
 * and getResultValues publishes the counters.
 */
package utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import system.MySQLiteHelper;

public class loadRss {
	/**
	 * Stays null until getResultValues builds it; each call replaces it with a fresh map.
	 */
	public HashMap result=null;
	/**
	 * Reset to 0 at the start of every Load_rss_item_source call and set to 1 by the loaders on
	 * any caught exception; it is read right after the load to decide whether the source counts as
	 * a success.
	 */
	private byte loadError=0;
	/**
	 * These counters add up across every source loaded by this instance and are never reset.
	 */
	private short succesfull=0, unsuccesfull=0;
	/**
	 * unsuccesfull_sources holds labels joined by ", ", while state_load_sources holds one status
	 * line per source joined by "<br>".
	 */
	private String unsuccesfull_sources="", state_load_sources="";

    /**
     * The defaults are: images on, not only on wifi, and not on wifi. Load_rss_infoline overwrites
     * all three before the sources are loaded, and getImgLnk receives them for every item.
     */
    private byte show_images=1;
    private byte show_images_only_wifi=0;
    private byte is_wifi=0;
    private loadFunc lfunc=new loadFunc();
 	/**
 	 * Load_rss_infoline resets this to 0, then sets 1 on a weather failure or copies any nonzero
 	 * error code from loadInfoItems.
 	 */
 	private byte errorInfoLine=0;
	
	public int getErrorInfoLine () {
		return errorInfoLine;
	}	
  
	/**
	 * Builds a banner map from fixed positions of ad (indexes 1 and 7 to 12, so it needs at least
	 * 13 entries) and places it by the place field. "end" appends the banner. "positionN" inserts
	 * it at index N, or appends it when the list has fewer than N items. An empty place, or i
	 * equal to 0, inserts it at index i, appending when the list is shorter than i. Example:
	 * "position3" with 5 items inserts at index 3; with 2 items it appends.
	 */
	public Vector addAdvertisment(Context context, functions f_xml,  Vector items, String[] ad, int i) {
	    String b_title=ad[9].trim();   //title
	    String b_descImgName=ad[8].trim();
	    String b_place=ad[7].trim();
	    String b_imgLnk=f_xml.getURL("advertisment_img")+ad[8].trim();  //image name on server
	   	String b_link=ad[11].trim();
	   	String b_imageHeight=ad[10].trim();
	   	String b_category3=ad[1].trim();
	   	String b_where_open=ad[12].trim();
	   	HashMap itemBanner = new HashMap(2);
	    
    	itemBanner.put("title", b_title);	   	
    	itemBanner.put("date", "");	   	
    	itemBanner.put("link", b_link);
    	itemBanner.put("description", "");
    	itemBanner.put("descImgName", b_descImgName);
    	itemBanner.put("imageHeight", b_imageHeight);
    	itemBanner.put("imgLnk", b_imgLnk);
    	itemBanner.put("whereopen", b_where_open);
    	itemBanner.put("source", "");
    	itemBanner.put("category", "advertisment");
    	itemBanner.put("category3", b_category3);
    	itemBanner.put("categoryname", "");
    	itemBanner.put("image", "");
    	itemBanner.put("searchText", "");
    	// Numbered as if it were appended: a list of 4 items gives itemNumber 5, wherever the
    	// banner is actually inserted.
    	itemBanner.put("itemNumber", items.size()+1);
		if (b_place.equals("end")) {  
			items.add(itemBanner);
		}
		if (b_place.startsWith("position")) { 
			b_place=b_place.substring(8);  //strip the "position" prefix
			// Vector.add(index) accepts an index up to size, so when the size equals N the insert
			// behaves like an append.
			if (items.size()<Integer.parseInt(b_place)) {
				items.add(itemBanner);
			} else {
				items.add(Integer.parseInt(b_place), itemBanner);
			}
		}
		if (b_place.length()==0 || i==0) {
			if (items.size()<i) {
				items.add(itemBanner);
			} else {
				items.add(i, itemBanner);
			}
		}
    	return items;
	}	

	/**
	 * Asks the server endpoint "neva_rss_load" to fetch and pre-parse the feed. The reply is read
	 * as lines whose fields are separated by ";;". Each non-blank line becomes one item map, and
	 * only items that pass the search filter are added to rss. Any exception sets loadError to 1,
	 * and whatever was added before it is still returned.
	 */
	public  Vector Load_rss_php(Context context, functions f_xml, String url, Vector rss, String category, String category3, String categoryname, String source, String searchText, int i, String dtype, String dfield, String image, String charset, String loadNews_parameter, byte isload_image, int numberOfSource) {
		String rssUrl=url;
		String line;

		try {
			// A NameNotFoundException here is caught by the outer handler, which sets loadError
			// and skips the request.
			int app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			int w = f_xml.isWriteLog ? 1 : 0;
			int rss_count=rss.size();
			// Spaces become "_space_" and "&" in the feed URL becomes "_and_" so that values don't
			// split the query string. lang sends "HU" for 1, "EN" for 2 and nothing otherwise.
			// loadNews_parameter is appended only for the source "Hírportálok". Example: source
			// "Foo Bar" is sent as "Foo_space_Bar" after removeAccent.
			String strurl=f_xml.getURL("neva_rss_load")+"?source="+f_xml.removeAccent(source,3).replace(" ", "_space_")+"&category3="+f_xml.removeAccent(category3,3).replace(" ", "_space_")+"&categoryname="+f_xml.removeAccent(categoryname,3).replace(" ", "_space_")+"&lang="+(f_xml.lang==1 ? "HU" : "")+(f_xml.lang==2 ? "EN" : "")+"&app_version="+app_version+"&test="+w+"&url="+rssUrl.replace("&", "_and_")+(source.equals("Hírportálok") ?  loadNews_parameter : "");
		    
			Vector lines;
			if (source.equals("hírstart") && searchText.length()>0) {
		    	lines = f_xml.readUrlLines(strurl, f_xml);
			} else {
		    	lines = f_xml.readUrlLines(strurl, f_xml);
			}
			try {
				SharedPreferences prefs;
		        prefs = context.getApplicationContext().getSharedPreferences("HirpPref", Context.MODE_PRIVATE);
		        // Read from the "HirpPref" preferences with an empty default and passed unchanged
		        // to getImgName for every line.
		        String newslist_loadFbImg = prefs.getString("newslist_loadFbImg", "");		    	    		    	    		   
		 		    	    		   
		  	    func_images images=new func_images();
		  	    
				int j=0; //new item count
				for (int i2=0; i2<lines.size();i2++) {
					line = lines.get(i2).toString();
					String[] item;
					if (line.trim().length()>0){
						j=j+1;
						// Fields 1 to 8 are read and field 0 is not. A line with fewer than 9
						// fields throws, and the inner catch ends the loop there, leaving the
						// earlier items in rss and setting loadError.
						item = line.split(";;");

						String newstitle=item[1];
						String publish_date=item[2];
						String linkItem_ori=item[3].trim();
						String newsdesc=item[4];
						String link_id=item[5];
						String category_id=item[6];
						String author=item[7];
						String source_s_url_domain=item[8];

						String j_imgLnk="";
		    			// The image link and image name are derived from the raw title and
		    			// description, before the HTML decoding and formatting steps below change
		    			// them.
		    			j_imgLnk=lfunc.getImgLnk(context, f_xml, show_images, show_images_only_wifi, is_wifi, source, newsdesc, link_id, linkItem_ori, category, category3, categoryname, newstitle);

		        		String j_descImgName=lfunc.getImgName(context, f_xml, images, source, category3, newstitle, j_imgLnk, linkItem_ori, isload_image, newslist_loadFbImg);

						newstitle=Html.fromHtml(newstitle).toString();

						if (source.equals("bikini") || source.equals("világutazó")){
							newsdesc="";
						}

						// Descriptions whose author is "administrator" are kept as received. All
						// others go through format pass 1, HTML decoding, tag removal and format
						// pass 2, in that order.
						if (!author.equals("administrator")) {
							newsdesc=lfunc.formatDescription(f_xml, source, newsdesc, category_id, author, source_s_url_domain, 1);

							newsdesc=Html.fromHtml(newsdesc).toString();  //decode HTML tags and entities

							newsdesc=lfunc.removeHTMLfromDescription(newsdesc, author);
							newsdesc=lfunc.formatDescription(f_xml, source, newsdesc, category_id, author, source_s_url_domain , 2);
						}

						if (source.equals("koponyeg")) {
							linkItem_ori="koponyeg.hu";
						}
						
						// The formatted date is stored as "date" and also converted to an
						// elapsed-time string for "elapsed_time".
						String spublic_datetime=lfunc.formatDate(publish_date, dtype, f_xml);				
						
						HashMap rssItem = new HashMap(2);
					   	rssItem.put("title", newstitle);
					   	rssItem.put("date", spublic_datetime);
						rssItem.put("elapsed_time", lfunc.dateToElapsed_time(f_xml, spublic_datetime, 1));				
			          	rssItem.put("link", linkItem_ori);
			          	rssItem.put("description", newsdesc);
			          	rssItem.put("descImgName", j_descImgName);
			          	rssItem.put("imageHeight", "");
			          	rssItem.put("imgLnk", j_imgLnk);
			          	rssItem.put("source", source);
			          	rssItem.put("category", category);
			          	rssItem.put("category3", category3);
			          	rssItem.put("categoryname", categoryname);
			          	rssItem.put("image", image);
			          	rssItem.put("searchText", searchText);
			          	rssItem.put("author", author);
			          	// rss_count starts at the list size on entry, so numbering continues after
			          	// the items already loaded. Example: with 4 items present, the first line
			          	// gets 5. It also advances for items the search filter later drops.
			          	rss_count=rss_count+1;
			          	rssItem.put("itemNumber", rss_count);

		      			// istxtSearch returns "ret", "title" and "desc". Only "ret" equal to "1"
		      			// keeps the item, and a non-empty title or desc replaces the item's own.
		      			HashMap txtSearch=lfunc.istxtSearch(f_xml, searchText, newstitle, newsdesc);
						// only items matching the search are added to the list
						if (txtSearch.get("ret").toString().equals("1")) {
							String new_title=txtSearch.get("title").toString();
							if (new_title.length()>0) {
								rssItem.remove("title");
								rssItem.put("title", new_title);
							}
							String new_desc=txtSearch.get("desc").toString();
							if (new_desc.length()>0) {
								rssItem.remove("description");
								rssItem.put("description", new_desc);
							}
							// i is passed through to addItemToList unchanged; Load_rss_datas sets
							// it to the number of sources.
							rss=lfunc.addItemToList(rss, i, rssItem);
						}
					}
				}
			} catch (Exception e) {
				// Only failures inside the line loop reach this handler; the request and version
				// lookup fail into the outer one.
				f_xml.writeLog("catch");
				loadError=1;
				e.printStackTrace();
			}
		} catch (Exception e) {
			loadError=1;
			f_xml.writeLog("catch2"+e.getMessage());
			e.printStackTrace();
		 }
		 
		f_xml.writeLog("NEWS count: "+rss.size());
		return rss;
	}

	/**
	 * Fetches the feed directly over HttpURLConnection with the configured connect and read
	 * timeouts, parses it as a DOM and turns every "item" element into a news map. Any exception
	 * outside the guarded field reads ends processing, sets loadError to 1, and leaves the items
	 * already added in rss.
	 */
	public  Vector Load_rss_java(Context context, functions f_xml, String url, Vector rss, String category, String category3, String categoryname, String source, String searchText, int i, String dtype, String dfield, String image, byte isload_image) {
		String link, newsdesc, author;
		HttpURLConnection c = null;
        InputStream is = null;
       
        try {
            URL urlx = new URL(url);
            c = (HttpURLConnection) urlx.openConnection();
            c.setConnectTimeout(f_xml.iConnectTimeout);
            c.setReadTimeout(f_xml.iReadTimeout_RSS);
            is = c.getInputStream();
            NodeList itemLst;
            NodeList item2Lst;
            Node node;
            
  	    func_images images=new func_images();
            
        	Document doc;
    		DocumentBuilderFactory factory = null;
    		DocumentBuilder builder = null;
    	
    		factory = DocumentBuilderFactory.newInstance();
    		try {
    			// External entity resolution is switched off where the parser supports it; a
    			// parser that rejects these features is still used.
    			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		} catch (Exception e) {
    			// not every parser supports these features
    		}
    		builder = factory.newDocumentBuilder();
    		 // Numbering here starts at 0 for each feed, unlike the server path, which continues
    		 // from the list size.
    		 int itemNumber=0;
    			doc = builder.parse(is);
    			doc.getDocumentElement().normalize();
    			itemLst = doc.getElementsByTagName("item");
    			for (int itemIndex = 0; itemIndex < itemLst.getLength(); itemIndex++) {
    				node = itemLst.item(itemIndex);
    				if (node.getNodeType() == Node.ELEMENT_NODE) {
    					Element eValue = (Element) node;
    					HashMap itemNews = null; 
    					itemNews = new HashMap(5);
    					String title = "";
    					String date = "";
    					String description2 = "";
    					
    					// "title" and "link" are required. If either element or its text node is
    					// missing, the resulting exception aborts all remaining items through the
    					// outer catch.
    					title=eValue.getElementsByTagName("title").item(0).getChildNodes().item(0).getNodeValue();
	                	// Replaces each tag with a space, so "<b>Hi</b>" becomes " Hi ".
	                	title = title.replaceAll("<(.*?)\\>", " ");//Remove html tag 	                	
    					itemNews.put("title", title);
    					
    	               	try {
    	               		// The date comes from the element named by dfield. If it is missing,
    	               		// the date is left empty; if it cannot be formatted, the raw text is
    	               		// kept.
    	               		date=eValue.getElementsByTagName(dfield).item(0).getChildNodes().item(0).getNodeValue();

    	               		try {
    	               			date=lfunc.formatDate(date, dtype, f_xml);
    						} catch (Exception e) {
		        				e.printStackTrace();
    	               		}
						} catch (Exception e2) {
		                	date = "";
		    				e2.printStackTrace();
						}
    	               	itemNews.put("date", date);

    	               	String elapsed_time=lfunc.dateToElapsed_time(f_xml, date, 1);
    	               	itemNews.put("elapsed_time", elapsed_time);

    	               	link=eValue.getElementsByTagName("link").item(0).getChildNodes().item(0).getNodeValue();
    	               	link=link.trim(); 
    					itemNews.put("link", link);
    					
    					description2="";
    	               	try {
    	               		// "dc:description" is preferred. "description" is used only when the
    	               		// first is missing or empty, and the result is an empty string when
    	               		// both are absent.
    	               		description2=eValue.getElementsByTagName("dc:description").item(0).getChildNodes().item(0).getNodeValue();
	            	   	} catch (Exception e) {}
    	               	try {
    	               		if (description2.length()==0) {
    	               			description2=eValue.getElementsByTagName("description").item(0).getChildNodes().item(0).getNodeValue();
    	               		}
	            	   	} catch (Exception e) {}

	            	   	author = "";
    					try {
    						// The author is optional; any failure leaves it empty.
    						item2Lst = eValue.getElementsByTagName("author");
    						try {
    							author = item2Lst.item(0).getChildNodes().item(0).getNodeValue();
	            			} catch (Exception e) {}
					    } catch (Exception e2) {}

	            	   	// Unlike the server path, the description is not HTML-decoded between the
	            	   	// two format passes; only the title goes through Html.fromHtml.
	            	   	description2=lfunc.formatDescription(f_xml, source, description2, "", author, "", 1);

						title=Html.fromHtml(title).toString();
	               		String j_imgLnk=lfunc.getImgLnk(context, f_xml, show_images, show_images_only_wifi, is_wifi, source, description2, "", link, category, category3, categoryname, title);
						String j_descImgName=lfunc.getImgName(context, f_xml, images, source,  category3, title, j_imgLnk, link, isload_image, "");

	               		newsdesc=description2;

						newsdesc=lfunc.removeHTMLfromDescription(newsdesc, author);
						newsdesc=lfunc.formatDescription(f_xml, source, newsdesc, "", author, "", 2);
						
    					itemNews.put("description", newsdesc);
		            	itemNews.put("descImgName", j_descImgName);
		            	itemNews.put("imageHeight", "");
		            	itemNews.put("imgLnk", j_imgLnk);
		            	itemNews.put("source", source);
		            	itemNews.put("category", category);
		            	itemNews.put("category3", category3);
			          	itemNews.put("categoryname", categoryname);
		            	itemNews.put("image", image);
		            	itemNews.put("itemNumber", itemNumber);
		            	itemNews.put("searchText", searchText);			      		

			      		// itemNumber advances even for items the search filter drops below.
			      		itemNumber=itemNumber+1;	       	
	    				HashMap txtSearch=lfunc.istxtSearch(f_xml, searchText, title, newsdesc);
						// only items matching the search are added to the list
						if (txtSearch.get("ret").toString().equals("1")) {
							String new_title=txtSearch.get("title").toString();
							if (new_title.length()>0) {
								itemNews.remove("title");
								itemNews.put("title", new_title);
							}
							String new_desc=txtSearch.get("desc").toString();
							if (new_desc.length()>0) {
								itemNews.remove("description");
								itemNews.put("description", new_desc);
							}
							rss=lfunc.addItemToList(rss, i, itemNews);
						}	 
    	    		}//end if

    			} //end for

         } catch (Exception e) {
			loadError=1;
			e.printStackTrace();
         } finally {
             //close the inputstream
             if (is != null) {
                 // Closing the stream and disconnecting run even after a parse error, and a
                 // failure in either also marks the source as failed.
                 try {
                     is.close();
                 } catch (Exception e) {
        			loadError=1;
        			e.printStackTrace();
                 }
             }
             //disconnect the HttpURLConnection
             if (c != null) {
	             try {
					c.disconnect();
				} catch (Exception e) {
			        loadError=1;
					e.printStackTrace();
				}
             }
         }			
		
		return rss;
	}
	
	
	
	/**
	 * Reads the base settings from SQLite and sets the image and wifi flags that the source
	 * loaders use. When infoline_in_newslist is 1, it also loads location, weather and exchange
	 * rates. Stock, petrol and lottery data are loaded in every case. One summary item is appended
	 * only when infoLine and infoline_in_newslist are both 1, and errors are recorded in
	 * errorInfoLine rather than thrown.
	 */
	public Vector Load_rss_infoline(Context context, functions f_xml,  Vector rss, String sourcegroup, int infoLine, byte isload_image, boolean reload) {
		loadInfoItems li=new loadInfoItems();
		errorInfoLine=0;

		HashMap item = null;
	   		
	   	MySQLfunction mysql=new MySQLfunction();
		// The database is used only for the settings and weather calls and is closed right after
		// them.
		SQLiteDatabase db = new MySQLiteHelper(context).getReadableDatabase();				   
		HashMap base_settings=mysql.loadBaseSettings(db, f_xml, functions.isTablet(context));
		mysql.loadOpenweather(db, f_xml, "default", "", (byte)0);
	    db.close();
    	show_images=Byte.parseByte(base_settings.get("show_images").toString());
    	show_images_only_wifi=Byte.parseByte(base_settings.get("show_images_only_wifi").toString());
		
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		is_wifi=0;
		// is_wifi is recomputed on each call, so image loading follows the current connection.
		if (mWifi.isConnected()) {
        	is_wifi=1;
        }    	
		
		int infoline_in_newslist=Integer.parseInt(base_settings.get("infoline_in_newslist").toString());
		String city="", cityname="";
		if (infoline_in_newslist==1) {
			HashMap gp=li.loadYourLocation(context, f_xml);
			// Dots in the coordinates become underscores. Example: lon 19.04 and lat 47.49 give
			// "&long=19_04&lat=47_49", which is passed to the weather loader.
			city="&long="+gp.get("lon").toString().replace(".","_")+"&lat="+gp.get("lat").toString().replace(".","_");
			cityname=gp.get("cityname").toString();
		}
			
	    HashMap exchange_rate_HMitem=null;

		HashMap koponyeg=null;
		if (infoline_in_newslist==1) {
			try {
				koponyeg=li.load_koponyeg_datas(context, f_xml, isload_image, city);
				if (koponyeg==null) {
					errorInfoLine=1;
				}
			} catch (Exception e1) {
				errorInfoLine=1;
			}
		}	
		
		// load exchange rate
		if (infoline_in_newslist==1) {
			exchange_rate_HMitem=li.loadExchange_rate_HMitem(context, f_xml, isload_image);
			// li.errorInfoLine is copied only when it is nonzero, so a later error code replaces
			// an earlier one and a later success does not clear it.
			if (li.errorInfoLine !=0) {
				errorInfoLine=li.errorInfoLine;
			}
		}	

		Vector stock_exchange_rate=li.load_stock_exchange_rate(context, f_xml, "onTheList", "");
		if (li.errorInfoLine !=0) {
			errorInfoLine=li.errorInfoLine;
		}
		// The stock result must contain at least one map. If it is empty, the exception propagates
		// to Load_rss_datas, which then returns null.
		String stock_exchange_rate_line=((HashMap)stock_exchange_rate.get(0)).get("stock_exchange_rate_line").toString();

		f_xml.is_proVersion(context, "petrol_prices");
		//petrol_prices
		HashMap petrol_prices=li.petrol_prices(context, f_xml, "grey");
       	if (li.errorInfoLine !=0) {
			errorInfoLine=li.errorInfoLine;
		}
		String petrol_prices_line=petrol_prices.get("petrol_prices").toString();
		String petrol_prices_short_line=petrol_prices.get("petrol_prices_short").toString();

		f_xml.is_proVersion(context, "lottery");
       	//lottery
		String lottery_type = "otos";
		String lottery_line = "";
        String lotteryNumber_str = "1";
        
        // The lottery type and count are fixed here; the line is filled only when at least one
        // result comes back.
        Vector lottery=li.lottery(context, f_xml, lottery_type, lotteryNumber_str);
       	if (li.errorInfoLine !=0) {
			errorInfoLine=li.errorInfoLine;
		}
		if (lottery.size()>0) {		       	
       		f_xml.writeLog(rss);
       		lottery_line=((HashMap)lottery.get(0)).get("lottery_line").toString();
        }
	      
        if (infoLine==1 && infoline_in_newslist==1) {        	        	        	

        	String exchange_rates="";
        	String exchange_rate_important="";
        	if (exchange_rate_HMitem!=null) {
        		exchange_rates=exchange_rate_HMitem.get("exchange_rate_all").toString();
 	        	exchange_rate_important=exchange_rate_HMitem.get("exchange_rate_important").toString();
        	}
    		item = new HashMap(2);
	      	// Each weather field falls back to "" when the weather map or that key is missing, so
	      	// the summary item is still built after a weather failure.
	      	item.put("temperature_now", (koponyeg != null && koponyeg.get("temperature_now") !=null ? koponyeg.get("temperature_now").toString() : ""));
	      	item.put("temperature_now_number", (koponyeg != null && koponyeg.get("temperature_now_number") !=null ? koponyeg.get("temperature_now_number").toString() : "")); //digit
	      	item.put("temperature_today", (koponyeg != null && koponyeg.get("temperature_today") !=null ? koponyeg.get("temperature_today").toString() : ""));
	    	item.put("temperature_tomorrow", (koponyeg != null && koponyeg.get("temperature_tomorrow") !=null ? koponyeg.get("temperature_tomorrow").toString() : ""));
			item.put("temperature_img", (koponyeg != null && koponyeg.get("temperature_img") !=null ? koponyeg.get("temperature_img").toString() : ""));
			item.put("temperature_img_v2_name", (koponyeg != null && koponyeg.get("temperature_img_v2_name") !=null ? koponyeg.get("temperature_img_v2_name").toString() : ""));
			item.put("temperature_img_v2_url", (koponyeg != null && koponyeg.get("temperature_img_v2_url") !=null ? koponyeg.get("temperature_img_v2_url").toString() : ""));
	    	item.put("temperature_desc", (koponyeg != null && koponyeg.get("temperature_desc") !=null ? koponyeg.get("temperature_desc").toString() : ""));
	    	item.put("temperature_city", (koponyeg != null && koponyeg.get("searchText") !=null ? koponyeg.get("searchText").toString() : ""));
	      	    	
		    item.put("exchange_rates", exchange_rates);
		    item.put("exchange_rate_important", exchange_rate_important);

 		    item.put("link", "");
		    item.put("link1", "www.koponyeg.hu");
		    item.put("link2", "www.mnb.hu");
 		    item.put("source", "koponyeg_mnb"); 
 		    item.put("date", "9999");
 		    item.put("category3", "");
	      	
 		    String nameOfDay="";
 		    String allNameDays="";
 		    try {
        		// A name-day failure leaves both name fields empty instead of dropping the summary
        		// item.
        		HashMap nameday=li.getNameDay(context, f_xml);
        		nameOfDay=nameday.get("name").toString();
        		allNameDays=nameday.get("allNameDays").toString();
 			} catch (Exception e1) {}
		    item.put("nameDay", nameOfDay);
		    item.put("allNameDays", allNameDays);
		    
		    String dayOfWeek=lfunc.getDayOfWeek();
		    
		    item.put("dayOfWeek", dayOfWeek);
		    item.put("stock_exchange_rate_line", stock_exchange_rate_line);
		    item.put("petrol_prices_line", petrol_prices_line);
		    item.put("petrol_prices_short_line", petrol_prices_short_line);
       		
		    item.put("link3", "http://www.portfolio.hu/tozsde/");  //stock_exchange_rate_line
		    item.put("link4", "http://www.vezess.hu/benzinar/");  //petrol_prices_line
	      	
			item.put("lottery_line", lottery_line);
		   	item.put("title", "");
		   	item.put("descImgName", "");
		   	item.put("locationName", cityname); 
		   	rss.add(item);
        }	    			    		
		return rss;
	}

	/**
	 * Reads one source's settings from rss_sources: the keys source, dtype, category3,
	 * categoryname, url and loadmethod, plus dfield, image and charset for non-YouTube sources. It
	 * resets loadError, loads the items, then counts how many were added and appends a success or
	 * failure line to the status strings.
	 */
	public  Vector Load_rss_item_source(Context context,  functions f_xml, String category, Vector rss, HashMap rss_sources, int i, String category_requesed, String sourcegroup, String searchText, String loadNews_parameter, byte isload_image ) {

		String source, dtype, category3, categoryname, url, loadmethod;
        source=rss_sources.get("source").toString();
  	    dtype=rss_sources.get("dtype").toString();
        category3=rss_sources.get("category3").toString();
        categoryname=rss_sources.get("categoryname").toString();
        
        url=rss_sources.get("url").toString();
        f_xml.writeLog(source+", "+sourcegroup+" "+category_requesed+" "+searchText);
        loadError=0;
 		f_xml.writeLog(url);
 		loadmethod=rss_sources.get("loadmethod").toString();
 		f_xml.writeLog(loadmethod);
	    int item_count=rss.size();

		// A source counts as YouTube when the URL has one of the youtube_ prefixes or a YouTube
		// API path, or when the source name ends with "YouTube".
		if (url.startsWith("youtube_users:") || url.startsWith("youtube_playlistId:") || url.startsWith("youtube_chanelId:") || url.indexOf("gdata.youtube.com") >-1 || url.indexOf("/youtube/v3/") >-1 || source.endsWith("YouTube") || url.startsWith("youtube_search:")) {
		    loadYouTube loadYouTube1=new loadYouTube();
		    
		    String searchText2=searchText;  
		    String loadNews_parameter2=loadNews_parameter;
		    
			if (url.startsWith("youtube_search:")) {
            	// For "youtube_search:" the text after the prefix replaces the search text, and
            	// "date" replaces loadNews_parameter.
            	searchText2=url.substring("youtube_search:".length());
            	loadNews_parameter2="date";
	    	}

			if (url.startsWith("youtube_users:")) {
            	String users=url.substring("youtube_users:".length());
            	// User and channel forms are resolved to a playlist id and rewritten as
            	// "youtube_playlistId:", so runV3 receives a playlist URL for those two forms.
            	users=loadYouTube1.usersToPlaylist(f_xml, users, "");
            	url="youtube_playlistId:"+users;
	    	}
		    
			if (url.startsWith("youtube_chanelId:")) {
            	String chanelId=url.substring("youtube_chanelId:".length());
            	chanelId=loadYouTube1.usersToPlaylist(f_xml, "", chanelId);
            	url="youtube_playlistId:"+chanelId;
	    	}
			
       		rss=loadYouTube1.runV3(context, f_xml, this.lfunc, rss, url, category_requesed, category3, categoryname, source, searchText2, loadNews_parameter2, i, isload_image);

			// notify the server about the loaded YouTube source
			try {
			    int app_version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
				int w = f_xml.isWriteLog ? 1 : 0;
				String strurl=f_xml.getURL("neva_rss_load")+"?source="+f_xml.removeAccent(source,3).replace(" ", "_space_")+"&category3="+f_xml.removeAccent(category3,3).replace(" ", "_space_")+"&lang="+(f_xml.lang==1 ? "HU" : "")+(f_xml.lang==2 ? "EN" : "")+"&app_version="+app_version+"&test="+w+"&url="+url.replace("&", "_and_");
				f_xml.writeLog("surl: "+strurl);
				DefaultHttpClient client = new DefaultHttpClient();   
				HttpPost post = new HttpPost(strurl);   
				client.execute(post);   
			} catch (PackageManager.NameNotFoundException e) {
			} catch (Exception e) {
				e.printStackTrace();
			}
		    
		} else {
			// Any loadmethod other than "php" falls through to direct XML parsing of the source
			// URL.
			if (loadmethod.equals("php")) {
	    	   rss=Load_rss_php(context, f_xml, url, rss, category_requesed, category3, categoryname, source, searchText, i, dtype, rss_sources.get("dfield").toString(), rss_sources.get("image").toString(), rss_sources.get("charset").toString(), loadNews_parameter, isload_image, 1);
	    	} else {
				rss=Load_rss_java(context, f_xml, rss_sources.get("url").toString(), rss, category_requesed, category3, categoryname, source, searchText, i, dtype, rss_sources.get("dfield").toString(), rss_sources.get("image").toString(), isload_image);
		    }
		}
	    // Counts the new items from the list sizes. Example: 10 before and 17 after gives the line
	    // "label: 7 hír".
	    item_count=rss.size()-item_count;
	    if (loadError==0) {
			succesfull+=1;
			if (state_load_sources.length()>0) {
				state_load_sources+="<br>";
			}
		    state_load_sources+=getLoadLineTxt(f_xml, sourcegroup, category_requesed, category, source, category3) +": "+Integer.toString(item_count)+" hír";
	    } else {
			unsuccesfull+=1;
			if (state_load_sources.length()>0) {
				state_load_sources+="<br>";
			}
		    state_load_sources+=getLoadLineTxt(f_xml, sourcegroup, category_requesed, category, source, category3) +": : HIBA!";
			if (unsuccesfull_sources.length()>0) {
				unsuccesfull_sources+=", ";
			}		    	
		    unsuccesfull_sources+=getLoadLineTxt(f_xml, sourcegroup, category_requesed, category, source, category3);
	    }		   
		return rss;		
	}

	/**
	 * Builds the label for a status line. The source name, without "-Tovább", is used when
	 * category is non-empty and loadCategory is not "load_partner_news". category3 is added after
	 * ", " when sourcegroup is non-empty. If nothing was added, the localized "latest_news" text
	 * is used. Example: "Foo-Tovább", group "G" and category3 "Sport" give "Foo, Sport".
	 */
	public String getLoadLineTxt(functions f_xml, String sourcegroup, String category, String loadCategory, String source, String category3) {
		String back="";
		boolean is_source=false;
		if (category.length()>0 && !loadCategory.equals("load_partner_news")) {
            is_source=true;
            back+=source.replace("-Tovább","");
		}
		if (is_source && sourcegroup.length()>0) {
            back+=", ";
        }
		if (sourcegroup.length()>0) {
            back+=category3;
        }

		if (back.length()==0) {
		   back=f_xml.getText("latest_news");
		}
		return back;
	}


	/**
	 * Collects the non-empty descImgName of every loaded item as the set of images still in use,
	 * then lets delTmpFiles2 prune the image directory.
	 */
	public void delTmpFiles(Context context,  functions f_xml, Vector rss, String sourcegroup, String category_requesed) {
		HashMap item = null; 
		item = new HashMap(2);
		Vector ImageName = new Vector();
		for (int i2=0; i2<rss.size();i2++) {
			String descImgName=((HashMap) rss.get(i2)).get("descImgName").toString();
			if (descImgName.length()>0) {
				ImageName.add(descImgName);
			}
		}
	    delTmpFiles2(context,  f_xml, sourcegroup, category_requesed, ImageName);      
	}

	/**
	 * Walks the private image directory and deletes two kinds of file. The first is any file last
	 * modified before the cutoff of now minus two days. The second is any file whose name matches
	 * the current category prefix and is not in ImageName.
	 */
	public void delTmpFiles2(Context context, functions f_xml, String sourcegroup, String category_requesed, Vector ImageName) {
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
    	File directory = cw.getDir(f_xml.getDir("imgDirectoryName"), Context.MODE_PRIVATE);
	    String[] files = directory.list();
 	    
	    Calendar cal1 = Calendar.getInstance();
	    cal1.add(Calendar.DATE, -2);
	    String s_sourcegroup=sourcegroup;
	    String s_category=category_requesed;
	    boolean is_deleteFile=false;
	      for (int i1=0; i1<files.length;i1++)
	      {
	    	File file = new File(directory.getAbsolutePath()+"/"+files[i1]);
	        SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
	        Date d = new Date(file.lastModified());
	        formatter=new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");
	        formatter.format(d);
		    SimpleDateFormat f2 = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");
		    f2.format(cal1.getTime());
	  	    boolean is_older=(cal1.getTime().compareTo(d)>0);
	  	    
	    	// "news" is treated as having no category, so that only the sourcegroup prefix is
	    	// matched.
	    	if (s_category.equals("news")) {
	    		s_category="";
	    	}    		    

	    	is_deleteFile=false;
	  	    s_sourcegroup=f_xml.removeAccent(s_sourcegroup,1).toLowerCase();
	    	s_category=f_xml.removeAccent(s_category,1).toLowerCase().trim();

	    	// Matching rules: with only a sourcegroup, the name must start with it; with only a
	    	// category, it must start with the category; with a sourcegroup, it may also start
	    	// with category_sourcegroup. Example: "sport" and "hirek" match "sport_hirek…". When
	    	// both are empty, every file matches.
	    	boolean category_matches=((files[i1].startsWith(s_sourcegroup) && s_category.length()==0) || (files[i1].startsWith(s_category) && s_sourcegroup.length()==0) || (files[i1].startsWith(s_category+"_"+s_sourcegroup) && s_sourcegroup.length()>0));

	    	// a file of this category is deleted unless it is still in use
	    	if (category_matches) {
	    		is_deleteFile=true;
	    		for (int i3=0; i3<ImageName.size() && is_deleteFile;i3++) {
	    			files[i1].indexOf("coimbra");
           			// The comparison is an exact string match against the bare file name, and the
           			// scan stops at the first hit.
           			if (ImageName.get(i3).equals(files[i1])) {
	            	   	is_deleteFile=false;		    					
	           		}
	    		}
	    	}	

		    // files older than two days are always deleted
		    if ((is_deleteFile) || is_older) {
 		    	file.delete();
	    	}
	      }
	}
	
    /**
     * Rebuilds result from the running counters and status strings, so its values cover every
     * source this instance has loaded so far.
     */
    public HashMap getResultValues() {
        	result=new HashMap(2);
        	result.put("strResult", state_load_sources);
        	result.put("succesfull", succesfull);
		result.put("unsuccesfull", unsuccesfull);
		result.put("unsuccesfull_sources", unsuccesfull_sources);
        	return result;
	}		
				
    /**
     * Runs the whole load: info line first, then every source from last to first, then the image
     * cleanup and the result summary. Any exception is swallowed and null is returned instead of
     * the array.
     */
    public Map[] Load_rss_datas(Context context, functions f_xml, String sourcegroup, String category_requesed, String category_requesed_tit, String loadNews_parameter, Vector rss_sources, int infoLine, byte isload_image, boolean reload) {
    	Map[] items=null;
    	try {
	    	Vector rss=new Vector();
    		rss=Load_rss_infoline(context, f_xml,  rss, category_requesed_tit, infoLine, isload_image, reload);
		    int i=0;
	    	for (i = rss_sources.size() - 1; i >= 0; i--) {
				// sourcegroup is passed in the category slot and category_requesed_tit as the
				// sourcegroup. i is the total number of sources, the search is empty, and images
				// are requested with isload_image 0 regardless of the caller's value.
				rss=Load_rss_item_source(context, f_xml, sourcegroup, rss, (HashMap) rss_sources.get(i), rss_sources.size(), category_requesed, category_requesed_tit, "", loadNews_parameter,(byte)0);
			} //end for sources
	    	delTmpFiles(context,  f_xml, rss, category_requesed_tit, category_requesed);    	
	    	getResultValues();    	
	    	// The Vector's HashMaps are copied into a Map array in list order, with the info-line
	    	// item first when one was added.
	    	items = (Map[])rss.toArray(new Map[rss.size()]);
	        System.gc();
       } catch (Exception e) {}
       return items;
	}
}
