/*
 * Lists the cameras named in message-detail beans, with a display name and a check box on each
 * row. Selection state lives in a static map from position to Boolean; each new adapter replaces
 * it and fills it with false for every entry, and other classes read or swap it through the static
 * accessors. getView takes the camera name from one of two sources, chosen by the UID prefix.
 */
package vstc.BAYI.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import elle.home.database.HelperBenond;

import java.util.HashMap;
import java.util.List;

import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;

@SuppressLint("InflateParams")
public class MessageCameraAdapter extends BaseAdapter {
	private List<MsgCenterDeatilsBean> list;
	private LayoutInflater inflater;
	public static class ViewHolder{
		public TextView tv_camera_mname;
		public CheckBox cb_choose_camera;
	}
	private Context context;
	/**
	 * Static, so every instance and outside caller share one map, and constructing another adapter
	 * discards earlier selections.
	 */
	private static HashMap<Integer,Boolean> isCselected;
	public MessageCameraAdapter(Context context, List<MsgCenterDeatilsBean> list){
		this.context=context;
		this.list=list;
		inflater=LayoutInflater.from(context);
		isCselected=new HashMap<Integer, Boolean>();
		initCdate();
	}
	private void initCdate() {
		// Keys cover only positions 0 to size-1 at construction time; if the list grows later,
		// getView unboxes a null for the new rows and throws NullPointerException.
		for(int i=0;i<list.size();i++){
			getIsCselected().put(i,false);
		}
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_message_camera_adapter, null);
			holder=new ViewHolder();
			holder.tv_camera_mname=(TextView) convertView.findViewById(R.id.tv_camera_mname);
			holder.cb_choose_camera=(CheckBox) convertView.findViewById(R.id.cb_choose_camera);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// UIDs starting with four digits take their name from the database
		if(list.get(position).getUid().substring(0,4).matches("[0-9]+")){
			// The UID must have at least four characters or substring throws. A match such as 1234
			// opens a new HelperBenond for each bound row and looks up the name by the full UID.
			HelperBenond dbHelper = new HelperBenond(context);
			String cameraname = dbHelper.getDataName(list.get(position).getUid());
			holder.tv_camera_mname.setText(cameraname);
		}else{
			holder.tv_camera_mname.setText(LocalCameraData.getCameraName(list.get(position).getUid()));
		}
		// The stored state is written on every bind, so a recycled check box does not keep another
		// row's tick.
		holder.cb_choose_camera.setChecked(getIsCselected().get(position));
		return convertView;
	}

	public static HashMap<Integer,Boolean> getIsCselected() {
		return isCselected;
	}

	public static void setIsCselected(HashMap<Integer,Boolean> isCselected) {
		MessageCameraAdapter.isCselected = isCselected;
	}
}
