/*
 * Shows a full-screen dialog that pages through a list of BindSmartBean devices in a gallery, one
 * page per device, with a row of dot indicators below it; touching outside does not close it.
 * showDialog stores the list, builds a fresh BindSmartAdapter and creates one dot per item, and
 * onItemSelected keeps the selected dot in step with the gallery page. Each page has an editable
 * nickname prefilled with the first free doorbell name. Edits are kept in hashMap by position so
 * they survive view reuse. Pressing bind or exit on a page reports the SSID and nickname through
 * the BindSmartCallBack given to setBindSmartCallback.
 */
package vstc.BAYI.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import elle.home.database.OneDev;

import java.util.ArrayList;
import java.util.HashMap;

import vstc.BAYI.able.BindSmartCallBack;
import vstc.BAYI.bean.BindSmartBean;
import vstc.BAYI.client.R;
import vstc.BAYI.utilss.DelEditText;
import vstc.BAYI.utilss.LogTools;

/**
 * 绑定门铃的dialog，支持单个和多个
 * 再次使用调用，showDialog即可
 */
public class BindSmartDialog extends Dialog implements View.OnClickListener , AdapterView.OnItemSelectedListener {
    private static final String TAG = "BindSmartDialog";
    private Context mContext;
    private LinearLayout idbs_index_container;
    private MyGallery dbs_gallery;//用来查看所有的绑定设备
    private BindSmartAdapter bindSmartAdapter;
    /**
     * Nicknames typed by the user, keyed by adapter position; nothing clears it, so a name typed
     * earlier reappears at the same position on a later showDialog.
     */
    private HashMap<Integer,String> hashMap = new HashMap<>();
    /**
     * Holder of the page bound most recently; getView overwrites it on every call, which is why
     * the click handlers use their own captured copy.
     */
    private ViewHolder holder;
    /**
     * Backing list that the adapter reads directly; it is assigned in showDialog, so the gallery
     * only gets views after that call.
     */
    private ArrayList<BindSmartBean> doorBellLists;
    /**
     * May be null; bind and exit clicks then do nothing.
     */
    private BindSmartCallBack bindSmartCallBack;

    public BindSmartDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_bind_smart);
        mContext = context;

        setCanceledOnTouchOutside(false);
        initViews();
        initValues();
        initListener();
    }

    private void initViews() {
        dbs_gallery = (MyGallery) findViewById(R.id.dbs_gallery);
        idbs_index_container = (LinearLayout) findViewById(R.id.idbs_index_container);
    }

    private void initValues() {

    }

    private void initListener() {
            dbs_gallery.setOnItemSelectedListener(this);
    }
    public void cancelDialog() {
        if(this.isShowing()){
            this.cancel();
        }
    }
    /**
     * Each call replaces the previous adapter and dots. mlist must not be null, since its size()
     * is read here and in getCount.
     */
    public void showDialog(ArrayList<BindSmartBean> mlist){
        this.show();
        doorBellLists = mlist;
        bindSmartAdapter = new BindSmartAdapter(mContext);
        dbs_gallery.setVerticalFadingEdgeEnabled(false);
        dbs_gallery.setHorizontalFadingEdgeEnabled(false);
        dbs_gallery.setAdapter(bindSmartAdapter);
        // Drops the dots from a previous call so their count matches the new list; for example,
        // three items give exactly three dots with the first one selected.
        idbs_index_container.removeAllViews();
        for (int i = 0; i < mlist.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            imageView.setPadding(8, 8, 8, 8);
            imageView.setImageResource(R.drawable.shelf_circle_selector);
            if (i == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            idbs_index_container.addView(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }
    class BindSmartAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public BindSmartAdapter(Context ctx) {
            inflater = LayoutInflater.from(ctx);
        }

        @Override
        public int getCount() {
            return doorBellLists.size();
        }

        @Override
        public BindSmartBean getItem(int position) {
            return doorBellLists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one device page: it reuses the holder of a recycled view, fills the SSID line,
         * sets a default nickname, then restores any nickname stored for this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LogTools.d(TAG,"执行了");
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_bind_smart, null);
                holder = new ViewHolder();
                holder.ibs_device_ssid = (TextView) convertView.findViewById(R.id.ibs_device_ssid);
                holder.ibs_name = (DelEditText) convertView.findViewById(R.id.ibs_name);
                holder.ibs_bind_btn = (Button) convertView.findViewById(R.id.ibs_bind_btn);
                holder.ibs_exit = (ImageView) convertView.findViewById(R.id.ibs_exit);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // 当前条目自己的holder，点击时读取本条目的昵称
            final ViewHolder itemHolder = holder;
            final BindSmartBean bindSmartBean = doorBellLists.get(position);
            holder.ibs_device_ssid.setText(mContext.getResources().getString(R.string.search_takepic_bind, bindSmartBean.getSSID()));
            String name = "";
            // Tries the doorbell label plus 1 through 14 in order and keeps the first for which
            // checkSameName returns false; if suffixes 1 and 2 are taken the name gets suffix 3,
            // and if all 14 are taken name stays empty.
            OneDev dbmanager = new OneDev();
            for (int i = 1; i < 15; i++) {
                if(!dbmanager.checkSameName(mContext,mContext.getString(R.string.sensor_Doorbell) + i)){
                    name =  mContext.getString(R.string.sensor_Doorbell) + i;
                    break;
                }
            }
            // The old watcher captured the position this view showed before it was recycled;
            // removing it before setText keeps the new default name from being stored under that
            // old position.
            if (holder.textWatcher != null) {
                holder.ibs_name.removeTextChangedListener(holder.textWatcher);
            }
            // Set while no watcher is attached, so the default name itself never goes into
            // hashMap.
            holder.ibs_name.setText(name);
            holder.ibs_name.setSelection(name.length());
            holder.textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // position is the one captured for this binding, so edits are stored under the
                    // page being shown.
                    hashMap.put(position,s.toString());
                }
            };
            holder.ibs_name.addTextChangedListener(holder.textWatcher);
            // A stored nickname takes precedence over the default; this setText runs with the new
            // watcher attached and writes the same text back into hashMap.
            if(hashMap.get(position)!=null){
                holder.ibs_name.setText(hashMap.get(position));
            }
            holder.ibs_bind_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if(bindSmartCallBack != null){
                        // Passes the device SSID, the fixed string "12345678", the nickname now in
                        // this page's field, a new empty Intent and true; the exit handler below
                        // passes the same values with false.
                        bindSmartCallBack.bindSmart(bindSmartBean.getSSID(), "12345678",itemHolder.ibs_name.getText().toString(),intent , true);
                        LogTools.d(TAG,"点击立即绑定返回参数 -- SSID:" + bindSmartBean.getSSID() + "昵称：" + itemHolder.ibs_name.getText().toString());
                    }
                }
            });
            holder.ibs_exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    if(bindSmartCallBack != null){
                        bindSmartCallBack.bindSmart(bindSmartBean.getSSID(), "12345678",itemHolder.ibs_name.getText().toString(),intent, false);
                        LogTools.d(TAG,"点击退出按钮返回参数 -- SSID:" + bindSmartBean.getSSID() + "昵称：" + itemHolder.ibs_name.getText().toString());
                    }
                }
            });
            return convertView;
        }

    }
    private class ViewHolder {
        TextView ibs_device_ssid;//SSID
        DelEditText ibs_name;//昵称
        Button ibs_bind_btn;//立即绑定
        ImageView ibs_exit;//退出
        TextWatcher textWatcher;
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Selects only the dot at the gallery position; for example, position 2 of 4 selects the
        // third dot and clears the other three.
        int count = idbs_index_container.getChildCount();
        for (int i = 0; i < count; i++) {
            idbs_index_container.getChildAt(i).setSelected(i == position ? true : false);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Can be set before or after showDialog, because the click handlers read the field only when
     * pressed.
     */
    public void setBindSmartCallback(BindSmartCallBack bindSmartCallBack){
        this.bindSmartCallBack = bindSmartCallBack;
    }
}
