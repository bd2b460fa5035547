/*
 * A started service that, when created, schedules or cancels the daily 08:00 alarm that fires
 * AlarmReceiverClass, depending on the notify preference. isRunning is a static flag set in
 * onCreate and cleared in onDestroy, so other code can tell whether an instance exists.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

import util.PreferenceHelper;

public class TestingServiceClass extends Service {

    public android.app.PendingIntent alarmIntent;
    public static boolean isRunning;


    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        Log.d("testing_service", "stared");
        isRunning = true;
        Intent notificationReceiverIntent = new Intent(this, AlarmReceiverClass.class);

        // Android 12 and later reject a PendingIntent that has no mutability flag, hence the split
        // by version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            alarmIntent = PendingIntent.getBroadcast(this,
                    0,
                    notificationReceiverIntent,
                    PendingIntent.FLAG_MUTABLE);
        }else {
            alarmIntent = PendingIntent.getBroadcast(this,
                    0,
                    notificationReceiverIntent,
                    0);
        }

        if(PreferenceHelper.isNotifyEnabled(this)) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Example: if the service is created at 07:15, the trigger becomes 08:00 today,
            // keeping the current seconds.
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            // 08:00 already past today: the first alarm is tomorrow's, not one at once.
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),alarmIntent);
            // It uses the same PendingIntent as the set call above, so this repeating alarm
            // replaces that one-shot alarm; it then recurs about once a day, with the exact time
            // left to the system.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,alarmIntent);
        }else{
            ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(alarmIntent);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Returns the Service default, so further start requests add nothing to the work done once
        // in onCreate.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        isRunning = false;
    }
}
