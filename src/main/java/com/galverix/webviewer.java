/*
 * Activity that shows a URL from the intent in a WebView, with a progress bar. The "url" extra is
 * required and is loaded once in onCreate. Progress goes to both the window and the bar until the
 * first full load; the bar is then hidden after a short delay.
 */
package com.galverix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import utils.functions;

public class webviewer extends Activity {
	
	private WebView mWebview;
	
	private String url;
	final Activity context = this;
	private String source = "";
	private functions func = new functions();
	
	private boolean loaded=false;
	
	private ProgressBar progressBar;
	
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    setContentView(R.layout.webviewer);
	    
	    Bundle extras = getIntent().getExtras();
	    // Extras must exist and include "url"; url.indexOf would throw on null.
	    source=extras.getString("source");
	    url=extras.getString("url");
	    
	    if(url.indexOf("cinestar")!=-1) {
	    	// For addresses containing that substring, a query parameter is appended as a new
	    	// query string.
	    	url+="?nomobil=1";
	    }
	    
		mWebview = (WebView) findViewById(R.id.webView1);
		 		
		WebSettings ws = mWebview.getSettings();
	    ws.setJavaScriptEnabled(true);
	    
	    ws.setBuiltInZoomControls(true);
	    
	    progressBar = (ProgressBar)findViewById(R.id.progressBar);
	    progressBar.setMax(100);

		
	    mWebview.setWebChromeClient(new WebChromeClient() {
	        public void onProgressChanged(WebView view, int progress) {
	        	if(loaded==false) {
		            // Scales 0–100 to the window's 0–10000 progress range, e.g. 50 becomes 5000.
		            context.setProgress(progress * 100);
		            progressBar.setProgress(progress);
	        	}
	            if(progress == 100) {
	            	// Set on the first 100, after which later navigations no longer update either
	            	// progress display.
	            	loaded=true;
	            	
	                (new Handler()).postDelayed(new Runnable() {
	                    public void run() {
	                    	progressBar.setVisibility(View.GONE);
	                    }
	                }, 800);
	            }
	        }
	    });
	    
	    // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
	    // it to another app.
	    mWebview.setWebViewClient(new WebViewClient() {
		    public void onPageFinished(WebView view, String url) {
		    }
		    
		    
		    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    }
		});   
	    
		mWebview.loadUrl(url);
		 
	}
}
