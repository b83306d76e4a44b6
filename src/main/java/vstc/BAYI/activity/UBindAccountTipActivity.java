/*
 * Tells the user that no phone number or mail address is bound yet, and for a phone offers a bind
 * button. A "type" extra of "phone" picks the phone texts and shows the button; any other value,
 * null included, gets the mail texts and no button. Binding opens UBindPhoneSendCodeActivity with
 * type 1 and request code 1000. Its RESULT_OK intent is passed back to the caller before this
 * screen closes.
 */
package vstc.BAYI.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.client.R;

/**
 * 未绑定手机/邮箱的提示。手机可去绑定（UBindPhoneSendCodeActivity，其结果 "bindPhone" 原样返回）。
 * type："phone" 或 "mail"。
 */
public class UBindAccountTipActivity extends GlobalActivity implements View.OnClickListener {
    private RelativeLayout abat_back_relative;
    private TextView abat_title_tv, abat_hint_tv;
    private Button abat_bind_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_tip);
        abat_back_relative = (RelativeLayout) findViewById(R.id.abat_back_relative);
        abat_title_tv = (TextView) findViewById(R.id.abat_title_tv);
        abat_hint_tv = (TextView) findViewById(R.id.abat_hint_tv);
        abat_bind_btn = (Button) findViewById(R.id.abat_bind_btn);
        // Calling "phone".equals(...) keeps a missing extra from throwing.
        boolean phone = "phone".equals(getIntent().getStringExtra("type"));
        abat_title_tv.setText(phone ? R.string.userset_phone_bound : R.string.c5_mail_bound);
        abat_hint_tv.setText(phone ? R.string.c5_unbound_phone : R.string.c5_unbound_mail);
        // Mail has no bind flow here, so GONE removes the button from the layout.
        abat_bind_btn.setVisibility(phone ? View.VISIBLE : View.GONE);
        abat_back_relative.setOnClickListener(this);
        abat_bind_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abat_back_relative:
                finish();
                break;
            case R.id.abat_bind_btn:
                Intent intent = new Intent(this, UBindPhoneSendCodeActivity.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Data is forwarded only for a successful bind with the matching request code; otherwise
        // the user stays on this screen.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
