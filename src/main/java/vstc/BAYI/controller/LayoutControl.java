/*
 * Builds a row of camera views inside a LinearLayout from a list of item maps, using big or small
 * layouts according to the stored "type" preference. Callers pass data through setListSmartBeans,
 * which stores it and runs initBeans; initBeans fills listBigs or listSmalls and setType then
 * replaces the container's children with their views. bindSDCardParams reads the preference again,
 * so it walks whichever list matches the current setting.
 */
package vstc.BAYI.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc.BAYI.bean.SmartZoneBean;
import vstc.BAYI.fragment.MenuIndexFragment;
import vstc.BAYI.widgets.BigCamearLayout;
import vstc.BAYI.widgets.SmallCamearLayout;

public class LayoutControl {
	public ArrayList<Map<String, Object>> listItems=new ArrayList<Map<String,Object>>();
	public ArrayList<BigCamearLayout> listBigs=new ArrayList<BigCamearLayout>();
	public ArrayList<SmallCamearLayout> listSmalls=new ArrayList<SmallCamearLayout>();
	private Context mContext;
	private LinearLayout am_root_linear;
	/**
	 * Number of layouts built; initBeans reads listItems from index 0 to count-1, so count must
	 * not exceed the list size or get throws IndexOutOfBoundsException.
	 */
	private int count;
	private LayoutControl layoutControl;
	private int pos;
	private String cPlayUid;//深入播放界面
	private List<SmartZoneBean> zoneList;
	private MenuIndexFragment menuIndexFragment;
	public LayoutControl(Context mContext,LinearLayout am_root_linear,int count) {
		super();
		this.mContext = mContext;
		this.am_root_linear = am_root_linear;
		this.count = count;
		layoutControl=this;
	}
	
	public void setListSmartBeans(String cPlayUid,MenuIndexFragment menuIndexFragment,ArrayList<Map<String, Object>> list,int index,List<SmartZoneBean> zoneList) {
		// A null list leaves every field and the current views unchanged.
		if(list==null){
			return;
		}
		
		this.cPlayUid = cPlayUid;
		this.pos = index;
		this.zoneList = zoneList;
		this.menuIndexFragment = menuIndexFragment;
		this.listItems = list;
		initBeans();
	}
	public void initBeans(){
		listBigs.clear();
		listSmalls.clear();
		
		// An empty list clears the container and leaves both layout lists empty, so the getters
		// below then return null for any index.
		if(listItems.size() == 0){
			am_root_linear.removeAllViews();
			return;
		}
		
		for(int i = 0; i < count; i++){
			Map<String, Object> item = listItems.get(i);
			if (getListType().equals("big")) {
				BigCamearLayout layout = new BigCamearLayout(cPlayUid,menuIndexFragment,mContext, item, pos, i, zoneList,layoutControl);
				listBigs.add(layout);
			}else {
				SmallCamearLayout layout = new SmallCamearLayout(mContext, menuIndexFragment, item, zoneList, i, layoutControl);
				listSmalls.add(layout);
			}
		}
		setType();
	}
	
	private void setType(){
		am_root_linear.removeAllViews();
		if (getListType().equals("big")){
			for(int i = 0; i < count; i++){
				am_root_linear.addView(listBigs.get(i).getView());
			}
		}else {
			for(int i = 0; i < count; i++){
				am_root_linear.addView(listSmalls.get(i).getView());
			}
		}
		
	}
	
	/**
	 * Any stored value other than "big" selects small layouts; with nothing stored the default is
	 * "big".
	 */
	private String getListType() {
		SharedPreferences preferences = mContext.getSharedPreferences("listtype", Context.MODE_PRIVATE);
		return preferences.getString("type", "big");
	}
	
	public BigCamearLayout getCameraLayout(int index){
		BigCamearLayout layout=null;
		// An out-of-range index is caught and null is returned, e.g. index 3 when three layouts
		// exist.
		try {
			layout= listBigs.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}
	
	/**
	 * @点播界面获取scmearalayout引用
	 * @param index
	 * @return
	 */
	public SmallCamearLayout getSCameraLayout(int index){
		SmallCamearLayout layout=null;
		try {
			layout = listSmalls.get(index);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return layout;
	}
	
	public void bindSDCardParams(){
		if (getListType().equals("big")) {
			int size=listBigs.size();
			for (int i = 0; i < size; i++) {
				// Each layout is tried on its own, so one that throws does not stop the rest from
				// being queried.
				try {
					listBigs.get(i).getSystemParams();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else {
			int size=listSmalls.size();
			for (int i = 0; i < size; i++) {
				try {
					listSmalls.get(i).getSystemParams();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Static, so the callback set through any instance is the one every instance and caller of
	 * getOnOtherOpCallBack sees.
	 */
	private static OnOtherOpCallBack iOpCallBack;
	public static OnOtherOpCallBack getOnOtherOpCallBack(){
		return iOpCallBack;
	}
	public void setOtherOpCallBack(OnOtherOpCallBack iOpCallBack){
		LayoutControl.iOpCallBack=iOpCallBack;
	}
	public interface OnOtherOpCallBack{
		/* *
		 * @返回当前位置,uid，事件标志
		 */
		void onClickSetting(int index,String Uid,Intent intent);
	}
}
