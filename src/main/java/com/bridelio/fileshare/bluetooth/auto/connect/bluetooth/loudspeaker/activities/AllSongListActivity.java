/*
 * Lists the device's music files. It queries MediaStore for audio marked as music, turns each row
 * into a SongItem with a minutes:seconds duration, and shows the result through SongListAdapter in
 * a vertical RecyclerView. All of this runs once, in onCreate, on the main thread.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.devices.SongListAdapter;

import models.SongItem;

public class AllSongListActivity extends AppCompatActivity {
    public RecyclerView recyclerView;
    public SongListAdapter adapter;
    public ArrayList<SongItem> li = new ArrayList();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_all_song_list);
        findViewById(R.id.backId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SharedPreferences bd = getSharedPreferences("pref_ads", Context.MODE_PRIVATE);
        int ads_const = bd.getInt("ads_const", 0);

        recyclerView = findViewById(R.id.rvSongList);
        // managedQuery ties the cursor to this activity's lifecycle; with no selection arguments
        // and no sort order, rows come in the provider's default order.
        Cursor cursor = managedQuery(
                android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        android.provider.MediaStore.Audio.Media._ID,
                        android.provider.MediaStore.Audio.Media.ARTIST,
                        android.provider.MediaStore.Audio.Media.TITLE,
                        android.provider.MediaStore.Audio.Media.DATA,
                        android.provider.MediaStore.Audio.Media.DISPLAY_NAME,
                        android.provider.MediaStore.Audio.Media.DURATION,
                },
                android.provider.MediaStore.Audio.Media.IS_MUSIC + " != 0",
                null,
                null);

        ArrayList l = new ArrayList();
        // Column indexes follow the projection: 0 _ID, 1 ARTIST, 2 TITLE, 3 DATA, 4 DISPLAY_NAME,
        // 5 DURATION.
        while (cursor.moveToNext()) {
            try {
                String name = cursor.getString(0);
                String fn = cursor.getString(1);
                String n = cursor.getString(2);
                String na = cursor.getString(3);
                String no = cursor.getString(4);
                // parseLong throws on a null or non-numeric duration and formatDuration throws on
                // a negative one; in either case the catch below skips only that row.
                String time = formatDuration(Long.parseLong(cursor.getString(5)));
                // SongItem receives the artist, the data column, the display name and the
                // formatted duration, in that order.
                l.add(new SongItem(fn, na, no, time));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        li = l;
        for (int i = 0; i < li.size(); i++) {
            // Logs each item's path at error level under the tag "lop".
            Log.e("lop", "" + li.get(i).path);
        }
        adapter = new SongListAdapter(this, li);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Days and hours are taken out first, so the minutes hold only the remainder below an hour;
     * only minutes and seconds are written, without zero padding. Example: 185000 ms gives 0 days,
     * 0 hours, 3 minutes with 5000 ms left, then 5 seconds, so "3:5".
     */
    public String formatDuration(long mDuration) {
        // Zero is accepted and gives "0:0"; only negative values throw.
        if (mDuration < 0)
            throw new IllegalArgumentException("Duration must be greater than zero!");

        long days = TimeUnit.MILLISECONDS.toDays(mDuration);
        mDuration -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(mDuration);
        mDuration -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(mDuration);
        mDuration -= TimeUnit.MINUTES.toMillis(minutes);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(mDuration);

        StringBuilder sb = new StringBuilder(64);
        sb.append(minutes);
        sb.append(":");
        sb.append(seconds);

        return (sb.toString());
    }
}
