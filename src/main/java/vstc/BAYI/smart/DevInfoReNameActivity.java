/*
 * Renames a smart device on the server, then mirrors the change locally. Save trims and checks the
 * name. It builds the device id from mac, type and ver and posts an update signed with the stored
 * user id and the last login token. Only on a 200 response does it replace the local database
 * record and return the new name. A failed request or any other code shows a toast and keeps the
 * screen open.
 */
package vstc.BAYI.smart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import elle.home.database.HelperBenond;
import elle.home.database.OneDev;

import okhttp3.Request;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;

/**
 * 单品改名：名称存到服务器（device/update，key "name"），成功后本地记录换成新名称，以 RESULT_OK
 * 和 "name" 返回。读 "mac"（字符串）、"devname"、"type"、"ver"（Byte）。
 */
public class DevInfoReNameActivity extends GlobalActivity implements View.OnClickListener {
    private static final String TAG = "DevInfoReNameActivity";
    private EditText adirn_name_et;
    private String mac, devname;
    private byte type, ver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devinfo_rename);
        Intent intent = getIntent();
        mac = intent.getStringExtra("mac");
        devname = intent.getStringExtra("devname");
        // type and ver are read as byte extras and default to 0 when absent.
        type = intent.getByteExtra("type", (byte) 0);
        ver = intent.getByteExtra("ver", (byte) 0);
        adirn_name_et = (EditText) findViewById(R.id.adirn_name_et);
        adirn_name_et.setText(devname);
        findViewById(R.id.adirn_back_relative).setOnClickListener(this);
        findViewById(R.id.adirn_save_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.adirn_back_relative:
                finish();
                break;
            case R.id.adirn_save_btn:
                // Trimmed, so a name of only spaces counts as empty and is refused before any
                // request is made.
                final String name = adirn_name_et.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showToast(this, getString(R.string.set_cameraname_tipno));
                    return;
                }
                String userid = MySharedPreferenceUtil.getString(this, "userid", "");
                // The database is opened just to read the last login token for the saved account
                // name, then closed.
                LoginTokenDB loginDB = new LoginTokenDB(getApplicationContext());
                loginDB.open();
                String authkey = loginDB.getLastLoginToken("vstarcam", MySharedPreferenceUtil.getString(this, "accountname", ""));
                loginDB.close();
                // The device id is mac, type and ver joined by '#'. For example, mac "123456",
                // type 3 and ver 1 give "123456#3#1"; byte values print as signed decimals.
                String uid = mac + "#" + type + "#" + ver;
                String rParams = ParamsForm.getModifyDeviceParams(authkey, userid, "D1", uid, "name", name);
                OkHttpHelper.getInstance().post("https://api.vendor.example/device/update", rParams, new BaseCallback() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        ToastUtils.showToast(DevInfoReNameActivity.this, getString(R.string.net_connetcion_falie));
                    }

                    @Override
                    public void onResponse(int code, String json) {
                        LogTools.d(TAG, "修改单品名称 code:" + code);
                        // Any code other than 200 counts as failure and leaves the local record
                        // unchanged.
                        if (code != 200) {
                            ToastUtils.showToast(DevInfoReNameActivity.this, getString(R.string.userset_edit_fail));
                            return;
                        }
                        // The local record changes only after the server has accepted the name.
                        saveName(name);
                        Intent data = new Intent();
                        data.putExtra("name", name);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
                break;
        }
    }

    /** 本地记录：删掉旧名称的记录，用新名称重新加入 */
    private void saveName(String name) {
        // The old record is found by mac and the name the screen opened with.
        new HelperBenond(this).delDev(mac, devname);
        OneDev oneDev = new OneDev();
        // mac arrives as a decimal string and is stored as a long.
        oneDev.mac = Long.parseLong(mac);
        oneDev.type = type;
        oneDev.ver = ver;
        oneDev.devname = name;
        oneDev.addToDatabase(this);
    }
}
