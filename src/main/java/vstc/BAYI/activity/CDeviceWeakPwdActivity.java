/*
 * Shows a list of WeakPassWordBean items received in the "weak" parcelable extra. Tapping a row
 * whose status is "2" opens CDeviceWeakPwdSettingActivity for that device, and either back control
 * returns RESULT_OK and closes the screen. onCreate reads the data before findView, because the
 * adapter is built from items.
 */
package vstc.BAYI.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.WeakPasswordAdapter;
import vstc.BAYI.bean.WeakPassWordBean;
import vstc.BAYI.client.R;

public class CDeviceWeakPwdActivity extends GlobalActivity implements View.OnClickListener{

    private Context context;
    private RelativeLayout rlBack;
    private ListView LvWeak;
    private ImageView ivBack;
    private WeakPasswordAdapter adapter;
    private ArrayList<WeakPassWordBean> items;

    @Override
    protected void  onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_weakpwd_setting);
        context=this;
        BaseApplication.getInstance().addActivity(this);


        // getData must run first, because findView hands items to the adapter and the click
        // listener reads it.
        getData();
        findView();
    }

    private void getData(){
        items=getIntent().getParcelableArrayListExtra("weak");
    }

    private void findView(){

        rlBack=(RelativeLayout) findViewById(R.id.rlback);
        ivBack=(ImageView) findViewById(R.id.ivback);
        LvWeak=(ListView) findViewById(R.id.lv_weak_pwd);

        // The third argument is one fifth of the screen width in pixels, for example 216 on a
        // display 1080 pixels wide.
        adapter=new WeakPasswordAdapter(this,items,getWindowManager().getDefaultDisplay().getWidth()/5);
        LvWeak.setAdapter(adapter);

        ivBack.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        LvWeak.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row with any other status does nothing.
                if(items.get(position).getStatu().equals("2")){
                    Intent intent=new Intent(context,CDeviceWeakPwdSettingActivity.class);
                    intent.putExtra("camera_pwd", items.get(position).getPwd());
                    intent.putExtra("cameraid", items.get(position).getDid());
                    intent.putExtra("camera_name", items.get(position).getName());
                    // The status was just checked to be "2", so pppp_status is always 2 here.
                    intent.putExtra("pppp_status",Integer.parseInt(items.get(position).getStatu()));
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlback:
                // Both back controls report RESULT_OK with an empty Intent, so the caller gets
                // only the result code and no data.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            case R.id.ivback:
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }
}
