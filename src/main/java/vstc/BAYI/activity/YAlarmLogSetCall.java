/*
 * Shows and saves one alarm phone number. On create it fills the text field from the alaemlog
 * store under key alarmlogcall, or with an empty string if nothing is saved. The confirm text
 * saves the trimmed field back under the same key, shows a success toast and closes the page; the
 * back image closes the page without saving.
 */
package vstc.BAYI.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import vstc.BAYI.client.R;

public class YAlarmLogSetCall extends Activity {
    private TextView tv_set_isok;
    private EditText et_call_number;
    private ImageView call_rebackBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_set_call);
        // init must run first because the saved number is put into the field it looks up.
        init();
        SharedPreferences sharedPref = getSharedPreferences(
                "alaemlog", Context.MODE_PRIVATE);
        String phoneNumber = sharedPref.getString("alarmlogcall", "");
        et_call_number.setText(phoneNumber);
        click_isok();
        back();
    }

    public void init() {
        tv_set_isok = (TextView) findViewById(R.id.tv_set_isok);
        et_call_number = (EditText) findViewById(R.id.et_call_number);
        call_rebackBtn=(ImageView) findViewById(R.id.call_rebackBtn);
    }


    public void click_isok() {
        String call_number = et_call_number.getText().toString().trim();
        tv_set_isok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whatever is in the field is saved, including an empty string, with no format
                // check.
                String number = et_call_number.getText().toString().trim();
                SharedPreferences sharedPref = getSharedPreferences(
                        "alaemlog", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("alarmlogcall", number);
                // commit writes synchronously, so the number is stored before finish closes the
                // page.
                editor.commit();
                Toast.makeText(YAlarmLogSetCall.this, "设置报警电话成功！", Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }
    public void back(){
        call_rebackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
