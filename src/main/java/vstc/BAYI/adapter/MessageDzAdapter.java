/*
 * Lists alarm messages by event code, showing each code as a localized description with a
 * selection check box. Selection state is a static position-to-Boolean map, reset to all false by
 * each constructor and exposed through static accessors. getView turns each bean's code into text
 * through the static getDZ, which reads strings through the static context set by the most recent
 * constructor. getDZ first checks a few literal decimal codes, then converts the rest to
 * hexadecimal text and matches that.
 */
package vstc.BAYI.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.client.R;

public class MessageDzAdapter extends BaseAdapter {
	public class ViewHolder{
		public TextView tv_meaagee_dz;
		public CheckBox cb_meaasge_choose;
	}
	private List<MsgCenterDeatilsBean> list;
	private LayoutInflater inflater;
	/**
	 * Shared by all instances. Keys exist only for positions present when the latest adapter was
	 * built, and getView unboxes the value, so a missing key throws NullPointerException.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Static so that getDZ can be static. It holds the application context of the most recently
	 * built adapter, so an adapter must be constructed before getDZ is called.
	 */
	private static Context mContext;    
	public MessageDzAdapter(Context context, List<MsgCenterDeatilsBean> list) {
		// Stores the application context rather than the caller's, since it stays valid beyond any
		// single screen.
		MessageDzAdapter.mContext=context.getApplicationContext();
		this.list=list;
		inflater = LayoutInflater.from(context);
		isSelected = new HashMap<Integer, Boolean>();
		initDate();
	}

	private void initDate() {
		for(int i=0;i<list.size();i++){
			getIsSelected().put(i, false);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.activity_message_dz_adapter, null);
			holder=new ViewHolder();
			holder.tv_meaagee_dz=(TextView) convertView.findViewById(R.id.tv_meaagee_dz);
			holder.cb_meaasge_choose=(CheckBox) convertView.findViewById(R.id.cb_meaasge_choose);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_meaagee_dz.setText(getDZ(list.get(position).getDz()));
		// Logs the raw code of each row at error level on every bind.
		Log.e("dzlist", "****"+list.get(position).getDz());
		holder.cb_meaasge_choose.setChecked(getIsSelected().get(position));
		return convertView;
	}

	public static HashMap<Integer,Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer,Boolean> isSelected) {
		MessageDzAdapter.isSelected = isSelected;
	}
	
	/**
	 * Precondition: dz is non-null, and any code not among the five literals must parse as a
	 * decimal int, or parseInt throws NumberFormatException.
	 */
	@SuppressLint("DefaultLocale")
	public static  String getDZ(String dz){
		String dz_re=null;
		// The literal codes 21, 22, 23, 4001 and 4002 are compared as strings before any
		// conversion, so they never reach the hex table; 21 would otherwise become hex 15.
		if (dz.equals("21")) {
			dz_re = mContext.getResources().getString(R.string.c_device_hyperthermia);
		}else if (dz.equals("22")) {
			dz_re = mContext.getResources().getString(R.string.c_device_lowtemperature);
		}else if (dz.equals("23")) {
			dz_re = mContext.getResources().getString(R.string.c_device_lowvoltage);
		}
		else if (dz.equals("4001")) {
			dz_re = mContext.getResources().getString(R.string.visit);
		}else if (dz.equals("4002")) {
			dz_re = mContext.getResources().getString(R.string.be_pryed);
		}else{
			// remaining codes are matched by their hexadecimal form
			String a = Integer.toHexString(Integer.parseInt(dz));
			if (a.equals("0")) {
				dz_re = mContext.getResources().getString(R.string.m0);
			}else if(a.equals("1")){
				dz_re = mContext.getResources().getString(R.string.sensor_Alarm);
			}else if (a.equals("2")) {
				dz_re = mContext.getResources().getString(R.string.sensor_Lowbattery);
			}else if (a.equals("5")) {
				dz_re = mContext.getResources().getString(R.string.sensor_list_Arming);
			}else if (a.equals("6")) {
				dz_re = mContext.getResources().getString(R.string.sensor_list_disArming);
			}else if (a.equals("7")) {
				dz_re = mContext.getResources().getString(R.string.sensor_sos);
			}else if (a.equals("8")) {
				dz_re = mContext.getResources().getString(R.string.sensor_code);
			}else if (a.equals("10")) {
				dz_re = mContext.getResources().getString(R.string.sensor_Delete_all_sensors);
			}else if (a.equals("11")) {
				// Decimal 17 lands here.
				dz_re = mContext.getResources().getString(R.string.sensor_stop_code);
			}else if (a.equals("12")) {
				dz_re = mContext.getResources().getString(R.string.alerm_motion_alarm);
			}else if (a.equals("13")) {
				dz_re = mContext.getResources().getString(R.string.sdcard_video_gpio);
			}else if (a.equals("a")) {
				dz_re = mContext.getResources().getString(R.string.sensor_Doorbell);
			}else if (a.equals("b")) {
				dz_re = mContext.getResources().getString(R.string.sensor_open);
			}else if (a.equals("c")) {
				dz_re = mContext.getResources().getString(R.string.sensor_close);
			}else if (a.equals("d")) {
				dz_re = mContext.getResources().getString(R.string.sensor_CameraGroups);
			}else if (a.equals("e")) {
				dz_re = mContext.getResources().getString(R.string.sensor_cancel_alarm);
			}else if (a.equals("14")) {
				dz_re = mContext.getResources().getString(R.string.net_doorname);
			}else if (a.equals("18")) {
				dz_re = mContext.getResources().getString(R.string.sensor_babycry);
			}else if (a.equals("64")) {
				dz_re = mContext.getResources().getString(R.string.camera_defense_title);
			}else if (a.equals("65")) {
				// Code 101, hex 65, joins two strings with no separator between them.
				dz_re = mContext.getResources().getString(R.string.smartlife_plug_timing)+mContext.getResources().getString(R.string.sensor_list_disArming);
			}else {
				// Unmatched codes yield the literal text 0 rather than null, so the row still
				// shows text; this differs from code 0 itself, which maps to the m0 string.
				dz_re="0";
			}
		}

		return dz_re;
	}
}
