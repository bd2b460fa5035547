/*
 * Plays and controls tracks through the static playback service in MainMenuActivity, stepping
 * through the music files that MediaStore lists. onCreate builds myList, wires the buttons and
 * starts the track whose path and index come in the intent. Every track change runs startPlayback,
 * then loadMetadata for title, artist, art, duration and the seek bar's range, then saveLastIndex.
 * While the activity is resumed, two local broadcast receivers follow the service: one moves the
 * bar and elapsed time, and the other advances to the next song or clears the screen at the end of
 * the list. songIndex is the shared position all these paths read and move.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;
import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service.MediaPlaybackServiceClass;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import models.SongItem;

public class SongPlayerActivity extends AppCompatActivity {

    public TextView titleTextView;
    public TextView artistTextView;
    public TextView elapsedTextView;
    public TextView durationTextView;
    public ImageView playImageButton;
    public ImageView forwardImageButton;
    public ImageView backwardImageButton;
    public ImageView artImageView;
    public AppCompatSeekBar seekBar;



    public ProgressReceiver progressReceiver;
    public CompletionReceiver completionReceiver;

    /**
     * Editor on the "playIndex" preferences, opened once in onCreate and reused by every
     * saveLastIndex call.
     */
    public SharedPreferences.Editor editor;

    /**
     * Songs in MediaStore query order; songIndex is a position in this list.
     */
    public ArrayList<SongItem> myList = new ArrayList<>();

    public String songUri;
    /**
     * Starts from the intent's SONG_INDEX; forward, back and completion move it by one and persist
     * it.
     */
    public int songIndex = 0;


    /**
     * Last position in milliseconds reported by the service; set back to 0 when the list ends.
     */
    public int progress = 0;




    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);

        progressReceiver = new ProgressReceiver();
        completionReceiver = new CompletionReceiver();

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("playIndex", 0);
        editor = preferences.edit();

        Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] proj = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST,
                 MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                 MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DURATION};
        String selection = MediaStore.Audio.Media.IS_MUSIC + " != 0";
        // managedQuery ties the cursor's life to this activity, so it is not closed here.
        Cursor musicCursor = managedQuery(musicUri, proj, selection, null, null);

        ArrayList<SongItem> songItems = new ArrayList<SongItem>();
        // A row that throws, for example a null duration making Long.parseLong fail, is logged and
        // left out of the list, so list positions count only rows that parsed.
        while (musicCursor.moveToNext()) {
            try {
                String songId = musicCursor.getString(0);
                String artist = musicCursor.getString(1);
                String title = musicCursor.getString(2);
                String path = musicCursor.getString(3);
                String displayName = musicCursor.getString(4);
                String songDuration = musicCursor.getString(5);

                // The duration column is in milliseconds; 185000 becomes "3:5".
                String fullDuration = formatDuration(Long.parseLong(songDuration));

                songItems.add(new SongItem(artist, path, displayName, fullDuration));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        myList = songItems;

        playImageButton = (ImageView) this.findViewById(R.id.imageButtonPlayPause);
        forwardImageButton = (ImageView) this.findViewById(R.id.imageButtonNext);
        backwardImageButton = (ImageView) this.findViewById(R.id.imageButtonPre);

        artImageView = (ImageView) this.findViewById(R.id.albumArt);
        titleTextView = (TextView) this.findViewById(R.id.textViewTitle);
        artistTextView = (TextView) this.findViewById(R.id.textViewArtist);
        elapsedTextView = (TextView) this.findViewById(R.id.textViewElapsedTime);
        durationTextView = (TextView) this.findViewById(R.id.textViewDuration);
        seekBar = (AppCompatSeekBar) this.findViewById(R.id.seekBar);

        //toggle between pause and play
        playImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPlayer mediaPlayer = MainMenuActivity.playbackService.mediaPlayer;
                int icon;
                // A playing player is paused and gets the play icon; in any other state the tap
                // tries start and shows the pause icon.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    icon = R.drawable.ic_play_circle_white;
                    mediaPlayer.pause();
                } else {
                    icon = R.drawable.ic_pause_circle_white;
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                }
                playImageButton.setImageResource(icon);
            }
        });

        playImageButton.setEnabled(true);

        //going forward a song in queue
        forwardImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At the last position the index stays put and a toast is shown instead of
                // wrapping round.
                if(songIndex != myList.size()-1){
                    songIndex = songIndex +1;
                    Uri foward = Uri.fromFile(new File(myList.get(songIndex).path));
                    // Playback starts first, then the screen and the saved index follow the new
                    // position.
                    MainMenuActivity.playbackService.startPlayback(foward);
                    loadMetadata(foward);
                    saveLastIndex(songIndex);
                }
                else{
                    Toast.makeText(getApplicationContext(), "No more song", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //going back a song in queue
        backwardImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At position 0 the tap does nothing and shows no toast.
                if(songIndex != 0){
                    songIndex = songIndex -1;
                    Uri foward = Uri.fromFile(new File(myList.get(songIndex).path));

                    MainMenuActivity.playbackService.startPlayback(foward);
                    loadMetadata(foward);
                    saveLastIndex(songIndex);
                }
            }
        });

        //allow seeking forwards and backwards
        seekBar.setEnabled(false);
        // The bar stays at 0 and disabled until loadMetadata gives it a range and enables it, so
        // there is nothing to seek before a track is loaded.
        seekBar.setProgress(0);
        seekBar.setOnSeekBarChangeListener(new SeekListener());


        ((RelativeLayout) this.findViewById(R.id.fab)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // SONG_INDEX defaults to 0 when absent. SONG_URI holds a file path, not a URI string: it
        // is wrapped with new File and Uri.fromFile below.
        songUri = intent.getStringExtra("SONG_URI");
        songIndex = intent.getIntExtra("SONG_INDEX", 0);

        Uri uri = Uri.fromFile(new File(songUri));
        Log.e("lop",""+uri);
        MediaPlaybackServiceClass playbackService = MainMenuActivity.playbackService;
        // Without a service the track is not started, but its metadata is still shown and its
        // index saved.
        if (playbackService != null) {
            playbackService.startPlayback(uri);
        }

        loadMetadata(uri);
        saveLastIndex(songIndex);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    //save the index of the current song
    public final void saveLastIndex(int songIndex) {
        editor.putInt("lastIndex", songIndex);
        // commit writes synchronously, so the index is stored before the method returns.
        editor.commit();
    }

    //convert duration from milliseconds to minutes:seconds format
    @SuppressLint("DefaultLocale")
    public final String formatDuration(long duration) {
        // Zero is accepted and gives "0:0"; only negative input throws.
        if (duration < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }
        // Days and hours are subtracted first so that the minutes stay below 60; only minutes and
        // seconds are printed, unpadded, so 3725000 ms (1 h 2 min 5 s) gives "2:5".
        long days = TimeUnit.MILLISECONDS.toDays(duration);
        long hours = TimeUnit.MILLISECONDS.toHours(duration -
                TimeUnit.DAYS.toMillis(days));
        long minutes = TimeUnit.MILLISECONDS.toMinutes(duration -
                TimeUnit.DAYS.toMillis(days) -
                TimeUnit.HOURS.toMillis(hours));
        long seconds = TimeUnit.MILLISECONDS.toSeconds(duration -
                TimeUnit.DAYS.toMillis(days) -
                TimeUnit.HOURS.toMillis(hours) -
                TimeUnit.MINUTES.toMillis(minutes));
        StringBuilder sb = new StringBuilder(64);
        sb.append(minutes);
        sb.append(":");
        sb.append(seconds);
        return sb.toString();
    }

    //load song's metadata
    public final void loadMetadata(Uri uri) {
        // A null uri leaves every view untouched.
        if (uri != null) {
            MediaMetadataRetriever metaRetriever;
            FileInputStream inputStream;
            try {
                // Uses the path of a file Uri; a missing file returns here before any view changes
                // or any retriever is created.
                inputStream = new FileInputStream(uri.getPath());
                metaRetriever = new MediaMetadataRetriever();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return;
            }
            try {
                metaRetriever.setDataSource(inputStream.getFD());
            } catch (IOException | RuntimeException e) {
                // A file the retriever cannot read has no metadata: the fields below show empty.
                e.printStackTrace();
            }
            //duration
            String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // No duration metadata gives 0, which sets the bar's max to 0 and shows " 0:00".
            int dur = duration == null ? 0 : Integer.parseInt(duration);
            //title
            titleTextView.setText(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE));
            //artist
            artistTextView.setText(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST));
            //set seekbar to song duration
            durationTextView.setText(formatTime(dur));
            // Max is the duration in milliseconds, the same unit the progress broadcasts and
            // SeekListener use.
            seekBar.setMax(dur);
            seekBar.setEnabled(true);
            try {
                // With no embedded picture, art is null and art.length throws, so the catch shows
                // ic_song.
                byte[] art = metaRetriever.getEmbeddedPicture();
                Bitmap songImage = BitmapFactory
                        .decodeByteArray(art, 0, art.length);
                artImageView.setImageBitmap(songImage);
            } catch (Exception e) {
                e.printStackTrace();
                //use default image if none was found
                artImageView.setImageResource(R.drawable.ic_song);
            }
            try {
                //close data stream
                inputStream.close();
                metaRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //receive current song progress updates
    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //update seekbar and display time
            progress = intent.getIntExtra("live.bluetooth.mircrophone.bluetooth.speaker.MediaPlaynackService.MESSAGE", 0);
            seekBar.setProgress(progress);
            elapsedTextView.setText(formatTime(progress));
            //change playback buttons if playing
            MediaPlayer mediaPlayer = MainMenuActivity.playbackService.mediaPlayer;
            // Only the playing case changes the button, and it re-enables a button the end-of-list
            // reset disabled.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                playImageButton.setEnabled(true);
                playImageButton.setImageResource(R.drawable.ic_pause_circle_white);
            }
        }
    }

    //when song ends, start next song, or if at the end of queue, reset
    private class CompletionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same step as the forward button, run when the service reports the track finished, so
            // playback continues down myList.
            if(songIndex != myList.size()-1) {
                songIndex = songIndex +1;
                Uri forward = Uri.fromFile(new File(myList.get(songIndex).path));
                MainMenuActivity.playbackService.startPlayback(forward);
                loadMetadata(forward);
                saveLastIndex(songIndex);
            }
            else {

                // Last track done: the screen is cleared and seeking and play are disabled, since
                // there is nothing left to start.
                durationTextView.setText("");
                elapsedTextView.setText("");
                titleTextView.setText("-");
                artistTextView.setText("-");
                progress = 0;
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                artImageView.setImageResource(R.drawable.music_image);
                playImageButton.setEnabled(false);
                playImageButton.setImageResource(R.drawable.ic_play_circle_white);
                Toast.makeText(getApplicationContext(), "No more song", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //format milliseconds as minutes:seconds
    @SuppressLint("DefaultLocale")
    public final String formatTime(int dur) {
        // Integer division drops the milliseconds: 185000 gives 185 seconds and " 3:05", the
        // minutes padded to width 2 with a space.
        int seconds = dur / 1000;
        return String.format("%2d:%02d", seconds / 60, (seconds % 60));
    }

    //register receivers
    @Override
    public final void onResume() {
        // Registered here and unregistered in onPause, so updates arrive only while resumed; a
        // completion broadcast while paused reaches neither receiver, and the index does not
        // advance then.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver,
                new IntentFilter("live.bluetooth.mircrophone.bluetooth.speaker.MediaPlaynackService.RESULT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(completionReceiver,
                new IntentFilter("live.bluetooth.mircrophone.bluetooth.speaker.MediaPlaynackService.COMPLETED"));
        super.onResume();
    }

    //unregister receivers
    @Override
    public final void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(completionReceiver);
        super.onPause();
    }
}
