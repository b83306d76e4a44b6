/*
 * StartRecord builds one AudioRecord on first use and starts a worker thread. The worker reads
 * chunks while a volatile flag holds and passes each on as its own array. A failed start or read
 * ends the worker and calls AudioNoData. StopRecord clears the flag and waits briefly for the
 * worker. releaseRecord stops recording and frees the AudioRecord, so the next StartRecord builds
 * a new one.
 */
package vstc.BAYI.utilss;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the phone's microphone for talking to the camera: 8 kHz mono 16-bit PCM read in 640-byte
 * chunks on its own thread and handed to the AudioRecordResult.
 */
public class CustomAudioRecorder {
    private static final int SAMPLE_RATE = 8000;
    /**
     * 640 bytes are 320 16-bit samples, which is 40 ms of audio at 8000 Hz.
     */
    private static final int CHUNK = 640;

    public interface AudioRecordResult {
        void AudioRecordData(byte[] data, int len);

        /** The microphone gave no data (no permission, or it is in use). */
        void AudioNoData();
    }

    private final Context context;
    private final AudioRecordResult audioResult;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * Volatile so the worker sees StopRecord's change without taking the lock; the worker also
     * clears it itself when start or a read fails.
     */
    private volatile boolean bRecordThreadRuning = false;

    public CustomAudioRecorder(Context context, AudioRecordResult result) {
        this.context = context;
        this.audioResult = result;
    }

    public void StartRecord() {
        synchronized (this) {
            // A second StartRecord while recording does nothing, so at most one worker reads at a
            // time.
            if (bRecordThreadRuning) {
                return;
            }
            if (audioRecord == null) {
                int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                try {
                    // The buffer is the platform minimum or four chunks (2560 bytes), whichever is
                    // larger.
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, CHUNK * 4));
                } catch (Exception e) {
                    LogTools.e("StartRecord: " + e.getMessage());
                    // The flag is still false here, so a later StartRecord tries to build the
                    // recorder again.
                    audioResult.AudioNoData();
                    return;
                }
            }
            bRecordThreadRuning = true;
            recordThread = new Thread(new RecordRunnable());
            recordThread.start();
        }
    }

    public void StopRecord() {
        synchronized (this) {
            if (!bRecordThreadRuning) {
                return;
            }
            bRecordThreadRuning = false;
        }
        try {
            if (recordThread != null) {
                // Waits at most 500 ms; if the worker is still blocked in read, this returns
                // anyway and the worker ends after that read sees the cleared flag.
                recordThread.join(500);
            }
        } catch (InterruptedException e) {
        }
        recordThread = null;
    }

    public void releaseRecord() {
        StopRecord();
        synchronized (this) {
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
        }
    }

    private class RecordRunnable implements Runnable {
        @Override
        public void run() {
            // Reads the field once, so later changes to audioRecord do not change the instance
            // this loop uses.
            AudioRecord record = audioRecord;
            try {
                record.startRecording();
            } catch (Exception e) {
                bRecordThreadRuning = false;
                audioResult.AudioNoData();
                return;
            }
            byte[] buffer = new byte[CHUNK];
            while (bRecordThreadRuning) {
                int len = record.read(buffer, 0, CHUNK);
                // A zero or negative length (an error code) stops the loop and reports no data
                // instead of passing an empty chunk.
                if (len <= 0) {
                    bRecordThreadRuning = false;
                    audioResult.AudioNoData();
                    break;
                }
                // A fresh array for each chunk, because buffer is overwritten by the next read
                // while the receiver may still hold the data.
                byte[] data = new byte[len];
                System.arraycopy(buffer, 0, data, 0, len);
                audioResult.AudioRecordData(data, len);
            }
            try {
                // Errors from stop are ignored so the worker always ends quietly.
                record.stop();
            } catch (Exception e) {
            }
        }
    }
}
