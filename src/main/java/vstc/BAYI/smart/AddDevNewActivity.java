/*
 * Searches the network for new smart devices and waits for one of the requested type. Each report
 * from CheckNewDevice is posted to a Handler, which adds it to a list. The first report whose type
 * matches opens ShowCheckNewDevActivity with every device found so far. After that one launch, all
 * later messages are dropped. If nothing matches within SEARCH_TIME, a toast is shown and the
 * screen closes. A RESULT_OK from the next screen is passed up with its data unchanged.
 */
package vstc.BAYI.smart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import elle.home.database.OneDev;
import elle.home.hal.sdk.CheckNewDevice;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.LogTools;

/**
 * 查找新单品：在当前网络上查找新设备，找到后交给 ShowCheckNewDevActivity（"Listview"、"type"），
 * 其结果（deviceName、mac、type、ver）原样返回；SEARCH_TIME 内没找到则提示并关闭。
 * 调用者传入 type、isNewDeviceFound、locatname、shownum。
 */
public class AddDevNewActivity extends GlobalActivity {
    /**
     * Sixty seconds: 60 × 1000 ms.
     */
    private static final long SEARCH_TIME = 60 * 1000;
    private static final int FOUND = 1, TIMEOUT = 2;
    private int type;
    /**
     * Every device reported, of any type, in arrival order. The whole list goes to the next screen
     * once a match arrives.
     */
    private ArrayList<OneDev> found = new ArrayList<OneDev>();
    /**
     * Set when the matching device opens the next screen. From then on the handler ignores every
     * message, so the result screen opens only once.
     */
    private boolean shown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_dev_new);
        type = getIntent().getIntExtra("type", 0x20);
        ((TextView) findViewById(R.id.aadn_hint_tv)).setText(getString(R.string.c5_searching_dev));
        findViewById(R.id.aadn_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        new CheckNewDevice(this, new CheckNewDevice.OnDeviceListener() {
            @Override
            public void onOneDeviceFound(OneDev onedev) {
                // Reports go through the handler, so the list and the screen change on the thread
                // that created it, which is the activity's main thread.
                handler.obtainMessage(FOUND, onedev).sendToTarget();
            }

            @Override
            public void onDeviceFound(List<OneDev> olist) {
                for (OneDev dev : olist) {
                    handler.obtainMessage(FOUND, dev).sendToTarget();
                }
            }
        }).startCheck();
        // Armed once per screen. It is removed on a match or on destroy.
        handler.sendEmptyMessageDelayed(TIMEOUT, SEARCH_TIME);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (shown || isFinishing()) {
                return;
            }
            if (msg.what == FOUND) {
                OneDev dev = (OneDev) msg.obj;
                LogTools.d("smart", "AddDevNewActivity -- 找到单品 type:" + dev.type);
                found.add(dev);
                if (dev.type == type) {
                    shown = true;
                    // Stops the timeout so the search screen doesn't toast and close behind the
                    // result screen.
                    removeMessages(TIMEOUT);
                    Intent intent = new Intent(AddDevNewActivity.this, ShowCheckNewDevActivity.class);
                    intent.putExtra("Listview", found);
                    intent.putExtra("type", type);
                    startActivityForResult(intent, 1004);
                }
            } else if (msg.what == TIMEOUT) {
                Toast.makeText(AddDevNewActivity.this, getString(R.string.c5_no_new_dev), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            if (resultCode == RESULT_OK) {
                // Passes the chosen device's data up unchanged. Any other result finishes with no
                // result set, which the caller sees as cancelled.
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending timeout and any queued reports so no handler code runs after the
        // screen is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
