/*
 * Runs in one of two modes, fixed when the screen is created by the intent flag. onCreate reads
 * the flag and picks the hint, and both onClick and onBackPressed branch on it. In set mode, the
 * first non-empty entry is held in firstPwd. A second entry then either matches and is stored
 * under lock_pwd, or differs and clears firstPwd so the user starts over. In unlock mode, a match
 * clears the start_home preference before the screen closes.
 */
package vstc.BAYI.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vstc.BAYI.client.R;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utils.ToastUtils;

/**
 * The app's lock screen. Opened with EXTRA_UNLOCK (HomeWatcher.startLockActivity) it asks for the
 * stored lock_pwd and lets the user on only when it matches; Back leaves the app locked. Opened
 * without it (the safety menu) it sets a new lock password, entered twice, and returns RESULT_OK.
 */
public class CGesturePwdActivity extends Activity implements View.OnClickListener {
    /**
     * Boolean extra read once in onCreate; when it is absent the screen is in set mode.
     */
    public static final String EXTRA_UNLOCK = "unlock";
    private boolean unlock;
    /**
     * First entry of a new password in set mode; null means the next entry is treated as the
     * first.
     */
    private String firstPwd;
    private TextView hintTv;
    private EditText pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_pwd);
        unlock = getIntent().getBooleanExtra(EXTRA_UNLOCK, false);
        hintTv = (TextView) findViewById(R.id.gesture_pwd_hint_tv);
        pwdEt = (EditText) findViewById(R.id.gesture_pwd_et);
        Button okBtn = (Button) findViewById(R.id.gesture_pwd_ok_btn);
        okBtn.setOnClickListener(this);
        hintTv.setText(unlock ? R.string.gesture_pwd_input : R.string.gesture_pwd_set);
    }

    @Override
    public void onClick(View v) {
        String pwd = pwdEt.getText().toString().trim();
        // The field is cleared on every press, so each entry is typed afresh whatever the outcome.
        pwdEt.setText("");
        if (unlock) {
            // If getString returns null, equals is false and the hint shows the wrong-password
            // text.
            if (pwd.equals(MySharedPreferenceUtil.getString(this, "lock_pwd", null))) {
                MySharedPreferenceUtil.putBoolean(this, "start_home", false);
                finish();
            } else {
                hintTv.setText(R.string.gesture_pwd_wrong);
            }
        } else if (StringUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, R.string.pwd_no_empty);
        } else if (firstPwd == null) {
            firstPwd = pwd;
            hintTv.setText(R.string.gesture_pwd_again);
        } else if (firstPwd.equals(pwd)) {
            MySharedPreferenceUtil.putString(this, "lock_pwd", pwd);
            ToastUtils.showToast(this, R.string.gesture_pwd_saved);
            setResult(RESULT_OK);
            finish();
        } else {
            firstPwd = null;
            hintTv.setText(R.string.gesture_pwd_differ);
        }
    }

    @Override
    public void onBackPressed() {
        if (unlock) {
            // Sends the whole task to the background instead of finishing, so the lock stays until
            // the right password is entered.
            moveTaskToBack(true);
        } else {
            super.onBackPressed();
        }
    }
}
