package vstc.BAYI.utilss;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * A Notification that keeps the old setLatestEventInfo call: it fills in the title, the text and
 * the tap intent of the notification.
 */
public class MNotification extends Notification {

	public MNotification() {
		super();
	}

	public void setLatestEventInfo(Context context, CharSequence contentTitle,
			CharSequence contentText, PendingIntent contentIntent) {
		extras.putCharSequence(EXTRA_TITLE, contentTitle);
		extras.putCharSequence(EXTRA_TEXT, contentText);
		this.contentIntent = contentIntent;
	}
}
