package vstc.BAYI.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import vstc.BAYI.client.R;

/**
 * A sound pool with the doorbell and alarm sounds loaded, for the doorbell push screen.
 */
public class SoundUtils {
    private static SoundPool soundPool;
    public static int doorbellId;
    public static int alarmId;

    public static void initSoundPool(Context context) {
        if (soundPool != null) {
            return;
        }
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        doorbellId = soundPool.load(context, R.raw.doorbell, 1);
        alarmId = soundPool.load(context, R.raw.sensor_alarm, 1);
    }
}
