/*
 * Runs one MediaPlayer inside a foreground service and reports its progress through local
 * broadcasts. A bound client gets the service object from LocalBinder and calls startPlayback with
 * a content Uri, and the player then prepares asynchronously. When preparation finishes,
 * onPrepared starts playback, launches a reporter thread that broadcasts the position every 500 ms
 * while mediaPlayer is non-null, and sends PREPARE_COMPLETED. releasePlayer, called on a new
 * start, on unbind and on destroy, is what ends that loop.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities.MainLiveActivity;

import java.io.IOException;

public class MediaPlaybackServiceClass extends Service implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener
{

    /**
     * Returned to every client in onBind; clients read its service field to call startPlayback and
     * releasePlayer directly, which only works for callers in this process.
     */
    public LocalBinder binder = new LocalBinder();
    public LocalBroadcastManager broadcastManager;
    /**
     * Null whenever no player exists; the reporter loop tests it, so setting it to null stops the
     * position broadcasts.
     */
    public MediaPlayer mediaPlayer = null;
    public PositionReporter positionReporter = new PositionReporter();
    public Thread reporterThread;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String input = intent.getStringExtra("inputExtra");
        Intent notificationIntent = new Intent(this, MainLiveActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "BluetoothMicChannels")
                .setContentTitle("Earphone Mode Off")
                .setContentText(input)
                .setSmallIcon(R.drawable.music_image)
                .setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_MAX);

        // Makes the service a foreground service with notification id 1; START_NOT_STICKY means
        // the system does not recreate it after killing it unless new start intents are pending.
        startForeground(1, notificationBuilder.build());
        return START_NOT_STICKY;
    }

    public final class LocalBinder extends Binder {
        public final MediaPlaybackServiceClass service = MediaPlaybackServiceClass.this;
    }
    public final class PositionReporter implements Runnable {
        @Override
        public final void run() {
            while (mediaPlayer!=null){

                try {
                    Intent intent = new Intent("live.bluetooth.mircrophone.bluetooth.speaker.MediaPlaynackService.RESULT");
                    // Checked again because releasePlayer can null the field after the loop test;
                    // the broadcast then goes out with no position extra, and any exception from
                    // reading the position or sending is dropped while the loop carries on.
                    if (mediaPlayer != null) {
                        intent.putExtra("live.bluetooth.mircrophone.bluetooth.speaker.MediaPlaynackService.MESSAGE", mediaPlayer.getCurrentPosition());
                    }
                    broadcastManager.sendBroadcast(intent);
                }catch (Exception e){

                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // onPrepared started a reporter for a newer player
                    return;
                }
            }
        }
    }

    // Player Methods
    public final void startPlayback(Uri uri) {
        // Frees any earlier player first, so at most one MediaPlayer is held at a time.
        releasePlayer();

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getApplicationContext(), uri);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            // Returns at once; playback begins later in onPrepared, not here.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            // A Uri that cannot be opened leaves mediaPlayer null, so no reporter keeps
            // broadcasting for it.
            releasePlayer();
        }
    }

    public final void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    // Service Lifecycle
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The player is not released here, so mediaPlayer stays non-null and the reporter keeps
     * sending the final position until the next start or release.
     */
    public final void onCompletion(MediaPlayer player) {
        broadcastManager.sendBroadcast(
                new Intent("live.bluetooth.mircrophone.bluetooth.speaker.MediaPlaynackService.COMPLETED")
        );
    }

    public final void onCreate() {
        broadcastManager = LocalBroadcastManager.getInstance(this);
        super.onCreate();
    }

    public final void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    public final void onPrepared(MediaPlayer player) {
        player.start();
        // One reporter at a time: the one started for an earlier player stops.
        if (reporterThread != null) {
            reporterThread.interrupt();
        }
        reporterThread = new Thread(positionReporter);
        reporterThread.start();
        broadcastManager.sendBroadcast(new Intent("live.bluetooth.mircrophone.bluetooth.speaker.MediaPlaynackService.PREPARE_COMPLETED"));
    }

    public final boolean onUnbind(Intent intent) {
        releasePlayer();
        // Stops playback when the last client unbinds; super returns false, so a later bind goes
        // through onBind again rather than onRebind.
        return super.onUnbind(intent);
    }
}
