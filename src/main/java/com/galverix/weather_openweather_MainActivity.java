/*
 * Sets no layout of its own: onCreate starts startThread, which loads start settings. When the
 * openweather right or logging is on, it records a click on the weather source; otherwise it shows
 * an unavailability toast. In both cases onPostExecute then opens weather_openweather and closes
 * this activity with RESULT_OK.
 */
package com.galverix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import utils.createSources;
import utils.func_openUrl;
import utils.functions;

public class weather_openweather_MainActivity  extends Activity {          
	functions func = new functions();
    private byte logout = 0;                          
    
	@Override
    public void onCreate(Bundle savedInstanceState) {    

		super.onCreate(savedInstanceState);

		this.func.writeLog("onCreate");
		// The task uses this activity as its context, and its callbacks call showError and close
		// on it.
		new startThread(this).execute(); 
		
    }
	 
	// show error
	public void showError() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); 
        View layout = inflater.inflate(R.layout.toast_entry_message, (ViewGroup) findViewById(R.id.toast_layout_root));                            
        
        this.func.showToastMessage(layout, 
                this,  
                "", 
                "Az időjárás jelentés technikai okok miatt nem elérhető. Megértését köszönöm.", 
                ""
                );
	}
    
    public void close() {
		setResult(RESULT_OK);
		finish();
    }
    
	class startThread extends AsyncTask<String, String, String> {
		Context context = null;
		int versionCode = 0;
		HashMap settings;
		createSources sources;
		
		public startThread(Context context) {
			this.context = context;
			
			try {
				// On NameNotFoundException versionCode stays 0 and is passed on to
				// loadStartSettings and saveArticleClick as is.
				this.versionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0 ).versionCode;
			} catch(PackageManager.NameNotFoundException e) {
			}
			
			this.sources = new createSources();
			
		}
		
    	@Override
    	protected String doInBackground(String... urls) {
			this.settings = this.sources.loadStartSettings(this.context, func, this.versionCode);

    		// Either condition is enough to log the click; when both fail, publishProgress hands
    		// over to onProgressUpdate on the UI thread, where the toast can be shown.
    		if (func.is_extraRight(this.context, "allow_openweather") == 1 ||
    				func.isWriteLog) {
    			new func_openUrl().saveArticleClick(func, this.versionCode, 
        				"openWeather", "", 
        				"", "infoline", "", 
        				new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(new Date()), 
        				func.getURL("weather") + "openweathermap_current",
        				"");
			} else {
				publishProgress();
			}
        	return "";
		}                                         
    	
    	@Override
		protected void onProgressUpdate(String... values) {
			showError();
    	}

    	
    	@Override
		protected void onPostExecute(String result) {        	
        	// Runs whichever branch was taken above, so the weather screen opens even after the
        	// error toast.
        	Intent intent = new Intent(this.context, weather_openweather.class);
        	intent.putExtra("whice", "startIcon");
    		startActivity(intent);				

    		close();
    	}
	}
	 
		
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		this.func.writeLog("onActivityResult: "+requestCode+", resultCode: "+resultCode);
		// Only request code 33 with RESULT_OK finishes this activity; every other result is just
		// logged.
		if ( requestCode == 33 && resultCode == RESULT_OK ) {
			this.func.writeLog("finish");
			finish();
		}	
	}	    
}
