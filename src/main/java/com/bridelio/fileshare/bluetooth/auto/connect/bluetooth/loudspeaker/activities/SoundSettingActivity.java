/*
 * Edits three recording settings stored in static fields on MicActivity: sample rate, eco and HD.
 * onCreate wires the views. Each image tap flips its switch, the matching MicActivity flag and a
 * stored boolean, and the rate bar maps positions 0 to 5 to a sample rate and saves the position
 * through saveRate. onResume restores the stored bar position and both switch states from three
 * separate preference files each time the screen returns. In this class the eco and HD flags
 * change only on taps, not when values are restored.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import androidx.appcompat.app.AppCompatActivity;

public class SoundSettingActivity extends AppCompatActivity {
    /**
     * Positions 0 to 5, each mapped to a sample rate in onProgressChanged.
     */
    public SeekBar rateSeekBar;
    /**
     * These image views carry the click handlers; the switches beside them only display state in
     * this class.
     */
    public ImageView echoNoiseView, highQualityView;
    public SwitchCompat ecoSwitch, highQualitySwitch;

    @Override
    public final void onResume() {
        super.onResume();

        // The file and its key share the name saveSeekbarState, as in saveRate.
        SharedPreferences sharedPreferencesSeekbar = getSharedPreferences("saveSeekbarState", 0);

        int state = sharedPreferencesSeekbar.getInt("saveSeekbarState", 0);

        // Cases 0 to 5 each move the bar to the stored value; any other value leaves it at 5 from
        // onCreate. A stored value other than 5 fires the bar's listener, which sets
        // MicActivity.sampleRate and saves the position again.
        switch (state) {

            case 0:
                rateSeekBar.setProgress(state);
                break;

            case 1:
                rateSeekBar.setProgress(state);
                break;

            case 2:
                rateSeekBar.setProgress(state);
                break;

            case 3:
                rateSeekBar.setProgress(state);
                break;

            case 4:
                rateSeekBar.setProgress(state);
                break;

            case 5:
                rateSeekBar.setProgress(state);
                break;

            default:
                break;
        }

        SharedPreferences sharedPreferencesEco = getSharedPreferences("saveEcoState", 0);
        // This sets only the switch, which the click handler flips. Eco defaults to on, as in
        // MicActivity.startRecording.
        boolean isEcoEnabled = sharedPreferencesEco.getBoolean("saveEcoState", true);

        if (isEcoEnabled) {
            ecoSwitch.setChecked(true);
        } else {
            ecoSwitch.setChecked(false);
        }

        SharedPreferences sharedPreferencesHD = getSharedPreferences("saveHDState", 0);
        // HD defaults to off when nothing has been stored.
        boolean isHDEnabled = sharedPreferencesHD.getBoolean("saveHDState", false);

        if (isHDEnabled) {
            highQualitySwitch.setChecked(true);
        } else {
            highQualitySwitch.setChecked(false);
        }


    }

    /**
     * Static, taking the activity only for its preferences; apply writes in the background, so the
     * call returns at once.
     */
    public static void saveRate(SoundSettingActivity activity, int state) {
        SharedPreferences sharedPreferencesEco = activity.getSharedPreferences("saveSeekbarState", 0);
        SharedPreferences.Editor editor = sharedPreferencesEco.edit();
        editor.putInt("saveSeekbarState", state);
        editor.apply();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_setting);
        rateSeekBar = (SeekBar) findViewById(R.id.seekbarRate);
        echoNoiseView = (ImageView) findViewById(R.id.swEchoNoise);
        highQualityView = (ImageView) findViewById(R.id.swHighQuality);
        ecoSwitch = (SwitchCompat) findViewById(R.id.SwitchNC);
        highQualitySwitch = (SwitchCompat) findViewById(R.id.SwitchHQ);


        findViewById(R.id.backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        echoNoiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new value is the inverse of what the switch shows; the static flag, the
                // switch and the stored value all hold it after a tap.
                if (ecoSwitch.isChecked()) {
                    MicActivity.ecoEnabled = false;
                    ecoSwitch.setChecked(MicActivity.ecoEnabled);
                    SharedPreferences sharedPreferencesEco = getSharedPreferences("saveEcoState", 0);
                    SharedPreferences.Editor editor = sharedPreferencesEco.edit();
                    editor.putBoolean("saveEcoState", false);
                    editor.apply();

                } else {
                    MicActivity.ecoEnabled = true;
                    ecoSwitch.setChecked(MicActivity.ecoEnabled);
                    SharedPreferences sharedPreferencesEco = getSharedPreferences("saveEcoState", 0);
                    SharedPreferences.Editor editor = sharedPreferencesEco.edit();
                    editor.putBoolean("saveEcoState", true);
                    editor.apply();
                }
            }
        });

        highQualityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap flips what the switch shows.
                // The stored value and the switch's checked state both equal
                // MicActivity.hdDisabled, not an enabled flag.
                if (highQualitySwitch.isChecked()) {
                    MicActivity.hdDisabled = false;
                    highQualitySwitch.setChecked(MicActivity.hdDisabled);
                    SharedPreferences sharedPreferencesEco = getSharedPreferences("saveHDState", 0);
                    SharedPreferences.Editor editor = sharedPreferencesEco.edit();
                    editor.putBoolean("saveHDState", false);
                    editor.apply();

                } else {
                    MicActivity.hdDisabled = true;
                    highQualitySwitch.setChecked(MicActivity.hdDisabled);
                    SharedPreferences sharedPreferencesEco = getSharedPreferences("saveHDState", 0);
                    SharedPreferences.Editor editor = sharedPreferencesEco.edit();
                    editor.putBoolean("saveHDState", true);
                    editor.apply();

                }
            }
        });

        // Max and start position are set before the listener is attached, so they change no rate;
        // onResume then moves the bar to the stored value.
        rateSeekBar.setMax(5);
        rateSeekBar.setProgress(5);
        rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // Positions 0 and 5 both mean 44100 Hz, and 1 to 4 rise from 8000 to 22050. For
                // example, dragging to 3 sets 16000 and stores 3.
                switch (progress) {

                    case 0:
                        MicActivity.sampleRate = 44100;
                        break;
                    case 1:
                        MicActivity.sampleRate = 8000;
                        break;

                    case 2:
                        MicActivity.sampleRate = 11025;
                        break;

                    case 3:
                        MicActivity.sampleRate = 16000;
                        break;

                    case 4:
                        MicActivity.sampleRate = 22050;
                        break;

                    case 5:
                        MicActivity.sampleRate = 44100;
                        break;

                    default:
                        // A position outside 0 to 5 returns without saving.
                        return;
                }

                // Saves the position, not the rate; onResume maps it back through this same
                // listener.
                saveRate(SoundSettingActivity.this, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }
}
