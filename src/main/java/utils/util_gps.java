/*
 * Finds the device position and a city name for weather, and keeps them in public fields.
 * setGPScoord first loads a saved position from the database; on "refresh", or when loading fails,
 * it registers a listener with the GPS and network providers. On the first fix, the listener looks
 * up the city from a server endpoint, shows a toast, unregisters itself, saves the result and, for
 * the "newslist" caller, triggers a MainActivity menu refresh. setGPScoord must run before
 * showMessage or the listener, because it stores the context they use, and that context must be an
 * Activity.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galverix.MainActivity;
import com.galverix.R;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

import system.MySQLiteHelper;

public class util_gps
{
	/**
	 * Set by setGPScoord and used later by the listener and showMessage, both of which cast it to
	 * Activity.
	 */
	Context context;

	public String cityname = "";
	public double longitude = -1;
	/**
	 * Both coordinates stay at -1 until loaded from the database or set by a location fix.
	 */
	public double latitude  = -1;

	/**
	 * Set by every query and cleared on its first fix, so the listener takes one fix per query.
	 */
	int needGPScoord = 1;

	String callPlace = "";

	/**
	 * Non-null only while a query is running; the listener unregisters through it and clears it
	 * after the first fix.
	 */
	LocationManager mLocationManager = null;

	public void setGPScoord(final Context context, final functions func, final String setBy, final String location, final String _callPlace) {

		Vector<HashMap<String, String>> rows = null;

		this.context = context;
		this.callPlace = _callPlace;

		// set when the position has to be queried from the location providers
		int needQuery = 0;

		// ---------- INIT ALWAYS THIS WILL CALLED
		if (setBy.equals("init") || setBy.equals("loadCoord")) {
			// Reads the saved "default" weather row for location. Only the first row is used, and
			// the database is closed before any parsing.
			MySQLfunction mysql = new MySQLfunction();
			SQLiteDatabase dbr = new MySQLiteHelper(this.context).getReadableDatabase();
			rows = mysql.loadOpenweather(dbr, func, "default", location, (byte) 0);
			dbr.close();

			HashMap<String, String> saved = (rows.size() > 0 ? rows.get(0) : null);
			if (saved != null) {
				try {
					this.longitude = Double.parseDouble(saved.get("long").toString());
					this.latitude  = Double.parseDouble(saved.get("lat").toString());
					this.cityname  = saved.get("cityname").toString();
					func.writeLog("LOAD GPS from database: " + this.longitude + " " + this.latitude);
				} catch (Exception ex) {
					ex.printStackTrace();
					needQuery = 1;
				}
			} else {
				// With no saved row, "init" starts a query, while "loadCoord" just keeps the
				// current values. A parse failure starts a query in either case.
				if (setBy.equals("init")) {
					needQuery = 1;
				}
			}
		}
		// "refresh" always queries and ignores needQuery.
		if ((setBy.equals("refresh") ? 1 : needQuery) == 1) {
			showMessage(func, "GPS pozíció lekérdezés fulyamatban...");
			needGPScoord = 1;
			// GPS pozíció lekérdezés ha van GPS enable
			func.writeLog("GPS");
			mLocationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
			boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean isNetworkEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			// One enabled provider is enough; the disabled one reports "Kapcsolja be a GPS-t!".
			if (isGPSEnabled || isNetworkEnabled) {
				try {
					// last known GPS location (result not used)
					mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

					// Both providers feed the same listener with a 1 ms and 1 m minimum, so fixes
					// may arrive rapidly from either one; the needGPScoord flag keeps only the
					// first.
					mLocationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER,
							1,
							1,
							mLocationListener);
					mLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER,
							1,
							1,
							mLocationListener);
				} catch (SecurityException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private final LocationListener mLocationListener = new LocationListener() {
		// The listener keeps its own functions instance, separate from the one passed to
		// setGPScoord.
		functions func = new functions();
		// Keeps a reference to the listener itself so the fix handler can unregister it from the
		// manager.
		final LocationListener _passer = this;

		@Override
		public void onLocationChanged(final Location location) {
			// GPS pozíció változás esetén (USED GPS)
			func.writeLog("onLocationChanged: "+needGPScoord);
			// Clearing the flag before any work makes later fixes from either provider skip this
			// block.
			if (needGPScoord == 1) {
				needGPScoord= 0;

				longitude = location.getLongitude();
				latitude  = location.getLatitude();
				// Dots become underscores in the query values, so a latitude of 47.4979 is sent as
				// "47_4979".
				String params = "&long=" + (Double.toString(longitude).replace(".","_")) +
						"&lat=" +  (Double.toString(latitude).replace(".","_")) +
						"&test=" + (func.isWriteLog ? "1":"0");
				Vector<String> lines = func.readUrlLines(func.getURL("gpscoord_to_name") + params, func);
				String strcity = "";
				try {
					JSONObject reader = null;
					if (lines.size() > 0) {
						// Expects the first response line to be JSON with a "datas" object holding
						// "city". An empty response, or any parse error, leaves the city empty but
						// still saves the coordinates.
						reader = new JSONObject(lines.get(0).toString());
						reader = reader.getJSONObject("datas");
						strcity = reader.getString("city");
					} else {
						strcity = "";
					}
				}
				catch (Exception e) {
					strcity = "";
					func.writeLog("HIBA: ");
				}

				showMessage(func, "GPS pozíció lekérdezés befejeződött!<br>"+latitude +", "+longitude+"<br>"+strcity);

				// Stops all updates from both providers, so a new position needs another
				// setGPScoord call.
				mLocationManager.removeUpdates(_passer);
				mLocationManager = null;

				// write database
				MySQLfunction mysql = new MySQLfunction();	SQLiteDatabase dbw = new MySQLiteHelper(context).getReadableDatabase();
				mysql.saveOpenweather(dbw, func, longitude, latitude, strcity, "", "");
				dbw.close();

				// Only the "newslist" caller is notified; context must then be a MainActivity for
				// this cast to hold.
				if (callPlace.equals("newslist"))
				{
					((MainActivity)context).main_menu_items_click("gpsrefresh");
				}
				if (callPlace.equals("mainmenu"))
				{
				}
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
			showMessage(func, "Kapcsolja be a GPS-t!");
		}
		@Override
		public void onProviderEnabled(String provider) {
			showMessage(func, "GPS pozíció lekérdezés!");
		}
		@Override
		public void onStatusChanged(String provider, int status,  Bundle arg2) {
			func.writeLog(Integer.valueOf(status));
		}
	};

	public void showMessage(functions func, String message) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		// Inflates the toast layout under the Activity's toast_layout_root view, gives it the
		// white background where the platform allows, and shows the message in black text.
		View layout = inflater.inflate(R.layout.toast_entry_message,(ViewGroup) ((Activity)context).findViewById(R.id.toast_layout_root));

		functionsDiffVer fd = new functionsDiffVer();
		fd.setToastBackground(layout, context, "white");

		func.showToastMessage(layout, (Activity) context, "", message, "black");
	}
}
