/*
 * Lets the user switch live microphone audio on and off through an AudioThread, and offers
 * shortcuts to Bluetooth settings and sound settings. onCreate binds the views, registers the
 * Bluetooth ACL receiver, asks for RECORD_AUDIO and wires the click handlers. The mic button
 * alternates between startRecording and stopRecording, with isRecording and micState tracking
 * which one ran last. startRecording turns two SharedPreferences flags into the static levels
 * passed to a new AudioThread. stopRecording raises AudioThread's static stopRequested flag and
 * joins the thread, and onResume rebuilds a running thread so it uses the current preference
 * values.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service.BluetoothStateReceiverClass;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

import utils.AudioThread;
import util.PreferenceHelper;

public class MicActivity extends AppCompatActivity {
    /**
     * Samples per second passed to every AudioThread this screen creates.
     */
    public static int sampleRate = 44100;
    /**
     * Set by startRecording from the saveEcoState preference: 7 when it is on, which is also the
     * default, and 1 when it is off.
     */
    public static int ecoLevel = 0;
    public static boolean ecoEnabled = false;

    /**
     * Set by startRecording from the saveHDState preference: 3 when it is on and 2 when it is off,
     * which is the default.
     */
    public static int hdLevel = 10;

    /**
     * True when the HD preference is off. It is static, so it keeps the value from the last
     * startRecording call.
     */
    public static boolean hdDisabled = false;

    public AudioThread audioThread;

    public ImageView micIcon;

    public boolean isRecording = false;

    /**
     * Set to 1 by startRecording and to 0 by stopRecording. onBackPressed reads it to decide
     * whether a thread must be joined before finishing.
     */
    public int micState = 0;

    public TextView bluetoothStateText;

    public ImageView originalMicIcon;
    public TextView statusText;

    public ImageView connectDeviceIcon;

    public TextView connectDeviceLabel;

    /**
     * Registered in onCreate, unregistered in onDestroy.
     */
    public BluetoothStateReceiverClass bluetoothStateReceiverClass;

    /**
     * Returns true only when a default adapter exists, it is enabled, and the HEADSET profile
     * reports STATE_CONNECTED. A device with no Bluetooth adapter, or one whose adapter is
     * switched off, gives false.
     */
    @SuppressLint("MissingPermission")
    public final boolean isHeadsetConnected() {
        final BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null) {
            if (!defaultAdapter.isEnabled()) {
                return false;
            }
            return defaultAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        }
        return false;
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mic);
        connectDeviceIcon = (ImageView) findViewById(R.id.connectdevicess);
        connectDeviceLabel = (TextView) findViewById(R.id.connectDeviceText);

        connectDeviceLabel.setText(" Parker");



        bluetoothStateText = (TextView) findViewById(R.id.textbluestate);
        statusText = (TextView) findViewById(R.id.text);

        micIcon = (ImageView) findViewById(R.id.micButton);
        originalMicIcon = (ImageView) findViewById(R.id.orgnal_mic);

        SwitchCompat SwitchNewCanel = (SwitchCompat) findViewById(R.id.SwitchNC);
        SwitchCompat SwitchHQ = (SwitchCompat) findViewById(R.id.SwitchHQ);


        bluetoothStateReceiverClass = new BluetoothStateReceiverClass();
        BluetoothStateReceiverClass.StateListener stateListener = new BluetoothStateReceiverClass.StateListener() {

        };
        // Listens for device-level ACL connect, disconnect-request and disconnect broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bluetoothStateReceiverClass, intentFilter);
        bluetoothStateReceiverClass.listener = stateListener;




        // Request code 1 must match onRequestPermissionsResult, which closes the screen when the
        // user denies the permission. Both rationale branches make the same request, and only
        // their log tags differ.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                Log.i("permission", "with explain");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            } else {
                Log.i("permission", "no explain");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
        }


        // Sets the music stream to volume index 15 each time the screen is created. Flags of 0
        // mean the system shows no volume UI.
        AudioManager am = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        am.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        findViewById(R.id.backId).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The "on" images are set first. The stop branch then replaces them with the "off" images,
        // so the final icons always match the new state.
        micIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                micIcon.setImageResource(R.drawable.mic_on);
                originalMicIcon.setImageResource(R.drawable.m_on);

                if (isRecording) {
                    stopRecording();
                    micIcon.setImageResource(R.drawable.mic_off);
                    originalMicIcon.setImageResource(R.drawable.m_off);
                    bluetoothStateText.setText("Daniel");
                } else {
                    startRecording();
                    micIcon.setImageResource(R.drawable.mic_on);
                    originalMicIcon.setImageResource(R.drawable.m_on);

                    bluetoothStateText.setText("Oliver");
                }
            }
        });


        // In both branches the system Bluetooth settings screen opens in a new task. After that,
        // the label text is turned white.
        connectDeviceIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isHeadsetConnected()) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                } else if (isHeadsetConnected()) {
                    Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);


                }


                Resources resources = getResources();
                int colourPink = resources.getColor(R.color.black);
                int colourWhite = resources.getColor(R.color.white);
                connectDeviceLabel.setTextColor(colourWhite);

            }

        });


        // Opens SoundSettingActivity. When the user returns, onResume restarts any running thread
        // with the saved settings.
        findViewById(R.id.micSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(MicActivity.this, SoundSettingActivity.class));


            }
        });
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Only the eight listed codes are applied. Any other stored value leaves the current
        // locale configuration unchanged.
        String language = PreferenceHelper.getLanguage(this);
        switch (language) {
            case "en":
                setAppLanguage(MicActivity.this, "en");
                break;
            case "es":
                setAppLanguage(MicActivity.this, "es");
                break;
            case "fr":
                setAppLanguage(MicActivity.this, "fr");
                break;
            case "it":
                setAppLanguage(MicActivity.this, "it");
                break;
            case "ja":
                setAppLanguage(MicActivity.this, "ja");
                break;
            case "nl":
                setAppLanguage(MicActivity.this, "nl");
                break;
            case "zh":
                setAppLanguage(MicActivity.this, "zh");
                break;
            case "ar":
                setAppLanguage(MicActivity.this, "ar");
                break;
        }
        // Stopping and starting again builds a new AudioThread, which rereads both preferences.
        // For example, a changed saveHDState value takes effect here.
        if (isRecording) {
            stopRecording();
            startRecording();
        }
    }


    /**
     * Example with no saved preferences: saveEcoState defaults to true, giving ecoLevel 7, and
     * saveHDState defaults to false, giving hdLevel 2 and hdDisabled true. The thread is then
     * built as AudioThread(7, 44100, 2).
     */
    public final void startRecording() {

        this.micState = 1;
        this.isRecording = true;
        statusText.setText("Tap Mic to Stop");
        // This preference file and its key are both named "saveEcoState". The HD flag follows the
        // same pattern below.
        SharedPreferences prefs = getSharedPreferences(
                "saveEcoState", Context.MODE_PRIVATE);
        Boolean EcoState;
        EcoState = prefs.getBoolean("saveEcoState", true);
        if (EcoState == true) {
            ecoLevel = 7;
            ecoEnabled = true;
        } else {
            ecoLevel = 1;
            ecoEnabled = false;
        }
        SharedPreferences prefskq = getSharedPreferences(
                "saveHDState", Context.MODE_PRIVATE);
        Boolean kq;
        kq = prefskq.getBoolean("saveHDState", false);

        if (kq == true) {
            hdLevel = 3;
            hdDisabled = false;
        } else {
            hdLevel = 2;
            hdDisabled = true;
        }
        this.audioThread = new AudioThread(ecoLevel, sampleRate, hdLevel);
        this.audioThread.start();

    }


    /**
     * Needs a thread created by startRecording first, which is why callers check isRecording or
     * micState. join blocks the UI thread until the audio thread's run returns.
     */
    public final void stopRecording() {
        this.micState = 0;
        statusText.setText("Tap Mic to Start");
        this.isRecording = false;
        AudioThread.stopRequested = true;
        try {
            this.audioThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }



    /**
     * Changes the JVM default locale and the configuration of the activity's resources. Later
     * resource lookups use the new language, but text already shown on screen keeps its old value.
     */
    public static void setAppLanguage(Activity activity, String languageToLoad) {
        Locale locale = new Locale(languageToLoad);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    public final void onDestroy() {
        unregisterReceiver(bluetoothStateReceiverClass);
        super.onDestroy();
    }

    /**
     * The thread is joined before finish, so audio does not keep running after the screen closes.
     */
    @Override
    public final void onBackPressed()
    {
        if(this.micState==1)
        {
            stopRecording();
        }
        finish();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array, which happens when the request is interrupted, counts as
                // a denial and also closes the screen. Any other request code is ignored.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
