/*
 * Shows a styled two-button dialog. Either button closes it, and only the sure button then calls
 * the registered callback. A cancel tap, or a sure tap with no callback set, just dismisses it.
 */
package vstc.BAYI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import vstc.BAYI.able.TwoChoiceCallBack;
import vstc.BAYI.client.R;

/**
 * 二选一弹窗：确定（回调 twoChoiceSure）或取消
 */
public class TwoChoiceDialog extends Dialog implements View.OnClickListener {
    private TwoChoiceCallBack twoChoiceCallBack;

    public TwoChoiceDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_two_choice);
        findViewById(R.id.dtc_sure_tv).setOnClickListener(this);
        findViewById(R.id.dtc_cancel_tv).setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    public void setTwoChoiceCallBack(TwoChoiceCallBack callBack) {
        twoChoiceCallBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so a callback that opens another
        // dialog starts with this one already gone.
        dismiss();
        if (v.getId() == R.id.dtc_sure_tv && twoChoiceCallBack != null) {
            twoChoiceCallBack.twoChoiceSure();
        }
    }
}
