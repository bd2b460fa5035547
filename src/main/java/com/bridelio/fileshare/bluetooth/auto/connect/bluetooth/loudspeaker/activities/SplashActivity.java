package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import d.i_2;
import d.k_2;

import java.lang.ref.WeakReference;

public class SplashActivity extends i_2 {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which fixes the window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        // switch the app-wide night mode to 1 and re-apply it to every live instance
        if (k_2.b != 1) {
            k_2.b = 1;
            // The list is walked under the shared lock so it cannot change mid-iteration, and
            // cleared references are skipped.
            synchronized (k_2.d_4) {
                for (WeakReference<k_2> reference : k_2.c_3) {
                    k_2 instance = reference.get();
                    if (instance != null) {
                        instance.d();
                    }
                }
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // After 3 seconds the main screen opens and finish removes the splash, so Back does not
        // return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainLiveActivity.class));
                finish();
            }
        }, 3000L);
    }
}
