package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker;

import app.pairing.DeviceScanFragment;
import app.pairing.PairedDevicesFragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.a_2;
import androidx.fragment.app.e0_2;
import androidx.fragment.app.w_2;

import d.i_2;

import java.util.Locale;

import util.PreferenceHelper;

public class Fragment_activity extends i_2 {
    @Override
    @SuppressLint("MissingPermission")
    public final void onCreate(Bundle savedInstanceState) {
        w_2 fm;
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates in the saved language.
        applySavedLocale();

        setContentView(R.layout.activity_fragment);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A false return from enable() leads to one more call, whose result is not checked.
        if (!bluetoothAdapter.enable())
            bluetoothAdapter.enable();
        // A missing "whichFrag" extra makes this switch throw NullPointerException; values other
        // than "paired" and "scan" leave the frame empty.
        switch (getIntent().getStringExtra("whichFrag")) {
            case "paired":
                fm = p();
                e0_2 t = new a_2(fm);
                t.e(R.id.frag_frame, new PairedDevicesFragment());
                t.c();
                break;
            case "scan":
                fm = p();
                e0_2 t1 = new a_2(fm);
                t1.e(R.id.frag_frame, new DeviceScanFragment());
                t1.c();
                break;
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        applySavedLocale(); // Ensures locale is reapplied after returning
    }

    public final void applySavedLocale() {
        String lang = PreferenceHelper.getLanguage(this);
        Locale locale = new Locale(lang);
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        // Only the resources' configuration changes here; Locale.getDefault() is left as it was.
        conf.locale = locale;
        resources.updateConfiguration(conf, dm);
    }

}
