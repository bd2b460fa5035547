/*
 * Robolectric tests for the live mic screen and its sound settings. A tap on the mic starts an
 * AudioThread that copies recorded audio to an AudioTrack, and a second tap stops it. The thread's
 * source, rate and channel setup come from MicActivity's static fields and from the eco and HD
 * preferences. SoundSettingActivity writes the rate bar, eco and HD to those statics and to
 * preferences, and MicActivity reads them back when it resumes, so a setting changed between
 * sessions reaches the next thread.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import utils.AudioThread;

@RunWith(RobolectricTestRunner.class)
public class MicAndSoundSettingsTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    private SharedPreferences prefs(String name) {
        // Each setting lives in its own preferences file, named the same as its key.
        return app.getSharedPreferences(name, 0);
    }

    private void save(String name, boolean value) {
        // commit() writes at once, so the next activity to open sees the value.
        prefs(name).edit().putBoolean(name, value).commit();
    }

    @Test
    public void micTapStreamsTheMicToTheSpeakerWithSavedSettingsAndIconsOpenTheirScreens() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        save("saveEcoState", false);
        save("saveHDState", true);
        // The sample rate is a static field set straight on MicActivity. It carries over between
        // tests unless a test sets it.
        MicActivity.sampleRate = 44100;
        AudioRecord[] mic = new AudioRecord[1];
        // Every read from the fake mic fills the buffer with 42, so a 42 reaching the speaker
        // proves the audio went from the mic to the track.
        ShadowAudioRecord.setSourceProvider(record -> {
            mic[0] = record;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                    Arrays.fill(b, off, off + len, (byte) 42);
                    return len;
                }
            };
        });
        // Capacity 1 keeps only the first write: offer() drops the rest instead of blocking the
        // audio thread.
        BlockingQueue<Object[]> played = new ArrayBlockingQueue<>(1);
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.offer(new Object[]{data[0], format});
        ShadowAudioTrack.addAudioDataListener(speaker);
        MicActivity activity = Robolectric.setupActivity(MicActivity.class);
        TextView status = activity.findViewById(R.id.text);

        activity.findViewById(R.id.micButton).performClick();
        // The audio runs on its own thread, so the test waits up to ten seconds for the first
        // write.
        Object[] heard = played.poll(10, TimeUnit.SECONDS);
        // Removed before the assertions, so the thread's later writes don't reach a listener the
        // test no longer uses.
        ShadowAudioTrack.removeAudioDataListener(speaker);
        assertEquals("Tap Mic to Stop", status.getText().toString());
        assertEquals((byte) 42, heard[0]);
        AudioFormat format = (AudioFormat) heard[1];
        assertEquals(44100, format.getSampleRate());
        // With eco off and HD on saved, the stream is expected in two channels from source 1 at
        // 44100.
        assertEquals(2, format.getChannelCount());
        assertEquals(1, mic[0].getAudioSource());
        assertEquals(44100, mic[0].getSampleRate());
        assertEquals(2, mic[0].getChannelCount());

        AudioThread thread = activity.audioThread;
        activity.findViewById(R.id.micButton).performClick();
        // Once the stop tap returns, the thread has already ended.
        assertFalse(thread.isAlive());
        assertEquals("Tap Mic to Start", status.getText().toString());

        activity.findViewById(R.id.connectdevicess).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.micSettings).performClick();
        assertEquals(SoundSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedRecordAudioClosesTheMicScreen() {
        MicActivity activity = Robolectric.setupActivity(MicActivity.class);
        // The screen asks for the mic permission with request code 1. A denial for that code must
        // close the screen.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ecoAndHdReachTheThreadAndAResumeRestartsItWithChangedSettings() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MicActivity.sampleRate = 8000;
        ActivityController<MicActivity> controller = Robolectric.buildActivity(MicActivity.class).setup();
        MicActivity activity = controller.get();

        activity.findViewById(R.id.micButton).performClick();
        AudioThread first = activity.audioThread;
        // nothing saved: eco on, HD off
        assertArrayEquals(new int[]{7, 8000, 2}, new int[]{first.audioSource, first.sampleRate, first.channelConfig});
        assertTrue(MicActivity.ecoEnabled && MicActivity.hdDisabled);

        save("saveEcoState", false);
        save("saveHDState", true);
        // A pause and resume stops the running thread and starts a new one that picks up the
        // settings saved in between.
        controller.pause().resume();
        AudioThread second = activity.audioThread;
        assertFalse(first.isAlive());
        assertArrayEquals(new int[]{1, 8000, 3}, new int[]{second.audioSource, second.sampleRate, second.channelConfig});
        assertFalse(MicActivity.ecoEnabled || MicActivity.hdDisabled);
        // Back also stops the running thread.
        activity.onBackPressed();
        assertFalse(second.isAlive());
    }

    @Test
    public void soundSettingsSetRateAndFlipEcoAndHdAndRestoreThemOnResume() {
        save("saveEcoState", false);
        SoundSettingActivity activity = Robolectric.setupActivity(SoundSettingActivity.class);
        ((SeekBar) activity.findViewById(R.id.seekbarRate)).setProgress(2);
        // Clicking the row containers flips SwitchNC and SwitchHQ, which are the switches read
        // further down.
        activity.findViewById(R.id.swEchoNoise).performClick();
        activity.findViewById(R.id.swHighQuality).performClick();
        assertEquals(11025, MicActivity.sampleRate);
        assertEquals(2, prefs("saveSeekbarState").getInt("saveSeekbarState", -1));
        assertTrue(MicActivity.ecoEnabled && MicActivity.hdDisabled);
        assertTrue(prefs("saveEcoState").getBoolean("saveEcoState", false));
        assertTrue(prefs("saveHDState").getBoolean("saveHDState", false));

        // A fresh screen must restore the bar position and both switches from preferences.
        SoundSettingActivity again = Robolectric.setupActivity(SoundSettingActivity.class);
        SwitchCompat eco = again.findViewById(R.id.SwitchNC);
        SwitchCompat hd = again.findViewById(R.id.SwitchHQ);
        assertEquals(2, ((SeekBar) again.findViewById(R.id.seekbarRate)).getProgress());
        assertTrue(eco.isChecked() && hd.isChecked());

        // A second click on each row clears both switches, both static flags and both saved
        // values.
        again.findViewById(R.id.swEchoNoise).performClick();
        again.findViewById(R.id.swHighQuality).performClick();
        assertFalse(MicActivity.ecoEnabled || MicActivity.hdDisabled || eco.isChecked() || hd.isChecked());
        assertFalse(prefs("saveEcoState").getBoolean("saveEcoState", true));
        assertFalse(prefs("saveHDState").getBoolean("saveHDState", true));
    }

    @Test
    public void afterAMicSessionEachTapFlipsTheShownSwitchAndTheNextSessionUsesIt() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MicActivity mic = Robolectric.setupActivity(MicActivity.class);
        mic.findViewById(R.id.micButton).performClick();
        mic.findViewById(R.id.micButton).performClick();

        // nothing saved: the screen shows what the mic used, eco on and HD off
        SoundSettingActivity settings = Robolectric.setupActivity(SoundSettingActivity.class);
        SwitchCompat eco = settings.findViewById(R.id.SwitchNC);
        SwitchCompat hd = settings.findViewById(R.id.SwitchHQ);
        assertTrue(eco.isChecked());
        settings.findViewById(R.id.swHighQuality).performClick();
        settings.findViewById(R.id.swEchoNoise).performClick();
        assertTrue(hd.isChecked() && prefs("saveHDState").getBoolean("saveHDState", false));
        assertFalse(eco.isChecked() || prefs("saveEcoState").getBoolean("saveEcoState", true));

        // The next session reads the flipped settings: source 1 and channelConfig 3.
        mic.findViewById(R.id.micButton).performClick();
        assertArrayEquals(new int[]{1, 3}, new int[]{mic.audioThread.audioSource, mic.audioThread.channelConfig});
        mic.onBackPressed();
    }

    @Test
    public void rateBarMapsEachPositionToItsRateAndSavesIt() {
        SeekBar bar = Robolectric.setupActivity(SoundSettingActivity.class).findViewById(R.id.seekbarRate);
        // Each position differs from the one before it, because a SeekBar only calls its listener
        // when the progress changes. Position 0 falls back to 44100, the same rate as position 5.
        int[] positions = {1, 2, 3, 4, 5, 0};
        int[] rates = {8000, 11025, 16000, 22050, 44100, 44100};
        for (int i = 0; i < positions.length; i++) {
            // Reset to -1 before every step, so each assertion shows that this setProgress call
            // wrote the rate.
            MicActivity.sampleRate = -1;
            bar.setProgress(positions[i]);
            assertEquals(rates[i], MicActivity.sampleRate);
            assertEquals(positions[i], prefs("saveSeekbarState").getInt("saveSeekbarState", -1));
        }
    }
}
