/*
 * Hint screen shown before scanning a shared doorbell's QR code. Back closes it; next opens the
 * scan screen and finishes this one.
 */
package vstc.BAYI.smart.bellshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;

/**
 * 抓拍门铃 添加分享提示
 */
public class TakePicDoorBellCodeShareHintActivity extends GlobalActivity implements View.OnClickListener {
	
	private final String TAG = TakePicDoorBellCodeShareHintActivity.class.getSimpleName();
	
	private RelativeLayout atdcsh_back_relative;
	private Button atdcsh_btn_next;

	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takepic_doorbell_codeshare_hint);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews() {
		atdcsh_back_relative = (RelativeLayout) findViewById(R.id.atdcsh_back_relative);
		atdcsh_btn_next = (Button) findViewById(R.id.atdcsh_btn_next);
	}
	
	private void initListener() {
		atdcsh_back_relative.setOnClickListener(this);
		atdcsh_btn_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.atdcsh_back_relative:
			finish();
			break;
		case R.id.atdcsh_btn_next:
			// Finishing right after starting the scan screen takes this hint off the back stack,
			// so back from scanning does not return here.
			startActivity(new Intent(mContext, TakePicDoorBellCodeShareScanActivity.class));
			finish();
			break;
		}
	}

	/**
	 * Nothing to initialise, but onCreate still calls it in the same init sequence as the other
	 * screens.
	 */
	private void initValues() {
		
	}

}
