/*
 * Lets the user type an account to share a take-picture doorbell with. The delete icon is shown
 * only while the field has text. Confirming shows the result dialog whatever was typed, then
 * closes the screen 1.5 seconds later. Back simply closes the screen.
 */
package vstc.BAYI.smart.bellshare;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.able.MyTextWatcher;
import vstc.BAYI.client.R;
import vstc.BAYI.widgets.ResultDialog;

/**
 * 抓拍门铃 帐号分享
 */
public class TakePicDoorBellAccountShareActivity extends GlobalActivity implements View.OnClickListener {

	private final String TAG = TakePicDoorBellAccountShareActivity.class.getSimpleName();

	private RelativeLayout atdas_back_relative;
	private ImageView atdas_delete_account_iv;
	private EditText atdas_account_et;
	private Button atdas_confirm_btn;

	private Context mContext;
	private ResultDialog resultDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takepic_doorbell_account_share);
		// Must be set before initValues, because the ResultDialog is built from this context.
		mContext = this;
		// Views have to be found before initListener, which attaches listeners to these fields and
		// would throw on null otherwise.
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		atdas_back_relative = (RelativeLayout) findViewById(R.id.atdas_back_relative);
		atdas_delete_account_iv = (ImageView) findViewById(R.id.atdas_delete_account_iv);
		atdas_account_et = (EditText) findViewById(R.id.atdas_account_et);
		atdas_confirm_btn = (Button) findViewById(R.id.atdas_confirm_btn);
	}

	private void initValues() {
		resultDialog = new ResultDialog(mContext);
	}

	private void initListener() {
		atdas_back_relative.setOnClickListener(this);
		atdas_delete_account_iv.setOnClickListener(this);
		atdas_confirm_btn.setOnClickListener(this);

		// Keeps the delete icon in step with the field: for example, typing "a" shows it, and
		// removing the last character hides it again.
		atdas_account_et.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					atdas_delete_account_iv.setVisibility(View.VISIBLE);
				} else {
					atdas_delete_account_iv.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.atdas_back_relative:
			finish();
			break;
		case R.id.atdas_delete_account_iv:
			// Clearing the text fires afterTextChanged with length 0, so the watcher hides the
			// delete icon without any extra call here.
			atdas_account_et.setText("");
			break;
		case R.id.atdas_confirm_btn:
			resultDialog.showDialog(1, true);

			// The Handler is created on the UI thread, so finish runs there 1500 ms later, leaving
			// the result dialog visible until then.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1500);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
