package vstc.BAYI.widgets.scalabletimebarview.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import vstc.BAYI.activity.pay.PayPurchaseActivity;
import vstc.BAYI.client.R;

/**
 * The cloud storage screen's dialogs: confirm, free trial, renewal, automatic renewal and the
 * choice of a plan, which opens the purchase screen. Closing a dialog without a choice takes the
 * blur off the screen.
 */
public class DialogUtils {
    /** The id of the free trial's only choice. */
    public static final int FREE_SERVICE = 10000;
    private static DialogUtils instances;

    public static synchronized DialogUtils getInstances() {
        if (instances == null) {
            instances = new DialogUtils();
        }
        return instances;
    }

    /** Message with OK (tells the listener, id 0) and Cancel. */
    public void showDialog(Context context, final String msg, final DialogAlertListener listener) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setPositiveButton(R.string.c7_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(msg, 0);
                    }
                }).setNegativeButton(R.string.c7_cancel, null).show();
    }

    /** Offers the camera's free cloud storage trial. */
    public void getCloudService(Activity activity, final DialogAlertListener listener) {
        final String text = activity.getString(R.string.c7_free_activate);
        new AlertDialog.Builder(activity).setTitle(R.string.c7_free_title).setMessage(R.string.c7_free_msg)
                .setPositiveButton(text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(text, FREE_SERVICE);
                    }
                }).show();
    }

    /** The service ran out at deadline: Renew opens the plans. */
    public void getRenewDialog(final Activity activity, String deadline, final ImageView blur) {
        new AlertDialog.Builder(activity).setTitle(R.string.c7_renew_title)
                .setMessage(activity.getString(R.string.c7_renew_msg, deadline))
                .setPositiveButton(R.string.c7_renew, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showCloudServiceTypeDialog(activity, blur);
                    }
                }).setOnCancelListener(hideBlur(blur)).show();
    }

    /** The service runs until deadline: renew automatically (id 1) or buy once (id 0). */
    public void buyAutomatically(Activity activity, String deadline, ImageView blur, final DialogAlertListener listener) {
        final String auto = activity.getString(R.string.c7_buy_auto), once = activity.getString(R.string.c7_buy_once);
        new AlertDialog.Builder(activity).setTitle(R.string.c7_buy_service)
                .setMessage(activity.getString(R.string.c7_buy_msg, deadline))
                .setPositiveButton(auto, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(auto, 1);
                    }
                }).setNegativeButton(once, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick(once, 0);
                    }
                }).setOnCancelListener(hideBlur(blur)).show();
    }

    /** The plans; the one chosen opens the purchase screen with it as SELECT_TYPE. */
    public void showCloudServiceTypeDialog(final Activity activity, final ImageView blur) {
        new AlertDialog.Builder(activity).setTitle(R.string.c7_type_title)
                .setItems(R.array.c7_service_types, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        blur.setVisibility(View.GONE);
                        activity.startActivity(new Intent(activity, PayPurchaseActivity.class).putExtra("SELECT_TYPE", which));
                    }
                }).setOnCancelListener(hideBlur(blur)).show();
    }

    private static DialogInterface.OnCancelListener hideBlur(final ImageView blur) {
        return new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                blur.setVisibility(View.GONE);
            }
        };
    }
}
