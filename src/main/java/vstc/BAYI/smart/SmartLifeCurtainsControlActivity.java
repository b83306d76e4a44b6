/*
 * Controls a single-module curtain from three buttons. Each tap sends an open, close or stop
 * command as a JSON string through NativeCaller and plays the matching curtain animation. The
 * device comes from the "bean" intent extra, which supplies the target's dev_did and dev_type, and
 * module_index is set to 0. The activity registers itself as the bridge's JSON callback while
 * alive and clears it in onDestroy, but the callback body does nothing.
 */
package vstc.BAYI.smart;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.bean.SmartDeviceBean;
import vstc.BAYI.client.R;
import vstc.BAYI.controller.CurtaionAnimControl;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.JsonCallBack;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class SmartLifeCurtainsControlActivity extends GlobalActivity implements View.OnClickListener,BridgeService.CallBackJsonInterface{
	private LinearLayout top_view;
	private TextView back;
	private SmartDeviceBean bean;
	private String did;
	private ImageView open,close,pause;
	private CurtaionAnimControl curtainAnim;
	/**
	 * Passed unchanged as the third argument of each TransferMessage call in this class.
	 */
	int len = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BridgeService.setCallBackJsonInterface(this);
		setContentView(R.layout.smartlife_curtains_layout);
		findview();
		getNVSSmartDevice();
		getData();
	}
	private void getData(){
		bean = (SmartDeviceBean) getIntent().getSerializableExtra("bean");
	}
	private void findview(){
		top_view = (LinearLayout) findViewById(R.id.top_view);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// The header strip takes one third of the display height, so a 1920 px tall screen gives a
		// 640 px strip.
		top_view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height/3));
		back = (TextView) findViewById(R.id.back);
		back.setOnClickListener(this);
		open = (ImageView) findViewById(R.id.iv_open);
		open.setOnClickListener(this);
		close = (ImageView) findViewById(R.id.iv_close);
		close.setOnClickListener(this);
		pause = (ImageView) findViewById(R.id.iv_pause);
		pause.setOnClickListener(this);
		curtainAnim = new CurtaionAnimControl((ImageView) findViewById(R.id.iv_curtain));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_open:
			// A tap that comes too soon after the previous one is dropped before any command is
			// sent.
			if (JsonCallBack.isFastDoubleClick())
				return;
			try {
				// The command goes out before the animation starts, so if building the JSON
				// throws, this tap's animation is skipped. With no bean, nothing is sent but the
				// animation still plays, because the early return does not throw.
				sendControlCommand("open");
				curtainAnim.openCurtain();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_close:
			if (JsonCallBack.isFastDoubleClick())
				return;
			try {
				sendControlCommand("close");
				curtainAnim.closeCurtain();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.iv_pause:
			if (JsonCallBack.isFastDoubleClick())
				return;
			try {
				sendControlCommand("stop");
				curtainAnim.pauseAnim();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}
	private void sendControlCommand(String status) throws JSONException{
		// Without the intent's bean there is no device to address, so the command is quietly not
		// sent.
		if (bean == null)
			return;
		JSONObject main = new JSONObject();
		main.put("cmd_code", 110);
		main.put("result_code", 0);
		JSONObject smart_dev = new JSONObject();
		smart_dev.put("dev_did", bean.getDev_did());
		smart_dev.put("dev_type", bean.getDev_type());

		smart_dev.put("module_index", 0);
		JSONObject module_status = new JSONObject();
		module_status.put("status", status);
		smart_dev.put("module_status", module_status);
		main.put("smart_dev", smart_dev);
		// The sent text is the literal prefix "JSON:" followed by the object. For example, a stop
		// command is an object with cmd_code 110, result_code 0 and smart_dev holding
		// module_status {"status":"stop"}.
		String saveStr = "JSON:" + main.toString();
		LogTools.LogWe("setScene 请求 cmd:" + saveStr);
		NativeCaller.TransferMessage(did, saveStr, len);
	}
	@Override
	public void finish() {
		super.finish();
		LogTools.logW("---finish--");
		// Uses no enter animation for the screen underneath and plays an exit animation for this
		// one.
		overridePendingTransition(0, R.anim.out_from_top);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here stops the bridge from calling back into a destroyed activity.
		BridgeService.setCallBackJsonInterface(null);
	}
	
	private void getNVSSmartDevice(){
	}
	@Override
	public void callBackJsonInterface(String datajson) {
	}
}
