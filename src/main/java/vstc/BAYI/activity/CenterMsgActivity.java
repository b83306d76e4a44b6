package vstc.BAYI.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;

/** The signed-in user's card, opened from the nickname in the home's drawer: account and nickname. */
public class CenterMsgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center_msg);
		((TextView) findViewById(R.id.cm_account_tv)).setText(getString(R.string.c1_center_account,
				MySharedPreferenceUtil.getString(this, "accountname", "")));
		((TextView) findViewById(R.id.cm_nickname_tv)).setText(getString(R.string.c1_center_nickname,
				MySharedPreferenceUtil.getString(this, "linkname", "")));
	}
}
