/*
 * Lets the user pick which device types and which cameras the message list should show, then saves
 * the picks and returns them. The shared result list is cut down to one entry per dz and one per
 * uid. Each of the two lists gets an adapter whose position-to-boolean map holds the check states,
 * and the counters dznum and cameranum track how many rows are checked so the select-all boxes can
 * follow. Earlier picks are read back from the "userdata" preferences on open. Pressing the back
 * area writes them again and, only when both lists have a pick, finishes with result code 101.
 */
package vstc.BAYI.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.adapter.MessageCameraAdapter;
import vstc.BAYI.adapter.MessageDzAdapter;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.client.R;
import vstc.BAYI.widgets.MyListView;
import vstc.BAYI.widgets.SwitchOperateDialog;
import vstc.BAYI.widgets.scalabletimebarview.common.Constants;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class LMessageFiltrateActivity extends GlobalActivity implements OnClickListener {

	private RelativeLayout filtrate_back;
	private MyListView lv_choose_camera, lv_filtrate_type;
	private MessageCameraAdapter messageCameraAdapter;
	private MessageDzAdapter messageDzAdapter;
	/**
	 * Both lists are set to the same Constants.RESULT_LIST reference in initValues.
	 */
	private List<MsgCenterDeatilsBean> mMsgCenterDeatilsBean, mMessageCameraEntity_list;
	private MyDBUtils dbUtils;									//数据库辅助工具类的实例
	private CheckBox btn_choose_camera, btn_choose_type;
	/**
	 * Count of checked rows per list; must match the adapter maps, because a select-all box is
	 * switched on when its count reaches the list size.
	 */
	private int dznum, cameranum;
	//去重后的设备类型对象List
	List<MsgCenterDeatilsBean> sdz;
	//去重后的摄像头对象List
	List<MsgCenterDeatilsBean> ss;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_filtrate);
		// Views must be found before initValues sets adapters and check states on them; listeners
		// are attached last.
		initViews();
		initValues();
		initListener();
	}
	
	private void initViews() {
		filtrate_back = (RelativeLayout) findViewById(R.id.filtrate_back);
		lv_choose_camera = (MyListView) findViewById(R.id.lv_choose_camera);
		lv_filtrate_type = (MyListView) findViewById(R.id.lv_filtrate_type);
		btn_choose_type = (CheckBox) findViewById(R.id.btn_choose_type);
		btn_choose_camera = (CheckBox) findViewById(R.id.btn_choose_camera);
	}
	
	@SuppressWarnings("unchecked")
	private void initValues() {
		dbUtils = MyDBUtils.getDbUtils(LMessageFiltrateActivity.this);
		// removedz and removeuid copy this list into new deduplicated, sorted lists, so every
		// saved position below refers to those lists, not to this one.
		mMsgCenterDeatilsBean = Constants.RESULT_LIST;
		Log.e("mMsgCenterDeatilsBean", "*******"+mMsgCenterDeatilsBean);
		sdz = removedz(mMsgCenterDeatilsBean);
		Log.e("sdz", "*****"+sdz);
		messageDzAdapter = new MessageDzAdapter(LMessageFiltrateActivity.this, sdz);
		lv_filtrate_type.setAdapter(messageDzAdapter);
		//初始化默认是全选的
		SharedPreferences preferences3 = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		// "ischoose" is "1" only when the last save left some device type unchecked; only then are
		// per-row states restored, otherwise (including the default "-1" when nothing was saved)
		// every row starts checked.
		String strischoose = preferences3.getString("ischoose", "-1");
		int num3 = preferences3.getInt("numdz", 0);
		if (strischoose.equals("1")) {
			btn_choose_type.setChecked(false);
			// Needs sdz and messageDzAdapter already set, which is why it runs after the adapter
			// is created.
			getCheck();
			// The count is taken from the saved "numdz" value, not recounted from the map.
			dznum = num3;
			dataChanged();
		}else {
			btn_choose_type.setChecked(true);
			 dznum = sdz.size();
			for (int i = 0; i < sdz.size(); i++) {
				messageDzAdapter.getIsSelected().put(i, true);
			}
			dataChanged();
		}
		
		
		
		mMessageCameraEntity_list = Constants.RESULT_LIST;
		ss = removeuid(mMessageCameraEntity_list);
		messageCameraAdapter = new MessageCameraAdapter(LMessageFiltrateActivity.this, ss);
		lv_choose_camera.setAdapter(messageCameraAdapter);
		SharedPreferences preferences2 = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		String strisamend = preferences2.getString("isamend", "-1");
		int num2 = preferences2.getInt("cUdz", 0);
		// Same restore rule for cameras, driven by "isamend", "chooseid" and "cUdz".
		if (strisamend.equals("1")) {
			btn_choose_camera.setChecked(false);
			getCameraC();
			cameranum = num2;
			cameraChanged();
		}else {
			btn_choose_camera.setChecked(true);
			 cameranum = ss.size();
			for (int i = 0; i < ss.size(); i++) {
				messageCameraAdapter.getIsCselected().put(i, true);
			}
			cameraChanged();
		}
		
		
		//单选设备类型
		lv_filtrate_type.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				MessageDzAdapter.ViewHolder holder = (MessageDzAdapter.ViewHolder) view.getTag();
				holder.cb_meaasge_choose.toggle();//改变CheckBox的状态
				//将CheckBox的选中状况记录下来
				messageDzAdapter.getIsSelected().put(location, holder.cb_meaasge_choose.isChecked());
				if (holder.cb_meaasge_choose.isChecked()) {
					//判断设备类型全选
					dznum++;
					// For example, with 3 types and 2 checked, checking the third makes dznum 3,
					// equal to the size, so the select-all box turns on.
					if (dznum == sdz.size()) {
						btn_choose_type.setChecked(true);
					}
				}else {
					dznum--;
					btn_choose_type.setChecked(false);
				}
			}
		});
		
		//单选摄像头
		lv_choose_camera.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				MessageCameraAdapter.ViewHolder holder = (MessageCameraAdapter.ViewHolder) view.getTag();
				holder.cb_choose_camera.toggle();//改变CheckBox的状态
				//将CheckBox的选中状况记录下来
				messageCameraAdapter.getIsCselected().put(location, holder.cb_choose_camera.isChecked());
				if (holder.cb_choose_camera.isChecked()) {
					//判断摄像头全选
					cameranum++;
					if (cameranum == ss.size()) {
						btn_choose_camera.setChecked(true);
					}
				}else {
					cameranum--;
					btn_choose_camera.setChecked(false);
				}
			}
		});
	}

	private void initListener() {
		filtrate_back.setOnClickListener(this);
		btn_choose_type.setOnClickListener(this);
		btn_choose_camera.setOnClickListener(this);
	}

	/**
	 * Handles the back area (validate, save, return) and the two select-all boxes.
	 */
	@Override
	public void onClick(View v) {
		String checkDz = "";
		String chooseDz = "-1";
		int numdz = 0, a = 0;
		String checkUid = ""; 
		String chooseUid = "-1";
		int numuid = 0, b = 0;
		String AllDz = null;
		String AllUid = null;
		String checkData = "";
		String checkCamera = "";
		switch (v.getId()) {
		case R.id.filtrate_back:
			//这里采用排除法，选中是1，不选中是0，这样排列出来之后，如果不含0就是全选，如果只含0就是全不选
			//设备类型操作
			for (int i = 0; i < sdz.size(); i++) {
				// Builds a comma list of checked dz values and a digit string of row states; with
				// dz 1, 2, 3 and row 2 unchecked this gives "1,3,", "101", numdz 2 and chooseDz
				// "1".
				if (messageDzAdapter.getIsSelected().get(i)) {
					checkDz += sdz.get(i).getDz() + ",";
					checkData += "1";
					numdz ++;
					
				}else {
					checkData += "0";
					chooseDz = "1";
				}
			}
			if (checkDz != null && !checkDz.equals("")) {
				// Drops the trailing comma, so "1,3," becomes "1,3".
				checkDz = checkDz.substring(0, checkDz.length() - 1);
			}
			//排除法
			if (checkData.indexOf("0") != -1) {
				if (checkData.indexOf("1") != -1) {
					AllDz = "0";
				}else {
					AllDz = "-1";
				}
			}else {
				AllDz = "1";
			}
			
			
			
			for (int i = 0; i < ss.size(); i++) {
				if (messageCameraAdapter.getIsCselected().get(i)) {
					checkCamera += ss.get(i).getUid() + ",";
					checkUid += "1";
					numuid ++;
				}else {
					checkUid += "0";
					chooseUid ="1";
				}
			}
			if (checkCamera != null && !checkCamera.equals("")) {
				checkCamera = checkCamera.substring(0, checkCamera.length() - 1);
			}
			//摄像头排除法
			if (checkUid.indexOf("0") != -1) {
				if (checkUid.indexOf("1") != -1) {
					AllUid = "0";
				}else {
					AllUid = "-1";
				}
			}else {
				AllUid = "1";
			}
			
			
			// If either list has no pick, a dialog (code 4, 5 or 6) is shown, nothing is saved and
			// the screen stays open.
			if (numdz == 0 && numuid != 0) {
				SwitchOperateDialog dialog = new SwitchOperateDialog(LMessageFiltrateActivity.this);
				dialog.showDialog(4, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
				
			}else if (numuid == 0 && numdz != 0) {
				SwitchOperateDialog dialog = new SwitchOperateDialog(LMessageFiltrateActivity.this);
				dialog.showDialog(5, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});		
			}else if (numdz == 0 && numuid == 0) {
				SwitchOperateDialog dialog = new SwitchOperateDialog(LMessageFiltrateActivity.this);
				dialog.showDialog(6, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});		
			}
			else if (numdz != 0 && numuid != 0) {
				// State goes to "userdata" for restoring this screen and, as comma lists of dz and
				// uid values, to "meaagsebacksave".
				saveCheck("savedz", checkData, chooseDz, AllDz, numdz);
				backChoose(checkDz);
				setCameraChoose(checkUid, chooseUid, AllUid, numuid);
				backCameraScreen(checkCamera);
				Log.e("AllDz", "****"+AllDz+"%%%%%"+AllUid);
				Intent intent = new Intent();
				intent.putExtra("AllDz", AllDz);
				intent.putExtra("AllUid", AllUid);
				setResult(101, intent);
				finish();
			}
			break;
		case R.id.btn_choose_type:
			// The CheckBox has already toggled itself when the click listener runs, so isChecked
			// is the new state.
			if (btn_choose_type.isChecked()) {
				dznum = sdz.size();
				for (int i = 0; i < sdz.size(); i++) {
					messageDzAdapter.getIsSelected().put(i, true);
				}
				dataChanged();
			}else {
				// Clearing resets the count to 0 and sets every checked row to false.
				dznum = 0;
				for (int i = 0; i < sdz.size(); i++) {
					if (messageDzAdapter.getIsSelected().get(i)) {
						
						messageDzAdapter.getIsSelected().put(i, false);
					}
				}
				dataChanged();
			}
			break;
		case R.id.btn_choose_camera:
			if (btn_choose_camera.isChecked()) {
				cameranum = ss.size();
				for (int i = 0; i < ss.size(); i++) {
					messageCameraAdapter.getIsCselected().put(i, true);
				}
				cameraChanged();
				
				
			}else {
				cameranum = 0;
				for (int i = 0; i < ss.size(); i++) {
					if (messageCameraAdapter.getIsCselected().get(i)) {
						
						messageCameraAdapter.getIsCselected().put(i, false);
					}
				}
				cameraChanged();
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Changes to the adapter's map are not drawn until this notification.
	 */
	private void dataChanged() {
		// 通知listView刷新
		messageDzAdapter.notifyDataSetChanged();
	}
	
	private void cameraChanged() {
		// 通知listView刷新
		messageCameraAdapter.notifyDataSetChanged();
	}
	/**
	 * 根据条件去除重复元素
	 * @param list
	 * @return
	 */
	private List<MsgCenterDeatilsBean> removeuid(List<MsgCenterDeatilsBean> list){
		//TreeSet对象 实现Comparator接口 重写compare方法 一旦方法确定就放入List中
		Set<MsgCenterDeatilsBean> set = new TreeSet<MsgCenterDeatilsBean>(new Comparator<MsgCenterDeatilsBean>() {
			
			@Override
			public int compare(MsgCenterDeatilsBean d1, MsgCenterDeatilsBean d2) {
				// 根据uid去重
				return d1.getUid().compareTo(d2.getUid());
			}
		});
		// addAll keeps the first bean met for each uid, since TreeSet.add skips an element the
		// comparator finds equal; the result is in ascending uid order.
		set.addAll(list);
		return new ArrayList<MsgCenterDeatilsBean>(set);
	}
	/**
	 * 根据条件去除重复元素
	 * @param list
	 * @return
	 */
	private List<MsgCenterDeatilsBean> removedz(List<MsgCenterDeatilsBean> list){
		//TreeSet对象 实现Comparator接口 重写compare方法 一旦方法确定就放入List中
		Set<MsgCenterDeatilsBean> set = new TreeSet<MsgCenterDeatilsBean>(new Comparator<MsgCenterDeatilsBean>() {
			
			@Override
			public int compare(MsgCenterDeatilsBean d1, MsgCenterDeatilsBean d2) {
				// 根据dz去重
				return String.valueOf(d1.getDz()).compareTo(String.valueOf(d2.getDz()));
			}
		});
		// Keeps only the first bean for each dz, sorted by dz. A null dz is compared as the
		// string "null".
		set.addAll(list);
		return new ArrayList<MsgCenterDeatilsBean>(set);
	}
	
	/**
	 * Only the first key is taken as a parameter; "ischoose", "allDz" and "numdz" are fixed, and
	 * initValues reads the pattern back only from "savedz". commit writes synchronously.
	 */
	public void saveCheck(String saveString, String saveCheck, String ischoose, String allDz, int num) {
		SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString(saveString, saveCheck);
		editor.putString("ischoose", ischoose);
		editor.putString("allDz", allDz);
		editor.putInt("numdz", num);
		editor.commit();
	}
	/**
	 * 读取保存的设备类型选中状态
	 */
	public void getCheck () {
		SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		String s = preferences.getString("savedz", "");
	for (int i = 0; i < sdz.size(); i++) {
		if(i < s.length() && s.charAt(i) == '1'){
	        messageDzAdapter.getIsSelected().put(i, true);
	}
}
	}
	
	/**
	 * Writes the camera pattern under "chooseid" with the "isamend" flag, "allUid" tri-state and
	 * "cUdz" count read by initValues and getCameraC.
	 */
	public void setCameraChoose(String ischooseid, String isamend, String AllUid, int num) {
		SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("chooseid", ischooseid);
		editor.putString("isamend", isamend);
		editor.putString("allUid", AllUid);
		editor.putInt("cUdz", num);
		editor.commit();
	}
	
	/**
	 * Same rule as getCheck, applied to the camera list and the "chooseid" pattern.
	 */
	public void getCameraC() {
		SharedPreferences preferences = getSharedPreferences("userdata", Context.MODE_PRIVATE);
		String s = preferences.getString("chooseid", "");
		for (int i = 0; i < ss.size(); i++) {
			if(i < s.length() && s.charAt(i) == '1'){
				messageCameraAdapter.getIsCselected().put(i, true);
			}
		}
	}
/**
 * 设备类型选中项的保存
 * @param s
 */
	public void backChoose (String s) {
		SharedPreferences preferences = getSharedPreferences("meaagsebacksave", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("backdz", s);
		editor.commit();
	}
/**
 * 摄像头选中项的保存
 * @param s
 */
	public void backCameraScreen(String s) {
		SharedPreferences preferences = getSharedPreferences("meaagsebacksave", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		editor.putString("backcam", s);
		editor.commit();
	}
}
