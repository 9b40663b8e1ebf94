/*
 * Schedules a repeating wall-clock alarm whose first firing comes about ten seconds after each
 * broadcast this receiver gets, and which then fires notice3_StartServiceReceiver every
 * iservice_try_period minutes.
 */
package service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import utils.functions;

public class notice2_ScheduleReceiver extends BroadcastReceiver {
    functions func = new functions();
    /**
     * Repeat interval in minutes; 3 becomes 3 * 60 * 1000 = 180000 ms in ninterval.
     */
    private int iservice_try_period = 3;  // ismétlési időköz percben

    @Override
    public void onReceive(Context context, Intent intent) {
        // 3: Set service
        long ninterval = (iservice_try_period * 60 * 1000);


        // 4: Set 1st try
        Calendar cdr_schedule = Calendar.getInstance();
        cdr_schedule.add (Calendar.SECOND, 10);  // elindul 10mp múlva



        // 5: start service after...
        Intent xintent = new Intent(context, notice3_StartServiceReceiver.class);
        // Request code 0 and FLAG_CANCEL_CURRENT cancel any earlier pending intent for the same
        // receiver, so a repeated broadcast leaves one live alarm rather than stacking several.
        PendingIntent pintent = PendingIntent.getBroadcast(context, 0, xintent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC, cdr_schedule.getTimeInMillis(), ninterval, pintent);
    }
}
