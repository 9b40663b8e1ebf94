/*
 * On each alarm firing, starts service_notice only when func.is_proVersion returns 1 for "notice".
 * Any other result leaves the broadcast without effect and writes no log line.
 */
package service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import utils.functions;

public class notice3_StartServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive (Context context, Intent intent) {


        functions func = new functions();

        // 1: csak akkor indul el, ha PRO verziót vásárolt
        if(func.is_proVersion(context, "notice") == 1) {
            func.writeLog ("notice3_StartServiceReceiver");

            // 2: start service
            context.startService(new Intent(context, service_notice.class));

        }

    }
}
