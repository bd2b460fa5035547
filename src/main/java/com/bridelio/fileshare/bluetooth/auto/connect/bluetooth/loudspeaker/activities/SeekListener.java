/*
 * Seeks the playback service's player to the bar's position when the user lets go of the seek bar.
 * Moving the thumb itself does nothing.
 */
package com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.activities;

import android.widget.SeekBar;

import com.bridelio.fileshare.bluetooth.auto.connect.bluetooth.loudspeaker.Service.MediaPlaybackServiceClass;

public final class SeekListener implements SeekBar.OnSeekBarChangeListener {


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        MediaPlaybackServiceClass playbackService = MainMenuActivity.playbackService;
        int progress = seekBar.getProgress();
        // Progress is in milliseconds, because loadMetadata sets the bar's maximum to the track
        // duration.
        playbackService.mediaPlayer.seekTo(progress);
    }
}
