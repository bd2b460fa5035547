/*
 * Records a voice announcement while the mic icon is held down, and plays back the latest
 * recording. onCreate creates the public Music/<app name>/Recording folder, stores its path in the
 * static recordingDirectory and asks for storage and microphone permissions. On ACTION_DOWN the
 * touch handler builds a MediaRecorder that writes a timestamped file whose path goes into
 * recordingPath. On ACTION_UP or ACTION_CANCEL it stops the recorder, scans the file into the
 * media store and releases the recorder. The playback click uses recordingPath, which holds the
 * literal "null" until the first press, to feed a fresh MediaPlayer.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Random;

public class RecordingActivity extends AppCompatActivity {
    private static final String TAG = "Announcer";
    /**
     * Reset to 0 on each accepted press and increased by sessionElapsed on release, so it holds
     * only the length of the latest press.
     */
    public long accumulatedTime;
    public RelativeLayout audioPlayLayout;
    public RecordingActivity activityContext;

    /**
     * Becomes 1 only after recorder.start succeeds during the current press. The release handler
     * uses it to decide whether a partial file must be deleted.
     */
    public int recordState = 0;

    public MediaPlayer player;
    public MediaRecorder recorder;
    public ImageView musicGif;
    public ImageView pressMicIcon;

    public TextView recordingStatusText;
    public static String recordingDirectory;
    public long startTime;
    public long sessionElapsed;
    public Handler timerHandler;
    /**
     * elapsedRealtime of the last accepted press. Any new press within 2000 ms of it is ignored.
     */
    public long lastPressTime = 0;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_recordings);
        findViewById(R.id.backId).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                onBackPressed();
            }
        });

        activityContext = this;

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + File.separator + getString(R.string.app_name) + File.separator + "Recording");

        // The folder is created on first use, with a short toast to show it.
        if (!folder.exists()) {
            folder.mkdirs();
            Toast.makeText(this, "folder Created.....", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "creatsDirsforApp: " + folder);
        }
        Log.d(TAG, "creatsDirsforApp12: " + folder.getAbsolutePath());
        recordingDirectory = folder.getAbsolutePath();

        player = new MediaPlayer();

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is nonzero if either
        // permission is missing. For example, -1 + 0 = -1 triggers the request.
        int perm1 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int perm2 = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (perm1 + perm2 != 0) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO}, 1000);
        }
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 18, 0);
        new SimpleDateFormat("dd_MM_hh_mm_ss").format(System.currentTimeMillis());
        musicGif = (ImageView) findViewById(R.id.music_gif);
        Random random = new Random();
        pressMicIcon = findViewById(R.id.press);
        audioPlayLayout = findViewById(R.id.audioPlay);
        TextView timerText = findViewById(R.id.timer);
        recordingStatusText = findViewById(R.id.recording);
        ImageView timerClockIcon = findViewById(R.id.timerClock);


        RecordingActivity mainActivity = this;
        player = new MediaPlayer();
        // A plain tap shows a hint that the icon must be held down.
        pressMicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(activityContext, R.string.hold_press_mic_to_ecord_announcement, Toast.LENGTH_SHORT).show();
                pressMicIcon.setImageResource(R.drawable.mic1_off);
            }
        });

        this.timerHandler = new Handler();

        // Returning false lets the view's own touch handling run as well. As a result, the click
        // listener above also fires on release.
        pressMicIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Any playback in progress is stopped before a new recording begins.
                if (player.isPlaying()) {
                    player.stop();
                }
                long millis = SystemClock.elapsedRealtime();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Example: a press at 10000 ms followed by one at 11500 ms gives a difference
                    // of 1500 ms, so the second is ignored and lastPressTime stays 10000. A later
                    // press at 12100 ms is accepted.
                    if (millis - lastPressTime <= 2000) {
                        return false;
                    }
                    lastPressTime = millis;
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                    // Runtime permission requests exist only above API 22. Request code 101 is
                    // handled in onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT > 22) {
                        requestPermissions(perms, 101);
                    }
                    Log.d(TAG, "onTouch123: " + recordingDirectory);
                    // The timer fields are cleared, startTime is taken from uptimeMillis, and
                    // timerRunnable is posted at once.
                    sessionElapsed = 0L;
                    startTime = 0L;
                    accumulatedTime = 0L;
                    startTime = SystemClock.uptimeMillis();
                    timerHandler.postDelayed(timerRunnable, 0);
                    recorder = new MediaRecorder();
                    try {
                        // Source 1 is MIC. MediaRecorder requires this order: source, then format,
                        // then encoder, with setOutputFile after the format and before prepare.
                        // Without the mic permission setAudioSource throws.
                        recorder.setAudioSource(1);
                        recorder.setOutputFormat(1);
                        recorder.setAudioEncoder(1);
                        Log.d(TAG, "MediaRecorderReady: " + "path : " + recordingDirectory);
                        // Names have one-second resolution. Because accepted presses are more than
                        // 2000 ms apart, no two of them share a name.
                        String date = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(System.currentTimeMillis());
                        recorder.setOutputFile(recordingDirectory + "/RecordingAudio" + date + ".mp3");
                        // The same path is kept for deleting a failed recording, for the media
                        // scan, and for playback.
                        recordingPath = recordingDirectory + "/RecordingAudio" + date + ".mp3";
                        recorder.prepare();
                        recorder.start();
                        pressMicIcon.setImageResource(R.drawable.mic1_on);
                        recordingStatusText.setText(R.string.recording);
                        Glide.with(mainActivity).load(R.drawable.music).into(musicGif);
                        recordState = 1;
                    } catch (IOException | RuntimeException e) {
                        e.printStackTrace();
                    }


                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    try {
                        Log.d(TAG, "onTouch1: " + recordState);


                        accumulatedTime += sessionElapsed;

                        // The timer is stopped before the recorder, so sessionElapsed stops at the
                        // moment of release.
                        timerHandler.removeCallbacks(timerRunnable);
                        // stop throws when nothing valid was recorded. The catch below swallows
                        // that and deletes the broken file; the UI resets below run either way.
                        recorder.stop();
                        // Make the new recording visible to the media library.
                        MediaScannerConnection.scanFile(RecordingActivity.this, new String[]{recordingPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });

                    } catch (Exception ignored) {
                        // Only a recording this press started leaves a file behind.
                        if (recordState == 1) {
                            new File(recordingPath).delete();
                        }
                    }
                    // Each recorder is released with its press, recorded or not.
                    if (recorder != null) {
                        recorder.release();
                    }
                    recordState = 0;
                    recordingStatusText.setText(R.string.press_mic_to_start_recording);
                    pressMicIcon.setImageResource(R.drawable.mic1_off);
                    musicGif.setImageResource(R.drawable.music);
                } else {
                    // Other actions, such as ACTION_MOVE, are only logged.
                    Log.d(TAG, "onTouch: " + recordState);
                }
                return false;
            }
        });
        // A tap while audio is playing only stops it. Otherwise the old player is released and
        // replaced, because a stopped MediaPlayer must be prepared again before it can play.
        this.audioPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player.isPlaying()) {
                    player.stop();
                    return;
                }
                Glide.with(mainActivity).load(R.drawable.music).into(musicGif);
                player.release();
                player = new MediaPlayer();
                // The literal "null" means nothing has been recorded since this activity was
                // created. In that case the toast below is shown instead.
                if (!recordingPath.equals("null")) {
                    Log.d(TAG, "onClick6: " + recordingPath);
                    try {
                        Log.d(TAG, "onClick6: " + recordingPath);
                        player.setDataSource(recordingPath);
                        Log.d(TAG, "onClick6: " + recordingPath);
                        player.prepare();
                        player.start();
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                Toast.makeText(activityContext, "Please Record the Audio", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reposts itself with zero delay, so it runs again on every pass of the handler's looper until
     * the release handler calls removeCallbacks. Example: a total of 75300 ms gives secs 75, then
     * 75 % 60 = 15, milliseconds 300 and hours 0.
     */
    public Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            sessionElapsed = SystemClock.uptimeMillis() - startTime;

            long totalelapsed = accumulatedTime + sessionElapsed;
            int secs = (int) (totalelapsed / 1000);

            int hours = secs / 60 / 60;
            secs = secs % 60;
            long milliseconds = totalelapsed % 1000;
            timerHandler.postDelayed(this, 0);
        }

    };


    /**
     * Sentinel that the playback click checks before loading a file.
     */
    public String recordingPath = "null";

    @Override
    public final void onBackPressed() {
        if (player.isPlaying()) {
            player.stop();
        }
        // A released player cannot be used again, which is acceptable because the screen finishes
        // right after.
        player.release();
        finish();
    }

    @Override
    public final View onCreateView(View view, String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(view, str, context, attributeSet);
    }

    @Override
    public final View onCreateView(String str, Context context, AttributeSet attributeSet) {
        return super.onCreateView(str, context, attributeSet);
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        // Only request code 101 is handled. An empty result array closes the screen, a denied
        // entry returns and leaves the screen open, and the code 1000 request from onCreate is
        // ignored.
        if (i == 101) {
            if (iArr.length > 0) {
                for (int i2 : iArr) {
                    if (i2 != 0) {
                        return;
                    }
                }
                return;
            }
            finish();
        }
    }

}
