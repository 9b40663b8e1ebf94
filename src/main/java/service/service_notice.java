/*
 * A started service that runs one check per start command. It reads the base settings and proceeds
 * only inside the allowed hour window and at most once per iservice_send_period minutes. For each
 * channel from getNotice_needChannels, it fetches RSS items, keeps the new ones and posts one
 * status-bar notification per channel through send_notification. The check time is stored before
 * any fetch, so a failing fetch still holds off the next check for the full period. The fetches
 * run inside onStartCommand, on the thread that delivers the start. onBind returns this instance
 * through MyBinder.
 */
package service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.text.Html;
import android.widget.RemoteViews;

import com.galverix.MainActivity;
import com.galverix.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import system.MySQLiteHelper;

import utils.MySQLfunction;
import utils.functions;
import utils.functionsDiffVer;
import utils.loadRss;

public class service_notice extends Service {
    private functions func = new functions();
    /**
     * Minimum gap in minutes between two checks; 30 puts since 30 * 60000 = 1800000 ms before now.
     */
    private int iservice_send_period = 30;
    private final IBinder mBinder = new MyBinder();

    @Override
    public IBinder onBind(Intent intent) {
        func.writeLog ("service_notice.onBind");
        return mBinder;
    }

    @Override
    public void onCreate () {
        func.writeLog ("service_notice.onCreate");
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        func.writeLog ("service_notice.onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        func.writeLog ("service_notice.onStartCommand");

        // Same pattern as since and the stored notice_success_checkSend value. Its fields are
        // zero-padded and ordered from year down to second, so plain string comparison of two such
        // stamps follows time order.
        String current_date = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(new Date());
        MySQLfunction mysqlf = new MySQLfunction();

        MySQLiteHelper db2 = new MySQLiteHelper(getApplicationContext());
        SQLiteDatabase sdb2 = db2.getReadableDatabase();
        // If another thread holds the database lock, this run closes its handle and stops here,
        // doing no further database work.
        boolean dbLock = sdb2.isDbLockedByOtherThreads();
        if (dbLock) {
            func.writeLog ("service_notice.dbLock: " + dbLock);
            sdb2.close();
            return START_NOT_STICKY;
        }


        sdb2 = db2.getReadableDatabase();

        new functionsDiffVer().setPolicy();   // hálózat a főszálon, mint a MainActivity-ben
        // a megengedett órákban, legfeljebb iservice_send_period percenként
        HashMap baseSett = mysqlf.loadBaseSettings(sdb2, func, false);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String last = (String) baseSett.get("notice_success_checkSend");
        String since = new SimpleDateFormat("yyyy.MM.dd. HH:mm:ss").format(new Date(System.currentTimeMillis() - iservice_send_period * 60000L));
        // The start hour is inclusive and the stop hour exclusive: with start 8 and stop 22, hour
        // 21 passes and hour 22 does not. A null last value passes. A last stamp equal to or later
        // than since blocks the run. Both hour settings must be present and numeric.
        if ("1".equals(baseSett.get("notice_allow")) && hour >= Integer.parseInt(baseSett.get("notice_allow_hour_start").toString()) && hour < Integer.parseInt(baseSett.get("notice_allow_hour_stop").toString()) && (last == null || last.compareTo(since) < 0)) {
            // Stamped before fetching, so any start within the next period skips, whatever the
            // fetches below return.
            sdb2.execSQL("update base_settings set notice_success_checkSend = ?", new Object[]{current_date});
            Vector vChannels = mysqlf.getNotice_needChannels(sdb2);
            for (int i = 0; i < vChannels.size(); i++) {
                HashMap ch = (HashMap) vChannels.get(i);
                String source = ch.get("source").toString(), category3 = ch.get("category3").toString();
                Vector rss = new loadRss().Load_rss_item_source(getApplicationContext(), func, "notice", new Vector(), ch, 0, category3, source, "", "", (byte) 0);
                // An empty fetch skips the database lookup. Otherwise getNotice_new_news gets the
                // first item's title along with the whole list and returns the items to notify.
                Vector vNew = rss.size() == 0 ? rss : mysqlf.getNotice_new_news(sdb2, source, category3, ((HashMap) rss.get(0)).get("title").toString(), rss);
                // The channel id is both the notification id and the pending-intent request code,
                // so each channel keeps one notification that a newer one replaces.
                if (vNew.size() > 0) send_notification(source, category3, vNew, (Integer) ch.get("id"));
            }
        }

        func.writeLog ("service notice EXIT2");
        sdb2.close();

        // If the process is killed, the system does not restart the service. The next alarm firing
        // starts it again.
        return START_NOT_STICKY;
    }

    // start service
    public int onStart(){
        func.writeLog ("service_notice.onStart");

        // sima start a service notice... ezt nem hívja meg
        // a notice3_StartServiceReceiver viszont elindítja a service-t
        return 1;
    }

    // create blind connection for service_notice
    public class MyBinder extends Binder {
        /**
         * Gives a bound client in the same process direct access to this service instance.
         */
        public service_notice getService() {
            return service_notice.this;
        }
    }

    // send notification
    public void send_notification(String source, String category3, Vector items, int nid){
        int imax_items = 2;

        // 1: create title
        String querystr = "";
        String titlestr = "";
        int idb = 0;
        for(idb=0;; idb++){
            if(idb >= items.size()){break;}
            if(idb >= imax_items){break;}

            HashMap row_item = (HashMap) items.get(idb);
            if(titlestr.length() > 0){titlestr = titlestr + "<br>" ;}
            titlestr = titlestr + (idb+1) + ". " + row_item.get("title").toString() ;
        }

        String tickerText = "[Hírportálok - " + items.size() +" " + source + " hír]";
        // Worked example: 5 items, source "index", empty category3 gives "[Hírportálok - 5 index
        // hír - Teljes lista >>]". With 2 items the ending is "Tovább", because "Teljes lista" is
        // chosen only above imax_items.
        String contentTitle = "[Hírportálok - " + items.size() +" " + source + (category3.length() > 0 ? ", " + category3 : "") + " hír - " + (items.size() > imax_items ? "Teljes lista" : "Tovább") + " >>]";


        // 2: send notification
        Context ncontext = this.getApplicationContext();
        NotificationManager nm = (NotificationManager)ncontext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();

        //visibility
        notification.icon = android.R.drawable.stat_notify_sync;
        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        // view

        Intent notificationIntent = new Intent(ncontext, MainActivity.class);
        notificationIntent.putExtra("notif_source", source);
        notificationIntent.putExtra("notif_category3", category3);

        RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.notification);
        contentView.setTextViewText(R.id.title, contentTitle);
        // Html.fromHtml renders entities and markup in titles instead of showing them as raw text.
        if(items.size() >= 1) {  contentView.setTextViewText(R.id.text1,  Html.fromHtml("1. " + ((HashMap) items.get(0)).get("title").toString()));}
        if(items.size() >= 2) {  contentView.setTextViewText(R.id.text2, Html.fromHtml("2. " + ((HashMap) items.get(1)).get("title").toString()));}
        notification.contentView = contentView;
        // FLAG_CANCEL_CURRENT drops the extras of the channel's (nid) previous pending intent, so a
        // tap opens MainActivity with this call's source and category3.
        notification.contentIntent = PendingIntent.getActivity(this.getBaseContext(), nid, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The notification is removed when tapped. Sound and vibration use the system defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;

        nm.notify(nid, notification);

    }





}
