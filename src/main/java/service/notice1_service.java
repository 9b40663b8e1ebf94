package service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class notice1_service extends IntentService {
    private String BROADCAST = "com.galverix.android.action.broadcast";



    @Override
    protected void onHandleIntent(Intent intent) {

        // The application context keeps the receiver registered after this short-lived
        // IntentService instance finishes.
        final Context context = this.getApplicationContext();
        // 1: set actions
        IntentFilter in_filter = new IntentFilter(BROADCAST);
        context.registerReceiver(new notice2_ScheduleReceiver(), in_filter);

        // 2: Force 1st send
        Intent xIntent = new Intent(BROADCAST);
        // Sent only after registering, so the new notice2_ScheduleReceiver gets this first
        // broadcast and schedules the alarm.
        context.sendBroadcast(xIntent);

    }

    /** Default constructor */
    public notice1_service () {
        // IntentService needs a name for its worker thread.
        super("notice1_service");  // need parameter
    }

}
