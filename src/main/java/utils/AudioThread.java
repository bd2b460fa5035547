package utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;

/**
 * Streams the microphone to the music stream (the connected speaker) until stopRequested is set.
 */
public final class AudioThread extends Thread {
    /**
     * Set by MicActivity.stopRecording to end the running thread; each new thread clears it.
     */
    public static volatile boolean stopRequested = false;

    public final int audioSource;
    public final int sampleRate;
    public final int channelConfig;

    /**
     * audioSource is an AudioRecord source (7 voice communication, 1 mic); channelConfig is used
     * for both the recording and the playback (3 stereo, 2 mono).
     */
    public AudioThread(int audioSource, int sampleRate, int channelConfig) {
        this.audioSource = audioSource;
        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        stopRequested = false;
    }

    @Override
    public void run() {
        // whole 16-bit stereo frames (4 bytes), which whole mono frames are too
        int bufferSize = (AudioRecord.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT) + 3) / 4 * 4;
        AudioRecord record = new AudioRecord(audioSource, sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        byte[] buffer = new byte[bufferSize];
        record.startRecording();
        track.play();
        while (!stopRequested) {
            int read = record.read(buffer, 0, buffer.length);
            if (read > 0) {
                track.write(buffer, 0, read);
            }
        }
        record.stop();
        record.release();
        track.stop();
        track.release();
    }
}
