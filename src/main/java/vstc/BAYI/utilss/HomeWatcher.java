/*
 * A receiver for the close-system-dialogs broadcast maps its reason extra to the listener: homekey
 * calls onHomePressed and recentapps calls onHomeLongPressed. setOnHomePressedListener must run
 * before startWatch, because it creates the receiver, and startWatch and stopWatch should come in
 * pairs. startLockActivity is a static helper that does not depend on the watcher.
 */
package vstc.BAYI.utilss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import vstc.BAYI.activity.CGesturePwdActivity;

/**
 * Tells a screen when the Home key (or the recent-apps key) is pressed, and opens the app's lock
 * screen.
 */
public class HomeWatcher {
    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private final IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    private OnHomePressedListener mListener;
    private InnerReceiver mReceiver;

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
        // The receiver exists only once a listener is set; until then startWatch and stopWatch do
        // nothing.
        mReceiver = new InnerReceiver();
    }

    public void startWatch() {
        if (mReceiver != null) {
            mContext.registerReceiver(mReceiver, mFilter);
        }
    }

    public void stopWatch() {
        if (mReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // so a stop without a matching start is harmless.
                mContext.unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    /** Opens the lock screen, which asks for the stored lock_pwd. */
    public static void startLockActivity(Context context) {
        Intent intent = new Intent(context, CGesturePwdActivity.class);
        intent.putExtra(CGesturePwdActivity.EXTRA_UNLOCK, true);
        // NEW_TASK lets the lock screen start from a non-Activity context such as a service;
        // SINGLE_TOP reuses the lock screen when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // Broadcasts without a reason, and reasons other than the two below, are ignored.
            if (reason == null || mListener == null) return;
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    }
}
