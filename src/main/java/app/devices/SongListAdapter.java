/*
 * Binds a list of SongItem objects into item_song_list rows showing title, artist and duration.
 * Each row's cvMusicTap container gets a SongClickListener holding this adapter and the row
 * position. That listener reads songs and context when the row is clicked. Both fields are public
 * and non-final, so either can be swapped after construction.
 */
package app.devices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.R;

import java.util.List;

import models.SongItem;

//APP音乐列表
public final class SongListAdapter extends RecyclerView.Adapter{
    /**
     * Read on every bind and by getItemCount; replacing it needs a notify call for rows to update.
     */
    public List<SongItem> songs;
    public Context context;

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        final SongViewHolder holder = (SongViewHolder) viewHolder;
        holder.nameView.setText(songs.get(position).title);
        holder.artistView.setText(songs.get(position).artist);
        // Shows the duration text as the list screens formatted it, e.g. "3:35" for 215000 ms.
        holder.durationView.setText(songs.get(position).duration + "");
        // The listener is set on the container view rather than itemView, so only taps inside that
        // layout open the player.
        holder.container.setOnClickListener(new SongClickListener(this, position));
    }

    /**
     * Constructor to initialize items.
     *
     * @param context   Context that starts the player
     * @param songs Items list
     */
    public SongListAdapter(final Context context, final List<SongItem> songs) { this.songs = songs;this.context = context; }

    @Override
    public final int getItemCount() {
        return songs.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_ attributes on the row's root element are not applied.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_song_list, null, false);
        return new SongViewHolder(v);
    }

    /**
     * As a non-static inner class, each holder keeps a reference to its adapter.
     */
    public final class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView artistView;
        public TextView durationView;
        public RelativeLayout container;

        public SongViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvSongName);
            artistView = itemView.findViewById(R.id.tvSongArtist);
            durationView = itemView.findViewById(R.id.tvSongDuration);
            container = itemView.findViewById(R.id.cvMusicTap);
        }
    }
}
