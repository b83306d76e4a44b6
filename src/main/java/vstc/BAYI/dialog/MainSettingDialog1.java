/*
 * Shows MainSettingAdapter1's rows in a list dialog sized to the given width. A row tap first
 * dismisses the dialog, then reports the row index and the adapter's row count to the listener set
 * with setOnClickListener.
 */
package vstc.BAYI.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import vstc.BAYI.adapter.MainSettingAdapter1;
import vstc.BAYI.client.R;

/**
 * 传感器联动预置位的选择菜单（MainSettingAdapter1 的七行）。点一行回调 onItemClick(行号, 行数) 并关闭；
 * mRoot 是整个弹窗的根布局，点它（空白处）由调用者处理。
 */
public class MainSettingDialog1 extends Dialog implements AdapterView.OnItemClickListener {

    public interface OnListener {
        void onItemClick(int itemposition, int count);
    }

    public LinearLayout mRoot;
    private ListView listView;
    private MainSettingAdapter1 adapter;
    private OnListener onListener;

    public MainSettingDialog1(Context context, int width, int height) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_main_setting1);
        // Only the width is applied; the height wraps the list content.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRoot = (LinearLayout) findViewById(R.id.dms_root);
        listView = (ListView) findViewById(R.id.dms_listview);
        adapter = new MainSettingAdapter1(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void setOnClickListener(OnListener listener) {
        onListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is dismissed before the callback, so the listener can open another dialog
        // without this one still on screen; with no listener the tap only closes it.
        dismiss();
        if (onListener != null) {
            onListener.onItemClick(position, adapter.getCount());
        }
    }
}
