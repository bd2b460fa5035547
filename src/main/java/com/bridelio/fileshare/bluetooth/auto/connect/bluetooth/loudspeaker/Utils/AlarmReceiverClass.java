/*
 * Posts a high-importance notification showing the app name and the testing string each time this
 * receiver gets a broadcast, such as the daily 08:00 alarm that TestingServiceClass schedules.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

public class AlarmReceiverClass extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8 and later the channel must exist before posting; creating "Alarm" again on
        // each alarm keeps an existing channel and only refreshes its name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(
                    "Alarm", context.getString(R.string.app_name), importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // This channel id must match the one created above, or Android 8 and later will not show
        // the notification.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Alarm")
                .setColor(ContextCompat.getColor(context, R.color.purple_500))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(),
                                R.mipmap.ic_launcher)
                )
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.testing))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(context.getString(R.string.testing)));
        notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        notificationBuilder.setAutoCancel(true);
        // Before Android 8 the priority, not the channel importance, decides how prominently the
        // notification appears.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        // The fixed id 99 makes each new alarm replace the previous notification instead of
        // stacking a second one.
        notificationManager.notify(99, notificationBuilder.build());
    }
}
