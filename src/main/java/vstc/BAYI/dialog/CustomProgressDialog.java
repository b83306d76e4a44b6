/*
 * A spinner dialog whose optional timeout runs on a main-looper handler: show() restarts the timer
 * and dismiss() cancels it. If the dialog is still showing when timeoutRunnable fires, it is
 * dismissed and the listener is called. With setActivity, show() does nothing while that screen is
 * finishing.
 */
package vstc.BAYI.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import vstc.BAYI.client.R;

/**
 * The app's waiting dialog: a spinner with "please wait". With a timeout above 0 it closes itself
 * that many milliseconds after show() and tells its listener.
 */
public class CustomProgressDialog extends Dialog {

	public interface OnTimeOutListener {
		void onTimeOut(Dialog dialog);
	}

	private final long timeout;
	private final OnTimeOutListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Activity activity;
	/**
	 * The isShowing() check makes a timer that outlives a dismissal do nothing, so the listener is
	 * never called for a closed dialog.
	 */
	private final Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
				if (listener != null) {
					listener.onTimeOut(CustomProgressDialog.this);
				}
			}
		}
	};

	private CustomProgressDialog(Context context, long timeout, OnTimeOutListener listener) {
		super(context);
		this.timeout = timeout;
		this.listener = listener;
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER_VERTICAL);
		root.setPadding(32, 32, 32, 32);
		root.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.c1_please_wait);
		text.setPadding(24, 0, 0, 0);
		root.addView(text);
		setContentView(root);
		// Only outside taps are blocked; the back key can still cancel, and cancel ends in
		// dismiss(), which stops the timer.
		setCanceledOnTouchOutside(false);
	}

	public static CustomProgressDialog createDialog(Context context, long timeout, OnTimeOutListener listener) {
		return new CustomProgressDialog(context, timeout, listener);
	}

	/** The screen the dialog belongs to: it is not shown once that screen is finishing. */
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void show() {
		if (activity != null && activity.isFinishing()) {
			return;
		}
		super.show();
		// Removing first means a second show() restarts the countdown instead of adding a timer,
		// e.g. timeout 10000 shown at 0 s and again at 4 s closes at 14 s.
		handler.removeCallbacks(timeoutRunnable);
		if (timeout > 0) {
			handler.postDelayed(timeoutRunnable, timeout);
		}
	}

	@Override
	public void dismiss() {
		handler.removeCallbacks(timeoutRunnable);
		super.dismiss();
	}
}
