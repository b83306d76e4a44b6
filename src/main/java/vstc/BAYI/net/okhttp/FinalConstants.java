package vstc.BAYI.net.okhttp;

/**
 * Flags shared across screens.
 */
public class FinalConstants {
	/** True while a camera's TF-card playback is being opened from the home list. */
	public static boolean doSdFlag = false;
}
