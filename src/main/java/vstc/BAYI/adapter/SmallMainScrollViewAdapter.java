/*
 * Binds camera scene entries to image tiles, one tile per CaremaDes, using each entry's drawable
 * as the tile background. It does not extend any adapter class, so its methods run only when code
 * that uses it calls them directly.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.client.R;

public class SmallMainScrollViewAdapter {
    private LayoutInflater mInflater;
    private List<CaremaDes> mCaremaDes = new ArrayList<>();

    public SmallMainScrollViewAdapter(Context context, List<CaremaDes> bgNames) {
        mInflater = LayoutInflater.from(context);
        // Replaces the empty initial list with the caller's list by reference; passing null makes
        // getCount throw.
        mCaremaDes = bgNames;
    }

    public int getCount() {
        return mCaremaDes.size();
    }

    public Object getItem(int position) {
        return mCaremaDes.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.small_main_scene_item,
                    parent, false);
            viewHolder.mImg = (ImageView) convertView
                    .findViewById(R.id.id_index_gallery_item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each bind replaces the recycled tile's previous background with this entry's drawable.
        viewHolder.mImg.setBackgroundDrawable(mCaremaDes.get(position).getBg());
        return convertView;
    }

    private class ViewHolder {
        ImageView mImg;
    }
}
