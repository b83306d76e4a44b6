/*
 * Lists infrared remote controls, one row each, with a type icon, a localized type label and a
 * display name. getView reuses recycled rows through a ViewHolder tag. It resets the icon, picks a
 * drawable from the bean's type string, and formats the type and name through MyStringUtils.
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
import vstc.BAYI.utils.MyStringUtils;

public class RedRemoteAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty initial list is replaced in the constructor by the caller's list, which is kept by
     * reference, so later changes to it show after notifyDataSetChanged.
     */
    private ArrayList<RemoteControlBean> redRemoteList = new ArrayList<>();

    public RedRemoteAdapter(Context context, ArrayList<RemoteControlBean> list){
        this.mContext = context;
        this.redRemoteList = list;
    }
    @Override
    public int getCount() {
        return redRemoteList.size();
    }

    @Override
    public RemoteControlBean getItem(int position) {
        return redRemoteList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.parts_rzi_i_item, null);
            viewHolder.typeImage = (ImageView)convertView.findViewById(R.id.parts_snapshot);
            viewHolder.airType = (TextView)convertView.findViewById(R.id.parts_uid);
            viewHolder.airname = (TextView)convertView.findViewById(R.id.parts_name);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // The reset matters because a recycled row still shows its previous icon. Types that match
        // none of the case-sensitive checks below keep tv_icon.
        viewHolder.typeImage.setImageResource(R.drawable.tv_icon);
        if (redRemoteList.get(position).getType().equals("Tv")){
            viewHolder.typeImage.setImageResource(R.drawable.rzi_tv);
        } else if (redRemoteList.get(position).getType().equals("Air")){
            viewHolder.typeImage.setImageResource(R.drawable.rzi_ac);
        } else if (redRemoteList.get(position).getType().equals("Projector")){
            viewHolder.typeImage.setImageResource(R.drawable.rzi_projector);
        } else if (redRemoteList.get(position).getType().equals("STB")){
            viewHolder.typeImage.setImageResource(R.drawable.rzi_stb);
        } else if (redRemoteList.get(position).getType().equals("Box")){
            viewHolder.typeImage.setImageResource(R.drawable.rzi_box);
        } else if (redRemoteList.get(position).getType().equals("Fan")){
            viewHolder.typeImage.setImageResource(R.drawable.rzi_fan);
        } else if (redRemoteList.get(position).getType().equals("Switch")){
            viewHolder.typeImage.setImageResource(R.drawable.rzi_switch);
        }
        // infraredTypeChange returns a string resource id for the type, which getString resolves
        // to the localized label.
        viewHolder.airType.setText(mContext.getString(MyStringUtils.infraredTypeChange(redRemoteList.get(position).getType())));
        // Names starting with "stu_" are also passed with the prefix removed, e.g. "stu_Living"
        // yields "Living"; replace drops every "stu_" in the name, not just the first.
        if (redRemoteList.get(position).getName().startsWith("stu_")){
            viewHolder.airname.setText(MyStringUtils.infraredStuNameChange(mContext, redRemoteList.get(position).getName(), redRemoteList.get(position).getType(), redRemoteList.get(position).getName().replace("stu_", "")));
        } else {
            // Other names are formatted from the raw name and type alone.
            viewHolder.airname.setText(MyStringUtils.infraredNameChange(mContext, redRemoteList.get(position).getName(), redRemoteList.get(position).getType()));
        }
        return convertView;
    }
    private class ViewHolder{
        ImageView typeImage;
        TextView airType;
        TextView airname;
    }
}
