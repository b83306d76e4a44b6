package vstc.BAYI.utilss;

import android.content.Context;
import android.media.RingtoneManager;

/**
 * The phone's alarm ringtones, for choosing the tone of a camera alarm.
 */
public class RingtoneUtil {
	private RingtoneManager manager;

	public RingtoneUtil(Context context) {
		manager = new RingtoneManager(context);
		manager.setType(RingtoneManager.TYPE_ALARM);
	}
}
