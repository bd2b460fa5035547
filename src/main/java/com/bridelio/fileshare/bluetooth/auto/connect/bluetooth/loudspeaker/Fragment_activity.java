/*
 * Hosts either the paired-device list or the device scan screen in one frame, picked by the
 * "whichFrag" intent extra. The saved language is applied when the activity is created and again
 * each time it resumes. Bluetooth is switched on before the fragment is chosen.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker;

import app.pairing.DeviceScanFragment;
import app.pairing.PairedDevicesFragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import util.PreferenceHelper;

public class Fragment_activity extends AppCompatActivity {
    @Override
    @SuppressLint("MissingPermission")
    public final void onCreate(Bundle savedInstanceState) {
        FragmentManager fm;
        super.onCreate(savedInstanceState);
        // The locale is set before setContentView so the layout inflates with strings in the saved
        // language.
        applySavedLocale();

        setContentView(R.layout.activity_fragment);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() returns false when the request can't be started, and the call is then made one
        // more time.
        if (!bluetoothAdapter.enable())
            bluetoothAdapter.enable();
        // Only "paired" and "scan" put a fragment into frag_frame; any other value leaves it
        // empty. A missing extra gives null, and a switch on a null String throws
        // NullPointerException, so callers must set the extra.
        switch (getIntent().getStringExtra("whichFrag")) {
            case "paired":
                fm = getSupportFragmentManager();
                FragmentTransaction t = fm.beginTransaction();
                t.replace(R.id.frag_frame, new PairedDevicesFragment());
                t.commit();
                break;
            case "scan":
                fm = getSupportFragmentManager();
                FragmentTransaction t1 = fm.beginTransaction();
                t1.replace(R.id.frag_frame, new DeviceScanFragment());
                t1.commit();
                break;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        applySavedLocale(); // Ensures locale is reapplied after returning
    }

    /**
     * Sets only the resources' configuration field and not the JVM default Locale, unlike
     * MainActivity.setLocale.
     */
    public final void applySavedLocale() {
        String lang = PreferenceHelper.getLanguage(this);
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);
    }

}
