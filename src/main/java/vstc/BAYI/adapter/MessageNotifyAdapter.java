/*
 * Lists cameras from push-support beans, one row each, with the bean's name and a state text whose
 * width is fixed to stateWidth pixels. The state reads as needing an upgrade only when getPush1 is
 * exactly "0"; any other value, null included, reads as supported.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.PushSustainStatueBean;
import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;

/**
 * One row per camera in the message notify screen: its name and whether it can push alarms
 * (push1 "0": its firmware needs an upgrade first). The state column is stateWidth wide.
 */
public class MessageNotifyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PushSustainStatueBean> items;
    private int stateWidth;

    public MessageNotifyAdapter(Context context, ArrayList<PushSustainStatueBean> items, int stateWidth,
                                BridgeService bridgeService, int screenWidth, ListView listView) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.stateWidth = stateWidth;
    }

    @Override
    public int getCount() {
        // The list must be non-null; it is kept by reference, so its owner's changes appear once
        // the adapter is notified.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message_notify, null);
        }
        PushSustainStatueBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_notify_name)).setText(item.getName());
        TextView state = (TextView) convertView.findViewById(R.id.tv_msg_notify_state);
        // Set on every bind so recycled rows also get the width, which keeps the state column
        // aligned from row to row.
        state.setWidth(stateWidth);
        state.setText("0".equals(item.getPush1()) ? R.string.message_notify_need_upgrade : R.string.message_notify_supported);
        return convertView;
    }
}
