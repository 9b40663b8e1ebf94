/*
 * Wires up the main screen's infoline button grid and main menu of a given Activity. initInfoline
 * fills up to twelve icon slots, laid out as four rows of three, through getImgView/gettxtView and
 * setIcon, hides entries whose rights checks fail and attaches an iconClick to each icon. When
 * tapped, iconClick logs the click through func_openUrl and then opens a web page, an Activity or
 * a popup. initMenus sets the menu labels and attaches menuClick listeners that forward a key to
 * the MainActivity. Both init methods store the Activity in a shared field that the slot lookups
 * and menuClick read, so one of them must run before those are used.
 */
package com.galverix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import popup_windows.fast_newslist_weather;
import popup_windows.source_category_items;

import utils.func_openUrl;
import utils.functions;
import utils.loadInfoItems;
import utils.loadRss;

@SuppressWarnings("deprecation")
public class MainActivity_menu {
	/**
	 * Set by each init method and read by getImgView, gettxtView and menuClick, which have no
	 * other way to reach the Activity's views.
	 */
	private Activity activity;

	public void initInfoline(Activity activity, functions func,  String source_store) {
		this.activity = activity;
		// One func_openUrl instance is shared by every icon listener created in this call.
		func_openUrl oUrl = new func_openUrl();
		
		// Stays 0 if the package lookup throws; the value is passed into every iconClick and on to
		// saveArticleClick.
		int versioncode=0;
        try {
        	versioncode= activity.getApplicationContext().getPackageManager().getPackageInfo(activity.getApplicationContext().getPackageName(), 0 ).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
		}
        
        ((LinearLayout)activity.findViewById(R.id.ll_mm_store_article)).setVisibility((func.is_proVersion(activity, "store_articles")==1?LinearLayout.VISIBLE:LinearLayout.GONE));
        
        boolean mainmenu_in_proVersion = (func.is_proVersion(activity, "app")==1);
        
		//--- Infoline beallitasa
		int i_counter = 0;
		// Slot 0 holds the openweather icon, which is hidden when the allow_openweather extra
		// right is 0; a hidden icon still gets its text, image and listener.
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_Open_weather"), 
				R.drawable.ic_g2_openweather, 
				"openweather", 
				func, 
				activity, 
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				(func.is_extraRight(activity, "allow_openweather")==0)
				);
		
		// a hidden openweather icon frees its slot for the next one
		i_counter = (func.is_extraRight(activity, "allow_openweather")==0 ? i_counter -1 : i_counter);
				
		// With openweather hidden the counter is -1 here, so this increment gives 0 and
		// openweather_popup takes over slot 0 and makes it visible again. Every later icon then
		// sits one slot earlier; for example, petrol_prices moves from slot 9 to slot 8.
		i_counter++;
		// This entry uses the ic_g2_omsz drawable but the openweather_popup key, and it is never
		// hidden.
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_openweather_popup"), 
				R.drawable.ic_g2_omsz, 
				"openweather_popup", 
				func, 
				activity, 
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				false
				);
		
		i_counter++;
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_idokep"), 
				R.drawable.ic_g2_idokep, 
				"idokep", 
				func, 
				activity, 
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				false
				);

		i_counter++;
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_koponyeg"), 
				R.drawable.ic_g2_koponyeg, 
				"koponyeg", 
				func, 
				activity, 
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				false
				);
		
		
		//--- Névnapok
		i_counter++;
		// setIcon hands iconClick an empty name-day text, so a tap on this icon always shows the
		// loading text and then fetches the list.
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_nameday"), 
				R.drawable.ic_g2_head, 
				"namedays", 
				func, 
				activity, 
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				false
				);	
		
		
		//----- Lottery
		i_counter++;
		// Each pro-gated icon from here on is hidden when is_proVersion for its own key returns 0,
		// but it keeps its slot, because the counter is not wound back as it is for openweather.
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_lottery_numbers"), 
				R.drawable.ic_g2_szerencsejatek, 
				"lottery", 
				func, 
				activity, 
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				(func.is_proVersion(activity, "lottery")==0)
				);

		//----- Parties Popularity
		i_counter++;
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_Parties_popularity"), 
				R.drawable.ic_g2_chart, 
				"parties_popularity", 
				func, 
				activity, 
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				(func.is_proVersion(activity, "parties_popularity")==0)
				);

		
		//----- Valuta arfolyam
		i_counter++;
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_currency_rate"), 
				R.drawable.ic_g2_currency_eur, 
				"valuta_arfolyam", 
				func, 
				activity,
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				(func.is_proVersion(activity, "currency_rate_detail_in_infoline_buttons")==0)
				);

		//----- Stock Exchange
		i_counter++;
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_stock_prices"), 
				R.drawable.ic_g2_skyscrapper, 
				"stock_exchange_rate", 
				func, 
				activity,
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				(func.is_proVersion(activity, "stock_exchange_rate_in_infoline")==0)
				);
		
		//-- petrol prices
		i_counter++;
		setIcon(
				gettxtView(i_counter,source_store),
				getImgView(i_counter,source_store), 
				func.getText("popup_info_petrol_prices"), 
				R.drawable.ic_g2_petrol, 
				"petrol_prices", 
				func, 
				activity,
				null, 
				oUrl,
				versioncode,
				source_store,
				"",
				(func.is_proVersion(activity, "petrol_prices")==0)
				);
		
		//-- Szabad helyek
		i_counter++;
		// The last two slots reached (10 and 11, or 9 and 10 when openweather is hidden) are
		// hidden outright, with no text, icon or listener set.
		ImageView imgView =  getImgView(i_counter,source_store);
		TextView tv =  gettxtView(i_counter,source_store);
		imgView.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		
		i_counter++;
		imgView =  getImgView(i_counter,source_store);
		tv =  gettxtView(i_counter,source_store);
		imgView.setVisibility(View.GONE);
		tv.setVisibility(View.GONE);
		
		
		//-- infoline lines setting
		((LinearLayout)activity.findViewById(R.id.infoline_line3)).setVisibility((boolean)(func.is_proVersion(activity, "app")==1)?LinearLayout.VISIBLE:LinearLayout.GONE);
		((LinearLayout)activity.findViewById(R.id.infoline_line4)).setVisibility((boolean)(func.is_proVersion(activity, "app")==1 && func.is_extraRight(activity, "allow_openweather")==1)?LinearLayout.VISIBLE:LinearLayout.GONE);
		
	}
	
	/**
	 * Maps a slot counter to its icon view, three buttons per row over four rows. For example,
	 * slot 7 gives 7/3 = 2, the third row (l3), and 7%3 = 1, the second button. A counter outside
	 * 0..11 yields null, and callers dereference the result at once, so the counter must stay in
	 * that range.
	 */
	private ImageView getImgView(int i_counter, String source_store) {
		ImageView imgView=null;
		// Each line replaces the result only when the counter matches its own value and otherwise
		// keeps the earlier one, so the chain behaves like a switch.
		imgView = (i_counter==0  ? (ImageView)activity.findViewById(R.id.img__l1_button1) : 		null);
		imgView = (i_counter==1  ? (ImageView)activity.findViewById(R.id.img__l1_button2) :   	imgView);
		imgView = (i_counter==2  ? (ImageView)activity.findViewById(R.id.img__l1_button3) : 		imgView);

		imgView = (i_counter==3  ? (ImageView)activity.findViewById(R.id.img__l2_button1) : 		imgView);
		imgView = (i_counter==4  ? (ImageView)activity.findViewById(R.id.img__l2_button2) : 		imgView);
		imgView = (i_counter==5  ? (ImageView)activity.findViewById(R.id.img__l2_button3) : 		imgView);

		imgView = (i_counter==6  ? (ImageView)activity.findViewById(R.id.img__l3_button1) : 		imgView);
		imgView = (i_counter==7  ? (ImageView)activity.findViewById(R.id.img__l3_button2) : 		imgView);
		imgView = (i_counter==8  ? (ImageView)activity.findViewById(R.id.img__l3_button3) : 		imgView);

		imgView = (i_counter==9  ? (ImageView)activity.findViewById(R.id.img__l4_button1) : 		imgView);
		imgView = (i_counter==10 ? (ImageView)activity.findViewById(R.id.img__l4_button2) : 		imgView);
		imgView = (i_counter==11 ? (ImageView)activity.findViewById(R.id.img__l4_button3) : 		imgView);
		return imgView;
	}

	/**
	 * Uses the same slot mapping as getImgView, for the label views; the two must stay in step so
	 * that an icon and its label share a slot.
	 */
	private TextView gettxtView(int i_counter, String source_store) {
		TextView txtView=null;
		txtView = (i_counter==0  ? (TextView)activity.findViewById(R.id.tv__l1_button1) : 		 null);
		txtView = (i_counter==1  ? (TextView)activity.findViewById(R.id.tv__l1_button2) : 		 txtView);
		txtView = (i_counter==2  ? (TextView)activity.findViewById(R.id.tv__l1_button3) : 		 txtView);

		txtView = (i_counter==3  ? (TextView)activity.findViewById(R.id.tv__l2_button1) : 		 txtView);
		txtView = (i_counter==4  ? (TextView)activity.findViewById(R.id.tv__l2_button2) : 		 txtView);
		txtView = (i_counter==5  ? (TextView)activity.findViewById(R.id.tv__l2_button3) : 		 txtView);

		txtView = (i_counter==6  ? (TextView)activity.findViewById(R.id.tv__l3_button1) : 		 txtView);
		txtView = (i_counter==7  ? (TextView)activity.findViewById(R.id.tv__l3_button2) : 		 txtView);
		txtView = (i_counter==8  ? (TextView)activity.findViewById(R.id.tv__l3_button3) : 		 txtView);

		txtView = (i_counter==9  ? (TextView)activity.findViewById(R.id.tv__l4_button1) : 		 txtView);
		txtView = (i_counter==10 ? (TextView)activity.findViewById(R.id.tv__l4_button2) : 		 txtView);
		txtView = (i_counter==11 ? (TextView)activity.findViewById(R.id.tv__l4_button3) : 		 txtView);
		return txtView;
	}

	/**
	 * The difference between the total and active main-source counts becomes an HTML note on the
	 * sources label.
	 */
	public void initMenus(Activity activity, functions func, short numberMainSource, short activeMainSource) {
		this.activity = activity;
		
		int inactiveCount = numberMainSource-activeMainSource;
		// With 10 sources and 7 active, inactiveCount is 3 and the label gets "(<font
		// color='#ffffff'>3 inaktív</font>)" appended; a zero or negative difference appends
		// nothing. The markup only renders because the sources label text is passed through
		// Html.fromHtml.
		String t_inactive = inactiveCount>0 ? "("+"<font color='#ffffff'>"+Integer.toString(inactiveCount)+" inaktív</font>" +")" : "";
		
		TextView txt=null;
		// Labels are set only for views that are found, but the listener block below looks up the
		// same ids again and uses them with no null check, so all seven label and icon pairs must
		// exist in the layout.
		txt = (TextView) activity.findViewById(R.id.pp_mm__exit); 					if (txt!=null) txt.setText(func.getText("mainmenu_exit"));
		ImageView imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_exit);
		
		txt = (TextView) activity.findViewById(R.id.pp_mm_base_settings); 					if (txt!=null) txt.setText(func.getText("mainmenu_base_settings"));
		imgView = (ImageView) activity.findViewById(R.id.pp_mm_base_img_settings);
		
		txt = (TextView) activity.findViewById(R.id.pp_mm_source_settings); 		if (txt!=null) txt.setText(Html.fromHtml(func.getText("mainmenu_sources_settings")+t_inactive));
		imgView = (ImageView) activity.findViewById(R.id.pp_mm_source_img_settings);
		
		
		txt = (TextView) activity.findViewById(R.id.pp_mm__store_arcticle_list); 	if (txt!=null) txt.setText(func.getText("mainmenu_saved_articles"));
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_store_arcticle_list);
		
		txt = (TextView) activity.findViewById(R.id.pp_mm__notice_to_me); 			if (txt!=null) txt.setText(func.getText("mainmenu_send_remarks"));
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_notice_to_me);
		
		txt = (TextView) activity.findViewById(R.id.pp_mm__rate); 					if (txt!=null) txt.setText(func.getText("mainmenu_share_rate"));
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_rate);
		
		txt = (TextView) activity.findViewById(R.id.pp_mm__default_settings); 		if (txt!=null) txt.setText(func.getText("mainmenu_sett_restore"));
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_default_settings);
		
		// The label and the icon of each entry each get their own menuClick with the same key, so
		// a tap on either does the same thing.
		txt = (TextView) activity.findViewById(R.id.pp_mm__exit);
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_exit);
		txt.setOnClickListener(new menuClick("exit"));
		imgView.setOnClickListener(new menuClick("exit"));
		
		txt = (TextView) activity.findViewById(R.id.pp_mm_base_settings);
		imgView = (ImageView) activity.findViewById(R.id.pp_mm_base_img_settings);
		txt.setOnClickListener(new menuClick("base_settings"));
		imgView.setOnClickListener(new menuClick("base_settings"));
		
		txt = (TextView) activity.findViewById(R.id.pp_mm_source_settings);
		imgView = (ImageView) activity.findViewById(R.id.pp_mm_source_img_settings);
		txt.setOnClickListener(new menuClick("partners_settings"));
		imgView.setOnClickListener(new menuClick("partners_settings"));
		
		txt = (TextView) activity.findViewById(R.id.pp_mm__store_arcticle_list);
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_store_arcticle_list);
		txt.setOnClickListener(new menuClick("store_list"));
		imgView.setOnClickListener(new menuClick("store_list"));
		
		txt = (TextView) activity.findViewById(R.id.pp_mm__notice_to_me);
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_notice_to_me);
		txt.setOnClickListener(new menuClick("notice_me"));
		imgView.setOnClickListener(new menuClick("notice_me"));
		
		txt = (TextView) activity.findViewById(R.id.pp_mm__rate);
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_rate);
		txt.setOnClickListener(new menuClick("rate"));
		imgView.setOnClickListener(new menuClick("rate"));
		
		txt = (TextView) activity.findViewById(R.id.pp_mm__default_settings);
		imgView = (ImageView) activity.findViewById(R.id.pp_mm__img_default_settings);
		txt.setOnClickListener(new menuClick("default_settings_base"));
		imgView.setOnClickListener(new menuClick("default_settings_base"));
	}
	
	
	/**
	 * Shows or hides one slot, then always sets its label, icon and click listener, so a hidden
	 * slot still carries all three. The popupname argument becomes the iconClick icon key, while
	 * the iconClick group is fixed to "infoline". The allNameDays argument is not forwarded;
	 * iconClick gets an empty string instead.
	 */
	private void setIcon(
			TextView txt, 
			ImageView img, 
			String txtStr, 
			int drawIcon, 
			String popupname, 
			functions func, 
			Activity activity, 
			PopupWindow popup,
			func_openUrl oUrl,
			int version,
			String source_store,
			String allNameDays,
			boolean setInvisible
	) {
		if (!setInvisible) {
			img.setVisibility(View.VISIBLE);
			txt.setVisibility(View.VISIBLE);
		} else {
			img.setVisibility(View.GONE);
			txt.setVisibility(View.GONE);
		}	
		
		txt.setText(txtStr);
		img.setImageResource(drawIcon);
		img.setOnClickListener(new iconClick(
				"infoline", 
				popupname, 
				func, 
				activity, 
				popup, 
				oUrl,
				version,
				source_store,
				"")
				);
	}
	

	
	/**
	 * Click handler for one infoline icon, holding everything its target needs at click time. Its
	 * own activity field shadows the outer one, so it uses the Activity passed at construction.
	 */
	private class iconClick implements View.OnClickListener {

		private String popupname;
		private String icon;
		PopupWindow popup;
		functions func;
		func_openUrl oUrl;
		Activity activity;
		int versioncode;
		String source_store;
		String allNameDays;
		
		public iconClick(
				String popupname, 
				String icon, 
				functions func, 
				Activity activity, 
				PopupWindow popup, 
				func_openUrl oUrl, 
				int versioncode,
				String source_store,
				String allNameDays 
		) {
			this.popupname = popupname;
			this.icon = icon;
			this.popup = popup;
			this.func = func;
			this.oUrl = oUrl;
			this.activity = activity;
			this.versioncode = versioncode;
			this.source_store = source_store;
			this.allNameDays = allNameDays;
		}

		@Override
		public void onClick(View v) {
			// Only the "infoline" group is handled. Each branch below matches one icon key,
			// records the click with saveArticleClick (a title, the source "infoline", the current
			// time as "yyyy.MM.dd. HH:mm:ss" and a URL), then opens its target.
			if (popupname.equals("infoline")) {
				
				//--- Koponyeg
				if (icon.equals("koponyeg")) {
					// The page is opened through openUrl together with the stored source_store.
					oUrl.saveArticleClick(func, versioncode, "Köpönyeg","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("koponyeg_page"),"");
					oUrl.openUrl(activity, func, func.getURL("koponyeg_page"), source_store, "", "");
				}
				
				//--- valuta_arfolyam
				if (icon.equals("valuta_arfolyam")) {
					// The logged URL is the currency chart address with "30" appended, while the
					// screen that starts is currency_rate_graphview.
					oUrl.saveArticleClick(func, versioncode, "Valuta árfolyamok","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("neva_currency_chart")+"30","");
					Intent intent = new Intent(activity, currency_rate_graphview.class);
					activity.startActivity(intent);
				}
				
				//--- namedays
				if (icon.equals("namedays")) {
					// The popup is shown first with the given text, or with the loading text when
					// that is empty. In that case the list is then fetched on the calling thread
					// and, when it loads, replaces the text.
					String nameDaysText = allNameDays;
					boolean loadallnamedays = false;
					LinearLayout pp_ll = (LinearLayout) activity.findViewById(R.id.ll_AllNameDays);
					LayoutInflater inflaterpopup = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					// The layout is not attached to ll_AllNameDays, which only lends its layout
					// parameters, so the popup gets a view with no parent.
					View popupView = inflaterpopup.inflate(R.layout.popup_allnamedays, pp_ll, false);
					PopupWindow ppw = new PopupWindow(activity);
					ppw.setAnimationStyle(R.style.PopupAnim_simple_fadeinout);
					ppw.setContentView(popupView);
					ppw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
					ppw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
					ppw.setFocusable(true);
					// The popup is shown centred before its text is set, so the text changes below
					// happen in a window that is already visible.
					ppw.showAtLocation(popupView, Gravity.CENTER, 0, 0);
					
					TextView txt_alldays = (TextView) popupView.findViewById(R.id.txtAllNameDays);
					// An empty text is replaced by the loading text and marks the list for
					// fetching; a non-empty text is shown as given.
					if (nameDaysText.length()==0) {nameDaysText = func.getText("loading"); loadallnamedays = true;}
					txt_alldays.setText(Html.fromHtml(nameDaysText),TextView.BufferType.SPANNABLE);
					if (loadallnamedays) {
						new loadRss();
						// If the returned map has no allNameDays entry, the loading text stays on
						// screen.
						Object nd = new loadInfoItems().getNameDay(activity, func).get("allNameDays");
						if (nd != null) txt_alldays.setText(Html.fromHtml(nd.toString()),TextView.BufferType.SPANNABLE);
					}
					
					// The click is logged only after the popup is shown and, when needed, filled.
					oUrl.saveArticleClick(func, versioncode, "Névnapok","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("nameDayWeb"),"");
				}
				
				//---- Stock exchange
				if (icon.equals("stock_exchange_rate")) {
					oUrl.saveArticleClick(func, versioncode, "Tőzsdei árfolyamok","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("stock_exchange_rate_full"),"");
					Intent intent = new Intent(activity, stock_exchange.class);
					activity.startActivity(intent);
				}
				
				//--- petrol prices
				if (icon.equals("petrol_prices")) {
					oUrl.saveArticleClick(func, versioncode, "Benzinárak","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("petrol_prices"),"");
					Intent intent = new Intent(activity, petrol_prices_graphview.class);
					activity.startActivity(intent);
				}

				//----- Lottery
				if (icon.equals("lottery")) {
					oUrl.saveArticleClick(func, versioncode, "Lottószámok","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("lottery"),"");
					
					// Each entry carries a display label under category3 and a lowercase key under
					// category1, and the entries are passed to the selection popup in this order.
					Vector<HashMap<String,Object>> lottery_items = new Vector<HashMap<String,Object>>();
					HashMap<String,Object> linkItem = new HashMap<String,Object>(2);
					linkItem.put("category3", "Ötös"); linkItem.put("category1", "otos");
					lottery_items.add(linkItem);
					
					linkItem = new HashMap<String,Object>(2);
					linkItem.put("category3", "Hatos"); linkItem.put("category1", "hatos");
					lottery_items.add(linkItem);
					
					linkItem = new HashMap<String,Object>(2);
					linkItem.put("category3", "Skandináv"); linkItem.put("category1", "skandinav");
					lottery_items.add(linkItem);
					
					linkItem = new HashMap<String,Object>(2);
					linkItem.put("category3", "Joker"); linkItem.put("category1", "joker");
					lottery_items.add(linkItem);
					
					linkItem = new HashMap<String,Object>(2);
					linkItem.put("category3", "Eurojackpot"); linkItem.put("category1", "eurojackpot");
					lottery_items.add(linkItem);
					
					source_category_items sci = new source_category_items();
					// The selection popup is tagged lottery_type_select and anchored in
					// ll_popup_category_item_menu.
					sci.popup(func, "lottery_type_select", activity, (RelativeLayout) activity.findViewById(R.id.ll_popup_category_item_menu), "Válasszon", "", lottery_items , "");
				}
				if (icon.equals("parties_popularity")) {
					oUrl.saveArticleClick(func, versioncode, "Pártok","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("parties_popularity"),"");
					Intent intent = new Intent(activity, parties_popularity_grapview.class);
					activity.startActivity(intent);
				}
				// Stores OMSZ as the weather_type session value and also passes it as the whice
				// extra before starting weathers.
				if (icon.equals("omsz")) {
					oUrl.saveArticleClick(func, versioncode, "OMSZ időjárás","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("weather")+"omsz","");
					func.putSession(activity, "weather_type", "OMSZ");
					Intent i = new Intent(activity,weathers.class);
					i.putExtra("whice", "OMSZ");
					activity.startActivity(i);
				}
				if (icon.equals("idokep")) {
					// The click is logged with the weather URL plus "idokep", but the page opened
					// is idokep_page.
					oUrl.saveArticleClick(func, versioncode, "Időkép","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("weather")+"idokep","");
					oUrl.openUrl(activity, func, func.getURL("idokep_page"), source_store, "", "");
				}
				
				if (icon.equals("openweather")) {
					oUrl.saveArticleClick(func, versioncode, "openWeather","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("weather")+"openweathermap_current","");
					// Starts weather_openweather with the whice extra set to startFromApp.
					Intent i2 = new Intent(activity,weather_openweather.class);
					i2.putExtra("whice", "startFromApp");
					activity.startActivity(i2);
				}
				
				if (icon.equals("openweather_popup")) {
					oUrl.saveArticleClick(func, versioncode, "Openweather","","", "infoline", "", (new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss")).format(new Date()), func.getURL("weather")+"openweathermap_current","");
					
					fast_newslist_weather fnls = new fast_newslist_weather();
					// The popup gets a new functions instance, not the stored func, and the
					// "mainmenu" tag.
					fnls.show(activity, new functions(), "mainmenu");
				}
				
				
				
			}
		}
	}
	
	
	/**
	 * Forwards a menu key to MainActivity.main_menu_items_click, renaming some keys on the way,
	 * for example partners_settings to partners_settings_popup and notice_me to notice_to_me. It
	 * reads the outer activity field at click time and casts it, so that Activity must be a
	 * MainActivity.
	 */
	private class menuClick  implements View.OnClickListener {
		String whice;
		public menuClick(String whice) {
			this.whice = whice;
		}

		@Override
		public void onClick(View arg0) {
			// Each key matches at most one branch; an unknown key matches none and does nothing.
			if (whice.equals("exit")) 					((MainActivity)activity).main_menu_items_click("exit");
			if (whice.equals("base_settings"))			((MainActivity)activity).main_menu_items_click("base_settings");
			if (whice.equals("partners_settings"))		((MainActivity)activity).main_menu_items_click("partners_settings_popup");
			if (whice.equals("default_settings_base"))	((MainActivity)activity).main_menu_items_click("show_default_settings_popup");
			if (whice.equals("store_list"))				((MainActivity)activity).main_menu_items_click("store_list");
			if (whice.equals("notice_me"))				((MainActivity)activity).main_menu_items_click("notice_to_me");
			if (whice.equals("rate"))					((MainActivity)activity).main_menu_items_click("rate");
			if (whice.equals("proinfo"))				((MainActivity)activity).main_menu_items_click("purchase_pro_version");
			
			
		}
	}
	
}
