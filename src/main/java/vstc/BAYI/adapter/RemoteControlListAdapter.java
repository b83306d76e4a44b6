/*
 * Shows remote controls as list rows with the raw type and name strings, and an icon only for TV
 * entries. Rows are reused through a ViewHolder tag, and the list passed to the constructor is
 * kept by reference.
 */
package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.BAYI.bean.RemoteControlBean;
import vstc.BAYI.client.R;

public class RemoteControlListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<RemoteControlBean> remoteLists;
    private Context contex;

    public RemoteControlListAdapter(Context context,ArrayList<RemoteControlBean> remoteLists){
        this.contex=context;
        mInflater=LayoutInflater.from(context);
        this.remoteLists=remoteLists;
    }
    @Override
    public int getCount() {
        return remoteLists.size();
    }

    @Override
    public Object getItem(int position) {
        return remoteLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.remotecontrol_listview, null);
            viewHolder=new ViewHolder();
            viewHolder.typeImage =  (ImageView)convertView.findViewById(R.id.airIcon);
            viewHolder.airType=(TextView)convertView.findViewById(R.id.airType);
            viewHolder.airname=(TextView)convertView.findViewById(R.id.airName);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // The type is shown exactly as stored, with no localization.
        viewHolder.airType.setText(remoteLists.get(position).getType());
        viewHolder.airname.setText(remoteLists.get(position).getName());
        // Only "Tv" sets an icon; other types keep the layout's default or a recycled row's icon.
        // A null type makes the string switch throw NullPointerException.
        switch (remoteLists.get(position).getType()) {
            case "Tv":
                viewHolder.typeImage.setImageResource(R.drawable.tv_icon);
                break;
        }
        return convertView;
    }

    /**
     * Both notify overrides only call the superclass.
     */
    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    private class ViewHolder{
        private ImageView typeImage;
        private TextView airType;
        private TextView airname;
    }
}
