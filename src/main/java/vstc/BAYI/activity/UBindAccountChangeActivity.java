/*
 * Shows the phone number or mail address an account is bound to, and for a phone lets the user
 * start changing it. The title and text depend on whether the "type" extra equals "phone"; any
 * other value, null included, is shown as mail. The change button opens UBindPhoneSendCodeActivity
 * with type 2 and the current number. A RESULT_OK from that screen is passed straight back to this
 * screen's caller, and this screen then closes.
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
 * 已绑定的手机/邮箱：显示绑定的内容（"content"），手机可更换（交给 UBindPhoneSendCodeActivity，
 * 其结果 "bindPhone" 原样返回给调用者）。type："phone" 或 "mail"。
 */
public class UBindAccountChangeActivity extends GlobalActivity implements View.OnClickListener {
    private RelativeLayout abac_back_relative;
    private TextView abac_title_tv, abac_content_tv;
    private Button abac_change_btn;
    private String content, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_account_change);
        abac_back_relative = (RelativeLayout) findViewById(R.id.abac_back_relative);
        abac_title_tv = (TextView) findViewById(R.id.abac_title_tv);
        abac_content_tv = (TextView) findViewById(R.id.abac_content_tv);
        abac_change_btn = (Button) findViewById(R.id.abac_change_btn);
        content = getIntent().getStringExtra("content");
        type = getIntent().getStringExtra("type");
        boolean phone = "phone".equals(type);
        abac_title_tv.setText(phone ? R.string.userset_phone_bound : R.string.c5_mail_bound);
        // A missing "content" extra is shown as an empty string rather than the text "null".
        abac_content_tv.setText(getString(phone ? R.string.c5_bound_phone : R.string.c5_bound_mail,
                content == null ? "" : content));
        // 只有手机有更换流程
        abac_change_btn.setVisibility(phone ? View.VISIBLE : View.GONE);
        abac_back_relative.setOnClickListener(this);
        abac_change_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abac_back_relative:
                finish();
                break;
            case R.id.abac_change_btn:
                Intent intent = new Intent(this, UBindPhoneSendCodeActivity.class);
                // Type 2 is sent together with the current number, whereas the unbound-tip screen
                // sends type 1 and no number.
                intent.putExtra("type", 2);
                intent.putExtra("phoneBind", content);
                startActivityForResult(intent, 1000);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed change leaves this screen open. On success the result intent is
        // forwarded unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
