/*
 * Shows a bottom popup with weather for the stored location. show reads coordinates and a city
 * name once through util_gps, inflates the panel into the activity's weather box and starts a
 * loadDatas task. The task fetches current, 3-hourly and daily lists off the main thread. Its
 * onPostExecute fills the summary text views and rebuilds the daily_Panel rows through
 * setHoursItems or setDaysItems. The toggle label decides which forecast the next task loads, and
 * the GPS button asks for location access again. Every view field is set in show, so the task and
 * the row builders depend on show having run first.
 */
package popup_windows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galverix.MainActivity;
import com.galverix.R;

import java.util.HashMap;
import java.util.Vector;

import utils.functions;
import utils.loadInfoItems;
import utils.util_gps;

public class fast_newslist_weather {
	private TextView temperature_now,location_name;
	ImageView add_gps_btn;
	private PopupWindow popup;
	private String celsius="°";
	private Activity activity=null;
	View layout = null;
	private functions func  = null;
	/**
	 * Both values at -1 means no coordinates: show then tints the GPS button red, and the values
	 * are passed unchanged to every loadDatas task.
	 */
	double longitude=-1,latitude=-1;
	String callPlace="";
	private TextView weather_txt,tvHumidity,tvTempMinMax,tvwind;
	/**
	 * Shown through Html.fromHtml in location_name, which is why the fallback text carries a font
	 * tag.
	 */
	String cityname="";
	
	public void show(Activity activity,functions func,String callPlace)
	{
		this.activity=activity;
		this.func=func;
		this.callPlace=callPlace;
		
		util_gps gps = new util_gps();
		// The refresh started from the GPS button uses a new util_gps and never writes back into
		// these fields, so an open popup keeps the coordinates read here.
		gps.setGPScoord(this.activity, new functions(), "loadCoord","",callPlace);
		longitude=gps.longitude;
		latitude=gps.latitude;
		cityname=gps.cityname;
		if (cityname.length()==0) cityname="<font color='#ffffff'>Ismeretlen város</font>";
		
		LayoutInflater inflater = (LayoutInflater) this.activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.toast_entry_message, (ViewGroup) this.activity.findViewById(R.id.toast_layout_root));
		
		LinearLayout weather_box = (LinearLayout) this.activity.findViewById(R.id.fast_newslist_weather_box);
	
    	// With a non-null parent, inflate attaches the panel to weather_box and returns that
    	// parent, so the later findViewById lookups search the whole weather box.
    	layout = inflater.inflate(R.layout.popup_fast_newslist_weather, weather_box);
    	
    	add_gps_btn=(ImageView) layout.findViewById(R.id.ppadd_gps_btn);
    	temperature_now=(TextView) layout.findViewById(R.id.pp_temperature_now);
    	weather_txt=(TextView) layout.findViewById(R.id.pp_weather_txt);
    	tvwind=(TextView) layout.findViewById(R.id.tvWindSpeed);
    	tvTempMinMax=(TextView) layout.findViewById(R.id.tvTempMinMax);
    	tvHumidity=(TextView) layout.findViewById(R.id.tvHumidity);
    	location_name=(TextView) layout.findViewById(R.id.location_name);
    	
    	popup = new PopupWindow(this.activity);
		popup.setAnimationStyle(R.style.PopupAnimation_slide);
		popup.setContentView(layout);
		popup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.showAtLocation(layout, Gravity.BOTTOM, 0, 0);
    	
    	
    	final TextView change_hours_day=(TextView) layout.findViewById(R.id.change_hours_day);
    	change_hours_day.setOnClickListener(new OnClickListener() {
    		public void onClick(View v) {
    			LinearLayout line_panel = (LinearLayout) layout.findViewById(R.id.daily_Panel);
    			
    			func.writeLog(change_hours_day.getText());
    			
    			// the label's first character tells which forecast is offered next
    			String whice="";
    			
    			// A label starting with 'N' offers the daily forecast and one starting with '3'
    			// the 3-hour one. Any other start leaves whice empty, so the label stays, the task
    			// fetches nothing, no rows are rebuilt and only the fade runs.
    			if (change_hours_day.getText().toString().substring(0,1).equals("N")) whice="daily";
    			if (change_hours_day.getText().toString().substring(0,1).equals("3")) whice="hours";
    			
    	    	
    			// The label is swapped to offer the other forecast, so taps alternate: an 'N'
    			// label loads daily rows and becomes the '3' label, and the next tap loads 3-hour
    			// rows.
    			if (whice.equals("hours") ) change_hours_day.setText("Napi előrejelzés >>");
    			if (whice.equals("daily") ) change_hours_day.setText("3 óránkénti előrejelzés >>");
    	    	loadDatas ld = new loadDatas(activity,func, longitude, latitude, whice);
    	    	ld.execute();
    		}
    	});
    	
    
    	
    	
    	// The first task uses "start", which fetches all three lists, fills the summary views and
    	// shows 3-hour rows.
    	loadDatas ld = new loadDatas(activity,func, longitude, latitude, "start");
    	ld.execute();
    	
    	int greyColor = Color.parseColor("#6c6c6c");
    	int red_weather = Color.parseColor("#c62828");
    	int back_color = greyColor;
    	if ((longitude==-1) && (latitude==-1) ) back_color = red_weather;
    	
    	add_gps_btn.setColorFilter(back_color);
    	add_gps_btn.setOnClickListener(new openPopupClick(this.func, "SET_GPS"));
    	
	}
	
	/**
	 * Handles only the "SET_GPS" action; the func argument is not stored.
	 */
	private class openPopupClick implements OnClickListener{
		String whice="";
		public openPopupClick(functions func,String whice) {
			this.whice=whice;
		}
		public void onClick(View v) {
			if (whice.equals("SET_GPS")){
					 // For these two call places the popup is closed before the permission check;
					 // elsewhere it stays open.
					 if (callPlace.equals("mainmenu") || callPlace.equals("newslist")){
						 popup.dismiss();
					 }
					 // The tag passed along carries the call place. Coordinates are refreshed here
					 // only when the check reports the permission as already granted.
					 boolean hasPermission = ((MainActivity)activity).checkLocationPermission("SET_PGS_in_"+callPlace);
					 if (hasPermission==true){
						 util_gps gps = new util_gps();
						 gps.setGPScoord(activity, new functions(), "refresh","",callPlace);		
					 }
					 
				}
						
		}
	}
	
	
	/**
	 * Replaces the rows of daily_Panel with one row per 3-hour record. An empty vector leaves the
	 * old rows in place. Each record needs time, temp, rain and icon; a missing key throws, the
	 * catch prints it, and rows added before that remain.
	 */
	private void setHoursItems(Vector vHours){
		
		func.writeLog("create hours");
		try{
			if (vHours.size()>0){
	    		LinearLayout line_panel =  (LinearLayout) layout.findViewById(R.id.daily_Panel);
	    		line_panel.removeAllViews();
	    		

	    		
	    		
	    		for (int i=0;i<vHours.size();i++){
	    			// The loop still visits every record, but only indices 0 to 7 build rows, so
	    			// at most 8 rows appear.
	    			if ( i<8 ){
	    				HashMap oneRecords=(HashMap) vHours.get(i);
	    				LayoutInflater inflater = (LayoutInflater) activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    		
	    				View vi = inflater.inflate(R.layout.weather_openweather_curritem, null);
	    				TextView textviewtime = (TextView) vi.findViewById(R.id.tv1);
	    				TextView textviewtemp = (TextView) vi.findViewById(R.id.tv2);
	    				TextView textviewRainMM = (TextView) vi.findViewById(R.id.tv3);
	    				
		    		    
		    			
		    			
	    				textviewtime.setTextColor(Color.parseColor("#bdc0c5"));
		    		    textviewtemp.setTextColor(Color.parseColor("#bdc0c5"));
		    		    textviewRainMM.setTextColor(Color.parseColor("#bdc0c5"));
		    		    
		    		    textviewtime.setText(""+oneRecords.get("time").toString());
		    		    textviewtemp.setText(oneRecords.get("temp").toString()+celsius);
		    		    
		    		    // Rain text is set only for values above 0.30: "0" and "0.2" leave tv3 as
		    		    // the layout defines it, while "1.5" shows "1.5mm".
		    		    if (!oneRecords.get("rain").toString().equals("0")){
		    		    	if ( Float.parseFloat(oneRecords.get("rain").toString())>0.30 ){
		    		    		textviewRainMM.setText(oneRecords.get("rain").toString()+"mm");
		    		    		textviewRainMM.setVisibility(View.VISIBLE);
		    		    	}
		    		    }
		    		    
		    		    
		    		    
		    		    
		    		    // The drawable is found by name, "ic_bw_" plus the record's icon value,
		    		    // inside func.packageName.
		    		    int resID = activity.getResources().getIdentifier("ic_bw_" + oneRecords.get("icon").toString(), "drawable", func.packageName);
		    		    
		    		    ImageView icon_local = (ImageView) vi.findViewById(R.id.icon);
		    		    icon_local.setImageResource(resID);
		    		    
		    		    
		    		    
		    		    // Row ids follow the record position, 0 to 7.
		    		    vi.setId(i);
		    		    line_panel.addView(vi);
		    		    
		    		    
		    		    func.writeLog("end"+i);
	    			}
	    		}
	    	}
		}catch (Exception e){ e.printStackTrace(); } 
		
		
	}
	
	/**
	 * Same rebuild as setHoursItems, with the same 8-row cap and empty-vector rule, but each row
	 * shows the day name and a min/max pair.
	 */
	private void setDaysItems(Vector vDaily){
		
		func.writeLog("create daily");
		try{
			if (vDaily.size()>0){
	    		LinearLayout line_panel =  (LinearLayout) layout.findViewById(R.id.daily_Panel);
	    		line_panel.removeAllViews();
	    		

	    		
	    		
	    		for (int i=0;i<vDaily.size();i++){
	    			if ( i<8 ){
	    				HashMap oneRecords=(HashMap) vDaily.get(i);
	    				LayoutInflater inflater = (LayoutInflater) activity. getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    		
	    				View vi = inflater.inflate(R.layout.weather_openweather_curritem, null);
	    				TextView textviewtime = (TextView) vi.findViewById(R.id.tv1);
	    				TextView textviewtemp = (TextView) vi.findViewById(R.id.tv2);
	    				TextView textviewRainMM = (TextView) vi.findViewById(R.id.tv3);
	    				
		    		    
	    				textviewtime.setTextColor(Color.parseColor("#bdc0c5"));
	    				textviewtemp.setTextColor(Color.parseColor("#bdc0c5"));
	    				textviewRainMM.setTextColor(Color.parseColor("#bdc0c5"));
		    			
	    				
	    				textviewtime.setText(""+oneRecords.get("dayOfWeekName").toString());
	    				// For example, temp_min 3 and temp_max 9 show "3/9" with no degree sign,
	    				// unlike the hourly rows.
	    				textviewtemp.setText(""+oneRecords.get("temp_min").toString()+"/"+oneRecords.get("temp_max").toString());
		    		    
		    		    if (!oneRecords.get("rain").toString().equals("0")){
		    		    	if ( Float.parseFloat(oneRecords.get("rain").toString())>0.30 ){
		    		    		textviewRainMM.setText(""+oneRecords.get("rain").toString()+"mm");
		    		    		textviewRainMM.setVisibility(View.VISIBLE);
		    		    	}
		    		    }
		    		   
		    		    
		    		    
		    		    
		    		    int resID = activity.getResources().getIdentifier("ic_bw_" + oneRecords.get("icon").toString(), "drawable",func.packageName);
		    		    
		    		    ImageView icon_local = (ImageView) vi.findViewById(R.id.icon);
		    		    icon_local.setImageResource(resID);
		    		    
		    		    
		    		    
		    		    vi.setId(i);
		    		    line_panel.addView(vi);
		    		    
		    		    
	    			}
	    		}
	    	}
		}catch (Exception e){ e.printStackTrace(); } 
		
		
	}
	

    
    /**
     * Each instance serves one request type, "start", "hours" or "daily". Lists are filled in
     * doInBackground and read in onPostExecute on the main thread. Its func and coordinate fields
     * shadow the outer ones with the values passed in.
     */
    class loadDatas extends AsyncTask<String, String, String> {
    	
    	private Context context;
    	private functions func;
    	private Vector vDaily = new Vector();
    	private Vector vhours = new Vector();
    	private Vector vToday = new Vector();
    	private HashMap hmWeather;
		private String whice="";
		private double longitude,latitude;
    	
         public loadDatas(Context context, functions func,double longitude,double latitude,String whice){
        	 this.func=func;
             this.context=context;
             this.whice=whice;
             this.longitude=longitude;
             this.latitude=latitude;
         }
         
     	loadInfoItems li ;
     	@Override
     	protected String doInBackground(String... aurl) {
     		li = new loadInfoItems();
     		// up to three attempts for every list that is still empty
     		for (int i=0;i<3;i++){
     			try{
     				// The wait comes before every attempt while a needed list is empty, including
     				// the first, so each task takes at least 500 ms. Once every needed list is
     				// filled, the remaining iterations neither wait nor fetch.
     				if ( (whice.equals("start") && vToday.size()==0) || ( ((whice.equals("start")) || (whice.equals("hours"))) && (vhours.size()==0 )) || (((whice.equals("start")) || (whice.equals("daily"))) && (vDaily.size()==0 )) )  Thread.sleep(500);
     			}catch (Exception e){ }
	     		// Only "start" loads current conditions, so "hours" and "daily" tasks keep vToday
	     		// empty and their onPostExecute skips the summary views.
	     		if (whice.equals("start") && vToday.size()==0) vToday = li.getOpenweather(context,func, "openweathermap_current",longitude,latitude);
	     		if (((whice.equals("start")) || (whice.equals("hours"))) && (vhours.size()==0 )) vhours = li.getOpenweather(context,func, "openweathermap_3hour",longitude,latitude);
	     		if (((whice.equals("start")) || (whice.equals("daily"))) && (vDaily.size()==0 )) vDaily = li.getOpenweather(context,func, "openweathermap_daily",longitude,latitude);
     			
     		}
     		return null;
     	}

                   
                   
                   
                   
         
         protected void onPostExecute(String unused) {
        	 if (vToday.size()>0){
        		 HashMap hm = (HashMap)vToday.get(0); 
        		 // Min/max comes from the first daily record, which is why "start" also loads the
        		 // daily list; it stays empty when that list could not be loaded.
        		 String temperatureToday = vDaily.size()==0 ? "" : ((HashMap)vDaily.get(0)).get("temp_min").toString()+" / "+((HashMap)vDaily.get(0)).get("temp_max").toString()+"  °C";
        		 tvwind.setText(Html.fromHtml(hm.get("windSpeed").toString()+"km/h"),TextView.BufferType.SPANNABLE);
        		 tvTempMinMax.setText(Html.fromHtml(temperatureToday),TextView.BufferType.SPANNABLE);
        		 tvHumidity.setText(Html.fromHtml(hm.get("humidity").toString()+"%"),TextView.BufferType.SPANNABLE);
        		 temperature_now.setText(Html.fromHtml(hm.get("current_temp").toString()+" "+celsius),TextView.BufferType.SPANNABLE);
        		 // The colour comes from func.getTemperatureColor for the integer value, so
        		 // current_temp has to be a whole-number string such as "12" for parseInt.
        		 temperature_now.setTextColor(Color.parseColor(func.getTemperatureColor(Integer.parseInt(hm.get("current_temp").toString()))));
        		 weather_txt.setText(Html.fromHtml(hm.get("desc").toString()+""),TextView.BufferType.SPANNABLE);
        		 location_name.setText(Html.fromHtml(cityname),TextView.BufferType.SPANNABLE);
        	 }
        	 
        	// "start" shows 3-hour rows like "hours"; the daily list it loads feeds only the
        	// min/max line.
        	if (whice.equals("start") || whice.equals("hours")){ 
	         	 if (vhours!=null){
	         		setHoursItems(vhours);
	         	 } 
        	}
 			if (whice.equals("daily")){ 
 				if (vDaily!=null){
 					setDaysItems(vDaily);
 				}
 			 } 
 			func.writeLog("show: "+whice);
 			
 		 	// The panel fades in over 600 ms after every task, even when no rows were rebuilt.
 		 	Animation	a1 = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in);
 		 	a1.setDuration(600);
 		 	
 		 	LinearLayout line_panel = (LinearLayout) layout.findViewById(R.id.daily_Panel);
 	    	line_panel.startAnimation(a1);
 			
         }

    }
    
	
	 /**
	  * Listener that only writes a log line with its whice when an animation ends; start and
	  * repeat do nothing.
	  */
	 class waitUntilFinishedAnimation implements AnimationListener {
		  	private String whice="";
	    	TextView change_hours_day = null;
	    	
	    	public waitUntilFinishedAnimation(String whice,TextView change_hours_day) {
	    		this.whice = whice;
	    		this.change_hours_day =  change_hours_day;
			}

	    	@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				func.writeLog("onAnimationEnd, whice: "+whice);
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
	}
	 
	
       
  }
