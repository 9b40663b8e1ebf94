/*
 * Shows one weather image page inside a WebView. onCreateView reads the "whice" group and "page"
 * number from the arguments, sets up a non-draggable, zoomable WebView, and starts a background
 * task. That task loads the size table for the group, then calls changeMap on the UI thread.
 * changeMap sizes and scales the WebView for that page and loads it. The fields set in
 * onCreateView (func, fweather, context, url, whice, page, mWebview) must all be set before the
 * task starts, because the task and changeMap read them.
 */
package com.galverix;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Arrays;
import java.util.Vector;

import utils.func_weather;
import utils.functions;
import utils.loadInfoItems;

public class weathers_content extends Fragment {
	
	private ViewGroup rootView;
	private WebView mWebview;
	/**
	 * Base address from func.getURL("weather"); changeMap appends a page key directly, e.g. url +
	 * "omsz_uvb".
	 */
	private String url="";
	private String page;
	/**
	 * Compared case-sensitively against "Idokep" and "OMSZ"; any other value selects no size key
	 * and makes changeMap load nothing.
	 */
	private String whice="";
	
	functions func=null;
	private func_weather fweather=null;
	private Activity context=null;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    	rootView = (ViewGroup) inflater.inflate(R.layout.weathers_content, container, false);
    	
    	func=new functions();
    	
    	// Arguments are required: a missing bundle, or a missing "whice", makes the later
    	// getString or whice.equals calls throw.
    	Bundle bundle = this.getArguments();
    	    	    	
    	// Kept in a field because getScale, setMargin and the background loader all need it after
    	// onCreateView returns.
    	context=getActivity();
    	
    	whice=bundle.getString("whice");
    	page=bundle.getString("page");
    	
    	fweather=new func_weather();
        
    	url=func.getURL("weather");
    	    	
		mWebview = (WebView) rootView.findViewById(R.id.webView1);
		
	    // Provisional scale computed for a 500 by 361 size; changeMap replaces it once the real
	    // page size is known.
	    mWebview.setInitialScale(fweather.getScale(500,361,func,context));
	    mWebview.setVerticalScrollBarEnabled(false);
	    mWebview.setHorizontalScrollBarEnabled(false);
	    // swallow move events so the page cannot be dragged
	    mWebview.setOnTouchListener(new View.OnTouchListener() {
	    @Override
	    public boolean onTouch(View v, MotionEvent event) {
		    // Only moves are consumed; returning false for down, up and other actions still lets
		    // taps and zoom gestures reach the WebView.
		    if (event.getAction() == MotionEvent.ACTION_MOVE) {
		      return true;
		    }
		    return false;
		    }
	    });
	    
	    // Empty client: load progress is received but ignored.
	    mWebview.setWebChromeClient(new WebChromeClient() {
	        public void onProgressChanged(WebView view, int progress) {
	        }
	    });
	    
	    
	    WebSettings ws = mWebview.getSettings();
	    ws.setJavaScriptEnabled(true);
	    ws.setUseWideViewPort(true);
	    ws.setLoadWithOverviewMode(true);
	    ws.setSupportZoom(true);
	    ws.setBuiltInZoomControls(true);
	    
	    // Started last, so every field that onPostExecute and changeMap use is already set.
	    new async().execute();
	    
        return rootView;
    }
    
    /**
     * pageNum is the page number ("1" to "5"); the field whice holds the source group. For each
     * page, width and height are looked up in info under the page's key, a scale is derived, and
     * url plus that same key is loaded. An unmatched page number loads nothing, but setMargin
     * still runs with WIDTH and HEIGHT at 0.
     */
    public void changeMap(String pageNum, Vector info) {
    	// These stay 0 when no page branch matches, and setMargin then receives 0 by 0.
    	int isize=0;
    	int WIDTH=0;
    	int HEIGHT=0;
    	
    	func.writeLog("PAGE2: "+pageNum);
    	// Arrays.asList wraps the whole Vector as a single list element, so the log shows the
    	// vector as one entry.
    	func.writeLog(Arrays.asList(info));
    	
    	if(this.whice.equals("Idokep")) {
    		if(pageNum.equals("1")) {
    			WIDTH=fweather.getSize("idokep_elorejelzes", "width",info);
    			HEIGHT=fweather.getSize("idokep_elorejelzes", "height",info);
    			isize=fweather.getScale(WIDTH,HEIGHT,func,context);
        		mWebview.setInitialScale(isize); // ОТРИСОВЫВАЕТ СХВАТИВШ ИНФОРМАЦИЮ ПРО РАЗМЕР КАРТИНКИ
        		mWebview.loadUrl(url+"idokep_elorejelzes");
    		}
    		if(pageNum.equals("2")) {
    			WIDTH=fweather.getSize("idokep_terkep_idokep", "width",info);
    			HEIGHT=fweather.getSize("idokep_terkep_idokep", "height",info);
    			isize=fweather.getScale(WIDTH,HEIGHT,func,context);
        		mWebview.setInitialScale(isize);
        		mWebview.loadUrl(url+"idokep_terkep_idokep");
    		}
    		if(pageNum.equals("3")) {
    			WIDTH=fweather.getSize("idokep_terkep_hoterkep", "width",info);
    			HEIGHT=fweather.getSize("idokep_terkep_hoterkep", "height",info);
    			isize=fweather.getScale(WIDTH,HEIGHT,func,context);
        		mWebview.setInitialScale(isize);
        		mWebview.loadUrl(url+"idokep_terkep_hoterkep");
    		}
    		if(pageNum.equals("4")) {
    			WIDTH=fweather.getSize("idokep_terkep_felhoterkep", "width",info);
    			HEIGHT=fweather.getSize("idokep_terkep_felhoterkep", "height",info);
    			isize=fweather.getScale(WIDTH,HEIGHT,func,context);
        		mWebview.setInitialScale(isize);
        		mWebview.loadUrl(url+"idokep_terkep_felhoterkep");
    		}
    		
    		// Runs after whichever page branch matched, using that page's WIDTH and HEIGHT. For
    		// example, page "3" uses the sizes for "idokep_terkep_hoterkep".
    		RelativeLayout rl=(RelativeLayout)rootView.findViewById(R.id.rlWeather);
    		fweather.setMargin(func, context, WIDTH, HEIGHT, rl);
    		
    	}
    	
    	// A separate if, not an else, but whice can equal only one of the two strings, so at most
    	// one group block runs.
    	if(this.whice.equals("OMSZ")) {
    		if(pageNum.equals("1")) {
    			WIDTH=fweather.getSize("omsz_current", "width",info);
    			HEIGHT=fweather.getSize("omsz_current", "height",info);
        		isize=fweather.getScale(WIDTH,HEIGHT,func,context);
    			
        		mWebview.setInitialScale(isize);
        		mWebview.loadUrl(url+"omsz_current");
    		}
    		if(pageNum.equals("2")) {
    			WIDTH=fweather.getSize("omsz_forcast", "width",info);
    			HEIGHT=fweather.getSize("omsz_forcast", "height",info);
        		isize=fweather.getScale(WIDTH,HEIGHT,func,context);
    			
        		mWebview.setInitialScale(isize);
        		mWebview.loadUrl(url+"omsz_forcast");
    		}
    		if(pageNum.equals("3")) {
    			WIDTH=fweather.getSize("omsz_alerts", "width",info);
    			HEIGHT=fweather.getSize("omsz_alerts", "height",info);
        		isize=fweather.getScale(WIDTH,HEIGHT,func,context);
    			
        		mWebview.setInitialScale(isize);
        		mWebview.loadUrl(url+"omsz_alerts");
    		}
    		if(pageNum.equals("4")) {
    			WIDTH=fweather.getSize("omsz_water_temperature", "width",info);
    			HEIGHT=fweather.getSize("omsz_water_temperature", "height",info);
        		isize=fweather.getScale(WIDTH,HEIGHT,func,context);
    			
        		mWebview.setInitialScale(isize);
        		mWebview.loadUrl(url+"omsz_water_temperature");
    		}
    		// Only OMSZ has a fifth page; page "5" under Idokep matches nothing and loads no URL.
    		if(pageNum.equals("5")) {
    			WIDTH=fweather.getSize("omsz_uvb", "width",info);
    			HEIGHT=fweather.getSize("omsz_uvb", "height",info);
        		isize=fweather.getScale(WIDTH,HEIGHT,func,context);
    			
        		mWebview.setInitialScale(isize);
        		mWebview.loadUrl(url+"omsz_uvb");
    		}
    		
    		RelativeLayout rl=(RelativeLayout)rootView.findViewById(R.id.rlWeather);
    		fweather.setMargin(func, context, WIDTH, HEIGHT, rl);
    		
    	}
    }
    
    /**
     * Loads the size table off the UI thread, then hands it to changeMap from onPostExecute, which
     * runs on the UI thread where the WebView may be touched.
     */
    private class async extends AsyncTask<String, String, String> {
    	
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask orders these two steps.
         */
        Vector vInfos=null;

    	public async() {
        }

        public void updateCaption(String sNewText) {
            publishProgress(sNewText);
        }

        protected void onPreExecute(int position) {
        }

        @Override
        protected String doInBackground(String... text) {
        	// Picks the size key by group: "OMSZ" gives "sizes_omsz" and "Idokep" gives
        	// "idokep_sizes". Any other group leaves it empty.
        	String sizes="";
        	if(whice.equals("OMSZ")) {
        		sizes="sizes_omsz";
        	}
        	if(whice.equals("Idokep")) {
        		sizes="idokep_sizes";
        	}
        	
        	// The same loader is used for both groups; only the key differs.
        	vInfos=new loadInfoItems().load_omsz_infos(context,func,sizes);
            return "";
        }

        @Override
        protected void onProgressUpdate(String... strText) {
        	
        }

        @Override
        protected void onPostExecute(String result) { 
        	// Uses the page captured from the arguments and the vector just loaded.
        	changeMap(page,vInfos);
        }
    }
    
}
