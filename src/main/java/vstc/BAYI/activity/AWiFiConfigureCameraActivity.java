/*
 * Shows the step where the camera is powered and plays a voice clip chosen by language. The bottom
 * button first asks for fine location permission and then checks Wi-Fi. Without Wi-Fi it opens the
 * no-Wi-Fi tip; otherwise getWifi writes wifiName, currentBssid and a short BSSID suffix into
 * sendMac, and a fresh PwdDialog is shown. That dialog reads those fields together with the saved
 * passwords, checks the password length, opens the send screen with them and may store the pair.
 * getWifi must therefore run before each dialog is built.
 */
package vstc.BAYI.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.utils.LinkCameraMediaplay;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;

/**
 * 选择局域网内摄像机的功能截面2（显示设备连电源）
 *
 */
public class AWiFiConfigureCameraActivity extends GlobalActivity implements View.OnClickListener{
    private TextView tvTop;
    private Button btnButtom;
    private PwdDialog pwdDialog;
    /**
     * wifiName, currentBssid and sendMac are written by getWifi and read by PwdDialog both when it
     * is built and when OK is pressed.
     */
    private String wifiName;
    private String currentBssid;
    private Context context;
    private ImageView showimage;
    private String sendMac = null;
    /**
     * Taken from the "camera_type" extra, 0 when absent, and passed on unchanged to the send
     * screen.
     */
    private int cameratype = 0;
    private RelativeLayout rlBack;
    private TextView awcc_hearhint_tv;
    private DatabaseUtil mDatabaseUtil;
    private String pwd;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LinkCameraMediaplay.getInstance().stopPlayerMedia();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wificonfigure_camrea);
        mDatabaseUtil = new DatabaseUtil(this);
        context= this;
        cameratype = getIntent().getIntExtra("camera_type",0);
        findView();

        // The LanguageUtil checks run in order and the first true one picks the clip; when none
        // holds, the _en clip plays. onDestroy stops it.
        if (LanguageUtil.isLunarSetting()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour);
        }else if (LanguageUtil.isRueeLanguage()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour_ru);
        }else if (LanguageUtil.isKRLanguage()){
            LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour_kr);
        }else{
        LinkCameraMediaplay.getInstance().startPlayerMedia(this, R.raw.conect_sour_en);
        }

    }

    private void findView() {
        btnButtom = (Button) findViewById(R.id.btn_add_camera_main_tip2_buttom);
        rlBack = (RelativeLayout) findViewById(R.id.back);
        tvTop = (TextView)findViewById(R.id.add_camera_wifi_tip2);
        btnButtom.setOnClickListener(this);
        // The dialog's onCreate runs on its first show only, so each click builds it again for the
        // name and saved password of the network joined by then.
        pwdDialog = new PwdDialog(context, R.style.MyDialog);
        pwdDialog.setCanceledOnTouchOutside(false);
        rlBack.setOnClickListener(this);
        // The yellow span covers the last 12 characters of add_camera_wifi_tip2, so the Chinese
        // string must have at least 12 characters.
        if(isZh()) {
            SpannableStringBuilder style = new SpannableStringBuilder(getResources().getString(R.string.add_camera_wifi_tip2));
            style.setSpan(new ForegroundColorSpan(Color.YELLOW),getResources().getString(R.string.add_camera_wifi_tip2).toString().length() -12,
                    getResources().getString(R.string.add_camera_wifi_tip2).toString().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvTop.setText(style);
        }
        showimage = (ImageView)findViewById(R.id.showimage);
        // An oemid equal to "vstc", ignoring case, gets camera_connect_source; every other value
        // gets camera_connect_source1.
        if (Custom.oemid.equalsIgnoreCase("vstc")) {
            showimage.setImageDrawable(getResources().getDrawable(R.drawable.camera_connect_source));
        }else{
            showimage.setImageDrawable(getResources().getDrawable(R.drawable.camera_connect_source1));
        }
        awcc_hearhint_tv =  (TextView)findViewById(R.id.awcc_hearhint_tv);
        awcc_hearhint_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                finish();
                return;
            }
            case R.id.awcc_hearhint_tv:{
                startActivity(new Intent(context,AWiFiConfigureCameraHintActivity.class));
                break;
            }
            case R.id.btn_add_camera_main_tip2_buttom: {
                // If reqPermission returns true, the click ends here. getWifi reads the SSID, the
                // BSSID and the scan results, which Android withholds from apps lacking location
                // permission.
                if(reqPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                    break;
                }


                // The voice clip stops before the tip screen opens; this activity stays underneath
                // it.
                if (!isWifiConnected(context)) {
                    LinkCameraMediaplay.getInstance().stopPlayerMedia();
                    startActivity(new Intent(context, ALanNetSearchCameraNoWifiTipActivity.class));
                } else {
                    // getWifi fills the fields first. A new dialog is built only when none is
                    // showing, so a second tap while it is open does not stack another one.
                    getWifi();
                 if (null != pwdDialog) {
                        if (!pwdDialog.isShowing()) {
                            pwdDialog = new PwdDialog(context, R.style.MyDialog);
                            pwdDialog.setCanceledOnTouchOutside(false);
                            pwdDialog.show();
                        }
                 }
                }
                break;
            }
        }
    }
    /**
     * 当前系统语言是否为中文
     *
     * @return true--是中文
     */
    private boolean isZh() {
        // Locale.getLanguage gives a lowercase code such as "zh", so any Chinese locale returns
        // true whatever its region.
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();

        System.out.println(language+">>>>>>>>>>>>>>>>>>>>>>>>>>");
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }



    /**
     * Password dialog. As an inner class it reads the outer wifiName, currentBssid, sendMac,
     * cameratype and mDatabaseUtil directly, so their values at build time and at OK time are the
     * ones used.
     */
    public class PwdDialog extends Dialog {
        private Context c;
        private TextView name_view;
        private Button ok_Buttoon, cancel_Button;
        private EditText pwdText;
        private TextView wifi_hint_tv;

        public PwdDialog(Context context, int theme) {
            super(context, theme);
            c = context;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.sonic_wifilist);
            name_view = (TextView) this.findViewById(R.id.sonic_wifiname);
            name_view.setText(wifiName);
            pwdText = (EditText) this.findViewById(R.id.editWifiPwd);
            pwdText.setFocusable(true);
            pwdText.setFocusableInTouchMode(true);
            pwdText.requestFocus();
            pwdText.setTransformationMethod(HideReturnsTransformationMethod
                    .getInstance());
            // Every stored row is scanned, and each row whose name equals wifiName overwrites the
            // field. When a network has several rows, the last one in cursor order wins.
            mDatabaseUtil.open();
            Cursor c_data = mDatabaseUtil.fetchAllData();
            if (c_data != null && c_data.getCount() > 0) {

                while (c_data.moveToNext()) {
                    String[] data = new String[3];
                    data[0] = c_data.getString(c_data.getColumnIndex("name"));
                    data[1] = c_data.getString(c_data.getColumnIndex("pwd"));
                    LogTools.LogWe("data[0]" + data[0] + "*" + wifiName);
                    if (data[0].equals(wifiName) ) {
                        pwdText.setText(data[1]);
                    }
                }
            }
            c_data.close();

            // After one second, on the Timer's own thread, the soft keyboard is toggled so it
            // comes up over the focused password box.
            new Timer().schedule(new TimerTask()
            {

                @Override

                public void run()
                {

                    InputMethodManager inputManager = (InputMethodManager) c
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                }
            }, 1000);
            cancel_Button = (Button) this.findViewById(R.id.pwd_button_cance);
            cancel_Button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ok_Buttoon = (Button) this.findViewById(R.id.pwd_button);
            ok_Buttoon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The trimmed length must be 8 to 64 inclusive. For example, "abc" (3) shows
                    // the apmode_reset_wifipw toast and a 65-character entry shows the too-long
                    // toast; in both cases the dialog stays open. A duration of 0 is
                    // Toast.LENGTH_SHORT.
                    int nLen = pwdText.getText().toString().trim().length();
                    if (nLen > 64) {
                        Toast.makeText(context, getString(R.string.sonic_pwd_toolongsixf), 0)
                                .show();
                        return;
                    }

                    if (nLen < 8){
                        Toast.makeText(context, getString(R.string.apmode_reset_wifipw), Toast.LENGTH_LONG)
                                .show();
                        return;
                    }

                    // The trimmed password travels with the other fields to the send screen. The
                    // name and password pair is written to the database only when sendMac is
                    // non-null, that is, once getWifi has derived a suffix.
                    LinkCameraMediaplay.getInstance().stopPlayerMedia();
                    Intent intent = new Intent(context,AWiFiConfigureCameraSendActivity.class);
                    intent.putExtra("wifiName", wifiName);
                    intent.putExtra("currentBssid", currentBssid);
                    intent.putExtra("sendMac",sendMac);
                    intent.putExtra("pwd",pwdText.getText().toString().trim());
                    intent.putExtra("camera_type", cameratype);
                    startActivity(intent);
                    if(sendMac != null) {
                        mDatabaseUtil.open();
                        String[] resouceString = new String[3];
                        resouceString[0] = wifiName;
                        resouceString[1] = pwdText.getText().toString().trim();
                        mDatabaseUtil.insertData(resouceString);
                        mDatabaseUtil.close();
                    }
                    // pwdDialog holds this dialog, because onClick stores each new dialog in that
                    // field before showing it.
                    if (null != pwdDialog) {
                        pwdDialog.dismiss();
                    }

                }
            });
            wifi_hint_tv = (TextView)this.findViewById(R.id.wifi_hint_tv);
            // The quotes on the joined SSID are removed by dropping its first and last characters,
            // which needs a length above 2. The frequency in MHz of the first scan result with
            // that SSID decides the hint: a value starting with "5", such as 5180, shows the
            // colored switch-network hint, and one starting with "2", such as 2437, hides it. With
            // no match the frequency stays "" and the layout's own visibility remains.
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            String wifiid = wifiManager.getConnectionInfo().getSSID();
            if(wifiid != null && wifiid.length() >2) {
                wifiid = wifiid.substring(1, wifiid.length() - 1);
                List<ScanResult> listResult = wifiManager.getScanResults();
                String freq5 = "";
                for (ScanResult scanResult : listResult) {
                    if (scanResult.SSID.equals(wifiid)) {
                        freq5 = "" + scanResult.frequency;
                        break;
                    }
                }
                if (freq5.startsWith("5")) {
                    wifi_hint_tv.setVisibility(View.VISIBLE);
                    String str = "<font color=\"#939393\">" + getString(R.string.config_wifi_hint) + "</font>"+"<font color=\"#2ec6f6\">" + getString(R.string.switch_wifi) + "</font>";
                    wifi_hint_tv.setText(Html.fromHtml(str));

                } else if (freq5.startsWith("2")) {
                    wifi_hint_tv.setVisibility(View.GONE);

                }
            }
            // Tapping the hint sends the PICK_WIFI_NETWORK action, which opens the system Wi-Fi
            // picker.
            wifi_hint_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(intent);
                }
            });
        }

    }

    /**
     * The SSID comes back quoted when it is a plain name, so "\"Home\"" becomes Home here. That
     * form is what the saved rows and scan results are compared against.
     */
    private void getWifi() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        wifiName = wifiInfo.getSSID().toString();
        if (wifiName.length() > 2
                && wifiName.charAt(0) == '"'
                && wifiName.charAt(wifiName.length() - 1) == '"') {
            wifiName = wifiName.substring(1, wifiName.length() - 1);
        }
        // mList starts with every scanned BSSID and is narrowed below to those that share trailing
        // octets with the current BSSID.
        List<ScanResult> scanList = wifiManager.getScanResults();

        ArrayList<String> mList = new ArrayList<>();
        mList.clear();
        for (int i = 0; i < scanList.size(); ++i) {
            mList.add(scanList.get(i).BSSID.toString());
        }

        // When the connection reports a null, empty or all-zero BSSID, the first scan result with
        // the same SSID supplies one. If none is found, mac_no is shown and the activity finishes.
        currentBssid = wifiInfo.getBSSID();
        if (null == currentBssid) {
            for (int i = 0; i < scanList.size(); ++i) {
                if ((scanList.get(i).SSID.toString()).equals(wifiName)) {
                    currentBssid = scanList.get(i).BSSID.toString();
                    break;
                }
            }
        } else if (currentBssid.equals("00:00:00:00:00:00")|| (currentBssid.equals(""))) {
            for (int i = 0; i < scanList.size(); ++i) {
                if ((scanList.get(i).SSID.toString()).equals(wifiName)) {
                    currentBssid = scanList.get(i).BSSID.toString();
                    break;
                }
            }

        }

        if (null == currentBssid) {
            Toast.makeText(context, getString(R.string.mac_no), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // 从末位开始逐段比较，找出能区分当前路由器的最短MAC后缀
        String tmp[] = currentBssid.split(":");
        String tmpCurrent[] = currentBssid.split(":");
        // Each pass i drops the candidates whose octet i differs from the current BSSID's, and the
        // current BSSID itself is never dropped. Example: current ..:55:66 and one other ..:77:66.
        // At i=5 both end in "66", so size stays 2; at i=4 "77" is not "55", leaving size 1, and
        // sendMac becomes "5566".
        for (int i = tmpCurrent.length - 1; i > -1; i--) {

            for (int j = mList.size() - 1; j > -1; j--) {

                if (!currentBssid.equals(mList.get(j))) {
                    LogTools.LogWe("mList.get(j)" + mList.get(j));
                    tmpCurrent = mList.get(j).split(":");
                    if (!tmp[i].equals(tmpCurrent[i])) {
                         mList.remove(j);
                    }
                }
            }

            // Size 1 or 0 ends the search. At i=5 sendMac is the last octet, at i=4 it is octets 4
            // and 5 in order, and at any lower i it is octets 5, 4 and 3 in that reversed order.
            // If no pass gets this far, sendMac keeps its earlier value.
            if (mList.size() == 1 || mList.size() == 0) {

                if (i == 5) {
                    sendMac = tmp[i].toString();
                } else if (i == 4) {
                    sendMac = tmp[i].toString() +tmp[i+1].toString();

                } else {
                    sendMac = tmp[5].toString() + tmp[4].toString() + tmp[3].toString();
                }
                break;
            }
        }
    }
    /**
     * 判断WIFI是否已连接
     * @param context
     * @return true--WIFI已连接
     */
        public static boolean isWifiConnected(Context context) {
            // Reports whether the Wi-Fi NetworkInfo from ConnectivityManager is connected; mobile
            // data does not count.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo.isConnected()) {
                return true;
            }
            return false;
        }
}
