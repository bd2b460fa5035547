/*
 * Robolectric tests for recording announcements and listing saved ones. A hold on the mic records
 * to a file in the app's Music folder; letting go, or cancelling, stops the recorder and hands the
 * file to the media scanner. A play button replays the last recording. The clock is moved by hand
 * throughout, because a press within two seconds of the last accepted one is ignored.
 * DeviceRecorder swaps in a stricter recorder for the failure paths. The saved-list tests fill a
 * fake media store and check which rows appear and how durations are formatted.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.DeviceHost;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AnnouncerTest {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Where recordings are expected to land: public Music, then the app name, then Recording. The
     * saved list uses the same folder as its filter.
     */
    private final String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
            + "/" + app.getString(R.string.app_name) + "/Recording/";

    private static void touch(View view, int action) {
        // Builds an event at time 0 and position 0,0. Only the action matters to the mic's touch
        // listener.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    private static int image(ImageView view) {
        // Returns the resource id the current drawable was inflated from, so icon swaps can be
        // compared against R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private RecordingActivity announcer() {
        // Both permissions are granted before setup so the screen can start recording and write
        // the file.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.setupActivity(RecordingActivity.class);
    }

    @Test
    public void holdingTheMicRecordsReleasingScansAndThePlayAreaReplaysIt() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // The ring stream is set to 2 before the screen opens. Afterwards it must be unchanged
        // while the music stream is raised to its maximum.
        audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
        RecordingActivity activity = announcer();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        View play = activity.findViewById(R.id.audioPlay);
        ImageView mic = activity.findViewById(R.id.press);
        TextView status = activity.findViewById(R.id.recording);
        // Play before any recording only shows a toast.
        play.performClick();
        assertEquals("Please Record the Audio", ShadowToast.getTextOfLatestToast());

        // Moves the clock past the two-second guard. Without this, the first press would be
        // ignored.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        touch(mic, MotionEvent.ACTION_DOWN);
        String path = activity.recordingPath;
        // The file name is RecordingAudio followed by digits and underscores, ending in .mp3,
        // inside the expected folder.
        assertTrue(path, path.matches(java.util.regex.Pattern.quote(folder) + "RecordingAudio[0-9_]+\\.mp3"));
        ShadowMediaRecorder recorder = shadowOf(activity.recorder);
        assertEquals(path, recorder.getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(app.getString(R.string.recording), status.getText().toString());
        assertEquals(R.drawable.mic1_on, image(mic));

        touch(mic, MotionEvent.ACTION_UP);
        // Idling lets the scanner call and the UI reset finish before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertEquals(app.getString(R.string.press_mic_to_start_recording), status.getText().toString());
        assertEquals(R.drawable.mic1_off, image(mic));

        // Registers a 5000 ms file with no preparation delay, so the shadow player can prepare and
        // play this path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(5000, 0));
        play.performClick();
        assertEquals(DataSource.toDataSource(path), shadowOf(activity.player).getDataSource());
        assertTrue(activity.player.isPlaying());
        // A second tap on the play area stops playback, so the button toggles.
        play.performClick();
        assertFalse(activity.player.isPlaying());
    }

    /** A device's recorder: no mic source without RECORD_AUDIO, and stop fails before any data is recorded. */
    @Implements(MediaRecorder.class)
    public static class DeviceRecorder extends ShadowMediaRecorder {
        /**
         * Uptime at the last start, used by stop to measure how long recording lasted.
         */
        private long startedAt;

        @Implementation
        protected void setAudioSource(int source) {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("setAudioSource failed.");
            }
            super.setAudioSource(source);
        }

        @Implementation
        protected void start() {
            super.start();
            // Taken after super.start(), so a failed start leaves the previous value.
            startedAt = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void stop() {
            super.stop();
            // The failure is thrown after super.stop() has already run. A hold of 999 ms fails,
            // and one of 1000 ms passes.
            if (SystemClock.uptimeMillis() - startedAt < 1000) {
                throw new RuntimeException("stop failed.");
            }
        }
    }

    @Test
    @Config(shadows = DeviceRecorder.class)
    public void refusedMicCancelledGestureAndTooShortHoldEachLeaveTheMicReady() throws IOException {
        // Only storage is granted, so setAudioSource throws and the press has to leave the ready
        // text in place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordingActivity activity = Robolectric.setupActivity(RecordingActivity.class);
        ImageView mic = activity.findViewById(R.id.press);
        TextView status = activity.findViewById(R.id.recording);
        String ready = app.getString(R.string.press_mic_to_start_recording);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals(ready, status.getText().toString());
        touch(mic, MotionEvent.ACTION_UP);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        touch(mic, MotionEvent.ACTION_DOWN);
        ShadowMediaRecorder held = shadowOf(activity.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, held.getState());
        // Two seconds is more than DeviceRecorder's 1000 ms minimum, so stopping inside the cancel
        // path succeeds.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A cancelled gesture is treated like a release: the recorder is released and the file is
        // still scanned.
        touch(mic, MotionEvent.ACTION_CANCEL);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, held.getState());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(activity.recordingPath));
        assertEquals(ready, status.getText().toString());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        touch(mic, MotionEvent.ACTION_DOWN);
        // Creates the empty output file by hand, so the test can see the screen delete it when
        // stop fails.
        File broken = new File(activity.recordingPath);
        assertTrue(broken.getParentFile().isDirectory() && broken.createNewFile());
        // Released at once, 0 ms after start, so stop throws. The screen is expected to delete the
        // file and reset the text and icon.
        touch(mic, MotionEvent.ACTION_UP);
        assertFalse(broken.exists());
        assertEquals(ready, status.getText().toString());
        assertEquals(R.drawable.mic1_off, image(mic));
    }

    @Test
    public void aPressWithinTwoSecondsOfTheLastAcceptedOneIsIgnored() {
        RecordingActivity activity = announcer();
        ImageView mic = activity.findViewById(R.id.press);
        // The first press is ignored because the clock still reads under two seconds, so no
        // recorder exists yet.
        touch(mic, MotionEvent.ACTION_DOWN); // the clock starts below 2 s
        assertNull(activity.recorder);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        touch(mic, MotionEvent.ACTION_DOWN);
        touch(mic, MotionEvent.ACTION_UP);
        MediaRecorder first = activity.recorder;
        // Exactly 2000 ms after the accepted press is still ignored, and 2001 ms is accepted, so
        // the gap must be strictly greater than two seconds.
        SystemClock.setCurrentTimeMillis(activity.lastPressTime + 2000);
        touch(mic, MotionEvent.ACTION_DOWN);
        assertSame(first, activity.recorder);

        SystemClock.setCurrentTimeMillis(activity.lastPressTime + 2001);
        touch(mic, MotionEvent.ACTION_DOWN);
        assertNotSame(first, activity.recorder);
        touch(mic, MotionEvent.ACTION_UP);
    }

    @Test
    public void savedAnnouncementsListTheRecordingFolderAndARowOpensThePlayer() {
        // Rows are added as artist, title, path, duration text and a flag.
        DeviceHost.MediaStoreProvider store = DeviceHost.mediaStore("media");
        store.add("Me", "Welcome", folder + "a.mp3", "125000", false);
        store.add("Me", "Song", "/sdcard/Music/b.mp3", "1000", true);
        store.add("You", "Closing", folder + "c.mp3", "61000", false);
        SavedAnnounceActivity activity = Robolectric.setupActivity(SavedAnnounceActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvSongList);

        // Only the two rows under the recording folder are listed. They keep the order they were
        // added in, so c.mp3 is at index 1.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals("Closing", ((TextView) row.findViewById(R.id.tvSongName)).getText().toString());
        assertEquals("You", ((TextView) row.findViewById(R.id.tvSongArtist)).getText().toString());
        // 61000 ms is 1 minute and 1 second. The format pads neither part with zeros, so the text
        // is "1:1".
        assertEquals("1:1", ((TextView) row.findViewById(R.id.tvSongDuration)).getText().toString());
        row.findViewById(R.id.cvMusicTap).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(folder + "c.mp3", started.getStringExtra("SONG_URI"));
        // The player is given the row's path and its position in the list.
        assertEquals(1, started.getIntExtra("SONG_INDEX", -1));
    }

    @Test
    public void rowsWithoutANumericDurationAreSkippedAndDurationsShowMinutesAndSeconds() {
        DeviceHost.MediaStoreProvider store = DeviceHost.mediaStore("media");
        // A duration that is not a number, or that is missing, drops the row instead of failing
        // the screen.
        store.add("Me", "Broken", folder + "x.mp3", "n/a", false);
        store.add("Me", "Empty", folder + "y.mp3", null, false);
        SavedAnnounceActivity activity = Robolectric.setupActivity(SavedAnnounceActivity.class);
        assertEquals(0, activity.songs.size());

        // Worked values for the format: 125000 ms is 2 min 5 s. 3599999 ms is 59 min 59.999 s, and
        // the seconds are truncated to 59.
        assertEquals("0:0", activity.formatDuration(0));
        assertEquals("2:5", activity.formatDuration(125_000));
        assertEquals("59:59", activity.formatDuration(3_599_999));
        // 26 h 2 min 5 s shows as "2:5": hours are dropped and only minutes within the hour are
        // kept. The argument is a long.
        assertEquals("2:5", activity.formatDuration(((26 * 60) + 2) * 60_000L + 5_000));
        // A negative duration is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> activity.formatDuration(-1));
    }
}
