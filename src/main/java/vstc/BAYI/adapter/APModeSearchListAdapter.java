/*
 * Turns a list of HashMaps into ListView rows, each showing the "cameraid" value of its map as
 * text. Recycled rows keep their TextView in a SearchListItem stored as the row's tag. The adapter
 * holds the list the caller passed in, so ClearAll and getList work on that same list.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import vstc.BAYI.client.R;

/**
 * @ClassName APModeSearchListAdapter
 * 一键配置/AP模式列表数据适配器
 */
public class APModeSearchListAdapter extends BaseAdapter {
    private static final String LOG_TAG = "SearchListAdapter";
    private LayoutInflater listContainer = null;
    private Context context = null;
    /**
     * The constructor replaces this empty list with its argument, so a null argument would make
     * getCount throw.
     */
    private List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();

    public APModeSearchListAdapter(Context context, List<HashMap<String, Object>> listItems) {
        this.context = context;
        this.listItems = listItems;
        this.listContainer = LayoutInflater.from(context); // 视图容器
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public final class SearchListItem {
        public TextView devID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchListItem listItem = null;
        // Only a new row inflates the layout and looks up its TextView; a recycled row takes the
        // cached holder from its tag and skips findViewById.
        if (convertView == null) {
            listItem = new SearchListItem();
            convertView = listContainer.inflate(R.layout.capture_wifilist_items, null);

            listItem.devID = (TextView) convertView.findViewById(R.id.tv_capture_wifilist_items);
            convertView.setTag(listItem);
        } else {
            listItem = (SearchListItem) convertView.getTag();
        }

        // Every row, new or recycled, gets the pressed-state selector again. The text set next is
        // the map's "cameraid" value, which must be a String or the cast throws; a missing key
        // shows empty text.
        convertView.setBackgroundResource(R.drawable.listitem_pressed_selector);

        // 显示搜索到的摄像头ID
        listItem.devID.setText((String) listItems.get(position).get("cameraid"));
        return convertView;
    }

    /**
     * Empties the caller's list in place. The ListView learns of the change only through
     * notifyDataSetChanged, which this method does not call.
     */
    public void ClearAll() {
        listItems.clear();
    }

    public List<HashMap<String, Object>> getList() {
        return this.listItems;
    }
}
