/*
 * Shows a camera list built from maps, one row per map with its camera_name and cameraid. Each row
 * is forced to rowHeight pixels high and the full width. The list is read on every call, so its
 * owner can change it and notify the adapter to redraw.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import vstc.BAYI.client.R;

/**
 * 摄像机列表（名称和 UID），行高 rowHeight 像素，按列表顺序显示
 */
public class CameralistviewAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private int rowHeight;
    private ArrayList<Map<String, Object>> lists;

    public CameralistviewAdapter(Context context, int rowHeight, ArrayList<Map<String, Object>> lists) {
        this.inflater = LayoutInflater.from(context);
        this.rowHeight = rowHeight;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives no rows.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cameralistview, null);
            // The row is inflated without a parent, so its height comes only from these params;
            // recycled rows keep them.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        // The text views are looked up on each bind because no holder is kept.
        Map<String, Object> map = lists.get(position);
        ((TextView) convertView.findViewById(R.id.icl_name_tv)).setText((String) map.get("camera_name"));
        ((TextView) convertView.findViewById(R.id.icl_did_tv)).setText((String) map.get("cameraid"));
        return convertView;
    }
}
