/*
 * Binds push-support beans to rows showing each bean's name and device id, one row per bean in
 * list order. The list is kept by reference and read on every call.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.PushSustainStatueBean;
import vstc.BAYI.client.R;

/**
 * One row per camera of a push list: its name and uid.
 */
public class MessageNotifyListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<PushSustainStatueBean> items;

    public MessageNotifyListAdapter(Context context, ArrayList<PushSustainStatueBean> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives no rows.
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
            // Inflated without a parent; both text views are looked up again on each bind because
            // no holder is kept.
            convertView = inflater.inflate(R.layout.item_message_notify_list, null);
        }
        PushSustainStatueBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_msg_notify_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_msg_notify_did)).setText(item.getDid());
        return convertView;
    }
}
