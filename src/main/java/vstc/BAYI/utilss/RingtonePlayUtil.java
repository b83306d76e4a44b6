/*
 * Keeps one shared MediaPlayer and the vibrator for alarm sounds. Each playRingtone first releases
 * whatever is still playing or vibrating, so only one sound runs at a time. setLoop must be called
 * before playRingtone, because both the vibration and the player read the flag only when they
 * start.
 */
package vstc.BAYI.utilss;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;

/**
 * Plays the alarm ringtone of a camera alarm. type 1 also vibrates; the ringtone loops while
 * setLoop(true) until releasePlayRingtone (the notification's stop button) ends it.
 */
public class RingtonePlayUtil {
	private static RingtonePlayUtil instance;
	private Context context;
	private MediaPlayer player;
	private boolean loop;

	private RingtonePlayUtil(Context context) {
		// Holds the application context where there is one, so the singleton outlives the screen
		// that first asked for it.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static synchronized RingtonePlayUtil getInstance(Context context) {
		if (instance == null) {
			instance = new RingtonePlayUtil(context);
		}
		return instance;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public synchronized void playRingtone(String path, int type) {
		// Stops the previous sound and vibration first, so repeated alarms never stack.
		releasePlayRingtone();
		if (type == 1) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// Waits 0 ms, vibrates 800 ms, then pauses 400 ms. Repeat index 0 loops the whole
				// pattern, and -1 plays it once.
				vibrator.vibrate(new long[] { 0, 800, 400 }, loop ? 0 : -1);
			}
		}
		// A null path still leaves the vibration from type 1 running, with no sound.
		if (path == null) {
			return;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(context, Uri.parse(path));
			player.setAudioStreamType(AudioManager.STREAM_ALARM);
			player.setLooping(loop);
			player.prepare();
			player.start();
		} catch (Exception e) {
			LogTools.e("playRingtone:" + e);
			// Frees the half-set-up player, for example when the URI cannot be opened.
			releasePlayRingtone();
		}
	}

	public synchronized void releasePlayRingtone() {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.cancel();
		}
		if (player != null) {
			try {
				// stop throws IllegalStateException if the player never started. Swallowing it
				// still lets release run.
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
	}
}
