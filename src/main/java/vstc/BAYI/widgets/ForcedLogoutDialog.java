package vstc.BAYI.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;

/**
 * Told that the account signed in on another phone: shows where and when, and on OK signs this
 * phone out to the login screen.
 */
public class ForcedLogoutDialog {

	public interface onButtonClickListenner {
		void onClick();
	}

	private final Context context;
	private onButtonClickListenner listener;

	public ForcedLogoutDialog(Context context) {
		this.context = context;
	}

	public void setOnButtonClickListenner(onButtonClickListenner listener) {
		this.listener = listener;
	}

	public void showDialog(String lastTime, String clientName) {
		new AlertDialog.Builder(context).setTitle(R.string.c1_forced_logout_title)
				.setMessage(context.getString(R.string.c1_forced_logout_msg, clientName, lastTime)).setCancelable(false)
				.setPositiveButton(R.string.c1_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.onClick();
						}
						BridgeService.SignOut(context, true);
					}
				}).show();
	}
}
