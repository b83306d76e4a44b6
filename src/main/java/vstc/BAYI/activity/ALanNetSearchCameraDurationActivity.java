/*
 * Starts the LAN search on create and has the handler stop it after SEARCH_TIME. The handler
 * copies the found cameras that pass CheckCameraInfo and probes each one over HTTP on a worker
 * thread. The results come back as message 1, which opens the next screen with the list. The
 * running flag and onDestroy stop late messages from acting after the screen is gone.
 */
package vstc.BAYI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.smart.CardSonicActivity;
import vstc.BAYI.utilss.LogTools;

/**
 * 局域网搜索摄像机：搜索 SEARCH_TIME 毫秒，未添加过的摄像机用默认密码检测一次（2 在线，8 密码错误，0 连不上），
 * 然后交给 CardSonicActivity（"listobj"）；没有搜到则提示并关闭。
 */
public class ALanNetSearchCameraDurationActivity extends GlobalActivity {
    private static final String TAG = "ALanNetSearchCameraDurationActivity";
    /**
     * 10 * 1000 ms, so the search lasts ten seconds before the results are read.
     */
    public static final long SEARCH_TIME = 10 * 1000;
    private RelativeLayout alsd_back_relative;
    /**
     * Set to false in onDestroy; handleMessage ignores every message after that, including a
     * message 1 posted by a worker that is still running.
     */
    private boolean running = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lan_search_duration);
        alsd_back_relative = (RelativeLayout) findViewById(R.id.alsd_back_relative);
        alsd_back_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LANCamera.startSearchLANCamera();
        // Message 0 marks the end of the search window.
        handler.sendEmptyMessageDelayed(0, SEARCH_TIME);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!running) {
                return;
            }
            if (msg.what == 0) {
                // The search is stopped before localCameraIp is read, so the list no longer
                // changes while it is copied.
                LANCamera.stopSearchLanCamera();
                final List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
                for (Map<String, Object> map : LANCamera.localCameraIp) {
                    // Only entries that pass CheckCameraInfo are kept. Each kept map is copied, so
                    // adding camera_type below does not touch LANCamera's own list.
                    if (LocalCameraData.CheckCameraInfo((String) map.get("cameraid"))) {
                        listItems.add(new HashMap<String, Object>(map));
                    }
                }
                LogTools.d(TAG, "搜索到的摄像机：" + listItems.size());
                // With no candidates nothing is probed; the screen shows a toast and closes.
                if (listItems.size() == 0) {
                    Toast.makeText(ALanNetSearchCameraDurationActivity.this, getString(R.string.not_find_camera),
                            Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // The probes make blocking HTTP calls of up to 2 s connect plus 2 s read each, so
                // they run off the main thread, one camera after another.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (Map<String, Object> map : listItems) {
                            // camera_port is unboxed from Integer; a missing port would throw
                            // here.
                            map.put("camera_type", checkCamera((String) map.get("camera_addr"),
                                    (Integer) map.get("camera_port")));
                        }
                        // The filled list goes back to the main thread as message 1.
                        handler.obtainMessage(1, listItems).sendToTarget();
                    }
                }).start();
            } else if (msg.what == 1) {
                Intent intent = new Intent(ALanNetSearchCameraDurationActivity.this, CardSonicActivity.class);
                // ArrayList and HashMap are Serializable, so the list can travel as one extra.
                intent.putExtra("listobj", (Serializable) msg.obj);
                startActivity(intent);
                finish();
            }
        }
    };

    /** 用默认密码取一次摄像机参数：2 在线，8 密码错误，0 连不上 */
    private int checkCamera(String ip, int port) {
        // Sends a parameter request with the default admin credentials.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL("http://" + ip + ":" + port
                    + "/get_camera_params.cgi?user=admin&pwd=888888").openConnection();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            // Any status other than 200 falls through to 0, the same as a connection failure.
            if (conn.getResponseCode() == 200) {
                // A 200 whose body contains "Auth Failed" means the camera answered but refused
                // the password, giving 8; any other body gives 2.
                return readData(conn.getInputStream(), "ascii").contains("Auth Failed") ? 8 : 2;
            }
        } catch (Exception e) {
            LogTools.d(TAG, "检测摄像机失败：" + ip);
        }
        return 0;
    }

    /** 读完流中的数据，按 charsetName 转成字符串 */
    public static String readData(InputStream inStream, String charsetName) throws Exception {
        // Reads 1024-byte chunks until read returns -1, then decodes all the bytes at once, so
        // multi-byte characters are never split across chunks.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        // Closed only after a full read; if read throws, the exception goes up without closing.
        inStream.close();
        return new String(outStream.toByteArray(), charsetName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        // Removes a pending end-of-search message so it cannot fire after the screen is gone.
        handler.removeMessages(0);
        LANCamera.stopSearchLanCamera();
    }
}
