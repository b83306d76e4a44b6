package vstc.BAYI.utilss;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * How a camera alarm rings: the alert way (one of alertWayArrayName) and the ringtone, read from
 * the "setting_data" preferences. Nothing stored: ring in a loop with the default alarm tone.
 */
public class SettingData {
	public String[] alertWayArrayName = { "ring_loop", "ring_vibrate_loop", "ring_once" };
	public String alertWay;
	public String ringtonePath;

	public SettingData(Context context) {
		SharedPreferences sp = context.getSharedPreferences("setting_data", Context.MODE_PRIVATE);
		alertWay = sp.getString("alertWay", alertWayArrayName[0]);
		Uri def = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		ringtonePath = sp.getString("ringtonePath", def == null ? null : def.toString());
	}
}
