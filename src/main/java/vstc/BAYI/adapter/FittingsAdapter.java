/*
 * Lists RziInfraredDevice accessories, giving each row a type label and icon picked from the
 * prefix of the device's mark and showing the device's name. Rows are inflated once and reused
 * through a ViewHolder kept as the view's tag.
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

import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.client.R;

/**
 * 智能插座/智能灯泡配件列表
 */
public class FittingsAdapter extends BaseAdapter {
	Context context;
	ArrayList<RziInfraredDevice> fittingsList;
	LayoutInflater inflater;
	public FittingsAdapter(Context context, ArrayList<RziInfraredDevice> partsList) {
		super();
		this.context = context;
		this.fittingsList = partsList;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fittingsList.size();
	}

	@Override
	public RziInfraredDevice getItem(int position) {
		return fittingsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView fittingsType;
		TextView fittingsname;
		ImageView fittingsImage;
		}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new views get a holder here; the tag is read back below for both new and recycled
		// views.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.parts_rzi_i_item, null);
			ViewHolder holder=new ViewHolder();
			holder.fittingsImage=(ImageView) convertView.findViewById(R.id.parts_snapshot);
			holder.fittingsType= (TextView) convertView.findViewById(R.id.parts_uid);
			holder.fittingsname= (TextView) convertView.findViewById(R.id.parts_name);
			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder) convertView.getTag();
		// A mark starting with 80 gets the light label and bulb icon, 71 the outlet label and
		// socket icon, and 42 the air-quality label and its icon. Any other prefix leaves the type
		// text and icon as they were.
		if(fittingsList.get(position).mark.startsWith("80")){
			holder.fittingsType.setText(context.getString(R.string.dmlight));
			holder.fittingsImage.setImageResource(R.drawable.rzi_brightbulb);
		}else if(fittingsList.get(position).mark.startsWith("71")){
			holder.fittingsType.setText(context.getString(R.string.dmoutlet));
			holder.fittingsImage.setImageResource(R.drawable.rzi_socket);
		}
		else if(fittingsList.get(position).mark.startsWith("42")){
			holder.fittingsType.setText(context.getString(R.string.air_quality_detector));
			holder.fittingsImage.setImageResource(R.drawable.ic_enviromentbao);
		}
		// The name is set on every bind, whatever the prefix.
		holder.fittingsname.setText(fittingsList.get(position).name);
		
	
		return convertView;
	}
	
}
