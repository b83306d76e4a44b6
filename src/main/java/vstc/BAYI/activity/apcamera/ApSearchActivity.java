/*
 * Searches nearby Wi-Fi for AP cameras and lets the user pick one. onCreate starts a search
 * animation and then scans once. Every scan result whose SSID begins with "IPC" becomes an
 * IPCBean. If any camera is found, the animation stops and a list dialog shows the cameras at
 * once. Otherwise, after 15 seconds the animation stops and a dialog is shown. Its confirm click
 * opens ApSwitchActivity and closes this screen. There is no second scan.
 */
package vstc.BAYI.activity.apcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import elle.home.hal.WifiAdmin;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.bean.IPCBean;
import vstc.BAYI.client.R;
import vstc.BAYI.widgets.ApIpcListDialog;
import vstc.BAYI.widgets.common.ExitLoginDialog;

public class ApSearchActivity extends GlobalActivity implements View.OnClickListener {
    private final String TAG = "ApSearchActivity";
    private Context mContext;
    private ApIpcListDialog apIpcListDialog;
    private ImageButton aas_back_ib;
    private ImageView aas_search_btn;
    private AnimationDrawable animationDrawable;
    /**
     * This list is filled by initWiFiLists and handed to the list dialog.
     */
    private ArrayList<IPCBean> apCameraLists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_search);
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        aas_back_ib = (ImageButton) findViewById(R.id.aas_back_ib);
        aas_search_btn = (ImageView) findViewById(R.id.aas_search_btn);
    }

    private void initValues() {
        apIpcListDialog = new ApIpcListDialog(mContext);
        // The animation is read from the search image's background drawable. The null checks below
        // only cover a cast that succeeds with a null result.
        animationDrawable = (AnimationDrawable) aas_search_btn.getBackground();
        // onCreate already runs on the UI thread, so this Runnable executes immediately rather
        // than being deferred.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
            }
        });
        initWiFiLists();
    }

    /**
     * 搜索附近的AP摄像头
     */
    private void initWiFiLists() {
        WifiAdmin localWiFiAdmin = new WifiAdmin(mContext);
        List<ScanResult> scanResults = localWiFiAdmin.getWifiList();
        int size = scanResults.size();
        // Clearing first keeps the list free of entries left over from an earlier call.
        apCameraLists.clear();
        for (int i = 0; i < size; i++) {
            String SSID = scanResults.get(i).SSID;
            // The match is a case-sensitive prefix test: "IPC_1234" matches, while "ipc_1234" and
            // "MyIPC" do not.
            if (SSID.startsWith("IPC")) {
                IPCBean apCamera = new IPCBean();
                apCamera.setSSID(scanResults.get(i).SSID);
                apCameraLists.add(apCamera);
            }
        }

        if (apCameraLists.size() > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
            });
            apIpcListDialog.showDialog(apCameraLists, ApSearchActivity.this);
        } else {
            // The Handler is created on the main thread, so this delayed Runnable runs on the main
            // looper 15000 ms later. The inner runOnUiThread therefore also runs straight away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (animationDrawable != null) {
                                animationDrawable.stop();
                            }
                        }
                    });
                    // The screen may have been closed during the 15-second wait. This check avoids
                    // showing a dialog for a finishing activity.
                    if (!isFinishing()) {
                        new ExitLoginDialog(mContext).showDialog(2, true, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The confirm click starts ApSwitchActivity and finishes this
                                // screen from a new background thread rather than from the click
                                // callback itself.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(mContext, ApSwitchActivity.class);
                                        ApSearchActivity.this.startActivity(intent);
                                        ApSearchActivity.this.finish();
                                    }
                                }).start();
                            }
                        });
                    }
                }
            }, 15000);
        }
    }

    private void initListener() {
        aas_back_ib.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.aas_back_ib:
                finish();
                break;
            default:
                break;
        }
    }
}
