/*
 * Confirms deleting a device from the account. showDialog stores the device and account values. A
 * tap on confirm posts them to the server. On a 200 reply, the local records keyed by the device
 * name and the mac are removed, and the hosting activity is finished with RESULT_OK. The dialog
 * must be built with an Activity context, because the success path casts it to set the result.
 */
package vstc.BAYI.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import elle.home.database.HelperBenond;

import okhttp3.Request;

import vstc.BAYI.client.R;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

/**
 * 删除门铃确认框。确定后从帐号中删除该门铃（device/delete，参数 userid、authkey、uid），成功后删除本地记录，
 * 以 RESULT_OK 关闭所在页面。
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "DeleteDialog";
    private Context mContext;
    private TextView dd_title_tv;
    private String deviceName, authkey, userid, uid;
    private long mac;

    public DeleteDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_delete);
        mContext = context;
        dd_title_tv = (TextView) findViewById(R.id.dd_title_tv);
        findViewById(R.id.dd_cancel_btn).setOnClickListener(this);
        findViewById(R.id.dd_confirm_btn).setOnClickListener(this);
    }

    public void showDialog(String deviceName, long mac, String authkey, String userid, String uid) {
        this.deviceName = deviceName;
        this.mac = mac;
        this.authkey = authkey;
        this.userid = userid;
        this.uid = uid;
        // The title is the fixed alert text; the device name is not shown.
        dd_title_tv.setText(mContext.getString(R.string.del_alert));
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so both buttons close the dialog.
        dismiss();
        if (v.getId() != R.id.dd_confirm_btn) {
            return;
        }
        // Uses the values stored by showDialog, so showDialog must be called before any click.
        String params = ParamsForm.getD1DeviceDatasParams(authkey, userid, uid);
        OkHttpHelper.getInstance().post("https://api.vendor.example/device/delete", params, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                ToastUtils.showToast(mContext, mContext.getString(R.string.net_connetcion_falie));
            }

            @Override
            public void onResponse(int code, String json) {
                LogTools.d(TAG, "删除门铃 code:" + code);
                // Any other code leaves every local record untouched.
                if (code != 200) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.sensor_delete_falie));
                    return;
                }
                // Without a device name, the device-table row and the per-device database are both
                // kept.
                if (deviceName != null) {
                    // The mac is passed as its decimal string, for example 12345 becomes "12345".
                    new HelperBenond(mContext).delDev("" + mac, deviceName);
                    try {
                        // Drops the database named after the device. A failure is only printed,
                        // and the cleanup continues.
                        DbUtils.create(mContext, deviceName).dropDb();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // Keyed by the mac string, not by uid.
                MyDBUtils.getDbUtils(mContext).deleteFromUid("" + mac);
                ToastUtils.showToast(mContext, mContext.getString(R.string.sensor_delete_success));
                Activity activity = (Activity) mContext;
                // Lets the opening screen know the device is gone.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        });
    }
}
