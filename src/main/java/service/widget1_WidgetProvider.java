/*
 * Draws a home-screen widget with up to six source icons and up to eight headlines. updateWidget
 * loops over every instance of this provider. For each one it reads the selected sources from
 * SQLite when needed and picks the channel, either the one passed in or the last one saved. It
 * pushes a placeholder view at once, wires taps on the icons, refresh, settings and list, and
 * starts a startThread. That task downloads headlines, name-day and temperature, then redraws the
 * same RemoteViews. onReceive first copies the intent extras into fields and redraws on icon taps,
 * then hands the broadcast to the base class, which calls onUpdate for update broadcasts. onUpdate
 * reads refresh from those fields.
 */
package service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.RemoteViews;

import com.galverix.MainActivity;
import com.galverix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.createSources;
import utils.functions;
import utils.loadInfoItems;
import utils.loadRss;

public class widget1_WidgetProvider extends AppWidgetProvider {
    private functions func = new functions();

    /**
     * Number of icon slots drawn per pass, matching the six source_img views mapped in the loop.
     */
    private int NUM_OF_SOURCE = 6;
    private static final String ACTION_CLICK = "ACTION_CLICK";

    private String widget_source = "";
    private String widget_category3 = "";

    /**
     * "all" shows loading text and allows the download. "only_source" shows the source-selection
     * prompt and skips the download. It is reset to "all" after each widget in updateWidget.
     */
    private String refresh_type = "all";
    private String refresh = "";

    @Override
    public void onReceive(Context context, Intent intent) {

        // getExtras can return null, and then the getString calls throw. The empty catch swallows
        // this, and the defaults below apply, just as they do for absent keys.
        try {
            Bundle extras = intent.getExtras();
            widget_source = extras.getString("widget_source");
            widget_category3 = extras.getString("widget_category3");

            // load  Bundle:
            refresh_type = extras.getString("refresh_type");
            refresh = extras.getString("refresh");


        } catch (Exception e) {
        }
        if(refresh  == null){refresh = "";}
        if(widget_source  == null){widget_source = "";}
        // A null or empty category3 both fall back to "news".
        if(widget_category3  == null){widget_category3 = "news";}
        if(widget_category3.length() == 0) { widget_category3 ="news"; }
        if(refresh_type  == null){refresh_type ="all";}
        // Only icon taps carry widget_source, so only they redraw the chosen channel here. An
        // empty slot sends "-", and its tap leaves the widget as it was.
        if(this.widget_source != null && this.widget_source.length() > 0 && !this.widget_source.equals("-")){
            // Passes null ids, so this pass skips the refresh-button wiring in updateWidget.
            this.updateWidget(context,null,this.widget_source, this.widget_category3,"refresh");
        }
        // The base class dispatches the standard widget actions, such as update, to onUpdate. Icon
        // taps use their own action names, so they end here.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // refresh is "refresh" when the broadcast came from the refresh button (extra set below),
        // otherwise "".
        updateWidget(context,appWidgetIds, "", "",refresh);
    }
/****************************************************************************************************/
    public void updateWidget(Context context, int[] appWidgetIds, String source, String category3, String a_refresh){

        // 1: ha van widget, akkor legyen kihasználható a funkció...
        int nval_is_proVersion = func.is_proVersion(context, "widgets");

        // 2: innen tudom azonosítani a widgetet, aztán ezzel nekimegy a konkrét method-nak:
        AppWidgetManager appWidgetManag = AppWidgetManager.getInstance(context);
        // Every instance of this provider is redrawn, whatever appWidgetIds holds. appWidgetIds
        // only decides whether the refresh button is wired.
        int[] allWidgetIds = appWidgetManag.getAppWidgetIds(new ComponentName(context, widget1_WidgetProvider.class));

        String csource = source;
        String ccategory3 = category3;

        for ( int widgetId : allWidgetIds)
        {
            // try create 1 file ----------------------------------------------------------------------------------
            boolean bfile_exists = false;
            // A marker file is kept per app versionCode, for example "widget_12.txt" for
            // versionCode 12. The first pass after install or upgrade creates it and leaves
            // bfile_exists false. Later passes find it and set bfile_exists true, which lets the
            // database load run.
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(func.packageName, 0);
                int appversion = pInfo.versionCode;
                String widget_storefile = "widget_" + appversion + ".txt";
                File directory = new ContextWrapper(context.getApplicationContext()).getDir("", Context.MODE_PRIVATE);  // returns the app data dir
                File f1 = new File(directory, widget_storefile);
                if(f1.exists()) { bfile_exists = true;}
                else {
                    FileOutputStream out = new FileOutputStream(f1) ;
                    out.write(1);
                    out.flush();
                    out.close();
                    }
                // With logging on, bfile_exists is forced false, so the database load depends only
                // on a given source or a refresh request.
                if(func.isWriteLog){ bfile_exists = false;}

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 1.3.4: load widget sources:
            Vector v_widget_source = null;
            // The database is read only when a channel was given, the refresh button was used, or
            // the marker file existed. Otherwise v_widget_source stays null and all six slots draw
            // as empty with "-" taps.
            if(csource.length() > 0 || a_refresh.equals("refresh") || bfile_exists == true){
                // 1: Open SQLite  ----------------------------------------------------------------------------------
                MySQLfunction mf = new MySQLfunction();
                MySQLiteHelper db2 = new MySQLiteHelper(context);
                SQLiteDatabase sdb2 = db2.getReadableDatabase();

                // ha nincs még adat, akkor próbálja újra betölteni:
                String sqll = "widget1_selected1=1";
                v_widget_source = mf.LoadList(sdb2, func, "widget1_load", sqll, 1, "");
                // An empty list is retried once. A null result is not retried.
                if(v_widget_source != null && v_widget_source.size() == 0){
                    v_widget_source = mf.LoadList(sdb2, func, "widget1_load", sqll, 1, "");
                }
                // With no channel given, the last saved channel is restored so a periodic update
                // keeps showing it. A given channel is saved instead, with "news" removed: "news"
                // is stored as "" and comes back as "news" through the check just below.
                if(csource.length() == 0 && ccategory3.length() == 0){
                    // ha nincs beállítva még a widget, akkor NE ÁLLÍTSA KI az utoljára mutatottat
                    HashMap hm_widget_current = mf.loadWidgetCurrentChanel(sdb2);

                    if(hm_widget_current != null) {
                        try {
                            csource = hm_widget_current.get("source").toString();
                            ccategory3 = hm_widget_current.get("category3").toString();
                            if(ccategory3.length() == 0){ccategory3 = "news";}
                        } catch (Exception e) { }
                        if(csource == null ){csource = "";}
                        if(ccategory3 == null ){ccategory3 = "news";}
                    }
                }
                else{
                    mf.saveWidgetCurrentChanel(sdb2, csource, ccategory3.replace("news", ""));
                }

                sdb2.close();
            }
            // 1.3.4: /load widget sources




            // 3: start process & draw widget
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget1);
            // also clear others

            if(refresh_type.equals("all") && csource.length() > 0){updateViews.setTextViewText(R.id.newstxt_line1, csource.toUpperCase() + " " + func.getText("news_loading"));}
            if(refresh_type.equals("all") && csource.length() == 0){updateViews.setTextViewText(R.id.newstxt_line1,func.getText("widget_maunual_refresh"));}
            if(refresh_type.equals("only_source")){updateViews.setTextViewText(R.id.newstxt_line1,func.getText("select_news_sources"));}
            updateViews.setTextViewText(R.id.newstxt_line2, "");
            updateViews.setTextViewText(R.id.newstxt_line3, "");
            updateViews.setTextViewText(R.id.newstxt_line4, "");
            updateViews.setTextViewText(R.id.newstxt_line5, "");
            updateViews.setTextViewText(R.id.newstxt_line6, "");
            updateViews.setTextViewText(R.id.newstxt_line7, "");
            updateViews.setTextViewText(R.id.newstxt_line8, "");
            updateViews.setTextViewText(R.id.winfoline2,"-");
            // Pushed now so the placeholder shows while the download runs. The same updateViews
            // then gets the icons and click handlers and is pushed again, both below and from
            // onPostExecute.
            appWidgetManag.updateAppWidget(widgetId, updateViews);
            // draw source icons
            for(int nvector_loop = 0; nvector_loop < NUM_OF_SOURCE; nvector_loop++){
                // 1.3.6: draw up parter icons
                // 1.3.6.1: search in vector...
                String icon_name = "";
                // "-" marks an empty slot. A tap on it sends "-", which onReceive ignores.
                String this_source = "-";
                String this_category3 = "-";


                // Slot n shows row n of v_widget_source. Rows past NUM_OF_SOURCE are not drawn.
                if(v_widget_source != null && nvector_loop < v_widget_source.size()){
                    HashMap hm_widget_icons = (HashMap) v_widget_source.get(nvector_loop);
                    icon_name = hm_widget_icons.get("icon_name").toString();
                    this_source = hm_widget_icons.get("source").toString();
                    this_category3 = hm_widget_icons.get("category3").toString();
                }


                // 1.3.6.2: get correct icon is possible...
                int nicon_id = R.drawable.ic_empty_100;
                if(v_widget_source != null && nvector_loop < v_widget_source.size()){
                    // Turns a stored name such as "R.drawable.abc" into "abc_100". getIdentifier
                    // returns 0 when no drawable has that name.
                    String icon_file =  icon_name.replace("R.drawable.","");
                    icon_file = icon_file + "_100";
                    nicon_id  = context.getResources().getIdentifier   (icon_file, "drawable", func.packageName);
                }

                // 1.3.6.3: draw to screen if possible...
                int nimg_id = 0;
                // Only six image slots exist. Any loop index above 5 leaves nimg_id at 0.
                if(nvector_loop == 0){nimg_id = R.id.source_img1;}
                if(nvector_loop == 1){nimg_id = R.id.source_img2;}
                if(nvector_loop == 2){nimg_id = R.id.source_img3;}
                if(nvector_loop == 3){nimg_id = R.id.source_img4;}
                if(nvector_loop == 4){nimg_id = R.id.source_img5;}
                if(nvector_loop == 5){nimg_id = R.id.source_img6;}

                updateViews.setImageViewResource(nimg_id, nicon_id);
                // 1.3.6.4: action
                Intent intent2 = new Intent(context, widget1_WidgetProvider.class);
                // The slot index and current time make each action unique. Intent matching then
                // treats every icon intent as distinct, and getBroadcast with request code 0
                // creates a new pending intent with these extras instead of reusing an older one.
                intent2.setAction("source_action_" + nvector_loop + "_" + System.currentTimeMillis());



                if(v_widget_source != null && nvector_loop < v_widget_source.size()){
                    intent2.putExtra("widget_source", this_source);
                    intent2.putExtra("widget_category3", this_category3);
                }else{
                    intent2.putExtra("widget_source", "-");
                    intent2.putExtra("widget_category3", "-");
                }

                PendingIntent lPending1 = PendingIntent.getBroadcast(context, 0, intent2, 0);
                updateViews.setOnClickPendingIntent(nimg_id, lPending1);


            }

            if(nval_is_proVersion == 0){
                updateViews.setTextViewText(R.id.newstxt_line1, "PRO verzió megvásárlása szükséges.");
                updateViews.setTextViewText(R.id.newstxt_line2, "Vásárlás az alkalmazáson belül lehetséges");
                updateViews.setTextViewText(R.id.newstxt_line3, "Ha a vásárlás megtörtént,");
                updateViews.setTextViewText(R.id.newstxt_line4, "klikkelj a FRISSÍT ikonra.");
            }

            // 1.3.7: list items if exixts
            // 1.3.7.1: meghivja az uj szagot:
            if(csource.equals("-") == false && csource.length() > 0 && (refresh_type.equals("all") && nval_is_proVersion == 1)){


                // onPostExecute runs on the main thread, after this receiver call returns. By then
                // the refresh, settings and list handlers set below are already on updateViews, so
                // the task's final push keeps them.
                new startThread(context, updateViews, appWidgetManag, widgetId, csource, ccategory3).execute();
            }

            // 1.3.5: There is refresh widget
            if(appWidgetIds!= null){
                Intent intent = new Intent(context, widget1_WidgetProvider.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                intent.putExtra("refresh", "refresh");
                // FLAG_UPDATE_CURRENT keeps one pending intent for this fixed intent and replaces
                // its extras with the current appWidgetIds.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                updateViews.setOnClickPendingIntent(R.id.wrefresh, contentIntent);
                appWidgetManag.updateAppWidget(widgetId, updateViews);
            }


            // 1.3.7: There is settings icon:
            // if settings then start here application:
            Intent intent = new Intent(context, MainActivity.class);
            intent.setAction("widget_sett");
            intent.putExtra("widget_sett", "yes");
            // The action "widget_sett" keeps this pending intent apart from the list intent, which
            // has a different action, so their extras do not mix.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            updateViews.setOnClickPendingIntent(R.id.wsettings, contentIntent);

            // normal click:
            intent = new Intent(context, MainActivity.class);
            // A time-based action gives each pass a new pending intent, so a list tap opens the
            // channel drawn now rather than an older one.
            intent.setAction("source_action_" + System.currentTimeMillis());
            intent.putExtra("notif_source", csource);
            intent.putExtra("notif_category3", ccategory3);
            contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            updateViews.setOnClickPendingIntent(R.id.gotolist, contentIntent);
            appWidgetManag.updateAppWidget(widgetId, updateViews);


            // - reset:
            refresh_type = "all";

        }


    }

    /*********************************/
    class startThread extends AsyncTask<String, Void, String> {
        private functions func = new functions();
        private loadInfoItems loadIItems = new loadInfoItems();

        /**
         * Set by the constructor from updateWidget. onPostExecute writes into updateViews and
         * pushes it only to widget_id.
         */
        private Context widget_context = null;
        private RemoteViews updateViews = null;
        private AppWidgetManager appWidgetManag = null;
        private int widget_id = 0;

        // info-items
        HashMap hmNameDay = null;

        // parameters
        String load_type_store = "load_partner_news";
        /**
         * Placeholders that the constructor always replaces with the chosen source and category3.
         */
        String source_store = "index";
        String category3_store = "news";

        // result
        Vector v_news = new Vector();
        /**
         * Stays an empty map if loading fails. In onPostExecute, get then returns null and
         * toString throws, so drawing stops before the info lines.
         */
        HashMap hm_koponyeg_data = new HashMap();

        public startThread(Context context, RemoteViews updateViews, AppWidgetManager appWidgetManag, int widgetId, String source, String category3) {
            this.widget_context = context;
            this.updateViews = updateViews;
            this.appWidgetManag = appWidgetManag;
            this.widget_id = widgetId;

            this.source_store = source;
            this.category3_store = category3;
        }


        /**
         * On any exception, v_news stays empty and the weather map stays empty. onPostExecute then
         * shows the error text.
         */
        protected String doInBackground(String... urls) {
            try {
                // 1: search list from internet
                loadRss loadr = new loadRss();

                // normal start
                createSources crs = new createSources();
                // Builds the source list for the chosen channel. Only its first row is used, and
                // the list size is passed to the RSS loader.
                Vector sources_vector = crs.createSources(widget_context, func, load_type_store, source_store, category3_store, "", null, "", null, 1, "", "");

                // An empty source list makes get(0) throw. The catch leaves v_news empty, so the
                // error text is shown.
                HashMap source_hm = (HashMap) sources_vector.get(0);

                v_news = loadr.Load_rss_item_source(widget_context,func,load_type_store,v_news, source_hm, sources_vector.size(), category3_store, source_store,"","",(byte)0);

                // 2: load day
                hmNameDay = loadIItems.getNameDay( widget_context,  func);
                hm_koponyeg_data = loadIItems.load_koponyeg_datas( widget_context,  func, (byte)2, "");

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is not read by onPostExecute.
            return "";
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(String result) {

            // Any exception, e.g. hmNameDay still null, ends drawing; what is drawn so far is pushed.
            try {
                // kiprintelem amit találtam:
                for(int nline = 0; nline < 8; nline ++){

                    int nid = 0;
                    String content = "";

                    if(nline < v_news.size()){
                        HashMap hm = (HashMap) v_news.get(nline);
                        // Item nline is shown as nline+1, e.g. v_news[0] becomes "1. <title>". Lines
                        // without an item get "", which clears them.
                        content = (nline + 1) + ". " + hm.get("title")  ;
                    }
                    if(nline == 0){nid = R.id.newstxt_line1;   }
                    if(nline == 1){nid = R.id.newstxt_line2;   }
                    if(nline == 2){nid = R.id.newstxt_line3;   }
                    if(nline == 3){nid = R.id.newstxt_line4;   }
                    if(nline == 4){nid = R.id.newstxt_line5;   }
                    if(nline == 5){nid = R.id.newstxt_line6;   }
                    if(nline == 6){nid = R.id.newstxt_line7;   }
                    if(nline == 7){nid = R.id.newstxt_line8;   }
                    updateViews.setTextViewText(nid, Html.fromHtml(content));

                }

                if(v_news.size() == 0 ){
                    updateViews.setTextViewText(R.id.newstxt_line1, Html.fromHtml(func.getText("error_while_loading1")));
                    updateViews.setTextViewText(R.id.newstxt_line2, Html.fromHtml(func.getText("error_while_loading_reason")));
                }
                // Time of this redraw, for example "14:05".
                String current_date = new SimpleDateFormat("HH:mm").format(new Date());

                // place nameday
                String content = "";
                if(hm_koponyeg_data != null){
                    // Temperature comes first, then ", " and the name-day name. Only a null map is
                    // guarded, not a missing key.
                    content = hm_koponyeg_data.get("temperature_now").toString();
                }
                content = content + ", " + hmNameDay.get("name").toString();
                updateViews.setTextViewText(R.id.winfoline, Html.fromHtml(content));
                // left colored
                content = "<font color='" +func.getColor("orange") + "'>" + source_store + "</font>" + ", " ;
                // Worked example: source "index" with category3 "news" gives "index, <latest_news
                // text>, frissítve: 14:05", with source and category in orange and the time in
                // blue.
                content = content + "<font color='" +func.getColor("orange") + "'>" + category3_store.replace("news", func.getText("latest_news") ) + "</font>, " ;
                content = content + "frissítve: ";
                content = content + "<font color='" +func.getColor("blue") + "'>" + current_date + "</font>";
                updateViews.setTextViewText(R.id.winfoline2, Html.fromHtml(content));

            }
            catch(Exception ex){}
            // Push update for this widget to the home screen
            appWidgetManag.updateAppWidget(widget_id, updateViews);

        }
    }

}
