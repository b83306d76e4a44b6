/*
 * Lists IPCWiFiBean entries by showing each SSID in an item_wifi_conn row, following the same
 * layout and view-reuse flow as IpcListAdapter.
 */
package vstc.BAYI.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.IPCWiFiBean;
import vstc.BAYI.client.R;

public class IpcWiFiListAdapter extends BaseAdapter {

    /**
     * Set from the constructor and read directly by getCount and getItem, so it must not be null.
     */
    private ArrayList<IPCWiFiBean> listIpcVos = null;
    private Context mContext;

    public IpcWiFiListAdapter(Context context, ArrayList<IPCWiFiBean> listIpcVos) {

        mContext = context;
        this.listIpcVos = listIpcVos;

    }

    @Override
    public int getCount() {

        return listIpcVos.size();
    }

    @Override
    public IPCWiFiBean getItem(int position) {

        return listIpcVos.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row gets a holder stored as its tag, and a recycled row gets its holder back from
        // the tag, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wifi_conn, null);
            holder.iwc_ssid_tv = (TextView) convertView.findViewById(R.id.iwc_ssid_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IPCWiFiBean ipcVo = getItem(position);

        // The text is reset on every bind, so a recycled row never keeps the SSID of the entry it
        // showed before.
        holder.iwc_ssid_tv.setText(ipcVo.SSID);

        return convertView;
    }

    private class ViewHolder {

        TextView iwc_ssid_tv;
    }

}
