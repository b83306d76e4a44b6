package vstc.BAYI.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import vstc.BAYI.client.R;

/**
 * Asks to confirm an operation; OK runs the caller's listener. Modes: 1 the account's devices
 * were reset elsewhere (sign out), 4 no event type chosen, 5 no camera chosen, 6 neither chosen,
 * 7 a camera firmware upgrade is available.
 */
public class SwitchOperateDialog {

	private final Context context;

	public SwitchOperateDialog(Context context) {
		this.context = context;
	}

	public void showDialog(int mode, final View.OnClickListener sureListener) {
		int msg;
		switch (mode) {
		case 1:
			msg = R.string.c1_switch_devices_reset;
			break;
		case 4:
			msg = R.string.c1_switch_choose_type;
			break;
		case 5:
			msg = R.string.c1_switch_choose_camera;
			break;
		case 6:
			msg = R.string.c1_switch_choose_both;
			break;
		case 7:
			msg = R.string.c1_switch_upgrade;
			break;
		default:
			msg = R.string.c1_switch_confirm;
			break;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(msg)
				.setPositiveButton(R.string.c1_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (sureListener != null) {
							sureListener.onClick(null);
						}
					}
				});
		if (mode != 4 && mode != 5 && mode != 6) {
			builder.setNegativeButton(R.string.c1_cancel, null);
		}
		builder.show();
	}
}
