/*
 * Menu screen whose four buttons open the microphone, recording, music list and saved announcement
 * screens, each only once the runtime permissions in permissions are granted. Every start binds
 * MediaPlaybackServiceClass through the application context, and the connection stores the service
 * in the static playbackService, which outlives this activity instance. Language handling matches
 * MainLiveActivity: the stored locale is applied before inflation and on every resume.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service.MediaPlaybackServiceClass;

import java.util.ArrayList;
import java.util.Locale;

import util.PreferenceHelper;

public class MainMenuActivity extends AppCompatActivity
{
    public PlaybackConnection serviceConnection = new PlaybackConnection();
    public Button announceButton;
    /**
     * checkPermissions reads this list on every button press, and every entry still missing is
     * requested in a single call.
     */
    public String[] permissions;
    public Button realTimeMicButton;
    public Button musicListButton;
    public Button myCreationButton;
    /**
     * Static, so the reference is shared by all instances and stays after one is destroyed; it is
     * null until the first connection.
     */
    public static MediaPlaybackServiceClass playbackService;

    public MainMenuActivity() {

        permissions = new String[]
                {
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                };
    }

    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyStoredLanguage();
        setContentView(R.layout.activity_main_menu);
        realTimeMicButton = findViewById(R.id.llRealTimeMic);
        announceButton = findViewById(R.id.rlAnnounce);
        musicListButton = findViewById(R.id.rlMusicList);
        myCreationButton = findViewById(R.id.cvMyCreation);

        findViewById(R.id.backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        realTimeMicButton.setOnClickListener(new View.OnClickListener(){
            public final void onClick(View view) {
                // When permissions are missing, this press only starts the system request; the
                // user must press again after granting to open the screen.
                if (MainMenuActivity.checkPermissions(MainMenuActivity.this)) {
                    Intent intent = new Intent(getApplicationContext(), MicActivity.class);
                    // If MicActivity is already in the task, the activities above it are cleared
                    // and it comes to the front instead of another copy being stacked on top.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainMenuActivity.this.startActivity(intent);
                }
            }
        });
        announceButton.setOnClickListener(new View.OnClickListener(){
            public final void onClick(View view) {
                if (MainMenuActivity.checkPermissions(MainMenuActivity.this)) {
                    Intent intent = new Intent(getApplicationContext(), RecordingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainMenuActivity.this.startActivity(intent);
                }
            }
        });
        musicListButton.setOnClickListener(new View.OnClickListener(){
            public final void onClick(View view) {
                if (MainMenuActivity.checkPermissions(MainMenuActivity.this)) {

                        Intent intent = new Intent(getApplicationContext(), AllSongListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MainMenuActivity.this.startActivity(intent);

                }
            }
        });
        myCreationButton.setOnClickListener(new View.OnClickListener(){
            public final void onClick(View view) {

                if (MainMenuActivity.checkPermissions(MainMenuActivity.this)) {
                    Intent intent = new Intent(getApplicationContext(), SavedAnnounceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    MainMenuActivity.this.startActivity(intent);
                }
            }
        });
    }

    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 10 is the one checkPermissions uses. Each requested name is appended on its
        // own line whenever the first result is denied, and an empty result array, as from a
        // cancelled request, skips the loop.
        if (requestCode == 10) {
            if (grantResults.length > 0) {

                String permissionsDenied = "";
                for (String permission : permissions) {
                    if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        permissionsDenied = permissionsDenied + "\n" + permission;

                    }
                }
            }
        }
    }

    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE creates the service if it is not running; using the application context
        // makes the binding belong to the application rather than this activity, and each onStart
        // binds again with the same connection.
        this.getApplicationContext().bindService(new Intent(
                getApplicationContext(), MediaPlaybackServiceClass.class
        ), this.serviceConnection, Context.BIND_AUTO_CREATE);
    }
    final class PlaybackConnection implements ServiceConnection {

        public final void onServiceConnected(ComponentName className, IBinder service) {
            // The cast holds because the service returns its LocalBinder and runs in this process.
            playbackService = ((MediaPlaybackServiceClass.LocalBinder) service).service;
        }

        /**
         * Leaves playbackService unchanged, so after a disconnect it still points at the old
         * service object.
         */
        public final void onServiceDisconnected(ComponentName componentName) {

        }
    }

    /**
     * Returns true only when every listed permission is already granted. Otherwise it requests
     * just the missing ones with code 10 and returns false at once, before the user answers.
     * Example: with only RECORD_AUDIO granted, the two storage permissions are requested.
     */
    public static boolean checkPermissions(MainMenuActivity activity) {
        boolean result = true;
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        for (String permission : activity.permissions) {
            if (ContextCompat.checkSelfPermission(activity.getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsNeeded.add(permission);
            }
        }
        if (permissionsNeeded.isEmpty()) {
            result = true;
        } else {
            ActivityCompat.requestPermissions(activity, permissionsNeeded.toArray(new String[permissionsNeeded.size()]), 10);
            result = false;
        }
        return result;
    }
    /**
     * Sets the JVM default locale and this activity's resource configuration, the same way
     * MainLiveActivity.applyLocale does.
     */
    public static void applyLocale(Activity activity, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    @Override
    public void onResume() {
        // Applied before super.onResume, so a language chosen elsewhere takes effect on return for
        // strings loaded afterwards.
        applyStoredLanguage();
        super.onResume();

    }

    public void applyStoredLanguage() {
        String lang = PreferenceHelper.getLanguage(this);
        // Only the eight listed codes change the locale; any other stored value keeps the current
        // one.
        switch (lang) {
            case "en":
                applyLocale(this, "en");
                break;
            case "zh":
                applyLocale(this, "zh");
                break;
            case "ja":
                applyLocale(this, "ja");
                break;
            case "es":
                applyLocale(this, "es");
                break;
            case "fr":
                applyLocale(this, "fr");
                break;
            case "it":
                applyLocale(this, "it");

                break;
            case "ar":
                applyLocale(this, "ar");

                break;
            case "nl":
                applyLocale(this, "nl");

                break;
            default:
                break;
        }
    }


}
