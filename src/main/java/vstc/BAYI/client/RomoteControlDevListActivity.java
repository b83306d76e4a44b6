/*
 * Lets the user try candidate infrared code sets for one brand through a camera and save the set
 * that works. onCreate reads did, pwd, brand and type from the intent, sets up two test keys for
 * "Tv" or four otherwise, shows a progress dialog and asks the server for the model list.
 * initDatas groups the reply into sets of four codes in sendDataList, and index picks the current
 * set. A key press sends one code through sendRZI and opens a yes/no dialog; the answers move to
 * the next set or mark the key and drive the add button. doAddDev stores the chosen set and ends
 * the screen with result 2000.
 */
package vstc.BAYI.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.smartlife.util.AirJson;
import com.example.smartlife.util.Fileservice;
import com.vstc.infrasevercheck.InfraProtocol;
import com.vstc.infrasevercheck.InfraTcpClient;
import com.vstc.infrasevercheck.KeysUtil;

import java.util.ArrayList;

import vstc.BAYI.GlobalActivity;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.utilss.DatabaseUtil;

import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * Implements the timeout listener so that a progress dialog that runs too long closes the whole
 * screen.
 */
public class RomoteControlDevListActivity extends GlobalActivity implements CustomProgressDialog.OnTimeOutListener {
	private CustomProgressDialog progressDialog;
	private RelativeLayout groupV;
	private String did;
	private String pwd;
	private String brand;
	private String  remoteType;
	private Activity activity;
	View imgL,imgR;
	Dialog dialog;
	private TextView textNumText;
	private TextView titleBar;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private Button btn4;
	private Button sendState;
	String[] data;
	ArrayList<String> datalist;
	private boolean  btn1bool;
	private boolean  btn2bool;
	private boolean  btn3bool;
	private boolean  btn4bool;
	/**
	 * Each element is one candidate set holding four codes; the test keys read positions 0 to 3 of
	 * the set at index.
	 */
	ArrayList<ArrayList<String>> sendDataList;
	private Button addRemote;
	DatabaseUtil util;
	private AirJson airJson;
	private byte type=0;
	private int idBrand=0;
	/**
	 * Zero-based position in sendDataList, shown as index+1 of the total, so index 2 of 5 sets
	 * displays "(3/5)"; doAddDev also sends it as the set number.
	 */
	private int index=0;
	/**
	 * Number 1 to 4 of the last test key pressed; showRziDialog receives it to know which flag to
	 * set.
	 */
	private int btn; 
	/**
	 * Message 0 is posted from the network callbacks, so the progress dialog is closed on the
	 * thread that created this handler.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rzi_remotecontrol_dev);
		groupV = (RelativeLayout) findViewById(R.id.relativeLayout1);
		did=getIntent().getStringExtra("did");
		pwd=getIntent().getStringExtra("pwd");
		brand=getIntent().getStringExtra("brand");
		remoteType=getIntent().getStringExtra("type");
		sendDataList=new ArrayList<ArrayList<String>>();
		// For "Tv" the inflated layout replaces groupV's children and holds only btn1 and btn2, so
		// btn3 and btn4 get listeners only in the other branch.
		if(remoteType.equals("Tv")){
			View v=LayoutInflater.from(this).inflate(R.layout.view_rzi_tv_peizhi, this.groupV, false);
			initView(v);
			groupV.removeAllViews();
			groupV.addView(v);
		}else{
			initView(null);
			btn3.setOnClickListener(new onClick());
			btn4.setOnClickListener(new onClick());
			btn3.setOnTouchListener(new buttonListener());
			btn4.setOnTouchListener(new buttonListener());
		}
		// The dialog stays up until the list arrives (message 0) or until its 10000 ms timeout
		// finishes the activity.
		startProgressDialog();
		initDatas();

	}

	/**
	 * 初始化视图
	 * 
	 * @param v 电视布局，为空时从当前布局查找按钮
	 */
	private void initView(View v) {
		if(v==null){
			btn1 = (Button) findViewById(R.id.btn1);
			btn2 = (Button) findViewById(R.id.btn2);
		}else{
			btn1 = (Button) v.findViewById(R.id.btn1);
			btn2 = (Button) v.findViewById(R.id.btn2);
		}

		imgL= findViewById(R.id.btn_left);
		imgR= findViewById(R.id.btn_right);
		titleBar=(TextView) findViewById(R.id.title_bar_text);
		btn3= (Button) findViewById(R.id.btn3);
		btn4= (Button) findViewById(R.id.btn4);
		textNumText= (TextView) findViewById(R.id.tips_2);
		sendState= (Button) findViewById(R.id.img_light);//特征码发送动作状态
		addRemote=(Button) findViewById(R.id.add_remote);


		imgL.setOnClickListener(new onClick());
		imgR.setOnClickListener(new onClick());
		btn1.setOnClickListener(new onClick());
		btn2.setOnClickListener(new onClick());
		addRemote.setOnClickListener(new onClick());

		btn1.setOnTouchListener(new buttonListener());
		btn2.setOnTouchListener(new buttonListener());
		imgL.setOnTouchListener(new buttonListener());
		imgR.setOnTouchListener(new buttonListener());
		// The left arrow starts hidden because index starts at 0.
		imgL.setVisibility(View.GONE);

	}
	/**
	 * Mirrors the finger's press on the sendState indicator; returning false lets the click
	 * listener still run.
	 */
	class buttonListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				sendState.setPressed(true);

				break;
			case MotionEvent.ACTION_UP:
				sendState.setPressed(false);
				break;
			}
			return false;
		}

	}
	class onClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Clicks do nothing until initDatas has loaded at least one set.
			if(sendDataList.isEmpty()){
				return;
			}
			ArrayList<String> data=sendDataList.get(index);
			String cmdjson="";

		   
			switch(v.getId()){
			
			case R.id.btn_left:
				clearAddBtn();
				imgR.setVisibility(View.VISIBLE);
				clearBtnState();
				// Sends the first code of the previous set so the user can test it at once, then
				// moves index back and hides the left arrow at the first set.
				data=sendDataList.get(index-1);
				Log.e("info", "index"+index);
				cmdjson=data.get(0);
				sendRZI(cmdjson);
				if(index>0){
					index--;
					textNumText.setText(getResources().getString(R.string.rzi_remote_hint3)+"("+(index+1)+"/"+sendDataList.size()+")");
					titleBar.setText(getResources().getString(R.string.smartlife_infra_hint8)+"("+(index+1)+"/"+sendDataList.size()+")");
				}
				if(index==0){
					imgL.setVisibility(View.GONE);
				}
				return;
			case R.id.btn_right:
				clearAddBtn();
				clearBtnState();
				// Moves only when a next set exists; for example at index 2 of 5 sets it sends the
				// first code of set 3, sets index to 3, shows "(4/5)", and the right arrow stays
				// until index reaches 4.
				if(index<sendDataList.size()-1){
					imgL.setVisibility(View.VISIBLE);
					data=sendDataList.get(index+1);
					Log.e("info", "index"+index);
					cmdjson=data.get(0);
					sendRZI(cmdjson);
					index++;
					textNumText.setText(getResources().getString(R.string.rzi_remote_hint3)+"("+(index+1)+"/"+sendDataList.size()+")");
					titleBar.setText(getResources().getString(R.string.smartlife_infra_hint8)+"("+(index+1)+"/"+sendDataList.size()+")");
				}
				if(index==sendDataList.size()-1){
					imgR.setVisibility(View.GONE);
				}

				return;

			// Keys 1 to 4 map to code positions 0 to 3 of the current set.
			case R.id.btn1:
				btn=1;
				cmdjson=data.get(0);
				break;
			case R.id.btn2:
				btn=2;
				cmdjson=data.get(1);
				break;
			case R.id.btn3:
				btn=3;
				cmdjson=data.get(2);
				break;
			case R.id.btn4:
				btn=4;
				cmdjson=data.get(3);
				break;
			case R.id.add_remote:
				startProgressDialog();
				doAddDev();
				break;
			}
			// The add button skips the dialog and sending; every other key opens the confirm
			// dialog and then sends its code.
			if(v.getId()!=R.id.add_remote){
			showRziDialog(v,btn);
			if(dialog!=null){
				if(!dialog.isShowing()){
					dialog.show();
				}
			}
			sendRZI(cmdjson);
			}
		}
	}

	/**
	 * 清除所有按钮状态
	 */
	private void clearBtnState(){
		// Removes the confirm or fail icons; btn3 and btn4 are touched only when the remote type
		// is not "Tv".
		btn1.setCompoundDrawablesWithIntrinsicBounds( null,null, null,null);
		btn2.setCompoundDrawablesWithIntrinsicBounds( null,null, null,null);
		if(!remoteType.equals("Tv")){
			btn3.setCompoundDrawablesWithIntrinsicBounds( null,null, null,null);
			btn4.setCompoundDrawablesWithIntrinsicBounds( null,null, null,null);
		}
	}
	public void doExit(View v) {
			finish();
	}
	/**
	 * 命令发送到摄像头处理
	 * @param cmdjson
	 */
	public void sendRZI(String cmdjson) {
		// The packed code is wrapped as {"cmd":"..."} inside a CGI query; only the password is
		// URI-encoded, and the query is passed to the camera named by did.
		cmdjson=InfraProtocol.packInfraSendData(cmdjson);
		String json="{\"cmd\":\""+cmdjson+"\"}";
		Log.e("info", json);
		String tcp_cmd="trans_cmd_string.cgi?cmd=2005&command=2&mark=123456789&type=3&json="+json+"&loginuse=admin&loginpas="+Uri.encode(pwd);
        NativeCaller.TransferMessage(this.did, tcp_cmd, 1);

	}
	/**
	 * 从服务器接收数据
	 */
	private void initDatas() {
		airJson=new AirJson("userTest", "userTest");
		JSONObject cmd=airJson.getBrandTestCMD(did,remoteType,"GetModelList",brand);
		// The reply arrives in the callback, not in this method.
		InfraTcpClient tcp=new InfraTcpClient("ircode.vendor.example");
		tcp.setCmd(cmd, new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				String content=airJson.parse(json);
				Log.e("vst","content"+content);
				if(content!=null){
					Log.e("info", content);
					// Every four items form one set, and a group is added only when i%4==3: 10
					// items give sets from items 0-3 and 4-7, and items 8 and 9 are not added.
					String[] data=content.split(";");
					Log.e("info", "String[] data:"+data.length);
					for(int i=0;i<data.length;i++){
						if(datalist==null){
							Log.e("info", "datalist == null");
							datalist=new ArrayList<String>();
							datalist.add(data[i]);
						}else if(i%4==0){
							Log.e("info", "i % 4 == 0");
							datalist=new ArrayList<String>();
							datalist.add(data[i]);
						}else if(i % 4==3){
							Log.e("info", "i % 4 == 0 else");
							datalist.add(data[i]);
							sendDataList.add(datalist);
						}else{
							datalist.add(data[i]);
							
						}
					}
					// Closes the progress dialog through the handler and updates both counters
					// through runOnUiThread.
					mHandler.sendEmptyMessage(0);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							textNumText.setText(getResources().getString(R.string.rzi_remote_hint3)+"("+(index + 1)+"/"+sendDataList.size()+")");
							titleBar.setText(getResources().getString(R.string.smartlife_infra_hint8)+"("+(index + 1)+"/"+sendDataList.size()+")");
						}
					});
				}
			}
		});
		tcp.start();
	}
	/**
	 * 创建一个对话框
	 * 
	 * @param viewBtn 被点击的按钮
	 * @param index 按钮编号
	 */
	public void showRziDialog(final View viewBtn, final int index){
		//定义LayoutInflater
		LayoutInflater inflater = LayoutInflater.from(this);
		//获取布局
		View layout = inflater.inflate(R.layout.dialog_rzi_check, null);
		RelativeLayout layout1 = (RelativeLayout) layout.findViewById(R.id.rel_rzi);
		//获取控件，并设置监听事件
		TextView btnOk = (TextView) layout1.findViewById(R.id.btn_yes);
		TextView btnCancel = (TextView) layout1.findViewById(R.id.btn_no);
		//定义Dialog并取消标题等设置
		dialog = new Dialog(this, R.style.loading_dialog);
		//获取LinearLayout参数设置
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setContentView(layout1, param);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The parameter index shadows the field, so the qualified name is used. If more
				// sets remain, this moves to the next set without sending a code; on the last set
				// it marks the key failed instead.
				if(RomoteControlDevListActivity.this.index<(sendDataList.size()-1)) {
					clearAddBtn();
					imgL.setVisibility(View.VISIBLE);
					clearBtnState();
					RomoteControlDevListActivity.this.index++;
					textNumText.setText(getResources().getString(R.string.rzi_remote_hint3)+"("+(RomoteControlDevListActivity.this.index+1)+"/"+sendDataList.size()+")");
					titleBar.setText(getResources().getString(R.string.smartlife_infra_hint8)+"("+(RomoteControlDevListActivity.this.index+1)+"/"+sendDataList.size()+")");
				}else{
					showAddBtn(index,false);//显示添加按钮
					Drawable ap=getResources().getDrawable(R.drawable.switchimage_choose_fail);
					((Button) viewBtn).setCompoundDrawablesWithIntrinsicBounds( null,ap, null,null);
				}
				dialog.dismiss();
			}
		});

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A yes answer records success for this key and shows the chosen icon.
				showAddBtn(index,true);//显示添加按钮
				Drawable ap=getResources().getDrawable(R.drawable.switchimage_choose);
				((Button) viewBtn).setCompoundDrawablesWithIntrinsicBounds( null,ap, null,null);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Runs after every flag change made by showAddBtn and clearAddBtn.
	 */
	public void showAdd(){
		if(remoteType.equals("Tv")){
			if(btn1bool&btn2bool){
				addRemote.setVisibility(View.VISIBLE);
			}else{
				addRemote.setVisibility(View.VISIBLE);
			}
		}else{
			if(btn1bool&&btn2bool&&btn3bool&&btn4bool){
				addRemote.setVisibility(View.VISIBLE);
			}else{
				addRemote.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 显示添加按钮
	 * @param bool 
	 */
	public void showAddBtn(int index,boolean bool){
		// Key numbers 1 to 4 select a flag; any other value changes no flag but still runs
		// showAdd.
		switch(index){
		case 1:
			btn1bool=bool;
			break;
		case 2:
			btn2bool=bool;
			break;
		case 3:
			btn3bool=bool;
			break;
		case 4:
			btn4bool=bool;
			break;
		}
		showAdd();
	}
	
	/**
	 * 清除所有显示添加按钮
	 */
	public void clearAddBtn(){
		btn1bool=false;
		btn2bool=false;
		 btn3bool=false;
		 btn4bool=false;
		 showAdd();
	}

	String content;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		// Result 2000 is passed back to the caller, so finishing a later screen also closes this
		// one.
		if (resultCode == 2000) {
			setResult(2000);
			finish();
		}
	}
	/**
	 * Requests the full library for the current set number as text, for example index 2 as "2". On
	 * reply it inserts {did, type+brand+index, type, "null", "null"} into the database and saves
	 * the content, encrypted with did+"::"+pwd, under the same name. It then returns 2000. If the
	 * content is null or an exception is caught, the progress dialog stays until its timeout
	 * finishes the screen.
	 */
	protected void doAddDev() {
		util=new DatabaseUtil(this);
		JSONObject cmd=airJson.getBrandCMD(did,remoteType,"GetInfraLib",brand,String.valueOf(index));
		System.out.println("index"+index);
		InfraTcpClient tcp=new InfraTcpClient("ircode.vendor.example");
		tcp.setCmd(cmd,new InfraTcpClient.InfraCallback() {
			@Override
			public void getData(JSONObject json) {
				content=airJson.parse(json);
				if(content==null){
					Log.e("vst", "content == null");
					return;
				}else{
					try{
					Log.e("vst", "tcp.setCmd"+content.split(";").length);
					Log.e("vst", "Air"+brand+index);
					//将遥控数据插入到数据库
					Log.e("vst", "Air");
					Log.e("vst", "Air");
					String[] data = {did,remoteType+brand+index,remoteType,"null","null"};
					util.open();
					util.insertRZIData(data);
					util.close();
					Fileservice.saveContentTosdCard(remoteType+brand+index,KeysUtil.desEncrypt(content, did+"::"+pwd));
					mHandler.sendEmptyMessage(0);
					RomoteControlDevListActivity.this.setResult(2000);
					RomoteControlDevListActivity.this.finish();
					}catch(Exception e){
						Log.e("vst", "content Exception");
						e.printStackTrace();
					}
				}
			}
		});
		tcp.start();
	}
	long startTime,endTime;
	private void startProgressDialog() {
		// An existing dialog is reused; stopProgressDialog clears the field, so the next start
		// creates a fresh one with a 10000 ms timeout.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this,10000,this);				
		}
		progressDialog.setActivity(this);
		progressDialog.show();
		startTime=System.currentTimeMillis();
	}
	private void stopProgressDialog() {
		if (progressDialog != null) {
			// The dialog is dismissed only while it shows and the activity is not finishing;
			// otherwise the reference is kept.
			if (progressDialog.isShowing() && !isFinishing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	@Override
	public void onTimeOut(Dialog dialog) {
		// Shows a network-failure toast and closes the screen without a result.
		Toast.makeText(this, R.string.net_connetcion_falie, 0).show();		
		finish();
	}
}
