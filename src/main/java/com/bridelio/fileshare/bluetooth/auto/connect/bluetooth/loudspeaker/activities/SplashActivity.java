/*
 * Shows a full-screen splash with night mode forced off, then after three seconds opens
 * MainLiveActivity and finishes so back does not return here.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

public class SplashActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window refuses the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // switch the app-wide night mode off and re-apply it to every live activity
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Handler() binds to the current thread's looper, the main one in onCreate, so the
        // runnable runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainLiveActivity.class));
                finish();
            }
        }, 3000L);
    }
}
