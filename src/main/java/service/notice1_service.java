package service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public class notice1_service extends IntentService {
    private String BROADCAST = "com.galverix.android.action.broadcast";



    @Override
    protected void onHandleIntent(Intent intent) {

        final Context context = this.getApplicationContext();
        // 1: set actions (notice2_ScheduleReceiver is registered in the manifest)

        // 2: Force 1st send
        Intent xIntent = new Intent(BROADCAST);
        context.sendBroadcast(xIntent);

    }

    /** Default constructor */
    public notice1_service () {
        // IntentService needs a name for its worker thread.
        super("notice1_service");  // need parameter
    }

}
