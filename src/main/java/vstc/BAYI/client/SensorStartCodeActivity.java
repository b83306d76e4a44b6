/*
 * Waits for a sensor pairing report from the camera given as "did". onCreate registers the screen
 * as BridgeService's code listener, and CallBackReCodeMessage passes matching reports to
 * codeHandler, which shows the success toast, sets RESULT_OK and finishes. onDestroy clears the
 * listener.
 */
package vstc.BAYI.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.service.BridgeService;

/**
 * 传感器对码：提示按下传感器上的对码键，等摄像机（"did"）报告对码结果（BridgeService 的
 * SensorSetCodeInterface），成功后以 RESULT_OK 关闭。"type" 为传感器类型。
 */
public class SensorStartCodeActivity extends GlobalActivity implements BridgeService.SensorSetCodeInterface {
    /**
     * The camera id from the intent; when the extra is missing it stays null and every report is
     * ignored.
     */
    private String did;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_start_code);
        did = getIntent().getStringExtra("did");
        ((TextView) findViewById(R.id.assc_hint_tv)).setText(getString(R.string.c5_sensor_code_hint,
                getIntent().getStringExtra("type"), did));
        findViewById(R.id.assc_back_relative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        BridgeService.setCodeInterface(this);
    }

    @Override
    public void CallBackReCodeMessage(String csionType, String dev, int headCmd, int selfCmd, int linkPreset,
                                      int sensorType, int sensorAction, int no, int id1, int id2, int id3) {
        // csionType 为 did
        if (did != null && did.equals(csionType)) {
            // Reports for other cameras are dropped; a match goes through the handler so the toast
            // and finish run on the main thread whatever thread delivered the callback.
            codeHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Built with the activity on the main thread, so handleMessage runs there; any message counts
     * as a successful pairing.
     */
    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(SensorStartCodeActivity.this, getString(R.string.sensor_add_sucess), Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so later reports no longer reach this destroyed screen.
        BridgeService.setCodeInterface(null);
    }
}
