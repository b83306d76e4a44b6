package vstc.BAYI.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vstc.BAYI.bean.RziInfraredDevice;
import vstc.BAYI.client.R;

/**
 * Grid cells of a camera's remote-controlled parts (play screen and camera card): an icon for the
 * type (infrared remotes by kind, zigbee bulb, socket and environment sensor) and the name.
 * style 2 is the small cell both callers use; other values show the name only.
 */
public class RziControlAdapter extends BaseAdapter {
	private Context context;
	private List<RziInfraredDevice> devices;
	private int style;

	public RziControlAdapter(Context context, List<RziInfraredDevice> devices, int style) {
		this.context = context;
		this.devices = devices;
		this.style = style;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public RziInfraredDevice getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_rzi_control, null);
		}
		RziInfraredDevice device = devices.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.irc_icon_iv);
		icon.setImageResource(iconOf(device.type));
		icon.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.irc_name_tv)).setText(device.name);
		return convertView;
	}

	private static int iconOf(String type) {
		if ("Zigbee_Bulb".equals(type)) return R.drawable.rzi_brightbulb;
		if ("Zigbee_Socket".equals(type)) return R.drawable.rzi_socket;
		if ("Zigbee_Environment".equals(type)) return R.drawable.ic_enviromentbao;
		if ("Tv".equals(type)) return R.drawable.rzi_tv;
		if ("Air".equals(type)) return R.drawable.rzi_ac;
		if ("Projector".equals(type)) return R.drawable.rzi_projector;
		if ("STB".equals(type)) return R.drawable.rzi_stb;
		if ("Box".equals(type)) return R.drawable.rzi_box;
		if ("Fan".equals(type)) return R.drawable.rzi_fan;
		if ("Switch".equals(type)) return R.drawable.rzi_switch;
		return R.drawable.tv_icon;
	}
}
