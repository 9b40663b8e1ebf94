/*
 * Builds an action popup for one list item, read from item[n] with every key suffixed by langSuff.
 * For type "IMG" it shows a focusable list menu just above the tapped icon, filled from a Vector
 * of title, icon and operation maps through ListAdapter. Other types get a centred grid of up to
 * ten image buttons, whose widths, visibility and handlers depend on "YOUTUBE", "IMG" or
 * "LIST_SETT_PARTNERS". The list rows and the IMG grid buttons run through listMenuItemClick. That
 * handler reads the activity, item_link and articleItem fields set by the entry method, so the
 * entry method must run before any tap.
 */
package popup_windows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.galverix.MainActivity;
import com.galverix.R;
import com.galverix.list_sett_partners;
import com.selnerel.imgFullScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.func_images;
import utils.func_openUrl;
import utils.functions;
import utils.functionsDiffVer;

public class list_item_icon_popup {
	/**
	 * When true, the list menu gains the full-screen image row and the IMG grid keeps its
	 * save-image and full-screen buttons. It defaults to false, so the setter must be called
	 * before the entry method.
	 */
	private boolean need_img_icons = false;
	public void setNeed_img_icons(boolean need_img_icons) {
		this.need_img_icons = need_img_icons;
	}
	
	private TextView listDescription;
	/**
	 * The current item's link, which the "share" operation uses in place of the url given to the
	 * handler; it stays empty when item is null.
	 */
	private String item_link = "";
	/**
	 * The item map that the "save" operation stores or deletes; it is null when item is null.
	 */
	private HashMap articleItem = null;
	// 1: button grid popup, 2: list menu popup
	private int appearance = 1;

    /**
     * Declared void, so this is an ordinary method and not a constructor: callers create the
     * object, then call it. source_store and loadType are passed through to the handlers, and
     * listDescription is the view the YOUTUBE description button toggles.
     */
    public void list_item_icon_popup (final ImageView img, final Activity activity,final functions func,final String type,Map[] item,int n,final String source_store,String loadType, final TextView listDescription, final String langSuff) {
        this.activity = activity;
        func_openUrl openUrl = new func_openUrl();
        
    	func.writeLog("TYPE: "+type);
        if (type.equals("IMG")) {
        	appearance=2;
        }

        int version_code = 1;
        try {
        	PackageInfo pInfo = this.activity.getApplicationContext().getPackageManager().getPackageInfo(this.activity.getApplicationContext().getPackageName(), 0);
        	version_code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
        }
        
        if (item!=null) {
            // Requires n to be a valid index into item.
            articleItem = (HashMap) item[n];
        }
        
        String source,category,youtube_video_id;
        source = "";
        category = "";
        
    	if (item!=null) {
    		// Each key is a base name plus langSuff, e.g. "source" with suffix "_en" reads
    		// "source_en"; a missing key makes get return null, and toString then throws.
    		source = item[n].get("source"+langSuff).toString();
    		category = item[n].get("category3"+langSuff).toString();
        	this.item_link = item[n].get("link"+langSuff).toString();
    	}
        
	    LayoutInflater inflaterCapture = activity.getLayoutInflater();

	    inflaterCapture.inflate(R.layout.toast_entry_message,
	      (ViewGroup) this.activity.findViewById(R.id.toast_layout_root));	  		    
        
	    // get screen size
        int screen_width = Integer.parseInt(func.getScreenSize(this.activity).get("width").toString());
        
        LinearLayout l1 = (LinearLayout) activity.findViewById(R.id.ll_img_funcs);
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        PopupWindow popupWindow;
        View popupView;
        if (appearance==1) {
            popupView = layoutInflater.inflate(R.layout.popup_img_functions, l1);
        } else {
            popupView = layoutInflater.inflate(R.layout.popup_newslist_menu, l1);
        	
        }        
	
        popupWindow = new PopupWindow(activity);
        popupWindow.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);
        popupWindow.setContentView(popupView);
        popupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        
        // A final alias so the anonymous listeners below can dismiss the popup.
        final PopupWindow functionsMenu = popupWindow;

        int imgX = 0;
        int imgY = 0;
        // The list menu is placed at the icon's screen position moved up by 20 px, e.g. an icon at
        // (40, 500) gives (40, 480). If no position is read, it lands at (0, -20).
        if (appearance==2) {
	        int[] location = new int[2];
	        if(img!=null) {
		        try {
		        	img.getLocationOnScreen(location);
			        imgX = location[0];
			        imgY = location[1];
		        } catch(Exception e) {}
	        }
	        
	        func.writeLog("POSITION: "+imgX+" "+imgY);
	        // Only this path makes the popup focusable; the grid popup is not.
	        popupWindow.setFocusable(true);

	        popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, imgX, imgY-20);			
        }
        
        if (appearance==2) {
	        // Each entry is a map with a title, an icon given as a drawable name and resolved in
	        // getView, and an operation string dispatched by listMenuItemClick.
	        Vector popupMenuItems = new Vector();
	
	        String currUrl = "";
	    	youtube_video_id = "";
	    	
	    	String imgFile = "";
	    	String title = "";
	    	
	        // The video id is read only when source or category begins with "YouTube"; otherwise
	        // it stays empty, which also picks the plain browser label below.
	        if (source.startsWith("YouTube")||category.startsWith("YouTube")) {
	        	youtube_video_id = item[n].get("youtube_video_id"+langSuff).toString();
	        }
	        // These three reads run without a null check, so item must be non-null on this path.
	        currUrl = item[n].get("link"+langSuff).toString();
	        imgFile = item[n].get("descImgName"+langSuff).toString();
	        title = item[n].get("title"+langSuff).toString();
	
	        String saveTitle = "csave";
	        String saveIcon = "ic_g2_save";
	        if (type.equals("IMG")) {
		        // For the "store_list" load type, the save row is shown as delete with a dustbin
		        // icon. Its operation is still "save", and listMenuItemClick checks load_type to
		        // delete instead.
		        if (loadType.equals("store_list")) {
		        	saveTitle = "cdel";  
		        	saveIcon = "ic_g2_dustbin";
		        }
		        String btnText = "popup_msg_open_in_browser";
		        btnText = (youtube_video_id.length()>0) ? "popup_msg_open_in_browser2" : "popup_msg_open_in_browser";
	        	HashMap map1 = new HashMap(2);
	        	map1.put("title", func.getText(btnText));
	        	map1.put("icon", "ic_g2_web");
	        	map1.put("operation", "webview");	
	        	popupMenuItems.add(map1);
	        	map1 = new HashMap(2);
	        	map1.put("title", "chrome");
	        	map1.put("icon", "ic_g2_chrome");
	        	map1.put("operation", "chrome");
	        	// The chrome row is added only while func.isWriteLog is true.
	        	if (func.isWriteLog) popupMenuItems.add(map1);
	        } 
	        if (type.equals("IMG")) {
	        	HashMap map6 = new HashMap(2);
	        	map6.put("title",func.getText("share"));
	        	map6.put("icon","ic_g2_share");
	        	map6.put("operation","share");
	        	// The share and save rows are added only when is_proVersion returns exactly 1 for
	        	// their feature key.
	        	if (func.is_proVersion(activity, "share")==1) popupMenuItems.add(map6);
	        } 
	        
	        if (type.equals("IMG")) {
	        	HashMap map8 = new HashMap(2);
	        	map8.put("title",func.getText(saveTitle));
	        	map8.put("icon",saveIcon);
	        	map8.put("operation","save");
	        	if (func.is_proVersion(activity, "store_articles")==1) popupMenuItems.add(map8);
	        } 
	        // The order of the adds fixes the row order: open, chrome, share, save, full-screen
	        // image.
	        if (need_img_icons) {
	        	HashMap map9 = new HashMap(2);
	        	map9.put("title",func.getText("popup_msg_open_img_fullscreen"));
	        	map9.put("icon","ic_g2_magnifying_glass_cap_img");
	        	map9.put("operation","img_fullsc");
	        	popupMenuItems.add(map9);
	        }
	
	        ListView newslist_menuList = (ListView) popupView.findViewById(R.id.newslist_menuList);
	        
	        // The adapter uses the application context for inflating and resource lookup, and it
	        // gets the popup that every row handler dismisses.
	        ListAdapter adapter = new ListAdapter(func,this.activity.getApplicationContext(),popupWindow,currUrl,source_store,youtube_video_id,loadType,title,imgFile,langSuff);
	        func.writeLog(newslist_menuList);
	        func.writeLog(adapter);
	        newslist_menuList.setAdapter(adapter);
	        // The adapter is attached first and the rows are supplied afterwards; upDateEntries
	        // triggers the redraw.
	        adapter.upDateEntries(popupMenuItems);
	        
	        
        }
        
        if(appearance==1) {
        	
        	// The grid popup is centred on screen with zero offsets.
        	popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        	
	    	ImageView l1_button1; 
	    	ViewGroup.LayoutParams layoutParams;
	    	ImageView l1_button2; 
	    	ImageView l1_button3; 
	    	ImageView l1_button4; 
	    	ImageView l2_button1; 
	    	ImageView l2_button2; 
	    	ImageView l2_button3; 
	    	ImageView l3_button1; 
	    	ImageView l3_button2; 
	    	ImageView l3_button3;
	    	TextView tv_l1_button1; 
	    	TextView tv_l1_button2; 
	    	TextView tv_l1_button3; 
	    	TextView tv_l1_button4; 
            TextView tv_l2_button1; 
            TextView tv_l2_button2; 
            TextView tv_l2_button3; 
            TextView tv_l3_button1; 
            TextView tv_l3_button2; 
            TextView tv_l3_button3; 
	    	
    		// Buttons per row are 4 for "YOUTUBE" and "IMG" and 3 for "LIST_SETT_PARTNERS". On a
    		// 1080 px screen each button is then 270 or 360 px wide.
    		int buttonPerRow = 0;
		        		
        	if (type.equals("YOUTUBE")) {
		    	buttonPerRow = 4;
        	}
        	
        	if (type.equals("IMG")) {
        		buttonPerRow = 4;
        	}
        	if (type.equals("LIST_SETT_PARTNERS")) {
        		buttonPerRow = 3;
        	}
	    		
	    	// Every one of the ten buttons gets the same width, including those hidden later; the
	    	// existing params object is changed in place and is not passed back through
	    	// setLayoutParams.
	    	l1_button1 = (ImageView) popupView.findViewById(R.id.img_l1_button1); layoutParams = l1_button1.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;
	    	l1_button2 = (ImageView) popupView.findViewById(R.id.img_l1_button2); layoutParams = l1_button2.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;
	    	l1_button3 = (ImageView) popupView.findViewById(R.id.img_l1_button3); layoutParams = l1_button3.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;
	    	l1_button4 = (ImageView) popupView.findViewById(R.id.img_l1_button4); layoutParams = l1_button4.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;

	    	l2_button1 = (ImageView) popupView.findViewById(R.id.img_l2_button1); layoutParams = l2_button1.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;
	    	l2_button2 = (ImageView) popupView.findViewById(R.id.img_l2_button2); layoutParams = l2_button2.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;
	    	l2_button3 = (ImageView) popupView.findViewById(R.id.img_l2_button3); layoutParams = l2_button3.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;

	    	l3_button1 = (ImageView) popupView.findViewById(R.id.img_l3_button1); layoutParams = l3_button1.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;
	    	l3_button2 = (ImageView) popupView.findViewById(R.id.img_l3_button2); layoutParams = l3_button2.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;
	    	l3_button3 = (ImageView) popupView.findViewById(R.id.img_l3_button3); layoutParams = l3_button3.getLayoutParams();
	    	layoutParams.width = screen_width/buttonPerRow;
	    	

	    	tv_l1_button1 = (TextView) popupView.findViewById(R.id.tv_l1_button1);
	    	tv_l1_button2 = (TextView) popupView.findViewById(R.id.tv_l1_button2);
	    	tv_l1_button3 = (TextView) popupView.findViewById(R.id.tv_l1_button3);            
            tv_l1_button4 = (TextView) popupView.findViewById(R.id.tv_l1_button4);            
            tv_l2_button1 = (TextView) popupView.findViewById(R.id.tv_l2_button1);            
            tv_l2_button2 = (TextView) popupView.findViewById(R.id.tv_l2_button2);            
            tv_l2_button3 = (TextView) popupView.findViewById(R.id.tv_l2_button3);
            tv_l3_button1 = (TextView) popupView.findViewById(R.id.tv_l3_button1);
            tv_l3_button2 = (TextView) popupView.findViewById(R.id.tv_l3_button2);
            tv_l3_button3 = (TextView) popupView.findViewById(R.id.tv_l3_button3);
	    	

	    	
	    	// The YOUTUBE grid keeps only l1_button1 (browser), l1_button3 (video) and l1_button4
	    	// (description).
	    	if (type.equals("YOUTUBE")) {
				final String url = item[n].get("link"+langSuff).toString();

				// The id is empty unless source or category starts with "YouTube"; it is passed
				// with the mode "youtube" to openUrl.
				final String youtube_video_id1 = (source.startsWith("YouTube")||category.startsWith("YouTube")) ? item[n].get("youtube_video_id"+langSuff).toString() : "";

				l1_button2.setVisibility(View.GONE); tv_l1_button2.setVisibility(View.GONE);
				l2_button1.setVisibility(View.GONE); tv_l2_button1.setVisibility(View.GONE);
				l2_button2.setVisibility(View.GONE); tv_l2_button2.setVisibility(View.GONE);
				l2_button3.setVisibility(View.GONE); tv_l2_button3.setVisibility(View.GONE);
				l3_button1.setVisibility(View.GONE); tv_l3_button1.setVisibility(View.GONE);
				l3_button2.setVisibility(View.GONE); tv_l3_button2.setVisibility(View.GONE);
				l3_button3.setVisibility(View.GONE); tv_l3_button3.setVisibility(View.GONE);
				
		        
		        tv_l1_button1.setText(func.getText("popup_msg_open_in_browser"));
				l1_button1.setImageResource(R.drawable.ic_g2_web);
				l1_button1.setOnClickListener(new OnClickListener() {
	                 @Override
	                 public void onClick(View v) {
	                	 functionsMenu.dismiss();
	                	 // Empty id and mode arguments open the plain link.
	                	 openUrl.openUrl(list_item_icon_popup.this.activity,func, url, source_store, "", "");
	                 }
	           });
		        
		        tv_l1_button3.setText(func.getText("popup_msg_video_in_youtube"));
				l1_button3.setImageResource(R.drawable.ic_g2_youtube);
				l1_button3.setOnClickListener(new OnClickListener() {
	                 @Override
	                 public void onClick(View v) {
			        	 functionsMenu.dismiss();
			        	 openUrl.openUrl(list_item_icon_popup.this.activity, func,url,source_store,youtube_video_id1,"youtube");
	                 }
	           });
				
		        tv_l1_button4.setText(func.getText("popup_msg_desc"));
				l1_button4.setImageResource(R.drawable.ic_g2_list);
				l1_button4.setOnClickListener(new OnClickListener() {
	                 @Override
	                 public void onClick(View v) {
			        	 functionsMenu.dismiss();
			        	 // Toggles the caller's description view between VISIBLE and GONE; with a
			        	 // null view the tap only dismisses the popup.
			        	 if (listDescription!=null) {
			        		 if (listDescription.getVisibility()==View.VISIBLE) {
			        			 listDescription.setVisibility(View.GONE);
			        		 } else {
			        			 listDescription.setVisibility(View.VISIBLE);
			        		 }
			        	 }
	                 }
	           });
		        
	    	} 
	    	
	    	
	    	// The IMG grid hides the third row. Row one is open, share, save and chrome; row two
	    	// is video, save image and full-screen, and each button is gated below.
	    	if (type.equals("IMG")) {
	    		
		    	l3_button1.setVisibility(View.GONE); tv_l3_button1.setVisibility(View.GONE);
		    	l3_button2.setVisibility(View.GONE); tv_l3_button2.setVisibility(View.GONE);
		    	l3_button3.setVisibility(View.GONE); tv_l3_button3.setVisibility(View.GONE);
		    	
		    	final String url = item[n].get("link"+langSuff).toString();
				final String title = item[n].get("title"+langSuff).toString();
		    	final String imgName = item[n].get("descImgName"+langSuff).toString();
		    	youtube_video_id = "";
		        youtube_video_id = (source.startsWith("YouTube")||category.startsWith("YouTube")) ? item[n].get("youtube_video_id"+langSuff).toString() : "";		    	
		    	
		    	func.writeLog("imgName: "+imgName);
				tv_l1_button1.setText(func.getText("popup_msg_open_in_browser"));
				tv_l1_button2.setText(func.getText("share"));
				tv_l1_button3.setText(func.getText("save"));
				tv_l2_button1.setText(func.getText("popup_msg_video_in_youtube"));
				tv_l2_button2.setText(func.getText("popup_msg_save_img"));
				tv_l2_button3.setText(func.getText("popup_msg_open_img_fullscreen"));
				// These buttons are hidden only when is_proVersion returns 0, whereas the list
				// path needs exactly 1 to show its rows, so other return values act differently in
				// the two layouts.
				if (func.is_proVersion(activity, "share")==0) {l1_button2.setVisibility(View.GONE);tv_l1_button2.setVisibility(View.GONE);}
				if (func.is_proVersion(activity, "store_articles")==0) {l1_button3.setVisibility(View.GONE);tv_l1_button3.setVisibility(View.GONE);}
				if (!func.isWriteLog) {l1_button4.setVisibility(View.GONE);tv_l1_button4.setVisibility(View.GONE);}
				// The video button stays only when a video id was found.
				if (youtube_video_id.length()>0) {
					
				} else {
					l2_button1.setVisibility(View.GONE);
					tv_l2_button1.setVisibility(View.GONE);
				}
				
				if (!need_img_icons) {
					l2_button2.setVisibility(View.GONE);
					l2_button3.setVisibility(View.GONE);
					tv_l2_button2.setVisibility(View.GONE);
					tv_l2_button3.setVisibility(View.GONE);
				}
				
		        l1_button1.setImageResource(R.drawable.ic_g2_web);
		        // All grid handlers capture the same url, id, title and image name; only the
		        // operation string differs.
		        l1_button1.setOnClickListener(new listMenuItemClick("webview",url,source_store,youtube_video_id,loadType,func,functionsMenu,title,imgName,langSuff));
		        l2_button1.setImageResource(R.drawable.ic_g2_youtube);
		        l2_button1.setOnClickListener(new listMenuItemClick("in_youtube",url,source_store,youtube_video_id,loadType,func,functionsMenu,title,imgName,langSuff));
		        l1_button2.setImageResource(R.drawable.ic_g2_share);
		        l1_button2.setOnClickListener(new listMenuItemClick("share",url,source_store,youtube_video_id,loadType,func,functionsMenu,title,imgName,langSuff));
		        if (loadType.equals("store_list")) {
		        	l1_button3.setImageResource(R.drawable.ic_g2_dustbin);
		        } else {
		        	l1_button3.setImageResource(R.drawable.ic_g2_save);
		        }
		        l1_button3.setOnClickListener(new listMenuItemClick("save",url,source_store,youtube_video_id,loadType,func,functionsMenu,title,imgName,langSuff));
		        tv_l1_button4.setText("chrome");
		        l1_button4.setImageResource(R.drawable.ic_g2_chrome);        
		        l1_button4.setOnClickListener(new listMenuItemClick("chrome",url,source_store,youtube_video_id,loadType,func,functionsMenu,title,imgName,langSuff));
		        
		        l2_button2.setImageResource(R.drawable.ic_g2_save_cap_img);
		        l2_button2.setOnClickListener(new listMenuItemClick("save_img",url,source_store,youtube_video_id,loadType,func,functionsMenu,title,imgName,langSuff));
		        l2_button3.setImageResource(R.drawable.ic_g2_magnifying_glass_cap_img);
		        l2_button3.setOnClickListener(new listMenuItemClick("img_fullsc",url,source_store,youtube_video_id,loadType,func,functionsMenu,title,imgName,langSuff));
		        
	    		
	    	}
	    	    	
	    	
	    	// Only l1_button1 and l1_button3 remain. Their handlers cast the activity to
	    	// list_sett_partners, so this type needs that activity.
	    	if (type.equals("LIST_SETT_PARTNERS")) {
		    	
		    	l1_button2.setVisibility(View.GONE); tv_l1_button2.setVisibility(View.GONE);
		    	l2_button1.setVisibility(View.GONE); tv_l2_button1.setVisibility(View.GONE);
		    	l2_button3.setVisibility(View.GONE); tv_l2_button3.setVisibility(View.GONE);
		    	
		    	l2_button2.setVisibility(View.GONE); tv_l2_button2.setVisibility(View.GONE);
		    	l3_button1.setVisibility(View.GONE); tv_l3_button1.setVisibility(View.GONE);
		    	l3_button2.setVisibility(View.GONE); tv_l3_button2.setVisibility(View.GONE);
		    	l3_button3.setVisibility(View.GONE); tv_l3_button3.setVisibility(View.GONE);
		    	
		    	l1_button4.setVisibility(View.GONE); tv_l1_button4.setVisibility(View.GONE);


				tv_l1_button1.setText(func.getText("popup_msg_source_of_base_data_edit"));
				l1_button1.setImageResource(R.drawable.ic_g2_edit);
				l1_button1.setOnClickListener(new OnClickListener() {
	                 @Override
	                 public void onClick(View v) {
	                	 functionsMenu.dismiss();
	                	 ((list_sett_partners) list_item_icon_popup.this.activity).openSourceEditWindow();
	                 }
	           });
		        
				tv_l1_button3.setText(func.getText("popup_msg_source_of_category_data_edit"));
				l1_button3.setImageResource(R.drawable.ic_g2_list);
				l1_button3.setOnClickListener(new OnClickListener() {
	                 @Override
	                 public void onClick(View v) {
			        	 functionsMenu.dismiss();
	                	 ((list_sett_partners) list_item_icon_popup.this.activity).listCategoryItems();
	                 }
	           });	    		
	    	}
	    	
	    	
    	}
        
        
        
    }

    /**
     * Runs one named operation and then dismisses its popup. Unknown operations do nothing but
     * dismiss.
     */
    private class listMenuItemClick implements OnClickListener {
    	String operation;
    	String url;
    	String source_store;
    	functions func; 
    	PopupWindow popup;
    	String youtube_video_id;
    	String load_type;
    	String imgName;
    	String title;
    	String langSuff;
    	public listMenuItemClick(String operation,String url,String source_store,String youtube_video_id,String load_type,functions func,PopupWindow popup,String title,String imgName,String langSuff) {
    		this.operation = operation;
    		this.url = url;
    		this.source_store = source_store;
    		this.func = func;
    		this.popup = popup;
    		this.youtube_video_id = youtube_video_id;
    		this.load_type = load_type;
    		this.imgName = imgName;
    		this.title = title;
    		this.langSuff = langSuff;
    	}
    	
    	
		@Override
		public void onClick(View v) {
			
			func_openUrl openUrl = new func_openUrl();
	    	
		    // The toast layout is inflated into toast_layout_root on each tap, and the returned
		    // view is handed to showToastMessage.
		    LayoutInflater inflaterCapture = activity.getLayoutInflater();
		    
		    View layoutCapture = inflaterCapture.inflate(R.layout.toast_entry_message,
		      (ViewGroup) activity.findViewById(R.id.toast_layout_root));	  
		    
			func.writeLog("operation: "+operation);
			// The operations are matched by separate if statements; each handler carries a single
			// operation, so at most one of them runs.
			if (operation.equals("webview")) openUrl.openUrl(activity, func,url,source_store,"","");
			if (operation.equals("chrome")) openUrl.openUrl(activity, func,url,source_store,youtube_video_id,"chrome");			
			if (operation.equals("in_youtube")) openUrl.openUrl(activity, func,url,source_store,youtube_video_id,"youtube");			
			// Sharing uses the outer item_link rather than this handler's url; both come from the
			// item's "link" key plus langSuff.
			if (operation.equals("share")) openUrl.shareIt(activity,"",item_link);			
			// Opens the database via MySQLiteHelper and closes it at the end of both branches.
			if (operation.equals("save")) {
				MySQLfunction db_funcs = new MySQLfunction();

		        
				MySQLiteHelper db_helper = new MySQLiteHelper(
				activity.getApplicationContext());
				SQLiteDatabase sqlitedb = db_helper.getReadableDatabase();

				
				if (load_type.equals("store_list")) {
					// Deletes by the item's "id" key plus langSuff, then asks MainActivity to
					// refresh, so this branch needs that activity.
					db_funcs.delStoreArticle(sqlitedb, articleItem.get("id"+langSuff).toString());
				((MainActivity) activity).main_menu_items_click("refresh");
				} else {
				
				long flg = db_funcs.saveArticle(sqlitedb,articleItem,langSuff);
				db_funcs.getStoreListArticle(sqlitedb,func);
				// saveArticle returning 1 means newly saved and 0 means already saved; any other
				// value shows no toast.
				if (flg==1) func.showToastMessage(layoutCapture,activity, "", func.getText("popup_msg_article_saved"), "");
				if (flg==0) func.showToastMessage(layoutCapture,activity, "", func.getText("popup_msg_article_already_saved"), "");
				}
				sqlitedb.close();	
				}
			if (operation.equals("save_img")) {
				functionsDiffVer funcsDiffVer = new functionsDiffVer();
				
				ArrayList<String> array = new ArrayList<String>();
				array.add(imgName);
				func_images funcImg = new func_images();
				 // Copies the single image name into the directory from getPicDir; the toast after
				 // it is shown whatever the copy did.
				 funcImg.saveImageTo(activity, func, funcsDiffVer.getPicDir(),array.get(0).toString());
				func.showToastMessage(layoutCapture,activity, "", func.getText("popup_msg_move_to_imgdir"), "");
		    	}
			
			if (operation.equals("img_fullsc")) {
		    	func.writeLog("imgName: "+imgName);
		    	ArrayList<String> array = new ArrayList<String>();
		    	array.add(imgName);
		        // Opens imgFullScreen with "_files" as a one-element list of the image name and
		        // "title" as the item title.
		        Intent intent = new Intent(activity, imgFullScreen.class);
		        intent.putExtra("_files", array);
		        intent.putExtra("title", title);
		        activity.startActivity(intent);
			}
	        if (operation.equals("links_save")) {
	        	  Toast.makeText(activity, "Cikk hozzáadása: Links", Toast.LENGTH_LONG).show();
			  openUrl.saveArticleToLINKS(func, url); 
	        }
			
			// Dismissing last keeps the popup open until the operation above returns.
			popup.dismiss();
		}
    	
    }
	

	/**
	 * Feeds the list menu. Each row is inflated anew, and its title and icon each get their own
	 * listMenuItemClick carrying the row's operation.
	 */
	public class ListAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflater;
		private Vector arrItems = null;
		private functions func = null;
		

		
	    private String url = null;
	    private String source_store = null;
	    PopupWindow popup = null;
	    private String youtube_video_id;
		String load_type;
    	String imgName;
    	String title;
		Context context;
    	String langSuff;
	    
	    public ListAdapter(functions func,Context c,PopupWindow popup,String url,String source_store,String youtube_video_id,String load_type,String title,String imgName,String langSuff) {
	        this.func = func;
	        this.url = url;
	        this.source_store = source_store;
	        this.popup = popup;
	    	this.youtube_video_id = youtube_video_id;
			this.load_type = load_type;
			this.imgName = imgName;
			this.title = title;
			this.context = c;
			this.langSuff = langSuff;
	        this.mLayoutInflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	    }
	    
		@Override
		public int getCount() {
			// Reports 0 rows until upDateEntries has supplied a Vector.
			return (arrItems != null) ? arrItems.size() : 0; 
		}

		@Override
		public Object getItem(int position) {
			// Returns an empty string instead of a row when no Vector is set.
			return (arrItems != null) ? arrItems.get(position) : "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        LinearLayout itemLayout = null;
            itemLayout = (LinearLayout)mLayoutInflater.inflate(R.layout.popup_newslist_menu_item, parent, false);		
				
	        TextView tv_title=(TextView)itemLayout.findViewById(R.id.textView1);
	        ImageView iv_icon=(ImageView)itemLayout.findViewById(R.id.imageView1);
	        
    		HashMap row = (HashMap)arrItems.get(position);
    		String operation = row.get("operation").toString();
	        // The drawable is looked up by name in func.packageName; an unknown name gives 0.
	        int iconResId = context.getResources().getIdentifier(row.get("icon").toString(), "drawable", func.packageName);
    		tv_title.setText(row.get("title").toString());
	        iv_icon.setImageResource(iconResId);
	         	    		
	        tv_title.setOnClickListener(new listMenuItemClick(operation,url,source_store,youtube_video_id,load_type,func,popup,title,imgName,langSuff));
	        iv_icon.setOnClickListener(new listMenuItemClick(operation,url,source_store,youtube_video_id,load_type,func,popup,title,imgName,langSuff));
			
	        return itemLayout;
		}
		
	    public void upDateEntries(Vector arrItems) {
	        // Stores the caller's Vector reference rather than a copy, so later changes to it show
	        // up on the next redraw.
	        this.arrItems = arrItems;
			func.writeLog(arrItems);

	        notifyDataSetChanged();
	    }
		
	}	
	
	
	
	
	/**
	 * Set at the start of the entry method and read by every listener, so no handler works before
	 * that method has run.
	 */
	Activity activity = null;
	

}
