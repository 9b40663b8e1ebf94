/*
 * Shows a Google map of current weather for a selected country or for all of Europe, with one
 * marker per city. Each camera change starts a loadWeatherDataThread, which fetches the visible
 * bounding box for the current country at most once. It builds marker bitmaps into the vPics cache
 * in the background, then adds markers on the UI thread, while vCities keeps each city name to a
 * single marker. clearMarkers resets the map, both caches and the per-country load flags; it runs
 * when the icon/text mode toggles and when switching to or from Europe.
 */
package com.galverix;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Vector;

import utils.functions;
import utils.loadInfoItems;

public class weather_openweather_map extends Activity   {

	private GoogleMap map;
	/**
	 * Initial camera target, also reused by the country menu for its Hungary entry.
	 */
	private LatLng Hungary_CENTER = new LatLng(47.171853, 19.501319);
	private functions func = new functions();
	private String openWeatherMapKey="YOUR_OPENWEATHERMAP_API_KEY";

	private Context context = this;

	/**
	 * Names of cities that already have a marker; need() checks it so repeated responses do not
	 * stack markers. clearMarkers replaces it with an empty Vector.
	 */
	private Vector vCities = null;

	/**
	 * One flag per country, 0 until that country's data has been requested; doInBackground sets it
	 * to 1 and only clearMarkers puts it back to 0.
	 */
	private byte loadHUN = 0;
	private byte loadAU = 0;
	private byte loadSVK = 0;
	private byte loadCro = 0;
	private byte loadRo = 0;
	private byte loadEU = 0;

	private byte country_pos = 0;

	/**
	 * Picks both the URL suffix and which load flag applies; it holds the English names set by the
	 * menu listener, not the menu titles.
	 */
	private String country = "Hungary";
	private byte mapTypeVal = 1;                    // 1: egyszerű térkép 2: műholdkép
	/**
	 * 1 draws the weather icon resource, 2 draws a colored circle with the temperature; the mode
	 * also changes how vPics entries are matched.
	 */
	private byte mapIkonTextVal = 1;

	LinearLayout selCountry = null;

	/**
	 * Lowest zoom allowed for a single country, since onCameraChange animates back up to it;
	 * zoomEU is used only for the Europe view.
	 */
	float minZoom = (float) 6.5;
	float zoomEU = (float) 4;
	
	/**
	 * Bitmap cache: each entry is a HashMap with "name", "temp" and "b", where "b" is the Bitmap
	 * and can be null in icon mode when the resource is missing.
	 */
	private Vector vPics = new Vector();
	private int screenWidth = 0;
	private TextView infotext = null;
	private LinearLayout infotextPanel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather_openweather_map);

	    // getScreenSize returns a map whose "width" value is parsed as an int; addPic sizes the
	    // marker bitmaps from it.
	    screenWidth = Integer.parseInt(func.getScreenSize(this).get("width").toString());

		map = ((com.google.android.gms.maps.MapView) findViewById(R.id.map)).getMap();

		map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);

        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Hungary_CENTER, minZoom));
		
		map.animateCamera(CameraUpdateFactory.zoomTo(minZoom), 100, null);

		map.getUiSettings().setZoomControlsEnabled(false);
		map.getUiSettings().setMyLocationButtonEnabled(true);
		
		infotext = (TextView) findViewById(R.id.infotext);
		infotextPanel = (LinearLayout) findViewById(R.id.infoTextPanel);
		
        LinearLayout mapType = (LinearLayout) findViewById(R.id.mapType);
        
        mapType.setOnClickListener(new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {

        		// Flips between terrain (1) and hybrid (2); only the base layer changes and the
        		// markers stay.
        		if (mapTypeVal==1) {
        			mapTypeVal=2;
        			map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        			
        		}
        		else
        		{
        			mapTypeVal=1;
        			map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
        		}			
			}
		});

        LinearLayout mapIkonTextChange = (LinearLayout) findViewById(R.id.mapIkonTextChange);
        
        mapIkonTextChange.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// 1: ikonos 2: szöveges
        		if (mapIkonTextVal==1)
        			mapIkonTextVal=2;
        		else
        			mapIkonTextVal=1;
        		func.writeLog("mapIkonTextVal: "+mapIkonTextVal);
				// Cached bitmaps were built for the old mode, and vPics matching differs by mode,
				// so the map and caches are cleared before reloading; clearMarkers also zeroes the
				// load flags so the new task actually fetches.
				clearMarkers();
				new loadWeatherDataThread().execute();
			}
		});


		selCountry = (LinearLayout) findViewById(R.id.selCountry);
        // The country picker is shown only when logging is on; otherwise the map stays on Hungary.
        if (func.isWriteLog) {
			selCountry.setVisibility(View.VISIBLE);
			selCountry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					PopupMenu popup = new PopupMenu(weather_openweather_map.this, selCountry);
					// the titles that OnMenuItemClickListener knows
					for (String c : new String[]{"Magyarorszag", "Austria", "Szlovákia", "Horvátország", "Románia", "Európa"}) popup.getMenu().add(c);
					// The constructor's string argument is not used; all routing is done on the
					// item title.
					popup.setOnMenuItemClickListener(new OnMenuItemClickListener(""));
					popup.show();

				}
			});
		}
		else
			selCountry.setVisibility(View.GONE);

		vCities = new Vector();
		
		map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition cPos) {
				
				// Below minZoom the camera is pushed back to 6.5 for single countries; Europe
				// skips this so it can stay at zoom 4, and there every camera change starts a
				// load.
				if (cPos.zoom<minZoom && country.equals("Europe")==false)
					map.animateCamera(CameraUpdateFactory.zoomTo(minZoom));
				else
					new loadWeatherDataThread().execute();
			}
		});
	}
	
	/**
	 * Builds and caches a marker bitmap unless a matching one exists. In mode 1 only the icon ID
	 * has to match, so every city with the same icon shares one bitmap; in mode 2 the icon ID and
	 * the temperature must both match, because the temperature is drawn into the image.
	 * doInBackground calls it for each city that still needs a marker.
	 */
	private void addPic(String ikon_ID, String temperature) {
		boolean is=false;
		
		for (int i=0;i<vPics.size() && is==false; i++)
		{
			HashMap mapTMP = (HashMap) vPics.get(i);

			if (mapIkonTextVal==1)
				if (mapTMP.get("name").toString().equals(ikon_ID))
					is=true;
			if (mapIkonTextVal==2)
				if (mapTMP.get("name").toString().equals(ikon_ID) && mapTMP.get("temp").toString().equals(temperature))
					is=true;
		}

		if (!is)
		{
			Bitmap b = null;

			if (mapIkonTextVal==1) {
				int resId = getResources().getIdentifier(ikon_ID, "drawable", func.packageName);
				b = BitmapFactory.decodeResource(getResources(), resId);
				// Example: a screenWidth of 1080 gives w = 154 and h = (int)(154 * 0.83387...) =
				// 128.
				int w = (int) (screenWidth / 7.0F);
				int h = (int) (w * 0.8338762214983714);

				if (b != null)
					b = Bitmap.createScaledBitmap(b, w, h, false);
				else
					func.writeLog("Hibas kepnev: " + ikon_ID);
			}
			
			if (mapIkonTextVal==2) {
				// Example: a screenWidth of 1080 gives icon_size 127.06, so bw = 127 and bw2 = 63,
				// and the circle is centered at (63, 63) with radius 63.
				float icon_size = (float) screenWidth / (float) 8.5;
				int bw = (int) icon_size;
				int bw2 = bw / 2;

                b = Bitmap.createBitmap(bw, bw, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);

                Paint paint = new Paint();
                // The temperature must parse as an int here, so a value like "12.5" throws
                // NumberFormatException; getTemperatureColor turns it into a color string for
                // Color.parseColor.
                paint.setColor(Color.parseColor(func.getTemperatureColor(Integer.parseInt(temperature))));
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(bw2, bw2, bw2, paint);

                paint.setColor(Color.BLACK);
				// 16 dp converted to pixels, so the label keeps the same physical size on every
				// screen density.
				int textSize = (int) (16 * getResources().getDisplayMetrics().density);
                paint.setTextSize(textSize);
				String tmptext = temperature+"\u00B0";
				Rect bounds = new Rect();
				paint.getTextBounds(tmptext, 0, tmptext.length(), bounds);
                // Centers the label. The int subtraction and division run before the float
                // conversion, so the result is truncated, e.g. (127 - 40) / 2 = 43. y is the
                // baseline, so adding the text height puts the glyphs roughly in the vertical
                // middle.
                float x = (b.getWidth() - bounds.width())/2;
                float y = (b.getHeight() + bounds.height())/2;
                canvas.drawText(tmptext , x, y, paint);
            }

			// The entry is stored even when b is null, so a bad icon name is looked up and logged
			// only once.
			HashMap m = new HashMap(2);
			m.put("name",ikon_ID);
			m.put("temp",temperature);
			m.put("b",b);
			vPics.add(m);
		}
	}
	
	/**
	 * Returns the cached bitmap using the same matching rule as addPic. It returns null when no
	 * entry matches or the stored bitmap is null, and onPostExecute then skips that city.
	 */
	private Bitmap getPic(String ikon_ID, String temperature) {
		boolean is=false;
		Bitmap b= null;
		
		for (int i=0;i<vPics.size() && is==false; i++)
		{
			HashMap mapTMP = (HashMap) vPics.get(i);

			if (mapIkonTextVal==1)
				if (mapTMP.get("name").toString().equals(ikon_ID))
				{
					b = (Bitmap) mapTMP.get("b");
					is=true;
				}
			
			if (mapIkonTextVal==2)
				if (mapTMP.get("name").toString().equals(ikon_ID) && mapTMP.get("temp").toString().equals(temperature))
				{
					b = (Bitmap) mapTMP.get("b");
					is=true;
				}
		}
		
		return b;
	}

	private void loadWeatherData(){

    }

    /**
     * One load pass: doInBackground fetches the data and prepares bitmaps, onProgressUpdate shows
     * the loading text, and onPostExecute adds markers and hides the panel. Each run needs a new
     * instance, because an AsyncTask executes only once.
     */
    class loadWeatherDataThread extends AsyncTask<String, String, String> {

		Vector items = null;
		/**
		 * This field initializer runs when the task is constructed, which is on the UI thread in
		 * every caller here, so the projection is read there rather than in doInBackground.
		 */
		LatLngBounds bounds = map.getProjection().getVisibleRegion().latLngBounds;

		@Override
		protected String doInBackground(String... args) {
			String result="";
			
			// Bounding box in the order west lon, north lat, east lon, south lat; e.g. a view from
			// 45.7,16.1 to 48.6,22.9 yields "&coord=16.1,48.6,22.9,45.7".
			String box = "&coord="+bounds.southwest.longitude+","+bounds.northeast.latitude+","+bounds.northeast.longitude+","+bounds.southwest.latitude;

			String url = func.getURL("openweathermap_country")+country;
			// Each country is fetched at most once until clearMarkers resets its flag. Later
			// camera moves leave items null, so onPostExecute only hides the info panel.
			if ((loadHUN==0 && country.equals("Hungary")) || (loadAU==0 && country.equals("Austria")) || (loadSVK==0 && country.equals("Slovakia")) || (loadCro==0 && country.equals("Croatia")) || (loadRo==0 && country.equals("Romania")) || (loadEU==0 && country.equals("Europe"))) {
				// The flag is set before the request, so tasks started by further camera changes
				// during the fetch skip the download.
				if (country.equals("Hungary"))
					loadHUN = 1;
				if (country.equals("Austria"))
					loadAU = 1;
				if (country.equals("Slovakia"))
					loadSVK = 1;
				if (country.equals("Croatia"))
					loadCro = 1;
				if (country.equals("Romania"))
					loadRo = 1;
				if (country.equals("Europe"))
					loadEU = 1;

				url = url + box;
				publishProgress("Betöltés...");

				loadInfoItems loadItems = new loadInfoItems();
				items = loadItems.loadOpenweatherMapDatas(context, func, url);

				func.writeLog("Darab: " + items.size());

				// Only bitmaps are built here; the markers themselves are added in onPostExecute
				// on the UI thread.
				for (int i = 0; i < items.size(); i++) {
					HashMap map = (HashMap) items.get(i);
					if (need(map.get("name").toString()))
						addPic(map.get("icon").toString(), map.get("temp").toString());
				}
			}
			return result;
		}

		/**
		 * True when no marker has been placed for this city name yet; false for any name already
		 * in vCities.
		 */
		private boolean need(String name) {
			boolean is=true;
			for (int j=0; j<vCities.size() && is==true; j++)
				if (vCities.get(j).toString().equals(name))
					is = false;
			return is;
		}

		@Override
		protected void onPostExecute(String result) {
			// items stays null when the country was already loaded, so in that case only the panel
			// is hidden.
			if (items!=null) {

				for (int i = 0; i < items.size(); i++) {
					HashMap map = (HashMap) items.get(i);

					if (need(map.get("name").toString())) {
						Bitmap b = getPic(map.get("icon").toString(), map.get("temp").toString());
						if (b != null) {
							// The name is recorded only once a bitmap exists, so a city without
							// one can be tried again on a later load.
							vCities.add(map.get("name").toString());

							// Qualified with the outer instance because the loop's local map
							// shadows the GoogleMap field.
							weather_openweather_map.this.map.addMarker(new MarkerOptions()
									.position(new LatLng(Double.parseDouble(map.get("lat").toString()), Double.parseDouble(map.get("lon").toString())))
									.title(map.get("name").toString() + ", " + map.get("temp").toString() + "\u00B0")
									.snippet(map.get("desc").toString())
									.icon(BitmapDescriptorFactory.fromBitmap(b)));
						}
					}
				}
			}
			infotextPanel.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			infotextPanel.setVisibility(View.VISIBLE);
	        infotext.setText(progress[0]);
		}
	}

	/**
	 * Removes all markers and drops both caches and every load flag, so the next
	 * loadWeatherDataThread fetches the current country from scratch.
	 */
	private void clearMarkers()
	{
		func.writeLog("CLEAR ----------------------");
		map.clear();
		vPics = new Vector();
		vCities = new Vector();
		loadHUN = 0;
		loadAU = 0;
		loadSVK = 0;
		loadCro = 0;
		loadRo = 0;
		loadEU = 0;
	}


	/**
	 * Handles the country popup by item title: each branch sets country and moves the camera, and
	 * the camera change that follows starts the load.
	 */
	public class OnMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

		public OnMenuItemClickListener(String s) {
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			
			boolean ret = true;

			LatLng Austria_CENTER = new LatLng(47.56741, 14.24315);
			LatLng Slovakia_CENTER = new LatLng(48.806073, 19.643818);
			LatLng Croatia_CENTER = new LatLng(44.466399, 15.210271);
			LatLng Romania_CENTER = new LatLng(45.970386, 25.046903);

			String title = item.getTitle().toString();
			func.writeLog(title + " " + country);

			// switching to or from Europe drops the markers already on the map
			if (title.equals("Európa") && country.equals("Europe")==false || !title.equals("Európa") && country.equals("Europe")==true)
				clearMarkers();

			if (title.equals("Magyarorszag")) {
				country="Hungary";
		        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Hungary_CENTER, minZoom));
			}
			if (title.equals("Austria")) {
				country="Austria";
		        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Austria_CENTER, minZoom));
			}

			if (title.equals("Szlovákia")) {
				country="Slovakia";
		        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Slovakia_CENTER, minZoom));
			}

			if (title.equals("Horvátország")) {
				country="Croatia";
		        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Croatia_CENTER, minZoom));
			}

			if (title.equals("Románia")) {
				country="Romania";
		        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Romania_CENTER, minZoom));
			}

			if (title.equals("Európa")) {
				country="Europe";
		        // Europe reuses Austria's center at zoomEU (4), a zoom that onCameraChange allows
		        // below minZoom.
		        map.moveCamera(CameraUpdateFactory.newLatLngZoom(Austria_CENTER, zoomEU));
			}

			return ret;
		}
	}
	/**
	 * Returns a copy of a drawable resource with gText drawn centered in black. decodeResource can
	 * return an immutable bitmap, so it is copied as mutable before a Canvas draws on it; a null
	 * config falls back to ARGB_8888.
	 */
	public Bitmap drawTextToBitmap(Context gContext, int gResId, String gText) {
	    Resources resources = gContext.getResources();
	    float scale = resources.getDisplayMetrics().density;
	    Bitmap bitmap = BitmapFactory.decodeResource(resources, gResId);

	    android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
	    if(bitmapConfig == null) {
	      bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
	    }

        bitmap = bitmap.copy(bitmapConfig, true);

	    Canvas canvas = new Canvas(bitmap);
	    // new antialised Paint
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setColor(Color.BLACK);
		int textSize = (int) (16 * scale);
		// text size 
	    paint.setTextSize(textSize);
	    // A 1px white shadow offset downward keeps the black text readable on dark images.
	    paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);

		// center text
	    Rect textBounds = new Rect();
	    paint.getTextBounds(gText, 0, gText.length(), textBounds);   
	    float x = (bitmap.getWidth() - textBounds.width())/2;    
	    float y = (bitmap.getHeight() + textBounds.height())/2;
	    
	    canvas.drawText(gText , x, y, paint);

	    return bitmap;
	}

}
