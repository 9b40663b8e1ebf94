/*
 * Turns YouTube API responses into list items for the app, building each request URL from a
 * template or a passed link. Each fetch method creates its own DefaultHttpClient, reads the body
 * through convertToString and parses it with org.json. runV3 reads Data API v3 responses and run
 * reads the older gdata v2 jsonc feed. Both fill a HashMap per video with the same keys and pass
 * it to loadFunc.addItemToList, which returns the list to keep using. usersToPlaylist resolves a
 * user name or channel id to the channel's uploads playlist id.
 */
package utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Youtube betöltő
**/

public class loadYouTube {

  @SuppressWarnings("resource")
  public String convertToString(InputStream is) throws IOException{
	  // A null stream yields an empty string instead of an exception, so callers always get text
	  // to hand to the JSONObject constructor.
	  if (is != null) {
	      Writer writer = new StringWriter();
	
	      char[] buffer = new char[1024];
	      // The bytes are decoded as UTF-8 in 1024-char chunks, and the finally block closes the
	      // stream even when a read fails.
	      try {
	          Reader reader = new BufferedReader(
	                  new InputStreamReader(is, "UTF-8"), 1024);
	          int n;
	          while ((n = reader.read(buffer)) != -1) {
	              writer.write(buffer, 0, n);
	          }
	      } finally {
	          is.close();
	      }
	      return writer.toString();
	  } else {        
	      return "";
	  }
  }





  ///API KEY:
  private String API_KEY = "YOUR_API_KEY";



  ////// V3 URL
  /// SEARCH
  private String v3Url_playlistId = new functions().getURL("youtube_api") + "/youtube/v3/playlistItems?part=snippet&maxResults=50&playlistId=#playlistID#&key=#API_KEY#";
  /**
   * Both v3 templates are built once per instance from the "youtube_api" base URL, and their
   * placeholders are replaced per call. The search template names its key placeholder #key#, while
   * the playlist template uses #API_KEY#.
   */
  private String v3Url_search = new functions().getURL("youtube_api") + "/youtube/v3/search?part=snippet&type=video&key=#key#&maxResults=50&order=#orderby#&q=#search#";



  //// V2 URL
  private String v2Url_playlistId = "https://gdata.youtube.com/feeds/api/playlists/#playlistID#?v=2&alt=jsonc&max-results=50";			// Youtube lejátszólista valamint egyedi usernevekből előállított playlistID


  //////////// Videó lejátszás ID-val
  private String video_play_url = "https://www.youtube.com/watch?v=";


  /**
   * Resolves a channel to its uploads playlist in up to two requests: a channel search by user
   * name, then a channels lookup for contentDetails. Any failure, including a null argument or an
   * empty "items" array, is caught and printed, and the result stays the empty string.
   */
  public String usersToPlaylist(functions functions,String username, String chanelId){
	  String uploads = "";
	  try {
		  /// Felhasználó lejátszóvá konvertálás
		  String chanelIdFin = "";
		  HttpClient httpclient = null;
		  // With a user name, only the first search hit's channelId is used.
		  if(username.length() > 0){
			  String chanelUrl = functions.getURL("youtube_api") + "/youtube/v3/search?part=snippet&q=#user#&type=channel&key=#API_KEY#";
			  chanelUrl = chanelUrl.replace("#API_KEY#", API_KEY).replace("#user#", URLEncoder.encode(username, "UTF-8"));

			  httpclient = new DefaultHttpClient();
			  HttpResponse response = null;
			  String responseStr = "";

			  // create GET request
			  HttpGet httpget = new HttpGet(chanelUrl);
			  response = httpclient.execute(httpget);
			  InputStream is = response.getEntity().getContent();


			  responseStr = this.convertToString(is);

			  // JSONObject of response
			  JSONObject result = new JSONObject(responseStr);


			  JSONArray itemsJ = result.getJSONArray("items");

			  chanelIdFin = itemsJ.getJSONObject(0).getJSONObject("snippet").getString("channelId");
			  functions.writeLog("chanelId: "+chanelIdFin);
		  }
		  // A non-empty channel id overrides the id found by name, even after the name search has
		  // already run.
		  if(chanelId.length() > 0){chanelIdFin = chanelId;}

		  String chanelPlaylistUrl = functions.getURL("youtube_api") + "/youtube/v3/channels?part=contentDetails&id=#chanelId#&key=#API_KEY#";
		  chanelPlaylistUrl = chanelPlaylistUrl.replace("#API_KEY#", API_KEY).replace("#chanelId#", chanelIdFin);
		  functions.writeLog(chanelPlaylistUrl);

		  // Csak csatorna ID esetén is kell kliens
		  if(httpclient == null){
			  // The client from the name lookup is reused, so a new one is made only when no user
			  // name was given.
			  httpclient = new DefaultHttpClient();
		  }

		  HttpResponse response = null;
		  String responseStr = "";

		  // create GET request
		  HttpGet httpget = new HttpGet(chanelPlaylistUrl);
		  response = httpclient.execute(httpget);
		  InputStream is = response.getEntity().getContent();


		  responseStr = this.convertToString(is);

		  // JSONObject of response
		  JSONObject result = new JSONObject(responseStr);


		  JSONArray itemsJ = result.getJSONArray("items");

		  // The id comes from items[0].contentDetails.relatedPlaylists.uploads.
		  uploads = itemsJ.getJSONObject(0).getJSONObject("contentDetails").getJSONObject("relatedPlaylists").getString("uploads");
		  functions.writeLog("uploads: "+uploads);
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }

	  return uploads;
  }


  /**
   * Fetches one v3 page of up to 50 results and appends one item per video. Non-empty search text
   * takes priority over the link. A link starting with "youtube_playlistId:" becomes a
   * playlistItems request, and any other link is requested as given. On any exception the list is
   * returned with the items added before the failure.
   */
  public Vector runV3(Context context, functions functions, loadFunc loadFunc, Vector itemList, String link, String category, String category3, String categoryName, String source, String searchTxt, String orderby, int sourceCount, byte isload_image){
	  
	HttpClient httpclient;
	HttpResponse response = null;
	String responseStr = "";
	
	try {
		///Linkelmezés:
		httpclient = new DefaultHttpClient();
		
		String linkElm = link;
		if(searchTxt.length()>0){
			// The search text is URL-encoded, so reserved characters such as & or # stay in it.
			linkElm = v3Url_search.replace("#search#", URLEncoder.encode(searchTxt, "UTF-8")).replace("#orderby#", orderby).replace("#key#", API_KEY);
		}
		if(linkElm.startsWith("youtube_playlistId:")){
			// The prefix "youtube_playlistId:" is 19 characters long, so substring(19) leaves only
			// the playlist id.
			String playlistId = link.substring(19);
			linkElm = v3Url_playlistId.replace("#API_KEY#", API_KEY).replace("#playlistID#", playlistId).replace("#orderby#", orderby);
		}
		
		functions.writeLog(linkElm);
		
		// create GET request
		HttpGet httpget = new HttpGet(linkElm);
		response = httpclient.execute(httpget);
		
		InputStream is = response.getEntity().getContent();
		
		responseStr = this.convertToString(is);
		
		// JSONObject of response
		JSONObject result = new JSONObject(responseStr);
		
		
		///// String listát csinalni belőle
		JSONArray itemsArray = result.getJSONArray("items");
		JSONObject json_item;
		
		///Ciklus az elemeken:
		for(int i=0;i<itemsArray.length();i++){
			//Elem definiálás
			json_item = itemsArray.getJSONObject(i);
			
			/// Snippet
			JSONObject snippet = json_item.getJSONObject("snippet");

			/// videoID kinyerés
			String videoID = "";
			// Three places are tried in turn: snippet.resourceId, the item's own resourceId, then
			// id.videoId. The first non-empty value wins, and if none is found the watch link ends
			// with an empty id.
			try{videoID = snippet.getJSONObject("resourceId").getString("videoId");}catch(Exception e2){}
			if(videoID.length() == 0){try{videoID = json_item.getJSONObject("resourceId").getString("videoId");}catch(Exception e2){}}
			if(videoID.length() == 0){try{videoID = json_item.getJSONObject("id").getString("videoId");}catch(Exception e2){}}

			/// videó adatok::
			String title		= snippet.getString("title");
			String desc			= snippet.getString("description");
			String link_		= video_play_url+videoID;
			snippet.getJSONObject("thumbnails").getJSONObject("default").getString("url");
			String imgLnkHi		= snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url");
			String date			= snippet.getString("publishedAt");
			String channelTitle	= snippet.getString("channelTitle");
			
			try{
				// The pattern parses the leading date-time of publishedAt and ignores any trailing
				// text, then reformats it as "yyyy.MM.dd. HH:mm:ss". If parsing fails, the raw
				// string is kept.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
				Date d = sdf.parse(date); 
				
				try{
					sdf.applyPattern("yyyy.MM.dd. HH:mm:ss");	
					date = sdf.format(d);
				}catch(Exception ex){
				}
			}catch(Exception ex){
			}
			// The uploader credit is only appended to search results, and only when a channel
			// title exists. It goes on a new line when the description already has text.
			if(searchTxt.length() > 0 && channelTitle.length() > 0){
				if(desc.length() > 0){
					desc += "<br>";
				}
				desc += "Készítette: <font color="+functions.getColor("white")+">"+channelTitle+"</font>";
			}

			/// Elem info
			HashMap article_info = new HashMap(2);
			
			article_info.put("title", 						title);									//Cim
			article_info.put("date", 						date);									//Dátum
			article_info.put("elapsed_time", 				loadFunc.dateToElapsed_time(functions,date,1));				//Eltelt idő
			article_info.put("link", 						link_);									//Elemlink
			article_info.put("youtube_video_id", 			videoID);								//YoutubeVideo ID
			article_info.put("description", 				desc);									//Rövid leírás
			article_info.put("descImgName",					imgLnkHi);								//Leíráshoz tartozó kép
			article_info.put("imageHeight",					"");			//Leíráshoz tartozó kép magassága (diff magasság szükséges cimlapra, pl.: portrait)
			article_info.put("imgLnk",						imgLnkHi);								//Link a képhez
			article_info.put("source",						source);								//Forrás
			article_info.put("category",					category);								//Kategória
			article_info.put("category3",					category3);								//Kategória 3
			article_info.put("categoryname",				categoryName);							//Kategória neve
			article_info.put("image", 						"ic_portal_youtube");					//Branding Kép <-
			// itemNumber is 1-based and follows the API's order.
			article_info.put("itemNumber", 					i+1);					//Elemek sorrendbe rendezése
			article_info.put("searchText", 					searchTxt);	
	
			// addItemToList returns the list to use, so the result is assigned back to itemList.
			itemList = loadFunc.addItemToList(itemList, sourceCount, article_info);    //Létrehozott JSON objectek hozzáadása a listához
		}	
	} catch (Exception e) {
		e.printStackTrace();
	}

	return itemList;
}


  /**
   * Same flow as runV3 but for the gdata v2 jsonc feed, where entries sit under data.items. Only
   * protocol, IO and JSON exceptions are caught here. Other runtime exceptions reach the caller.
   */
  public Vector run(Context context, functions functions, loadFunc loadFunc, Vector itemList, String link, String category, String category3, String categoryName, String source, String searchTxt, String orderby, int sourceCount, byte isload_image){

	  HttpClient httpclient;
	  HttpResponse response = null;
	  String responseStr = "";

	  try{

		  ///Linkelmezés:
		  httpclient = new DefaultHttpClient();

		  String linkElm = link;
		  if(searchTxt.length()>0){
			  linkElm = "https://gdata.youtube.com/feeds/api/videos?v=2&alt=jsonc&q="+URLEncoder.encode(searchTxt, "UTF-8");
		  }
		  // Playlist links map to the v2 playlist URL. A non-empty orderby is appended as a query
		  // parameter, unlike in the search branch.
		  if(linkElm.startsWith("youtube_playlistId:")){
			  String playlistId = link.substring(19);
			  linkElm = v2Url_playlistId.replace("#playlistID#", playlistId);

			  if(orderby.length()>0){
				  linkElm += "&orderby="+orderby;
			  }
		  }

		  functions.writeLog(linkElm);
		  // create GET request
		  HttpGet httpget = new HttpGet(linkElm);

		  response = httpclient.execute(httpget);

		  HttpEntity entity = response.getEntity();
		  InputStream is = entity.getContent();


		  responseStr = this.convertToString(is);

		  // JSONObject of response
		  JSONObject result = new JSONObject(responseStr);

		  //// Lista kiszedés
		  JSONArray jsonResponse = result.getJSONObject("data").getJSONArray("items");

		  /// JSON object - videó elem
		  JSONObject json_item;

		  /// Descriptor változó, adat:kép listaelem
		  HashMap article_info;

		  ///Videó információk:
		  String title 			= "";
		  String link__ 		= "";
		  String videoID 		= "";
		  String videoTime 		= "";
		  String date 			= "";
		  String date_dHmm		= "";
		  String description 	= "";
		  String descImgName	= "";
		  String descImgUrl     = "";
		  String viewRate		= "";
		  String duration			= "";
		  String descUser		= "";
		  String viewCount		= "";

		  func_images func_images = new func_images();

		  ///Ciklus az elemeken:
		  for(int i=0;i<jsonResponse.length();i++){
			  //Videó adatok értékadása:
			  viewRate		= "";
			  // These optional fields are only set inside try blocks, so they are cleared on each
			  // pass. Otherwise a missing field would keep the previous video's value.
			  duration			= "";
			  descUser		= "";
			  viewCount		= "";


			  //Elem definiálás
			  json_item = null;
			  // An entry that wraps its data in a "video" object uses that object. Otherwise the
			  // entry itself is read.
			  try{json_item = jsonResponse.getJSONObject(i).getJSONObject("video");}catch(Exception ex){}
			  if(json_item == null){
				  try{json_item = jsonResponse.getJSONObject(i);}catch(Exception ex){}
			  }
			  //Cím kiszedése:
			  title	= json_item.getString("title");

			  //Lejátszó link kiszedése
			  try{link__	= json_item.getJSONObject("player").getString("mobile");}catch(Exception ex){
				  link__	= json_item.getJSONObject("player").getString("default");
			  }

			  //Kép link és dátumok
			  json_item.getJSONObject("thumbnail").getString("sqDefault");
			  descImgUrl		= json_item.getJSONObject("thumbnail").getString("hqDefault");
			  date 				= json_item.getString("updated");
			  date_dHmm			= json_item.getString("uploaded");

			  if(date.length() > 0){
				  // "updated" is formatted for the description text. The item's own date is taken
				  // later from "uploaded".
				  date = loadFunc.formatDate(date, "t1", functions);
			  }
			  videoID			= json_item.getString("id");
			  try{descUser 		= json_item.getString("uploader");}catch(Exception ex){}
			  try{
				  viewCount 		= json_item.getString("viewCount");
				  try{
					  // Ezres tagolás pontokkal
					  for(int x = 0;x<Math.round(viewCount.length() / 3);x++){
						  // Inserts a dot every three digits from the right, one per pass, for
						  // length/3 passes. For "1234567" (2 passes) the first pass gives
						  // "1234.567" and the second gives "1.234.567". For "123456" the second
						  // pass finds the split at position 0 and changes nothing.
						  int siz = viewCount.indexOf(".");
						  if(siz == -1){
							  siz = viewCount.length();
						  }
						  siz = siz - 3;
						  if(siz > 0){
							  viewCount = viewCount.substring(0,siz) + "." + viewCount.substring(siz);
						  }
					  }
				  }catch(Exception ex){}
			  }catch(Exception ex){}
			  try{
				  viewRate 			= json_item.getString("rating");
				  // The rating is cut to five characters, so "4.8571428" becomes "4.857".
				  if(viewRate.length()>5){viewRate = viewRate.substring(0, 5);}
			  }catch(Exception ex){}
			  try{duration			= json_item.getString("duration");
				  int seconds = Integer.parseInt(duration);
				  // Seconds become minutes and the remaining seconds without zero padding, so 125
				  // gives "2.5". A non-numeric duration leaves the raw string.
				  duration = Integer.toString(Math.round(seconds/60))+"."+(seconds%60);
			  }catch(Exception ex){}

			  // description starts empty for each video because it is reset after the item is
			  // added. Its parts are joined with ", " on the first line and "<br>" for the
			  // uploader and date lines.
			  if(viewCount.length() > 0){
				  description += "Megtekintés: <font color="+functions.getColor("white")+">"+viewCount+"</font>";
			  }
			  if(viewRate.length() > 0){
				  if(description.length() > 0){
					  description += ", ";
				  }
				  description += "Értékelés: <font color="+functions.getColor("white")+">"+viewRate+"</font>";
			  }
			  if(duration.length() > 0){
				  if(description.length() > 0){
					  description += ", ";
				  }
				  description += "Idő: <font color="+functions.getColor("white")+">"+duration+"</font>";
			  }
			  // The uploader is only shown when its name is shorter than 20 characters.
			  if(descUser.length() > 0 && descUser.length() < 20){
				  if(description.length() > 0){
					  description += "<br>";
				  }
				  description += "Készítette: <font color="+functions.getColor("white")+">"+descUser+"</font>";
			  }
			  if(date.length() > 0){
				  if(description.length() > 0){
					  description += "<br>";
				  }
				  description += "Utolsó frissítés: <font color="+functions.getColor("white")+">"+date+"</font>";
			  }

			  videoTime				= "";
			  // The image file key is category, an underscore only if category is non-empty, then
			  // source, "_" and the title. With an empty category, source "yt" and title "X", the
			  // key is "yt_X".
			  descImgName			= func_images.checkAndDownloadImgFile(context, functions, category+(category.length() > 0 ? "_" : "")+source+"_"+title, descImgUrl, false, isload_image);
			  date 					= loadFunc.formatDate(date_dHmm, "t1", functions);

			  article_info = new HashMap(2);
			  article_info.put("title", 						title);						//Cim
			  article_info.put("date", 						date);							//Dátum
			  article_info.put("elapsed_time", 				loadFunc.dateToElapsed_time(functions,date,1));			//Eltelt idő
			  article_info.put("link", 						link__);						//Elemlink
			  article_info.put("youtube_video_id", 			videoID);						//YoutubeVideo ID
			  article_info.put("description", 				description);					//Rövid leírás
			  article_info.put("descImgName",					descImgName);					//Leíráshoz tartozó kép
			  article_info.put("imageHeight",					videoTime);					//Leíráshoz tartozó kép magassága (diff magasság szükséges cimlapra, pl.: portrait)
			  article_info.put("imgLnk",						descImgUrl);					//Link a képhez
			  article_info.put("source",						source);						//Forrás
			  article_info.put("category",					category);						//Kategória
			  article_info.put("category3",					category3);							//Kategória 3
			  article_info.put("categoryname",				categoryName);								//Kategória neve
			  article_info.put("image", 						"ic_portal_youtube");		//Branding Kép <-
			  article_info.put("itemNumber", 					i+1);		//Elemek sorrendbe rendezése
			  article_info.put("searchText", 					searchTxt);

			  itemList = loadFunc.addItemToList(itemList, sourceCount, article_info);    //Létrehozott JSON objectek hozzáadása a listához

			  //Leírás visszaállítása:
			  description = "";
		  }
	  }catch(ClientProtocolException pEx){
		  pEx.printStackTrace();
	  }catch(IOException iEx){
		  iEx.printStackTrace();
	  }catch(JSONException e){
		  e.printStackTrace();
	  }
	  return itemList;
  }



}
