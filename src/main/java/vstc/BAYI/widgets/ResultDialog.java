/*
 * Shows a success or failure icon and text, then closes itself after 1500 ms.
 */
package vstc.BAYI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.BAYI.client.R;

/**
 * 操作结果提示，1.5 秒后自动关闭。type：1 帐号分享，2 二维码保存到相册，3 添加分享的门铃。
 */
public class ResultDialog extends Dialog {
    private Context mContext;
    private ImageView dr_result_iv;
    private TextView dr_result_tv;

    public ResultDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_result);
        mContext = context;
        dr_result_iv = (ImageView) findViewById(R.id.dr_result_iv);
        dr_result_tv = (TextView) findViewById(R.id.dr_result_tv);
    }

    public void showDialog(int type, boolean success) {
        int text;
        // A failure shows the same text whatever the type.
        if (!success) {
            text = R.string.c5_result_fail;
        } else if (type == 1) {
            text = R.string.c5_result_share;
        } else if (type == 2) {
            text = R.string.success_save_to_sd;
        } else {
            text = R.string.c5_result_add;
        }
        dr_result_iv.setImageResource(success ? R.drawable.c5_result_ok : R.drawable.c5_result_fail);
        dr_result_tv.setText(mContext.getString(text));
        show();
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss if the dialog is already closed.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, 1500);
    }
}
