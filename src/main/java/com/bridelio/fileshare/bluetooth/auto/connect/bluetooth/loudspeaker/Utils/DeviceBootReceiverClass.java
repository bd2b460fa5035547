package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

import util.PreferenceHelper;

/**
 * Alarms set with AlarmManager are cleared on reboot, so the daily 08:00 alarm is set again here.
 */
public class DeviceBootReceiverClass extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only while the notify setting is on, as TestingServiceClass decides.
        if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED") && PreferenceHelper.isNotifyEnabled(context)) {
            // The same flags as TestingServiceClass, so both name one PendingIntent and its cancel
            // there also removes this alarm.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0
                    , new Intent(context, AlarmReceiverClass.class), Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Seconds and milliseconds stay as they are now. Booting at 09:30 gives a trigger of
            // 08:00 today, which is already past, so it moves to 08:00 tomorrow.
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.set(Calendar.MINUTE, 0);
            if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),pendingIntent);
            // This uses the same PendingIntent, so this repeating alarm replaces the one-shot
            // alarm set just above.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),AlarmManager.INTERVAL_DAY,pendingIntent);
        }
    }
}
