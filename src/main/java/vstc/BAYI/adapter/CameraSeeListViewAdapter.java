/*
 * Supplies grid cells for a list of camera maps, each cell half the given width and half the given
 * height. getView shows the map's camera_name and a status text that statusText picks from the
 * integer pppp_status. It makes the whole cell a click target that passes its position and current
 * status to the ICameraPlayActivity. The list is kept by reference, so changes made by its owner
 * appear on the next redraw.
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

import vstc.BAYI.activity.ICameraPlayActivity;
import vstc.BAYI.client.R;

/**
 * The other cameras on the live view screen, two per row; tapping one switches the live view to
 * it. Each item is a camera map as the home list holds it (camera_name, cameraid, pppp_status...).
 */
public class CameraSeeListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final int itemWidth;
    private final int itemHeight;
    private final boolean isZh;
    private final ArrayList<Map<String, Object>> listItems;
    private final ICameraPlayActivity playActivity;

    public CameraSeeListViewAdapter(Context context, int screenWidth, int height, boolean isZh,
                                    ArrayList<Map<String, Object>> listItems, ICameraPlayActivity activity) {
        this.mContext = context;
        // Half of each dimension: a 1080 wide screen with height 800 gives 540 by 400 cells.
        this.itemWidth = screenWidth / 2;
        this.itemHeight = height / 2;
        this.isZh = isZh;
        this.listItems = listItems;
        this.playActivity = activity;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid; getItem and getView still assume the list is non-null.
        return listItems == null ? 0 : listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The camera map at pos, or null when pos is outside the list. */
    public Map<String, Object> getItemContent(int pos) {
        if (listItems == null || pos < 0 || pos >= listItems.size()) {
            return null;
        }
        return listItems.get(pos);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.camera_see_list_item, parent, false);
            // The fixed cell size is applied only when a view is inflated; recycled views keep it.
            convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.see_item_name);
            holder.status = (TextView) convertView.findViewById(R.id.see_item_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = listItems.get(position);
        holder.name.setText((String) item.get("camera_name"));
        // Chinese text is wider, so the status line gets a smaller size there.
        holder.status.setTextSize(isZh ? 12 : 13);
        // A missing or non-Integer status becomes -1, which statusText shows as not online.
        Object st = item.get("pppp_status");
        holder.status.setText(statusText(st instanceof Integer ? (Integer) st : -1));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time, so a change since the cell was drawn is
                // passed on; here a missing status is passed as 0, not the -1 used for display.
                Object s = listItems.get(position).get("pppp_status");
                playActivity.goPlayActivity(position, s instanceof Integer ? (Integer) s : 0);
            }
        });
        return convertView;
    }

    /**
     * Maps 2 to online, 0 and 1 to connecting, 8 to 10 to wrong password, and any other value to
     * not online; for example pppp_status 9 shows the wrong password text.
     */
    private int statusText(int status) {
        switch (status) {
            case 2:
                return R.string.pppp_status_online;
            case 0:
            case 1:
                return R.string.pppp_status_connecting;
            case 8:
            case 9:
            case 10:
                return R.string.pppp_status_wrongpwd;
            default:
                return R.string.device_not_on_line;
        }
    }

    /**
     * Stored as the cell's tag so a recycled cell reuses its two text views without calling
     * findViewById again.
     */
    private static class ViewHolder {
        TextView name;
        TextView status;
    }
}
