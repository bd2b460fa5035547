/*
 * Opens SongPlayerActivity for the clicked song. The song's path goes under SONG_URI and its list
 * position under SONG_INDEX. The adapter's context starts the activity.
 */
package app.devices;

import android.content.Intent;
import android.view.View;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities.SongPlayerActivity;

//APP音乐点击
public final class SongClickListener implements View.OnClickListener {
    public final SongListAdapter adapter;
    public final int position;

    public SongClickListener(SongListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        final SongListAdapter this$ = adapter;
        // This is the bind-time position, used both to fetch the path and as the passed index.
        final int pos = position;
        // Sends only the song's file path and its list position, not the list itself.
        Intent intent = new Intent(this$.context, SongPlayerActivity.class);
        intent.putExtra("SONG_URI", this$.songs.get(pos).path);
        intent.putExtra("SONG_INDEX", pos);
        // Without FLAG_ACTIVITY_NEW_TASK, this needs an Activity context.
        this$.context.startActivity(intent);
    }
}
