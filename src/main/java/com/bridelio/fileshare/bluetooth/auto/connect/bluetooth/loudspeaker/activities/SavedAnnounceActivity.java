/*
 * Lists the audio entries in the media store whose file path lies under the public Music/<app
 * name>/Recording folder, where RecordingActivity writes and scans its files. onCreate queries
 * those rows, turns each one into a SongItem with a minutes:seconds duration from formatDuration,
 * and hands the list to SongListAdapter in a vertical RecyclerView. Rows that fail to convert are
 * skipped.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.devices.SongListAdapter;

public class SavedAnnounceActivity extends AppCompatActivity {

    /**
     * Raw list holding SongItem objects. onCreate replaces it before the adapter is built.
     */
    public ArrayList songs = new ArrayList();

    public RecyclerView songList;
    public SongListAdapter adapter;


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_saved_announce);
        findViewById(R.id.backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.songList = (RecyclerView) findViewById(R.id.rvSongList);
        // The LIKE pattern ends in %, so it matches every file under the folder, including files
        // in subfolders. Because managedQuery is used, the activity manages the cursor's
        // lifecycle. The column indexes read below follow this projection order, from 0 to 5.
        Cursor cursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "title", "_data", "_display_name", "duration"}, "_data LIKE ?", new String[]{Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/" + getApplicationContext().getString(R.string.app_name) + "/Recording/%"}, null);
        ArrayList arrayList = new ArrayList();


        while (cursor.moveToNext()) {
            try {
                String id = cursor.getString(0);
                String artist = cursor.getString(1);
                String title = cursor.getString(2);
                String path = cursor.getString(3);
                String displayName = cursor.getString(4);
                // A null or non-numeric duration throws NumberFormatException, and a negative one
                // throws from formatDuration. In both cases the catch drops that row.
                String formatDuration = formatDuration(Long.parseLong(cursor.getString(5)));
                arrayList.add(new models.SongItem(artist, path, displayName, formatDuration));
            } catch (Exception ignored) {

            }
        }
        Log.e("lopu", "" + arrayList.toString());
        this.songs = arrayList;
        for (int i = 0; i < this.songs.size(); i++) {
            Log.e("lopu", "" + ((models.SongItem) this.songs.get(i)).path);
        }
        this.adapter = new SongListAdapter(this, this.songs);

        this.songList.setLayoutManager(new LinearLayoutManager(this));
        this.songList.setItemAnimator(new DefaultItemAnimator());
        // Disabling nested scrolling lets the list scroll together with an enclosing scrolling
        // parent.
        this.songList.setNestedScrollingEnabled(false);
        this.songList.setAdapter(this.adapter);


    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }
    /**
     * Removes whole days and whole hours, then prints the minutes and the seconds without zero
     * padding. Example: 3725000 ms has 0 days, leaving 3725000, and removing one hour leaves
     * 125000, which is 2 minutes, and 125000 - 120000 = 5000 ms is 5 seconds, giving "2:5". Zero
     * gives "0:0".
     */
    public final String formatDuration(long l) {
        if (l < 0L) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }
        TimeUnit timeUnit = TimeUnit.DAYS;
        TimeUnit timeUnit2 = TimeUnit.MILLISECONDS;
        long days = l - timeUnit.toMillis(timeUnit2.toDays(l));
        long hours = days - TimeUnit.HOURS.toMillis(timeUnit2.toHours(days));
        long minutes = timeUnit2.toMinutes(hours);
        StringBuilder sb = new StringBuilder(64);
        sb.append(minutes);
        sb.append(":");
        sb.append(timeUnit2.toSeconds(hours - TimeUnit.MINUTES.toMillis(minutes)));
        return sb.toString();
    }
}
