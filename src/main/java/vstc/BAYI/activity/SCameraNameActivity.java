/*
 * Lets the user rename a camera: the id and current name arrive through the intent, the name fills
 * an editable field, and a stored snapshot or a default image is shown. Leaving by the back layout
 * or the back key runs modifyCameraName, which finishes at once if the trimmed text is unchanged,
 * warns if it is empty, and otherwise sends the update from a background thread. The HTTP callback
 * reports through rHandler, which closes the progress dialog and finishes, returning the new name
 * with result code 1004 only on success.
 */
package vstc.BAYI.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import okhttp3.Request;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.GetSnapshotImage;
import vstc.BAYI.utilss.LogTools;

public class SCameraNameActivity extends GlobalActivity implements View.OnClickListener, CustomProgressDialog.OnTimeOutListener {

    private RelativeLayout back;
    private EditText tv_name;
    private ImageView snapshot;
    private CustomProgressDialog customProgressDialog;
    /**
     * et_new_name holds the trimmed text read in modifyCameraName; the request thread and the
     * success branch of rHandler both read it later.
     */
    private String did, name, et_new_name, userid;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_name);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        back = (RelativeLayout) findViewById(R.id.back);
        snapshot = (ImageView) findViewById(R.id.snapshot);
        tv_name = (EditText) findViewById(R.id.camername);
    }

    private void initValues() {
        Intent intent = getIntent();
        did = intent.getStringExtra("cameraid");
        name = intent.getStringExtra("camera_name");
        tv_name.setText(name);
        Drawable drawable = null;
        // The assignment inside the test loads the snapshot by camera id only once; a null result
        // falls back to the bundled default image.
        if ((drawable = GetSnapshotImage.getDrawableFromPath(did)) != null) {
            snapshot.setBackgroundDrawable(drawable);
        } else {
            snapshot.setBackgroundResource(R.drawable.snapshot_default);
        }
        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
    }

    private void initListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back:
                // Only the on-screen back control shows the progress dialog; the hardware back key
                // goes straight to modifyCameraName.
                startProgressDialog();
                modifyCameraName();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the activity does not close here; it closes only from
        // modifyCameraName or rHandler, after the name check or once the request ends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            modifyCameraName();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private final int MODIFY_NAME_FAILURE = 1000;
    private final int MODIFY_NAME_SUCCESS = 1001;

    /**
     * 修改摄像头名称
     */
    private void modifyCameraName() {
        et_new_name = tv_name.getText().toString().trim();
        // The comparison uses the trimmed text, so typing "Door " when the stored name is "Door"
        // counts as unchanged and sends no request.
        if (name.equals(et_new_name)) {
            finish();
            stopProgressDialog();
        } else if (StringUtils.isEmpty(et_new_name)) {
            ToastUtils.showToast(mContext, getString(R.string.set_cameraname_tipno));
            stopProgressDialog();
        } else {
            // The request is built off the main thread, and its result comes back only through
            // rHandler messages.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doModifyCameraName();
                }
            }).start();
        }
    }

    private void doModifyCameraName() {
        // Builds the form body for the device update, setting the field "name" to the new value
        // for this camera id and user.
        String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did,
                "name", et_new_name);
        // the params carry the auth key, so they are not logged
        LogTools.d("api", "修改设备名称 -- rParams");
        OkHttpHelper.getInstance().post("https://api.vendor.example/device/update", rParams, new BaseCallback() {
            @Override
            public void onFailure(Request request, Exception e) {
                LogTools.d("api", "修改设备名称 -- onFailure");
                rHandler.sendEmptyMessage(MODIFY_NAME_FAILURE);
            }

            @Override
            public void onResponse(int status, String json) {
                LogTools.d("api", "修改设备名称 -- onResponse -- code:" + status + ",json:" + json);
                // Only HTTP status 200 counts as success; the response body is logged but never
                // checked.
                if (status != 200) {
                    rHandler.sendEmptyMessage(MODIFY_NAME_FAILURE);
                } else {
                    rHandler.sendEmptyMessage(MODIFY_NAME_SUCCESS);
                }
            }
        });
    }

    /**
     * Created on the main thread along with the activity, so the dialog and finish calls in
     * dispatchMessage run there whatever thread the callback used.
     */
    private Handler rHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case MODIFY_NAME_SUCCESS:
                    stopProgressDialog();
                    Intent intent = new Intent();
                    intent.putExtra("camera_name", et_new_name);
                    // Result code 1004 with the camera_name extra is what the calling screen
                    // receives after a successful rename.
                    setResult(1004, intent);
                    finish();
                    break;
                case MODIFY_NAME_FAILURE:
                    stopProgressDialog();
                    // A failure also finishes the screen, so the old name stays and no result is
                    // set.
                    ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
                    finish();
                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Reuses the dialog if one still exists; otherwise it creates one with a 30000 ms (30 s)
     * timeout that reports to onTimeOut.
     */
    private void startProgressDialog() {
        if (customProgressDialog == null) {
            customProgressDialog = CustomProgressDialog.createDialog(mContext, 30000L, SCameraNameActivity.this);

        }
        customProgressDialog.show();
    }

    /**
     * Nulling the field after dismiss makes the next startProgressDialog build a fresh dialog;
     * exceptions from dismiss are printed and swallowed.
     */
    private void stopProgressDialog() {
        try {
            if (customProgressDialog != null) {
                customProgressDialog.dismiss();
                customProgressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTimeOut(Dialog dialog) {

    }
}
