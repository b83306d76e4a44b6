/*
 * Shows a full-screen dialog with an image chosen by the language setting, a confirm button and a
 * cancel icon. The two controls do nothing until setOnSelectListenner wires them. After that they
 * report true for confirm and false for cancel through onSelectListennner. The dialog does not
 * close itself on either press, so the caller decides whether to call cancelDialog.
 */
package vstc.BAYI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.BindSmartBean;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.LanguageUtil;

public class BindWifiDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "BindWifiDialog";
    private Context mContext;
    private ImageView iv_dialog_cancle;
    private TextView textView4;
    private Button btn_onselect;
    private LinearLayout idbs_index_container;
    private ImageView imageView1;
    private ArrayList<BindSmartBean> doorBellLists;
    public BindWifiDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_bind_wifi);
        mContext = context;

        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        iv_dialog_cancle = (ImageView) findViewById(R.id.iv_dialog_cancle);
        btn_onselect = (Button) findViewById(R.id.btn_onselect);
        textView4 = (TextView)findViewById(R.id.textView4);
        imageView1 = (ImageView)findViewById(R.id.imageView1);
    }

    /**
     * Runs once, from the constructor, so the image reflects the language setting at construction;
     * a later change needs a new dialog to show.
     */
    private void initValues() {
        if(LanguageUtil.isLunarSetting()){
            imageView1.setBackgroundResource(R.drawable.dev_check_img_d1);
        }else{
            imageView1.setBackgroundResource(R.drawable.dev_check_img_en_d1);
        }
    }

    private void initListener() {
    }
    /**
     * Cancels only while showing, so calling it on a hidden dialog does nothing.
     */
    public void cancelDialog() {
        if(this.isShowing()){
            this.cancel();
        }
    }

    public void onClick(View v) {
        switch (v.getId()){
        }
    }
    /**
     * Each call replaces both click listeners; with a null listener both controls do nothing when
     * pressed.
     */
    public void setOnSelectListenner(final onSelectListennner listenner) {
        btn_onselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenner!=null){
                    listenner.onFinsh(true);
                }
            }
        });
        iv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listenner!=null){
                    listenner.onFinsh(false);
                }
            }
        });
    }
    /**
     * flg is true when btn_onselect is pressed and false when iv_dialog_cancle is pressed.
     */
    public interface onSelectListennner{
        void onFinsh(boolean flg);
    }

}
