/*
 * Plays one voice prompt at a time through a shared MediaPlayer; starting a prompt first releases
 * the one playing.
 */
package vstc.BAYI.utils;

import android.content.Context;
import android.media.MediaPlayer;

/** 添加摄像机各步骤的语音提示：同一时间只放一段 */
public class LinkCameraMediaplay {

	private static LinkCameraMediaplay instance;
	private MediaPlayer player;

	public static synchronized LinkCameraMediaplay getInstance() {
		if (instance == null) {
			instance = new LinkCameraMediaplay();
		}
		return instance;
	}

	public synchronized void startPlayerMedia(Context context, int resId) {
		stopPlayerMedia();
		// create returns null when the resource cannot be played, and then nothing starts.
		player = MediaPlayer.create(context, resId);
		if (player != null) {
			player.start();
		}
	}

	public synchronized void stopPlayerMedia() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
