/*
 * Filters and caches advertisement lines, spreads them among news rows, and prepares news rows for
 * a list view. loadAdvertisment keeps the semicolon-separated ad lines that are valid today and
 * for the current screen category, and wraps them in a map with a count and an expiry stamp.
 * addAdvertismentToList takes that map's line Vector, thins out groups that share field 7, and
 * hands each remaining line to loadRss.addAdvertisment at evenly spaced positions.
 * convertVectorToMap numbers the rows into an array, convertListItemValues fills each row's
 * display keys, and convertItemsTo_TwoColumn folds pairs of rows into one row for two columns.
 */
package utils;

import android.app.Activity;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class func_listLoad {

	/**
	 * A non-null map is returned unchanged, so a cached map skips both loading and filtering; only
	 * a null map triggers a fresh load and a new map.
	 */
	public HashMap loadAdvertisment(HashMap hm_advertisment, Context adapterCont, functions func, 
			createSources createSources, int screen_category_from_HirPPref) {
		Vector adLines=null; int ii;
		SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyyMMdd");
		Date currDate = new Date();
		// Today as a yyyyMMdd integer, so the activation and archive fields, which use the same
		// form, compare by plain integer order.
		int currDateInt=Integer.parseInt(dateFormat.format(currDate));
		if (hm_advertisment==null) {
			adLines=createSources.loadURLfile(adapterCont, func, "advertisment", "");
			if (adLines!=null && adLines.size()>0) adLines.remove(0);
		    if (adLines!=null) {
		    	//lista elemenit, datum ellenőrzés
			    for (ii=0;ii < adLines.size(); ii++) {
			    	// Each line needs at least 13 semicolon fields, since index 12 is read, and
			    	// fields 5 and 6 must hold integers because they are parsed without an
			    	// emptiness check.
			    	String line[]=adLines.get(ii).toString().split(";");
		    		int activeDate=0; int archivDate=0; String localization=""; int startAbEl=0; int stopAbEl=0;	
		    		if (line[3].trim().length()>0) activeDate=Integer.parseInt(line[3].trim());
		    		if (line[4].trim().length()>0) archivDate=Integer.parseInt(line[4].trim());
		    		if (line[12].trim().length()>0) localization=line[12].trim();
		    		startAbEl=Integer.parseInt(line[5].trim());
		    		stopAbEl=Integer.parseInt(line[6].trim());
		    		// A line is dropped unless field 2 is "1", an activation date in field 3 is
		    		// not after today, an archive date in field 4 is not before today, the screen
		    		// category lies within fields 5 to 6 inclusive, and field 0 is "list"; an
		    		// empty date field means no limit. With bounds 2 and 4, categories 2, 3 and 4
		    		// pass and 5 fails.
		    		if ((!line[2].trim().equals("1")) ||
		    		//kiválasztott dátum ellenőrzés
		    		    ((activeDate!=0) && (activeDate>currDateInt)) ||
		    		    ((archivDate!=0) && (archivDate<currDateInt)) ||
		    		//képernyő kategória tartomány ellenőrzés
		    		    ((screen_category_from_HirPPref<startAbEl) || (screen_category_from_HirPPref>stopAbEl)) ||
		    		//lista típus ellenőrzés
		    		    (!(line[0].trim().equals("list")))) {
		    		//kikötések nem teljesülnek
			    		adLines.remove(ii);
			    		// Steps back after a removal because the next line has shifted into index
			    		// ii.
			    		ii--;
		    		}
			    }//for
			    func.writeLog("vadvertisment: "+adLines.size());
		    }//if
	    }//if
	    else adLines=(Vector) hm_advertisment.get("arr_line");
		if (hm_advertisment==null) {
		try {
	    	//hirdetések cache feltöltés
	    	func.writeLog("put advertisment infos into cache");
	    	//dátum
            Calendar dateObj = Calendar.getInstance();
            // The stored timestamp is ten minutes ahead of now, marking when the cached entry runs
            // out.
            dateObj.add(Calendar.MINUTE,10);
            SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss");
	    	hm_advertisment = new HashMap(2);
	    	// count is 0 when nothing was loaded, and arr_line may then be null.
	    	hm_advertisment.put("count",adLines!=null?adLines.size():0);
	    	hm_advertisment.put("arr_line",adLines);
	    	hm_advertisment.put("timestamp",df.format(dateObj.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		}//if
    	return hm_advertisment;
	}//loadAdvertisment

	/**
	 * Expects the Vector of ad lines from the cache map; it is cloned so the grouping removes rows
	 * only from the copy, and actNewsXremove chooses which member of each group survives.
	 */
	public Vector addAdvertismentToList(Vector forDocsLoad_hm_advertisment, Context adapterCont, functions func, 
		loadRss loadNews, createSources createSources, Vector listPortal, int screen_category_from_HirPPref, short actNewsXremove) {
				String data1[]; String data2[]; int count; int count_cycle;
			//hirdetés csoportosítás: kijelölt hirdetések ennyiszeresével válnak eseményessé X hírutánként
			Vector limitegrAdvertisment=(Vector) forDocsLoad_hm_advertisment.clone();
			// Rows sharing field 7 form a group, of which only the count_cycle-th member stays.
			// With 3 members and actNewsXremove 5, count_cycle is 5 % 3 = 2, so the second stays;
			// with 6 the remainder 0 becomes 3, keeping the third. A value of 3 or less is used
			// directly, so 0 or below matches no member and the whole group goes.
			for (int ii=0;ii<limitegrAdvertisment.size();ii++) {
				data1=limitegrAdvertisment.get(ii).toString().split(";");
				count=0;
				// Counts only from ii onward, so rows already settled are not counted again.
				for (int i2=ii;i2<limitegrAdvertisment.size();i2++) {
					data2=limitegrAdvertisment.get(i2).toString().split(";");
					if ((data1[7].equals(data2[7]))) {
						count++;
					}//if
				}//for
				if (count>1) {
					count_cycle=0;
					if (actNewsXremove<=count) count_cycle=actNewsXremove;
					if (actNewsXremove>count) {
						count_cycle=actNewsXremove%count;
						if (count_cycle==0) count_cycle=count;
					}
					count=0;
					boolean remove_this_data; 
					for (int i2=ii;i2<limitegrAdvertisment.size();i2++) {
						data2=limitegrAdvertisment.get(i2).toString().split(";");
						remove_this_data=false;
						if ((data1[7].equals(data2[7]))) {
							count++;
							remove_this_data=true;
						}//if
						// Only members of the current group other than the count_cycle-th are
						// removed; rows with another field 7 stay in place.
						if ((count!=count_cycle) && (remove_this_data)) {
							limitegrAdvertisment.remove(i2);
							i2--;
						}
					}//for
					// the row that moved into ii when its first member went is checked next
					if (count_cycle!=1) ii--;
				}//if
			}//for
			//hirdetesek feltöltése
			if (limitegrAdvertisment!=null) {
				// Each ad follows an equal share of news rows, placed at share × (ii+1) + (ii+1):
				// with 20 news rows and 3 ads the share is 20 / 2 = 10, giving positions 11, 22
				// and 33. A single ad gets share 0 and position 1.
				for (int ii=0; ii<limitegrAdvertisment.size(); ii++) {
					int posit;
					int posit_count_advertisment=limitegrAdvertisment.size();
					// listPortal.size() is read again on each pass, so rows added to listPortal by
					// earlier calls change the share.
					int posit_hirek_szama=listPortal.size();
					if (posit_count_advertisment>1) posit_hirek_szama=posit_hirek_szama/(posit_count_advertisment-1);
					if (posit_count_advertisment<=1) posit_hirek_szama=0;
					if ((ii)>=0) {
						posit=(ii+1);
						data1=limitegrAdvertisment.get(ii).toString().split(";");
					    loadNews.addAdvertisment(adapterCont,func,listPortal,data1,((posit_hirek_szama*posit)+posit));
						if (data1[0].trim().equals("list") &&  
				    		    data1[1].trim().equals("google")) { 
						}//if
					}//if
				}//for
			}//if
			return listPortal;
	}//addAdvertismentToList
	
	/**
	 * Folds each pair of rows from startIndex on into one: the first row keeps its keys and
	 * receives the second row's values under keys ending in 2, and the second row is removed,
	 * while rows before startIndex are untouched. With an odd count the last row pairs with
	 * nothing, so its second-half keys get "" and showImage2 "0".
	 */
	public Vector convertItemsTo_TwoColumn(Vector items, int startIndex) {
		int a=0; int position; int height;
		while (startIndex<items.size()) {
			HashMap item1 = (HashMap)items.get(startIndex);
			HashMap item2 = null;
			if ((startIndex+1)<items.size()) {
			    item2 = (HashMap)items.get(startIndex+1);
			    items.remove(startIndex+1);
			}
			int simageHeight1=0; if (item1.get("simageHeight")!=null) simageHeight1=Integer.parseInt(item1.get("simageHeight").toString());
			int simageHeight2=0; if ((item2!=null) && (item2.get("simageHeight")!=null)) simageHeight2=Integer.parseInt(item2.get("simageHeight").toString());
			// Two differing nonzero heights are both set to their integer average, e.g. 100 and
			// 151 give 251 / 2 = 125; if either is 0 both stay as they are.
			if (((simageHeight1!=0) && (simageHeight2!=0)) && (simageHeight1!=simageHeight2)) {
				height=(simageHeight1+simageHeight2)/2;
				simageHeight1=height; simageHeight2=height;
			}//if
			// The counter restarts at 1 on each call, so merged rows get positions 1 and 2, then 3
			// and 4, and so on.
			a++; position=a; item1.put("position", position);
			a++; position=a; item1.put("position2", position);
			item1.put("title2",(item2!=null?item2.get("title"):""));
			item1.put("source2",(item2!=null?item2.get("source"):""));
			item1.put("description2",(item2!=null?item2.get("description"):""));
			item1.put("category32",(item2!=null?item2.get("category3"):""));
			item1.put("screen_category2",(item2!=null?item2.get("screen_category"):""));
			item1.put("elapsed_time2",(item2!=null?item2.get("elapsed_time"):""));
			item1.put("date2",(item2!=null?item2.get("date"):""));
			item1.put("link2",(item2!=null?item2.get("link"):""));
			item1.put("descImgName2",(item2!=null?item2.get("descImgName"):""));
			String showImage2="0"; if ((item2!=null) && (item2.get("showImage")!=null)) showImage2=item2.get("showImage").toString();
			item1.put("showImage2",showImage2);
			item1.put("img2",(item2!=null?item2.get("img"):""));
			item1.put("imgLnk2",(item2!=null?item2.get("imgLnk"):""));
			item1.put("whereopen2",(item2!=null?item2.get("whereopen"):""));
			item1.put("simageHeight",simageHeight1);
			item1.put("simageHeight2",simageHeight2);
			item1.put("youtube_video_id2",(item2!=null?item2.get("youtube_video_id"):""));
			item1.put("id2",(item2!=null?item2.get("id"):""));
			items.remove(startIndex);
			items.add(startIndex,item1);
			startIndex++;
		}//while
		return items;
	}//convertItemsTo_TwoColumn
	
	// template 2 only if both the category and the source decide so, otherwise 1; koponyeg_mnb is always 3
	private int getTemplate(Activity cont, String source, functions func, String category, String category1) {
		int template=(func.decide(cont.getApplicationContext(),"list_template",category,category1,"","")!=2 ||
				func.decide(cont.getApplicationContext(),"list_template",source,"","","")!=2 ? 1 : 2) ;
		if (source.equals("koponyeg_mnb")) template=3;
		return template;
	}//getTemplate
	
	/**
	 * Numbers rows only when fromCache is 0; otherwise it returns an array of the same length with
	 * every slot null and leaves the rows alone.
	 */
	public Map[] convertVectorToMap(Vector vecList, int fromCache) {
		Map[] hm_arr_prev=new Map[vecList.size()];
		String date; String category; int itemNumber;
		if (fromCache==0) {
			itemNumber=0;  //fromCache!=0 esetén nem kell számolni
			for (int ii=0;ii < vecList.size(); ii++) {
				HashMap stand_item = (HashMap) vecList.get(ii);
				date=(stand_item.get("date")!=null?stand_item.get("date").toString():"");
				category=(stand_item.get("category")!=null?stand_item.get("category").toString():"");
				stand_item.remove("itemNumber");
				// Rows dated "9999" or in category advertisment get an empty itemNumber and do not
				// advance the count, so rows news, ad, news become 1, "", 2; the old itemNumber is
				// removed first so no stale value survives.
				if (date.equals("9999") || category.equals("advertisment")) {
					stand_item.put("itemNumber","");
				}
				else {
					itemNumber++;
					stand_item.put("itemNumber",itemNumber);
				}//if
				hm_arr_prev[ii] = stand_item;
			}//for
		}//if
		return hm_arr_prev;
	}//convertVectorToMap
	
	/**
	 * Fills each row's display keys in place when fromCachePortal is 0, and otherwise returns the
	 * array as given. source, category3, date and descImgName are read without a null check, so
	 * every row needs them, and category, categoryname and searchText too when the template is 1
	 * or 2.
	 */
	public Map[] convertListItemValues(Map[] arr_prev, byte fromCachePortal, functions func, String category, String category1, 
		byte select_inItems, byte showImg, byte col2_content, Activity cont, int mode, boolean col2_extendedmode) {
		int template; String category_item; String source; String description;
		String category3;  HashMap stand_item; String category32; 
		String description2; String descImgName; int showImage; int showImage2; int arr_length=0;
		String loadFbImg=cont.getApplicationContext().getSharedPreferences("HirpPref",Context.MODE_PRIVATE).
				getString("newslist_loadFbImg","");
		String categoryname; String source2; String date; String author; String elapsed_time; 
		String screen_category; String screen_time; String descImgName2;
		String fontColor="grey"; String source_article; String description_noline; String colorCode;
		arr_length=(arr_prev!=null ? arr_prev.length : 0);
		String searchText;
		if (fromCachePortal==0) {
            for (int ii=0; ii<arr_length; ii++) {
                stand_item=(HashMap) arr_prev[ii];
 			    
                // Template 3 blanks category_item below, so such a row never counts as an
                // advertisement.
                template=getTemplate(cont,stand_item.get("source").toString(),func,category,category1);
				
                category_item=(template==1 || template==2 ? stand_item.get("category").toString() : "");
				
				category3=stand_item.get("category3").toString();
				category32=stand_item.get("category32")!=null?stand_item.get("category32").toString():"";
				if (category3.length()==0) category3=func.getText("latest_news");
				if (category32.length()==0) category32=func.getText("latest_news");
				source=stand_item.get("source").toString();
				source2=stand_item.get("source2")!=null?stand_item.get("source2").toString():"";
				categoryname=(template==1 || template==2 ? stand_item.get("categoryname").toString() : "");
				searchText=(template==1 || template==2 ? stand_item.get("searchText").toString() : "");
				date=stand_item.get("date").toString();
				elapsed_time=(stand_item.get("elapsed_time")!=null?stand_item.get("elapsed_time").toString():"");
				descImgName=stand_item.get("descImgName").toString();
                descImgName2=stand_item.get("descImgName2")!=null?stand_item.get("descImgName2").toString():"";
				author=stand_item.get("author")!=null?stand_item.get("author").toString():"";
				description=(stand_item.get("description")!=null?stand_item.get("description").toString():"");
				description2=(stand_item.get("description2")!=null?stand_item.get("description2").toString():"");
				
				description_noline=(elapsed_time.length()>0?elapsed_time:date);
				//Forrás ellenőrzés
				int iPos=description.indexOf("<br>Forrás:"); source_article="";
				int source_article_var=1; if (iPos>-1) {source_article_var=2;
					source_article=description.substring(iPos+11).trim();
					description=description.substring(0,iPos).trim();
				}
				iPos=description2.indexOf("<br>Forrás:"); String source_article2=""; int source_article_var2=1; if (iPos>-1) {source_article_var2=2;
					source_article2=description2.substring(iPos+11).trim();
				}
				colorCode="<font color='"+func.getColor(fontColor)+"'>";
				screen_category=""; screen_time="";
				// This value only serves as the default screen_time, since screen_category is
				// cleared further down.
				screen_category=(source_article_var==1?source+colorCode+" | "+description_noline+" | "+category3+"</font>":"");
				screen_time=(source_article_var==2?source_article+colorCode+" | "+description_noline+"</font>":screen_category);
				// Mode 2 puts source, time, any article source and the category on one line.
				if (mode==2) screen_time=(source_article_var==2?source_article:source)+colorCode+" | "+description_noline+""+
						(source_article_var==2?" | "+source:"")+" | "+category3+"</font>";
				if (col2_extendedmode) {
					String screen_category1=colorCode+(source_article_var==2?" | "+source_article:"")+" | "+
							source+" | "+category3+"</font>";
					String screen_category2=colorCode+(source_article_var2==2?" | "+source_article2:"")+" | "+
							source2+" | "+category32+"</font>";
				}//if
				//YouTube
				screen_category="";
				String screen_category2="";
				if (source.startsWith("YouTube")) {
					screen_time=source+colorCode+" | "+description_noline+"</font>";
					screen_category=colorCode+category3+"</font>";
					screen_category2=colorCode+category32+"</font>";
					if (searchText.length()>0) screen_category=colorCode+searchText+"</font>";
					if (searchText.length()>0) screen_category2=colorCode+searchText+"</font>";
				    // In mode 2 without extended columns, YouTube rows carry all their text in
				    // screen_time.
				    if ((mode==2) && (!col2_extendedmode)) {
				    	screen_time=source+colorCode+" | "+description_noline+" | "+(searchText.length()>0?searchText:category3)+"</font>";
				    	screen_category="";	
				    	screen_category2="";
				    }//
				}//if
				int advertismentBool=(category_item.equals("advertisment")?1:0);
				int google_advertismentBool=(category_item.equals("advertisment") && (category3.equals("google")) ?1:0);
				// Image flags are worked out when items are selected and images are either off or
				// paired with col2_content 1, and always for advertisement rows; otherwise both
				// are 0. A flag is 1 when its image name is non-empty.
				if ((select_inItems==1 && (showImg==0 || (showImg==1 && col2_content==1))  || (advertismentBool==1))) {
					showImage=(descImgName.length()>0?1:0);
				    showImage2=(descImgName2.length()>0?1:0);
				    // Commas around both sides make only a whole list entry match: with loadFbImg
				    // "a,bc", source "bc" matches but "b" does not, and a match forces both flags
				    // on.
				    if (("," + loadFbImg + ",").indexOf("," + source + ",")>-1) {
					    showImage=1;
					    showImage2=1;
				    }
				}//showImg
				else {
					showImage=0;
					showImage2=0;
				}
				// Administrator rows lose their date and show a fixed label in place of the
				// category.
				if (author.equals("administrator")) {
					stand_item.put("date",""); screen_category="Adminisztrátor";
				}//if
				stand_item.put("template",template);
                stand_item.put("screen_category",screen_category);
                stand_item.put("screen_category2",screen_category2);
				stand_item.put("advertisment",advertismentBool);
				stand_item.put("google_advertisment",google_advertismentBool);
				stand_item.put("screen_time",screen_time);
				stand_item.put("showImage",showImage);
				stand_item.put("showImage2",showImage2);
				stand_item.put("description",description);
				stand_item.put("source_article",
						new loadFunc().removeHTMLfromDescription(source_article,""));
			    arr_prev[ii] = stand_item;
			}//
		}//fromCachePortal
		return arr_prev;
	}//convertListItemValues

}//func_listLoad
