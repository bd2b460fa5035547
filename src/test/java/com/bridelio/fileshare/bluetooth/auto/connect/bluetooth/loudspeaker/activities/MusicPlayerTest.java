/*
 * Drives the song list and the song player in Robolectric against fake media files and checks what
 * reaches the screen, the shared playback service's player, saved preferences and toasts. Each
 * test uses song() to make a file whose contents are its own path, registers metadata and player
 * media for that path, and adds a media-store row. It then opens the list, or opens the player
 * through play(), which binds a fresh service and hands it over through
 * MainMenuActivity.playbackService. Time moves only when idle() runs the main looper, so
 * completion and progress are reached by idling for a song's length. stopPlayback tears down the
 * service and every activity that play() built.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import static android.media.MediaMetadataRetriever.METADATA_KEY_ARTIST;
import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_TITLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.DeviceHost;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service.MediaPlaybackServiceClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = ApplicationProvider.getApplicationContext();
    private DeviceHost.MediaStoreProvider store;
    private MediaPlaybackServiceClass service;
    private final List<ActivityController<SongPlayerActivity>> players = new ArrayList<>();

    @Before
    public void setUp() {
        // A fresh store per test, so rows from earlier tests never join the list.
        store = DeviceHost.mediaStore("media");
        // each song file holds its own path, so a descriptor opened on it names it
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                return new String(new FileInputStream(fd).readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @After
    public void stopPlayback() {
        if (service != null) service.onDestroy();
        players.forEach(player -> player.pause().stop().destroy()); // no receiver outlives its test
    }

    /** A music file on disk, its metadata, its media for the player, and its media-store row. */
    private String song(String title, String artist, int ms) throws IOException {
        File file = tmp.newFile(title + ".mp3");
        String path = file.getPath();
        // Writing the path into the file lets the descriptor transform in setUp turn an opened
        // descriptor back into this path.
        Files.writeString(file.toPath(), path);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_ARTIST, artist);
        // The duration is stored as text, so 185000 becomes "185000".
        ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, "" + ms);
        ShadowMediaPlayer.addMediaInfo(source(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // The row's duration matches the metadata, and its last flag is true, as for the rows the
        // list is expected to show.
        store.add(artist, title, path, "" + ms, true);
        return path;
    }

    private DataSource source(String path) {
        return DataSource.toDataSource(app, Uri.fromFile(new File(path)));
    }

    /**
     * The service is set on the static field before the activity is built, so the activity's setup
     * already finds this test's service. Idling for zero time runs the tasks that setup posted to
     * the main looper.
     */
    private SongPlayerActivity play(String path, int index) {
        service = DeviceHost.bindPlaybackService();
        MainMenuActivity.playbackService = service;
        Intent intent = new Intent(app, SongPlayerActivity.class).putExtra("SONG_URI", path).putExtra("SONG_INDEX", index);
        ActivityController<SongPlayerActivity> controller = Robolectric.buildActivity(SongPlayerActivity.class, intent).setup();
        // Kept so stopPlayback can pause, stop and destroy it after the test.
        players.add(controller);
        SongPlayerActivity activity = controller.get();
        idle(Duration.ZERO);
        return activity;
    }

    private static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Checks three things: the service's player holds the song's source, the title is shown, and
     * the index is saved under "lastIndex" in "playIndex". The default of -1 makes a missing write
     * fail for every index, 0 included.
     */
    private void assertPlaying(SongPlayerActivity activity, String path, String title, int index) {
        assertEquals(source(path), shadowOf(service.mediaPlayer).getDataSource());
        assertEquals(title, activity.titleTextView.getText().toString());
        assertEquals(index, app.getSharedPreferences("playIndex", 0).getInt("lastIndex", -1));
    }

    /**
     * Compares by the resource the button's image was made from, because drawables themselves are
     * not compared by resource.
     */
    private static int icon(SongPlayerActivity activity) {
        return shadowOf(activity.playImageButton.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void songListShowsMusicRowsAndARowOpensThePlayer() throws IOException {
        song("First", "Ann", 185000);
        // Neither this row, with a non-numeric duration, nor the next one, whose last flag is
        // false, is expected in the list of two.
        store.add("Bob", "Broken", "/broken.mp3", "n/a", true);
        store.add("Cid", "Ring", "/ring.ogg", "1000", false);
        String second = song("Second", "Dee", 3725000);

        AllSongListActivity activity = Robolectric.setupActivity(AllSongListActivity.class);
        RecyclerView list = activity.findViewById(R.id.rvSongList);
        idle(Duration.ZERO);

        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("First", text(row, R.id.tvSongName));
        assertEquals("Ann", text(row, R.id.tvSongArtist));
        // 185000 ms is 185 s, so 3 minutes and 5 seconds; seconds are not zero-padded here.
        assertEquals("3:5", text(row, R.id.tvSongDuration));
        row = list.getChildAt(1);
        // 3725000 ms is 1 h 2 min 5 s, and the hour is not shown.
        assertEquals("2:5", text(row, R.id.tvSongDuration)); // whole hours are dropped
        row.findViewById(R.id.cvMusicTap).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SongPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(second, started.getStringExtra("SONG_URI"));
        assertEquals(1, started.getIntExtra("SONG_INDEX", -1));
    }

    @Test
    public void playerPlaysThePathShowsItsMetadataAndPausesAndResumes() throws IOException {
        song("First", "Ann", 185000);
        String path = song("Second", "Dee", 125999);
        SongPlayerActivity activity = play(path, 1);
        MediaPlayer player = service.mediaPlayer;

        assertTrue(player.isPlaying());
        assertPlaying(activity, path, "Second", 1);
        assertEquals("Dee", activity.artistTextView.getText().toString());
        // 125999 ms truncates to 125 s, so 2:05. This format pads seconds to two digits and starts
        // with a space.
        assertEquals(" 2:05", activity.durationTextView.getText().toString());
        assertEquals(125999, activity.seekBar.getMax());

        activity.playImageButton.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.ic_play_circle_white, icon(activity));
        activity.playImageButton.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.ic_pause_circle_white, icon(activity));
    }

    /** The service's progress reporters that are running now and were not before. */
    private static Set<Thread> reporters(Set<Thread> before) {
        Set<Thread> running = new HashSet<>();
        Thread.getAllStackTraces().forEach((thread, stack) -> {
            if (Arrays.stream(stack).anyMatch(frame -> frame.getClassName().endsWith("PositionReporter"))) running.add(thread);
        });
        running.removeAll(before);
        return running;
    }

    @Test
    public void nextAndPreviousStepThroughTheListAndStopAtItsEnds() throws Exception {
        String first = song("First", "Ann", 185000);
        String second = song("Second", "Dee", 65000);
        Set<Thread> before = reporters(Set.of());
        SongPlayerActivity activity = play(first, 0);
        Set<Thread> firstReporters = reporters(before);

        // At index 0, going back keeps the first song playing.
        activity.backwardImageButton.performClick();
        assertPlaying(activity, first, "First", 0);
        activity.forwardImageButton.performClick();
        idle(Duration.ZERO);
        assertPlaying(activity, second, "Second", 1);
        // until the first song's reporter has ended and the new one has begun to run
        for (int i = 0; i < 20 && (!Collections.disjoint(reporters(before), firstReporters) || reporters(before).isEmpty()); i++) {
            Thread.sleep(100);
        }
        assertEquals(1, reporters(before).size()); // the first song's reporter stopped
        assertEquals(" 1:05", activity.durationTextView.getText().toString());
        // At the last index, going forward shows a toast and leaves the second song playing.
        activity.forwardImageButton.performClick();
        assertEquals("No more song", ShadowToast.getTextOfLatestToast());
        assertPlaying(activity, second, "Second", 1);
        activity.backwardImageButton.performClick();
        assertPlaying(activity, first, "First", 0);
    }

    @Test
    public void serviceProgressMovesTheBarAndASeekStopSeeksThePlayer() throws Exception {
        SongPlayerActivity activity = play(song("First", "Ann", 185000), 0);
        // Idling moves the shadow player's clock, so its position reaches at least 65 s.
        idle(Duration.ofSeconds(65));
        int position = service.mediaPlayer.getCurrentPosition();
        // Sleeps for at most 50 × 100 ms, about 5 s, so the reporter thread can post, then idles
        // so the posted update reaches the bar.
        for (int i = 0; i < 50 && activity.seekBar.getProgress() != position; i++) {
            Thread.sleep(100); // the service reports every 500 ms from its own thread
            idle(Duration.ZERO);
        }
        assertTrue(position >= 65000);
        assertEquals(position, activity.seekBar.getProgress());
        assertEquals(" 1:05", activity.elapsedTextView.getText().toString());

        // Setting the progress alone does not seek; the seek is expected once tracking stops.
        activity.seekBar.setProgress(120000);
        shadowOf(activity.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.seekBar);
        idle(Duration.ZERO);
        assertEquals(120000, service.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void completionStartsTheNextSongAndClearsTheScreenAfterTheLast() throws IOException {
        String first = song("First", "Ann", 185000);
        String second = song("Second", "Dee", 65000);
        SongPlayerActivity activity = play(first, 0);

        // 186 s is just past the first song's 185 s, so its completion has started the second
        // song.
        idle(Duration.ofSeconds(186));
        assertPlaying(activity, second, "Second", 1);
        assertTrue(service.mediaPlayer.isPlaying());
        // 66 s is past the second song's 65 s, and with no next song the screen is cleared and its
        // controls are disabled.
        idle(Duration.ofSeconds(66));
        assertEquals("-", activity.titleTextView.getText().toString());
        assertEquals("-", activity.artistTextView.getText().toString());
        assertEquals("", activity.durationTextView.getText().toString());
        assertFalse(activity.seekBar.isEnabled());
        assertFalse(activity.playImageButton.isEnabled());
        assertEquals(R.drawable.ic_play_circle_white, icon(activity));
        assertEquals("No more song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFileWithoutReadableMetadataStillOpensThePlayer() throws IOException {
        // This file gets a title but no duration metadata, so the shown duration is expected to be
        // 0:00.
        String noDuration = tmp.newFile("Tune.mp3").getPath();
        Files.writeString(Path.of(noDuration), noDuration);
        ShadowMediaMetadataRetriever.addMetadata(noDuration, METADATA_KEY_TITLE, "Tune");
        ShadowMediaPlayer.addMediaInfo(source(noDuration), new ShadowMediaPlayer.MediaInfo(1000, 0));
        SongPlayerActivity activity = play(noDuration, 0);
        assertEquals("Tune", activity.titleTextView.getText().toString());
        assertEquals(" 0:00", activity.durationTextView.getText().toString());

        String unreadable = tmp.newFile("Broken.mp3").getPath();
        Files.writeString(Path.of(unreadable), unreadable);
        // Both the retriever and the player fail on this file, yet the player screen is still
        // expected to open with an empty title.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(unreadable), new IllegalArgumentException("setDataSource failed"));
        ShadowMediaPlayer.addException(source(unreadable), new IOException("setDataSource failed"));
        // Releases the first service, because play() then replaces the field and stopPlayback
        // would otherwise destroy only the new one.
        service.onDestroy();
        activity = play(unreadable, 0);
        assertEquals("", activity.titleTextView.getText().toString());
        assertEquals(" 0:00", activity.durationTextView.getText().toString());
    }

    @Test
    public void timesShowMinutesAndSecondsAndRefuseNegativeDurations() {
        // Built without any lifecycle, because the format methods are called directly.
        SongPlayerActivity player = new SongPlayerActivity();
        AllSongListActivity list = new AllSongListActivity();
        assertEquals(" 0:00", player.formatTime(999));
        // 3661 s is 61 min 1 s; minutes are not rolled into hours in this format.
        assertEquals("61:01", player.formatTime(3661000));
        assertEquals("0:0", player.formatDuration(0));
        // 90000000 ms is 25 whole hours, which are dropped, leaving 125 s, shown as 2:5.
        assertEquals("2:5", player.formatDuration(90000000L + 125000));
        assertEquals("2:5", list.formatDuration(90000000L + 125000));
        assertThrows(IllegalArgumentException.class, () -> player.formatDuration(-1));
        assertThrows(IllegalArgumentException.class, () -> list.formatDuration(-1));
    }
}
