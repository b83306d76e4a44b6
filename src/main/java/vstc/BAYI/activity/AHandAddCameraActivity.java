/*
 * Form for adding a camera by typing its UID, name and password, or for switching to code
 * scanning. getDataFrom reads a nickname and UID from the Intent and picks a default camera name,
 * and findview fills the fields from those values. On confirm, startAddCamera validates the input
 * in a fixed order and sends the camera details as a broadcast restricted to this app. It then
 * returns to AAddNetCameraActivity with startTask 1, so that screen closes as well.
 */
package vstc.BAYI.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.LogTools;

public class AHandAddCameraActivity extends GlobalActivity implements View.OnClickListener {

    private static final String TAG = "AHandAddCameraActivity";
    private EditText et_did;
    private EditText et_name;
    private EditText et_pwd;
    private Button ok;//确定添加
    private Button scan;//二维码扫描添加
    private RelativeLayout back;//返回
    private Intent data; //数据

    private String did;
    private String name;//摄像机名称
    /**
     * 65535 marks an option not yet set; startAddCamera replaces it with 1 before sending.
     */
    private int option = 65535;
    private String cameraNickName;//摄像机昵称

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handadd_camera);
        BaseApplication.getInstance().addActivity(this);
        mContext =this;
        getDataFrom();
        findview();
    }

    private void getDataFrom() {
        Intent intent=getIntent();
        cameraNickName=intent.getStringExtra("name");
        did=intent.getStringExtra("did");
        name = "IPcam";
        // Picks the first numbered name, net_carema plus i for i from 1 to 99, for which
        // getCameraSameName returns false. If names 1 and 2 return true, the result ends in 3.
        // When all 99 return true, the name stays IPcam.
        for (int i = 1; i < 100; i++) {
            if (!LocalCameraData.getCameraSameName(this.getString(R.string.net_carema) + i)) {
                name = this.getString(R.string.net_carema) + i;
                break;
            }
        }
        LogTools.e("name:"+name+",did"+did);

        if (did!=null){
            did=did.toUpperCase();
        }

        LogTools.d(TAG,"摄像机名称："+name+",摄像机Uid："+did);


    }

    private void findview() {
        et_name = (EditText) findViewById(R.id.editDevName);
        et_pwd = (EditText) findViewById(R.id.editPwd);
        et_did = (EditText) findViewById(R.id.editDID);
        // A non-empty nickname from the Intent is shown; otherwise the generated default name is
        // used.
        if (StringUtils.isEmpty(cameraNickName)){
            et_name.setText(name);
        }else{
            if (cameraNickName.equals(name)){
                et_name.setText(name);
            }else{
                et_name.setText(cameraNickName);
            }
        }
        et_did.setText(did);
        back = (RelativeLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        ok = (Button) findViewById(R.id.btnAdd);
        ok.setOnClickListener(this);
        scan=(Button)findViewById(R.id.two_code);
        scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAdd://确定添加
                startAddCamera();
                break;
            case R.id.back:
                finish();
                break;
            case R.id.two_code://扫码添加
                // When either permission check returns true, the click is dropped and the scan
                // screen is not opened.
                if(reqPermission("custom_camera_mix")) return;
                if(reqPermission("android.permission.ACCESS_FINE_LOCATION"))return;
                // The typed name is handed to the scan screen because this form closes right
                // after.
                cameraNickName=et_name.getText().toString().trim();
                Intent intent=new Intent(this, ATwoDimensionCodeScanActivity.class);
                intent.putExtra("cameraNickName",cameraNickName);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 开始添加摄像机
     */
    private void startAddCamera() {
        String name = et_name.getText().toString().trim();
        String did = et_did.getText().toString().trim();
        LogTools.d("api","输入的Uid："+did);
        if (did!=null){
            did=did.toUpperCase();
        }
        LogTools.d("api","转成大写后的Uid："+did);
        String pwd = et_pwd.getText().toString().trim();
        // Checks run in this order and only the first failure shows a toast. There must be at most
        // 63 stored cameras, then a non-empty name, UID and password, then no stored camera with
        // the stripped UID. Last comes the UID format, which is checked on the text that still
        // holds dashes and spaces.
        if (LocalCameraData.listItems.size() >= 64) {
            ToastUtils.showToast(mContext, getString(R.string.add_camera_more64));
        } else if (name.length() == 0) {
            ToastUtils.showToast(mContext, this.getString(R.string.input_camera_name));
        } else if (did.length() == 0) {
            ToastUtils.showToast(mContext, this.getString(R.string.input_camera_id));
        } else if (pwd.length() == 0) {
            ToastUtils.showToast(mContext, this.getString(R.string.pwd_no_empty));
        } else if (!LocalCameraData.CheckCameraID(getUID(did))) {
            ToastUtils.showToast(mContext, getString(R.string.add_netcamera_isexists));
        } else if (!StringUtils.uidFormat(did)) {
            ToastUtils.showToast(mContext, getString(R.string.uid_format_error));
        } else {
            Intent intent = new Intent();
            intent.setAction("object.ipcam.client.camerainforeceiver");
            // Setting the package keeps the broadcast inside this app's own receivers.
            intent.setPackage(getPackageName());
            if (option == 65535) {
                option = 1;
            }
            intent.putExtra("camera_option", option);
            intent.putExtra("camera_name", name);
            // The sent ID is the stripped form, so ABCD-123456 goes out as ABCD123456.
            intent.putExtra("cameraid", getUID(did));
            // 默认用户名 admin
            intent.putExtra("camera_user", "admin");
            // 摄像机密码
            intent.putExtra("camera_pwd", pwd);
            sendBroadcast(intent);
            Intent task = new Intent(this, AAddNetCameraActivity.class);
            task.putExtra("startTask", 1);
            // CLEAR_TOP removes screens above an existing AAddNetCameraActivity in the stack; the
            // instance that receives startTask 1 finishes with result 201.
            task.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(task);
            finish();
        }
    }

    // 将uid的-号和空格去掉后返回
    public String getUID(String uid) {
        String uids = new String();
        // Every other character is kept in order; for example AB-12 34 becomes AB1234, and an
        // empty input gives an empty string.
        for (int i = 0; i < uid.length(); i++) {
            if (uid.charAt(i) != '-' && uid.charAt(i) != ' ') {
                uids = uids + uid.charAt(i);
            }
        }

        return uids;
    }
}
