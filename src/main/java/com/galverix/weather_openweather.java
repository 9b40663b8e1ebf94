/*
 * Shows a weather screen built from four lists fetched in the background for a longitude/latitude
 * pair: current conditions, a daily forecast, a three-hour forecast and rain probabilities.
 * setGPScoord chooses the coordinates. They come either from a city row saved in the local SQLite
 * store or from the first location fix that reaches mLocationListener, and either path then starts
 * a loadDatas task. loadDatas retries the fetches on a worker thread and saves the city when its
 * coordinates are not -1. Back on the UI thread it fills the header, the hourly strip, the rain
 * panel and the daily ListView through ListAdapter. The byte flags firstLoad, loadData,
 * initPanelVisible and needGPScoord are shared by these steps and the back key, and one
 * onClickListener class routes the buttons by a string key.
 */
package com.galverix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.functions;
import utils.loadInfoItems;

public class weather_openweather extends Activity {

    /**
     * Holds only the degree sign (U+00B0); callers append it to temperatures, so a value of "21"
     * is shown as "21°".
     */
    private String celsius = (char) 0x00B0 + "";
    /**
     * A value of -1 in both coordinates means no position is known; setGPScoord resets both to -1
     * before asking for a fix, and loadDatas saves a city only when neither is -1.
     */
    private double longitude = -1;
    private double latitude = -1;
    /**
     * Name of the city loaded from the database; it is emptied before a location request, which
     * makes the loading message fall back to the generic text.
     */
    private String cityname = "";
    /**
     * vDaily and hours are written by the background fetch, then read by the daily adapter and the
     * two chart buttons; they stay null until a load has run.
     */
    private Vector vDaily;
    private Vector hours;
    private ListAdapter dailyListAdapter;
    private TextView tvStatus;
    private ListView listv;
    private ListView citylist = null;
    private functions func = new functions();
    /**
     * firstLoad becomes 1 after the first successful display; loadData is 1 from the moment a
     * loadDatas task is built until a successful display; onKeyDown checks both.
     */
    private byte firstLoad = 0;
    private byte loadData = 0;
    /**
     * Set to 1 just before location updates are requested; the listener clears it on the first
     * fix, so only one load is started per request.
     */
    private byte needGPScoord = 0;
    private LinearLayout panel1;
    /**
     * 1 while the init/city panel covers the weather panel; onKeyDown uses it to close the city
     * list instead of leaving the screen.
     */
    private byte initPanelVisible = 1;
    private Context context;
    /**
     * Indexed by month number minus one; getView turns the two month digits of a day's date into
     * one of these labels.
     */
    private String[] month = {"Jan", "Feb", "Márc", "Ápr", "Máj", "Június", "Július", "Aug", "Szept", "Okt", "Nov", "Dec"};
    /**
     * Rows shown in the daily list, either 5 or 12, at most as many as the loaded days.
     */
    private int listMenuDb = 5;
    /**
     * Number of daily rows whose detail panel is open; setListHeight adds height for each one, so
     * every toggle must change it by exactly one in the matching direction.
     */
    private int openListElement = 0;
    /**
     * Stored as the row's tag so a recycled row gives back its detail panel without another
     * lookup.
     */
    private class ViewHolder {
        public LinearLayout descpanel;
    }

    private TextView tvrefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_openweather);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvStatus.setText("");
        context = this;

        // Sized before any data exists, from the default of 5 rows and no open panels, so the list
        // panel already has its final height for the default view.
        setListHeight();

        func.writeLog("openweather------------");
        // controls
        panel1 = (LinearLayout) findViewById(R.id.panel1);
        citylist = (ListView) findViewById(R.id.citylist);
        listv = (ListView) findViewById(R.id.list);
        tvrefresh = (TextView) findViewById(R.id.tvrefresh1);
        tvrefresh.setVisibility(View.VISIBLE);
        tvrefresh.setText("Tovább");
        // The button re-runs the load with whatever values longitude and latitude hold at click
        // time.
        tvrefresh.setOnClickListener(new onClickListener("NextBTN"));

        (findViewById(R.id.gps)).setOnClickListener(new onClickListener("GPSRefresh"));
        (findViewById(R.id.tvMap)).setOnClickListener(new onClickListener("MapWindow"));
        (findViewById(R.id.llDailyChart)).setOnClickListener(new onClickListener("DailyChart"));
        (findViewById(R.id.ll3hoursChart)).setOnClickListener(new onClickListener("3hoursChart"));
        findViewById(R.id.tvIdokep).setOnClickListener(new onClickListener("Idokep"));
        findViewById(R.id.tvOMSZ).setOnClickListener(new onClickListener("OMSZ"));

        // set info text and listeners
        setGPScoord("init", "");

        // show 5/10 days
        final TextView daynumCount5 = (TextView) findViewById(R.id.daynumCount5);
        // The 5-row label starts highlighted because listMenuDb starts at 5.
        daynumCount5.setTextColor(Color.parseColor(func.getColor("white")));
        final TextView daynumCount10 = (TextView) findViewById(R.id.daynumCount10);

        daynumCount5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is resized first, then the adapter is told to re-read getCount, so the
                // new row count and the new height appear together; the colours mark which count
                // is active.
                listMenuDb = 5;
                setListHeight();
                dailyListAdapter.notifyDataSetChanged();
                daynumCount5.setTextColor(Color.parseColor(func.getColor("white")));
                daynumCount10.setTextColor(Color.parseColor(func.getColor("grey")));
            }
        });

        daynumCount10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCount still caps this at the number of loaded days, so with 8 days only 8
                // rows are shown even though the panel is sized for 12.
                listMenuDb = 12;
                setListHeight();
                dailyListAdapter.notifyDataSetChanged();
                daynumCount5.setTextColor(Color.parseColor(func.getColor("grey")));
                daynumCount10.setTextColor(Color.parseColor(func.getColor("white")));
            }
        });
    }

    /**
     * When the city list was opened over an already loaded forecast and no load is pending, back
     * swaps the panels and returns false instead of closing; in every other case RESULT_OK is set
     * and the default handling runs.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && initPanelVisible == 1 && (firstLoad == 1 && loadData == 0)) {
            ((LinearLayout) findViewById(R.id.weatherPanel)).setVisibility(View.VISIBLE);
            ((RelativeLayout) findViewById(R.id.initPanel)).setVisibility(View.GONE);
            initPanelVisible = 0;
            return false;
        } else {
            setResult(Activity.RESULT_OK);
            return super.onKeyDown(keyCode, event);
        }
    }

    // A position request still open when the screen goes ends with it.
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mLocationListener);
        super.onDestroy();
    }

    /**
     * Feeds the daily ListView from vlist, a Vector of string maps with one map per day.
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private functions func;
        private Vector vlist = null;

        public ListAdapter(Context context, int resource, functions _func) {
            mContext = context;
            func = _func;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Shows the smaller of the chosen count and the loaded days; with listMenuDb 12 and 8
            // days it returns 8, and with listMenuDb 5 and 8 days it returns 5.
            return Math.min(listMenuDb, vlist.size());
        }

        @Override
        public Object getItem(int position) {
            return (vlist != null) ? vlist.get(position) : "";
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout v;
            ViewHolder holder;
            // A row is inflated only when no recycled view is offered; otherwise the ViewHolder in
            // its tag supplies the detail panel.
            if (convertView == null) {
                v = (LinearLayout) mLayoutInflater.inflate(R.layout.weather_openweather_dailylist_item, parent, false);
                holder = new ViewHolder();
                holder.descpanel = (LinearLayout) v.findViewById(R.id.desc_panel);
                v.setTag(holder);
            } else {
                v = (LinearLayout) convertView;
                holder = (ViewHolder) v.getTag();
            }
            // The row's view id is set to its list position.
            v.setId(position);

            final ImageView iv = (ImageView) v.findViewById(R.id.icon);
            TextView tvDayName = (TextView) v.findViewById(R.id.tvDayName);
            TextView tv1 = (TextView) v.findViewById(R.id.txt1);
            TextView tv2 = (TextView) v.findViewById(R.id.txt2);
            final LinearLayout descpanel = holder.descpanel;
            TextView rain = (TextView) v.findViewById(R.id.tvdesc);
            TextView date = (TextView) v.findViewById(R.id.tvDate);
            HashMap<String, String> day = (HashMap<String, String>) vlist.get(position);

            // DATE /////////////////////////////////////
            String dateText = day.get("date").toString();
            try {
                // After the first five characters, the next two must be a month number from 01 to
                // 12 and pick month[n-1]; in the rest each "." gets a space after it, so a
                // remainder of "03.dd." becomes "Márc. dd. ". On any failure dateText keeps the
                // step it had reached: the full text, or the text without its first five
                // characters.
                dateText = dateText.substring(5);
                dateText = month[Integer.parseInt(dateText.substring(0, 2)) - 1] + dateText.substring(2).replace(".", ". ");
            } catch (Exception ex) {
            }

            // ICON,DayName /////////////////////////////
            int resID = getResources().getIdentifier("ic_bw_" + day.get("icon").toString(), "drawable", func.packageName);
            // The drawable is looked up by the name "ic_bw_" plus the day's icon code;
            // getIdentifier returns 0 when no drawable has that name.
            iv.setImageResource(resID);
            tvDayName.setText(day.get("dayOfWeekName").toString());

            // RAIN,WIND,TEMP/////////////////////////////
            String rainAmount = day.get("rain").toString();
            String rainDesc = day.get("desc").toString();

            // Values pass through Html.fromHtml, so any markup in the fetched strings is rendered
            // rather than shown as text.
            tv1.setText(Html.fromHtml(day.get("temp_max").toString() + celsius), TextView.BufferType.SPANNABLE);
            tv2.setText(Html.fromHtml(day.get("temp_min").toString() + celsius), TextView.BufferType.SPANNABLE);
            // Joins the day's description and rain amount into one line with the millimetre unit.
            rain.setText(Html.fromHtml(rainDesc + ", " + rainAmount + " mm eső"), TextView.BufferType.SPANNABLE);
            date.setText(Html.fromHtml(dateText), TextView.BufferType.SPANNABLE);

            // The detail panel's own view id serves as its open flag, 1 for open and 0 for closed.
            // Each toggle flips the visibility, moves openListElement by one and resizes the list
            // panel by 41dp for every open row.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int pid = descpanel.getId();
                        func.writeLog("Panel id: " + pid);
                        if (pid == 1) {
                            descpanel.setId(0);
                            descpanel.setVisibility(View.GONE);
                            openListElement--;
                            setListHeight();
                        } else {
                            descpanel.setId(1);
                            descpanel.setVisibility(View.VISIBLE);
                            openListElement++;
                            setListHeight();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            return v;
        }

        /**
         * Points the adapter at the given Vector and redraws; getCount reads vlist, so this must
         * run before the adapter is attached to a list.
         */
        public void upDateEntries(Vector v) {
            vlist = v;
            notifyDataSetChanged();
        }

    }

    /**
     * Lists the saved cities from the database; the first row starts a new location request and
     * the other rows load a stored city.
     */
    private class ListAdapterCities extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private Vector mEntries = null;
        /**
         * Holds this same adapter, handed in through upDateEntries, so the delete click can ask it
         * to redraw.
         */
        private ListAdapterCities adapter;

        public ListAdapterCities(Context context, int resource) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return (mEntries != null) ? mEntries.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (mEntries != null) ? mEntries.get(position) : "";
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call; convertView is not reused.
            final LinearLayout v = (LinearLayout) mLayoutInflater.inflate(R.layout.weather_openweather_citieslist_item, parent, false);

            TextView tvcityname = (TextView) v.findViewById(R.id.cityname);
            HashMap hmap = (HashMap) mEntries.get(position);
            final String cityname = hmap.get("cityname").toString();
            final String id = hmap.get("id").toString();
            final String _default = hmap.get("default").toString();
            // A "default" value of "1" marks the city with " (*)" after its name.
            tvcityname.setText(cityname + ((_default.equals("1")) ? " (*)" : ""));

            final ImageView delBtn = (ImageView) v.findViewById(R.id.delBtn);
            v.setId(position);
            v.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = v.getId();
                    func.writeLog(v.getId() + " " + cityname);
                    // Row 0 calls setGPScoord with "refresh", which always asks for a new
                    // location; any later row calls it with "init" and the city name, which loads
                    // that city's saved coordinates.
                    if (pos > 0) {
                        setGPScoord("init", cityname);
                    } else {
                        setGPScoord("refresh", "");
                    }
                }
            });


            // set delete button
            if (id.length() > 0) {
                // Only rows with a non-empty id get a delete button; its view id is set to the
                // numeric id so the click handler can read the row's id back from the view.
                delBtn.setVisibility(View.VISIBLE);
                delBtn.setId(Integer.parseInt(id));
                delBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        func.writeLog(v.getId());
                        MySQLfunction mysqlfunc = new MySQLfunction();
                        MySQLiteHelper mysqlhelper = new MySQLiteHelper(context);
                        SQLiteDatabase db = mysqlhelper.getReadableDatabase();
                        // The row with that id is removed from the database first, then the entry
                        // at this row's position is dropped from the in-memory list and the list
                        // is redrawn.
                        mysqlfunc.delOpenweather(db, func, v.getId());
                        db.close();


                        mEntries.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                delBtn.setVisibility(View.INVISIBLE);
            }


            return v;
        }

        /**
         * The caller passes the adapter itself as _adapter; the delete handler uses it to notify
         * the list.
         */
        public void upDateEntries(Vector v, final ListAdapterCities _adapter) {
            mEntries = v;
            adapter = _adapter;
            notifyDataSetChanged();
        }

    }

    /**
     * The constructor runs on the caller's thread and prepares the status text, doInBackground
     * fetches and saves, and onPostExecute fills the screen or reports what failed.
     */
    class loadDatas extends AsyncTask<String, String, String> {
        private Context context;
        private functions func;
        Vector vToday;
        Vector vRainprobability;
        private double longitude;
        private double latitude;
        private String sStatus = "";
        private LinearLayout weatherPanel;
        private RelativeLayout initPanel;

        public loadDatas(Context _context, functions _func, double _longitude, double _latitude) {

            // Marks a load in progress; onPostExecute resets it only on success, so after a
            // failure the back key leaves the screen.
            loadData = 1;
            context = _context;
            func = _func;
            longitude = _longitude;
            latitude = _latitude;
            weatherPanel = (LinearLayout) findViewById(R.id.weatherPanel);
            initPanel = (RelativeLayout) findViewById(R.id.initPanel);

            // hide tvrefresh
            func.writeLog(tvrefresh);
            // The refresh/next button is relabelled and hidden while loading; onPostExecute shows
            // it again only when the load fails.
            if (tvrefresh != null) {
                tvrefresh.setText("Frissítés");
                tvrefresh.setVisibility(View.GONE);
            }

            // status msg
            sStatus = "";
            // The message names the city when one was loaded from the database, otherwise it uses
            // the generic text.
            if (cityname.length() > 0) {
                sStatus += cityname + "<br>adatainak betöltése folyamatban...";
            } else {
                sStatus += "Adatok betöltése folyamatban...";
            }
            tvStatus.setText(Html.fromHtml(sStatus), TextView.BufferType.SPANNABLE);
        }

        @Override
        protected String doInBackground(String... params) {
            loadInfoItems liop = new loadInfoItems();
            // At most 6 rounds. Each round fetches only the parts still missing, in the order
            // current, daily, three-hour, and a part is tried only after the one before it has
            // succeeded. Example: if current succeeds in round 1 but daily comes back empty, round
            // 2 skips current, retries daily, and on success goes on to the three-hour fetch in
            // that same round.
            int max = 6;
            int today = 0;
            int daily = 0;
            int hour = 0;
            int i;
            for (i = 0; i < max; i++) {
                // stop once every part has been loaded
                if (today != 0 && daily != 0 && hour != 0) {
                    break;
                }

                // aktuális idő
                if (today == 0) {
                    vToday = liop.getOpenweather(context, func, "openweathermap_current", longitude, latitude);
                    // A part counts as loaded when its Vector is non-empty.
                    today = (vToday.size() > 0) ? 1 : 0;
                }

                // napi előrejelzés
                if (daily == 0 && today != 0) {
                    vDaily = liop.getOpenweather(context, func, "openweathermap_daily", longitude, latitude);
                    daily = (vDaily.size() > 0) ? 1 : 0;
                }

                // órás bontás
                if (hour == 0 && today != 0 && daily != 0) {
                    // The rain probability list is fetched alongside the hourly one but does not
                    // take part in the retry decision.
                    hours = liop.getOpenweather(context, func, "openweathermap_3hour", longitude, latitude);
                    hour = (hours.size() > 0) ? 1 : 0;
                    //Eső valószínűség betöltése
                    vRainprobability = liop.getOpenweather(context, func, "openweathermap_rainProbability", longitude, latitude);
                }

                // Sleeps one second between unfinished rounds and adds a dot to the status, so the
                // user sees each retry.
                if (!(today != 0 && daily != 0 && hour != 0)) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                    // show info msg
                    sStatus += ".";
                    // onProgressUpdate renders the sStatus field directly, not the published
                    // value.
                    publishProgress("" + sStatus);
                }
            }
            // i ends at the round where the loop broke out, or at 6 when every round ran.
            func.writeLog("Try: " + i);

            // add city to database
            if (vToday != null && vToday.size() > 0) {
                HashMap<String, String> tva = (HashMap<String, String>) vToday.get(0);
                // Coordinates of -1 mean no position. Any other pair, whether from a location fix
                // or from a saved city, is stored with the city name and the orig_lat/orig_lon
                // values from the current-weather result.
                if (longitude != -1 && latitude != -1) { //GPS coords
                    MySQLfunction mysqlfunc = new MySQLfunction();
                    MySQLiteHelper mysqlhelper = new MySQLiteHelper(context);
                    SQLiteDatabase db = mysqlhelper.getReadableDatabase();
                    mysqlfunc.saveOpenweather(db, func, longitude, latitude, tva.get("city").toString(), tva.get("orig_lat").toString(), tva.get("orig_lon").toString());
                    db.close();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            tvStatus.setText(Html.fromHtml(sStatus), TextView.BufferType.SPANNABLE);

        }

        @Override
        protected void onPostExecute(String s) {
            // Each size falls back to 0 for a null list, so the checks below also work when a
            // fetch never ran.
            int todaySize = (vToday != null) ? vToday.size() : 0;
            int dailySize = (vDaily != null) ? vDaily.size() : 0;
            int hSize = (hours != null) ? hours.size() : 0;
            int rainsize = (vRainprobability != null) ? vRainprobability.size() : 0;

            func.writeLog("Size, today: " + todaySize + ", daily: " + dailySize + ", hours: " + hSize);
            // Only the current and daily data are required for display; the hourly strip and rain
            // panel are filled only when their lists are present.
            if (todaySize > 0 && dailySize > 0) {

                try {

                    HashMap<String, String> today = (HashMap<String, String>) vToday.get(0);
                    // TempMinMax
                    String tempMinMax = ((HashMap<String, String>) vDaily.get(0)).get("temp_min").toString()
                            + " / "
                            + ((HashMap<String, String>) vDaily.get(0)).get("temp_max").toString()
                            + "  °C";
                    // City
                    String city = today.get("city").toString();
                    // A non-empty message from the current-weather result is shown on a new line
                    // under the city name.
                    if (today.get("message").toString().length() > 0) {
                        city += "<br>" + today.get("message").toString();
                    }

                    ((TextView) findViewById(R.id.tvCity)).setText(Html.fromHtml(city), TextView.BufferType.SPANNABLE);

                    // The debug panel is shown only when logging is on and the result carries
                    // debug text.
                    if ((func.isWriteLog) && (today.get("debug").toString().length() > 0)) {
                        String debug = today.get("debug").toString();
                        ((TextView) findViewById(R.id.tvdebug)).setText(Html.fromHtml(debug), TextView.BufferType.SPANNABLE);
                        (findViewById(R.id.debug_panel)).setVisibility(View.VISIBLE);
                    }

                    func.writeLog("----------------------------------------");
                    func.writeLog(Arrays.asList(today));
                    func.writeLog(Arrays.asList(today.get("current_temp").toString()));
                    // Current info
                    ((TextView) findViewById(R.id.tvDesc)).setText(Html.fromHtml(today.get("desc").toString()), TextView.BufferType.SPANNABLE);
                    ((TextView) findViewById(R.id.tvCurrentTemp)).setText(Html.fromHtml(today.get("current_temp").toString() + celsius), TextView.BufferType.SPANNABLE);
                    ((TextView) findViewById(R.id.tvWindSpeed)).setText(Html.fromHtml(today.get("windSpeed").toString() + "km/h"), TextView.BufferType.SPANNABLE);
                    ((TextView) findViewById(R.id.tvTempMinMax)).setText(Html.fromHtml(tempMinMax), TextView.BufferType.SPANNABLE);
                    ((TextView) findViewById(R.id.tvHumidity)).setText(Html.fromHtml(today.get("humidity").toString() + "%"), TextView.BufferType.SPANNABLE);

                    // ICON
                    ImageView iw = (ImageView) findViewById(R.id.iwWeatherIcon);
                    // Same name-based icon lookup as in the daily rows; a missing drawable yields
                    // id 0.
                    int resID = getResources().getIdentifier("ic_bw_" + today.get("icon").toString(), "drawable", func.packageName);
                    func.writeLog("resID: " + resID + ", ic_bw_" + today.get("icon").toString());
                    iw.setImageResource(resID);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // HOURS list
                if (hSize > 0) {
                    try {
                        LinearLayout hPanel = (LinearLayout) findViewById(R.id.hoursPanel);
                        // The strip is emptied first so a second load does not append to the items
                        // of the first.
                        hPanel.removeAllViews();
                        for (int i = 0; i < hours.size(); i++) {
                            // Only the first 8 hourly entries are turned into items; later entries
                            // are skipped.
                            if (i < 8) {
                                HashMap<String, String> d = (HashMap<String, String>) hours.get(i);

                                // layout
                                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                // Inflated without a parent, then added to hPanel below with its
                                // position as its view id.
                                View hItemView = inflater.inflate(R.layout.weather_openweather_curritem, null);

                                // Find fields to populate in inflated template
                                TextView tv1 = (TextView) hItemView.findViewById(R.id.tv1);
                                TextView tv2 = (TextView) hItemView.findViewById(R.id.tv2);
                                TextView tv3 = (TextView) hItemView.findViewById(R.id.tv3);

                                // set values
                                tv1.setText(d.get("time").toString());
                                tv2.setText(d.get("temp").toString() + celsius);

                                // A value of exactly "0" is skipped before parsing, and the label
                                // is shown only above 0.3: "0.2" stays hidden while "1.5" shows as
                                // "1.5mm".
                                if (!d.get("rain").toString().equals("0")) {
                                    if (Float.parseFloat(d.get("rain").toString()) > 0.3) {
                                        tv3.setText(d.get("rain").toString() + "mm");
                                        tv3.setVisibility(View.VISIBLE);
                                    } //Ha 0.3-nál nagyobb eső
                                }

                                int resID = getResources().getIdentifier("ic_bw_" + d.get("icon").toString(), "drawable", func.packageName);
                                ImageView iv = (ImageView) hItemView.findViewById(R.id.icon);
                                iv.setImageResource(resID);
                                hItemView.setId(i);
                                // add to hPanel
                                hPanel.addView(hItemView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //Próbálja betölteni
                if (rainsize > 0) {
                    // Reads entries 0 to 3. If fewer than four exist, get throws and the catch
                    // ends the filling, so the panel is already visible but the later labels keep
                    // their previous text.
                    try {
                        ((LinearLayout) findViewById(R.id.rainprobabilityPanel)).setVisibility(View.VISIBLE);

                        ((TextView) findViewById(R.id.rainprobability1)).setText(
                                ((HashMap<String, String>) vRainprobability.get(0)).get("percent").toString() + "%");
                        ((TextView) findViewById(R.id.rainprobability2)).setText(
                                ((HashMap<String, String>) vRainprobability.get(1)).get("percent").toString() + "%");
                        ((TextView) findViewById(R.id.rainprobability3)).setText(
                                ((HashMap<String, String>) vRainprobability.get(2)).get("percent").toString() + "%");
                        ((TextView) findViewById(R.id.rainprobability4)).setText(
                                ((HashMap<String, String>) vRainprobability.get(3)).get("percent").toString() + "%");

                        ((TextView) findViewById(R.id.rainprobabilitytime1)).setText(
                                ((HashMap<String, String>) vRainprobability.get(0)).get("name").toString());
                        ((TextView) findViewById(R.id.rainprobabilitytime2)).setText(
                                ((HashMap<String, String>) vRainprobability.get(1)).get("name").toString());
                        ((TextView) findViewById(R.id.rainprobabilitytime3)).setText(
                                ((HashMap<String, String>) vRainprobability.get(2)).get("name").toString());
                        ((TextView) findViewById(R.id.rainprobabilitytime4)).setText(
                                ((HashMap<String, String>) vRainprobability.get(3)).get("name").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                func.writeLog("Hours end");
                // Each successful load gets a new adapter bound to the freshly fetched vDaily.
                dailyListAdapter = new ListAdapter(context, R.id.list, func);
                dailyListAdapter.upDateEntries(vDaily);
                listv.setAdapter(dailyListAdapter);
                func.writeLog("Daily end");

                // show data
                weatherPanel.setVisibility(View.VISIBLE);
                initPanel.setVisibility(View.GONE);
                initPanelVisible = 0;
                loadData = 0;
                firstLoad = 1;
            } else {
                // One line is added per missing part; the hourly part is reported here even though
                // its absence alone does not block the display.
                sStatus += "<br>Hiba a beolvasás közben.";
                if (todaySize == 0) {
                    sStatus += "<br>Aktuális idő betöltés hiba.";
                }
                if (dailySize == 0) {
                    sStatus += "<br>Napi előrejelzés betöltés hiba.";
                }
                if (hSize == 0) {
                    sStatus += "<br>Óránkénti előrejelzés betöltés hiba.";
                }
                tvStatus.setText(Html.fromHtml(sStatus), TextView.BufferType.SPANNABLE);

                // show tvrefresh
                tvrefresh.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Swaps panel1 for the city list and fills it with all saved cities; the adapter is handed
     * itself so the delete buttons can refresh it.
     */
    private void showListCities() {
        // load favorites cities
        MySQLfunction mysqlfunc = new MySQLfunction();
        MySQLiteHelper mysqlhelper = new MySQLiteHelper(this);
        SQLiteDatabase db = mysqlhelper.getReadableDatabase();

        // Hides the forecast controls and shows the city list; setGPScoord later reverses this
        // swap.
        panel1.setVisibility(View.GONE);
        citylist.setVisibility(View.VISIBLE);

        ListAdapterCities citiesListAdapter = new ListAdapterCities(context, R.id.citylist);
        citiesListAdapter.upDateEntries(mysqlfunc.loadOpenweather(db, func, "all", "", (byte) 1), citiesListAdapter);
        citylist.setAdapter(citiesListAdapter);

        db.close();
    }

    /**
     * With "init" it reads one saved row, the one for openCity or the default one, and starts a
     * load from its coordinates, falling back to a location request when no row is found or its
     * values fail to parse. With "refresh" it always requests a location. Both commands first hide
     * the city list.
     */
    private void setGPScoord(final String cmd, final String openCity) {
        final MySQLfunction mysqlfunc = new MySQLfunction();
        final MySQLiteHelper mysqlhelper = new MySQLiteHelper(this);

        citylist.setVisibility(View.GONE);
        panel1.setVisibility(View.VISIBLE);

        // last gps coord in database ?
        boolean b = cmd.equals("init");

        // Default coords from database
        if (b) {
            if (openCity.length() > 0) {
                tvStatus.setText(Html.fromHtml(cityname + "<br>adatainak betöltése folyamatban..."), TextView.BufferType.SPANNABLE);
            }

            SQLiteDatabase db = mysqlhelper.getReadableDatabase();
            Vector v = mysqlfunc.loadOpenweather(db, func, "default", openCity, (byte) 0);
            db.close();
            // Only the first returned row is used; an empty result gives null and leads to the
            // location request.
            HashMap<String, String> h = (v.size() > 0) ? (HashMap<String, String>) v.get(0) : null;

            // b is reused from here on and means that a location fix is needed; it is set true
            // when no row came back or parsing the row threw.
            b = false;
            if (h != null) {
                try {
                    longitude = Double.parseDouble(h.get("long").toString());
                    latitude = Double.parseDouble(h.get("lat").toString());
                    cityname = h.get("cityname").toString();
                    func.writeLog("LOAD GPS from database: " + longitude + " " + latitude);
                    // On success the load starts at once with the stored coordinates, and no
                    // location is requested.
                    new loadDatas(context, func, longitude, latitude).execute();
                } catch (Exception e) {
                    b = true;
                    e.printStackTrace();
                }
            } else {
                b = true;
            }
        }

        // new GPScoord ?
        if (cmd.equals("refresh")) {
            // "refresh" forces the location request whatever the database holds.
            b = true;
        }

        // request new GPS coordinates
        if (b) {
            // Clears the city and the coordinates; onLocationChanged fills the coordinates in
            // again from the fix.
            cityname = "";
            longitude = -1;
            latitude = -1;
            needGPScoord = 1;
            func.writeLog("GPS");

            tvStatus.setText("GPS pozíció lekérdezés");
            LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The GPS and network providers report to the same listener with 1 ms and 1 m
            // minimums; whichever fix arrives first is used, because the listener acts only while
            // needGPScoord is 1.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, mLocationListener);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, mLocationListener);
        }
    }

    // GPS callback ////////////////////////////////////////////////////////////////////
    GoogleApiClient mGoogleApiClient = null;
    /**
     * Receives fixes and provider changes for both providers and turns the first fix into a load.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location location) {
            func.writeLog("onLocationChanged: " + needGPScoord);
            // Clearing the flag before anything else makes fixes that are already queued, or that
            // come from the other provider, do nothing.
            if (needGPScoord == 1) {
                needGPScoord = 0;
                // One fix is enough: both providers stop.
                ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
                longitude = location.getLongitude();
                latitude = location.getLatitude();

                // The load is given a new functions instance rather than the activity's func.
                new loadDatas(context, new functions(), longitude, latitude).execute();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // The status line asks the user to turn GPS on; it is called for each provider that is
            // disabled.
            func.writeLog("Kapcsolja be a GPS-t!");
            tvStatus.setText(Html.fromHtml("Kapcsolja be a GPS-t!"), TextView.BufferType.SPANNABLE);
        }

        @Override
        public void onProviderEnabled(String provider) {
            func.writeLog("GPS pozíció lekérdezés");
            tvStatus.setText("GPS pozíció lekérdezés");
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            func.writeLog("onStatusChanged: " + status);
        }
    };

    /**
     * One listener class serves several buttons; the key given at construction picks the branch,
     * and each key matches only one of the string checks.
     */
    public class onClickListener implements View.OnClickListener {

        private String whice;

        public onClickListener(String _whice) {
            whice = _whice;
        }

        public void onClick(View v) {
            func.writeLog(whice);
            // The daily chart gets one line per day with seven ";"-ended fields, min, max, icon,
            // date, weekday, description and rain, each line ending in "\n", plus the key under
            // "whice".
            if (whice.equals("DailyChart")) {
                Intent ol = new Intent(context, weather_openweather_chart.class);
                String istring = "";
                for (int i = 0; i < vDaily.size(); i++) {
                    HashMap<String, String> h = (HashMap<String, String>) vDaily.get(i);
                    istring += h.get("temp_min").toString() + ";"
                            + h.get("temp_max").toString() + ";"
                            + h.get("icon").toString() + ";"
                            + h.get("date").toString() + ";"
                            + h.get("dayOfWeekName").toString() + ";"
                            + h.get("desc").toString() + ";"
                            + h.get("rain").toString() + ";\n";
                }
                ol.putExtra("list", istring);
                ol.putExtra("whice", whice);
                context.startActivity(ol);
            }
            if (whice.equals("3hoursChart")) {
                // With an empty hourly list a toast is shown instead of opening the chart.
                if (hours.size() == 0) {
                    LayoutInflater inflator = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
                    View layout = inflator.inflate(R.layout.toast_entry_message, (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));
                    func.showToastMessage(layout, (Activity) context, "", "Az adatok jelenleg nem elérhetők!", "");
                } else {
                    Intent ol = new Intent(context, weather_openweather_chart.class);
                    String istring = "";
                    for (int i = 0; i < hours.size(); i++) {
                        HashMap<String, String> h = (HashMap<String, String>) hours.get(i);
                        // Each hourly line carries five ";"-ended fields: temperature, icon, date,
                        // time and rain.
                        istring += h.get("temp").toString() + ";" + h.get("icon").toString() + ";" + h.get("date").toString() + ";" + h.get("time").toString() + ";" + h.get("rain").toString() + ";\n";
                    }
                    ol.putExtra("list", istring);
                    ol.putExtra("whice", whice);
                    context.startActivity(ol);
                }
            }
            // Retries the load with the coordinates currently held in the activity's fields.
            if (whice.equals("NextBTN")) {
                (new loadDatas(context, func, longitude, latitude)).execute();
            }
            // Shows the init panel with the city list over the forecast and sets initPanelVisible,
            // so the back key can return to the forecast.
            if (whice.equals("GPSRefresh")) {
                ((LinearLayout) findViewById(R.id.weatherPanel)).setVisibility(View.GONE);
                ((RelativeLayout) findViewById(R.id.initPanel)).setVisibility(View.VISIBLE);

                initPanelVisible = 1;
                showListCities();
            }
            if (whice.equals("MapWindow")) {
                try {
                    // The map screen opens only on API level 14 or later; older devices get a
                    // toast with text from func.getText.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        func.writeLog("MAP");
                        Intent ol = new Intent(context, weather_openweather_map.class);
                        context.startActivity(ol);
                    } else {
                        LayoutInflater inflator = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                        View layout = inflator.inflate(R.layout.toast_entry_message, (ViewGroup) findViewById(R.id.toast_layout_root));
                        func.showToastMessage(layout, (Activity) context, "", func.getText("minSdkVersion14"), "");
                    }
                } catch (Exception e) {
                }
            }
            if (whice.equals("Idokep")) {
                // Stores the chosen source under "weather_type" before opening the other weather
                // screen with the same key.
                func.putSession((Activity) context, "weather_type", "Idokep");
                Intent ol = new Intent(context, weathers.class);
                ol.putExtra("whice", "Idokep");
                context.startActivity(ol);
            }
            if (whice.equals("OMSZ")) {
                func.putSession((Activity) context, "weather_type", "OMSZ");
                func.writeLog("START OMSZ");
                Intent ol = new Intent(context, weathers.class);
                ol.putExtra("whice", "OMSZ");
                context.startActivity(ol);
            }
        }
    }

    /**
     * The list panel gets 60dp per row plus 41dp per open detail panel, converted to pixels with
     * the screen density. Example: density 2, 5 rows and one open panel gives 60*2*5 + 41*2*1 =
     * 682 px.
     */
    private void setListHeight() {
        float scale = getResources().getDisplayMetrics().density;
        int pixels = (int) ((60 * scale * listMenuDb) + (41 * scale * openListElement));
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels);//create layout params for the list panel
        ((LinearLayout) findViewById(R.id.listPanel)).setLayoutParams(llp);
    }

}
