/*
 * Lists the AP camera hotspots it is given. Tapping one opens the password screen with that
 * hotspot's SSID, closes the dialog and finishes the calling activity. showDialog must come before
 * any tap, because the click handler indexes the list it stores.
 */
package vstc.BAYI.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import vstc.BAYI.activity.apcamera.ApInputPwdActivity;
import vstc.BAYI.adapter.IpcListAdapter;
import vstc.BAYI.bean.IPCBean;
import vstc.BAYI.client.R;

/**
 * 搜到的AP摄像机热点列表：选中一个后去输入它的密码，搜索界面随之关闭
 */
public class ApIpcListDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView dail_listview;
	/**
	 * Replaced by showDialog. The adapter and the click handler share this list, so positions line
	 * up.
	 */
	private ArrayList<IPCBean> ipcList = new ArrayList<IPCBean>();
	private Activity activity;

	public ApIpcListDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.dialog_ap_ipc_list);
		mContext = context;
		dail_listview = (ListView) findViewById(R.id.dail_listview);
		dail_listview.setOnItemClickListener(this);
	}

	public void showDialog(ArrayList<IPCBean> list, Activity activity) {
		this.activity = activity;
		ipcList = list;
		dail_listview.setAdapter(new IpcListAdapter(mContext, ipcList));
		show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, ApInputPwdActivity.class);
		// The extra key "IPCSSID" is what the password screen receives.
		intent.putExtra("IPCSSID", ipcList.get(position).SSID);
		mContext.startActivity(intent);
		dismiss();
		// With a null activity only the dialog closes.
		if (activity != null) {
			activity.finish();
		}
	}
}
