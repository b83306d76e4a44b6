/*
 * Shared player for prompt sounds: each playSound releases the previous player before making a new
 * one, so only one sound plays.
 */
package vstc.BAYI.utils;

import android.content.Context;
import android.media.MediaPlayer;

/** Plays one prompt sound at a time (looping when asked). */
public class LinkCameraSound {

	private static LinkCameraSound instance;
	private MediaPlayer player;

	public static synchronized LinkCameraSound getInstance() {
		if (instance == null) {
			instance = new LinkCameraSound();
		}
		return instance;
	}

	public synchronized void playSound(int resId, int isLoop, Context context) {
		stopSound();
		player = MediaPlayer.create(context, resId);
		if (player != null) {
			// Only isLoop 1 loops; any other value plays once.
			player.setLooping(isLoop == 1);
			player.start();
		}
	}

	public synchronized void stopSound() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
