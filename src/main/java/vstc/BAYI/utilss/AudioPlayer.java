/*
 * Plays queued PCM chunks through an AudioTrack on a worker thread. AudioPlayStart builds and
 * starts the track, then starts the thread, which polls the buffer until bAudioPlaying drops.
 * AudioPlayStop clears the flag, waits briefly for the thread, then stops and releases the track.
 * Start and stop check the flag under the object's lock, so a repeated start or stop does nothing.
 */
package vstc.BAYI.utilss;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the camera's sound: takes the 8 kHz mono 16-bit PCM chunks queued in a CustomBuffer and
 * writes them to an AudioTrack on its own thread.
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 8000;
    private final CustomBuffer audioBuffer;
    private AudioTrack audioTrack;
    private Thread playThread;
    private volatile boolean bAudioPlaying = false;

    public AudioPlayer(CustomBuffer buffer) {
        audioBuffer = buffer;
    }

    public boolean isAudioPlaying() {
        return bAudioPlaying;
    }

    public boolean AudioPlayStart() {
        synchronized (this) {
            if (bAudioPlaying) {
                return true;
            }
            int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            try {
                audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 2048) * 2, AudioTrack.MODE_STREAM);
                audioTrack.play();
            } catch (Exception e) {
                LogTools.e("AudioPlayStart: " + e.getMessage());
                audioTrack = null;
                return false;
            }
            // The flag is set only after the track plays, so a failed start leaves the player
            // stopped and able to start again.
            bAudioPlaying = true;
            playThread = new Thread(new PlayRunnable());
            playThread.start();
            return true;
        }
    }

    public void AudioPlayStop() {
        synchronized (this) {
            if (!bAudioPlaying) {
                return;
            }
            // Only the flag change is locked; the join and release below run outside the lock.
            bAudioPlaying = false;
        }
        try {
            if (playThread != null) {
                // Waits at most 500 ms for the worker to see the cleared flag and leave its loop.
                playThread.join(500);
            }
        } catch (InterruptedException e) {
        }
        playThread = null;
        if (audioTrack != null) {
            try {
                audioTrack.stop();
            } catch (Exception e) {
            }
            audioTrack.release();
            audioTrack = null;
        }
    }

    private class PlayRunnable implements Runnable {
        @Override
        public void run() {
            while (bAudioPlaying) {
                CustomBufferData data = audioBuffer.RemoveData();
                if (data == null || data.data == null) {
                    try {
                        // An empty buffer is polled again after 10 ms rather than spun on.
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                // A non-empty head caps the bytes written, e.g. a head of 320 with data of 1024
                // writes 320 bytes.
                int len = data.head != null && data.head.length > 0 ? Math.min(data.head.length, data.data.length)
                        : data.data.length;
                // The field is read once, so a stop that clears it between the check and the write
                // cannot cause a null call.
                AudioTrack track = audioTrack;
                if (track != null) {
                    track.write(data.data, 0, len);
                }
            }
        }
    }
}
