package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONObject;
import vstc.BAYI.NavigationViewBaseActivity;
import vstc.BAYI.content.Custom;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.dialog.CustomProgressDialog;
import vstc.BAYI.fragment.MenuIndexFragment;
import vstc.BAYI.net.okhttp.BaseCallback;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.DoorBellCallBackInterface;
import vstc.BAYI.service.NVSCameraListInterface;
import vstc.BAYI.service.SensorListActivityAllDataInterface;
import vstc.BAYI.service.UpdateInterface;
import vstc.BAYI.service.ZigbeeInterface;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.LanguageUtil;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends NavigationViewBaseActivity implements View.OnClickListener,DoorBellCallBackInterface ,AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface,UpdateInterface,ZigbeeInterface,CustomProgressDialog.OnTimeOutListener,CameraMainDao{
	
	private String lastToken;
	private String[] localCameraUid;
	private String[] localSmartMac;
	private DevLocationInfo locatInfo;
	private LoginTokenDB loginDB;
	private List<OneDev> oneDevs;
	private String[] serviceSmartMac;
	private String smartType;
	// Only 0 reuses the current session key and fetches the device list directly. Any other value,
	// including the initial -1, logs in again with the stored token.
	private int IsAutoLogin = -1;



	private String userid;
	private Context mContext;
	private DatabaseUtil dbUtil;
	 
	private String accname;
	private String ver;
	

	private OkHttpHelper okHttpHelper;
	private boolean isGetPartDate;
	private BaseCallback requestCallback1;
	private ArrayList<String> setviceCameraTempLists;
	private String[] serviceCameraUid;
	private ArrayList<String> deleteCameraLists;
	private ArrayList<String> serviceSmartUidLists;
	private ArrayList<String> deleteSmartMac;
	private BaseCallback requestCallback2;
	private boolean getWebDataSucess;
	private Handler regisXGpush;
	 
	
	
	// Either path ends with a request through requestCallback1 or requestCallback2. Only the
	// session-key path sets the two flags that showCamera checks.
	private void autoLogin() {
		Log.d("IHomeMainActivity", "IsAutoLogin:"+IsAutoLogin);
		
		if (IsAutoLogin == 0) {
			
			

			regisXGpush.sendEmptyMessage(1);
			// 获取 device list
			String rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW,userid);
			LogTools.d("api", "获取设备列表 == rParams:" +rParams);
			OkHttpHelper.getInstance().post("https://api.devicecloud.example/device/show", rParams, requestCallback2);	
			
			// 向个推服务器上传token
			final String getui_token = PushManager.getInstance().getClientid(this);
			LogTools.d("api", "getui_token == rParams:" + getui_token);
			// The push client id is sent only when it is non-null and not "0".
			if (getui_token != null && !"0".equals(getui_token)) {
				String tParams = ParamsForm.setPushGTTokenParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, Custom.oemid, getui_token);
				LogTools.d("api", "push token tParams"+tParams);
				OkHttpHelper.getInstance().post("https://api.devicecloud.example/push/token", tParams, new BaseCallback(){

					@Override
					public void onFailure(Request request, Exception e) {
						LogTools.d("api", "push token tParams fail");
					}

					@Override
					public void onResponse(int code, String json) {
						LogTools.d("api", "push token tParams"+code + json);
						// The token is saved after any response from the server, whatever the
						// status code.
						MySharedPreferenceUtil.saveGTToken(IHomeMainActivity.this, getui_token);
					}
					
				});
				
			}

			getWebDataSucess = true;
			isGetPartDate = true;
		} else {
			
			loginDB.open();
			lastToken = loginDB.getLastLoginToken("vstarcam", accname);
			loginDB.close();
			LogTools.d("api", "自动登录 authkey:"+lastToken +",accname:"+accname);
			// Only a token with exactly one colon is cut. For example, "a:b" becomes "b", while
			// "x" and "a:b:c" are left as they are.
			if (lastToken.split(":").length == 2) {
				lastToken = lastToken.split(":")[1];
			}
			
			String langu = LoginData.getDeviceUUID(mContext);
			String rParams = ParamsForm.getAutoLoginParams(userid, langu, lastToken, LanguageUtil.getCurrent());
			LogTools.d("api", "自动登陆参数-- rParams" + rParams);
			okHttpHelper.post("https://api.devicecloud.example/login/auto", rParams, requestCallback1);
			
		    // 判断是否已经统一上传过单品数据
			if (!MySharedPreferenceUtil.getBoolean(mContext, "install_upload", false)) {// 如果没有上传过则进行上传
				
				locatInfo = new DevLocationInfo(mContext);
				oneDevs= DevLocationInfo.getAllDev(mContext);
				LogTools.d("api", "获取本地单品数据："+oneDevs.toString());
				if (oneDevs != null) {
					for (int i = 0; i < oneDevs.size(); i++) {
						String accountId = MySharedPreferenceUtil.getString(mContext, "userid", "");
						// The upload info is mac#type#ver. For example, mac 123, type 32 and ver 2
						// give "123#32#2".
						String info = oneDevs.get(i).mac + "#" + (int) oneDevs.get(i).type + "#" + (int) oneDevs.get(i).ver;
						if (oneDevs.get(i).type == 32) {
							smartType = "B1";
						} else if (oneDevs.get(i).type == 16) {
							smartType = "S1";
						} else if (oneDevs.get(i).type == 80) {
							smartType = "C1";
						} else 
							return;
						rParams = ParamsForm.getAddDeviceParams(lastToken, accountId, oneDevs.get(i).devname, info, "abcdef", smartType);
						LogTools.d("api", "添加单品 flag  -- uploadParams:" + rParams);
						OkHttpHelper.getInstance().post("https://api.devicecloud.example/device/add", rParams, new BaseCallback() {

							@Override
							public void onFailure(Request request, Exception e) {
							}

							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "添加单品 flag  -- code:" + code+",json:" + json);
							}

						});
					}
				}
				
			}
			 
		}

	}
	
	
		
	
	
	
	// This syncs with the server list. Local cameras and smart devices that the server no longer
	// reports are removed from this phone.
	private void getDeviceListAgain(String authkey, String uid) {
		String rParams = ParamsForm.getDeviceListsParams(authkey,uid);
		LogTools.d("mark", "获取设备列表 == rParams:" +rParams );
		OkHttpHelper.getInstance().post("https://api.devicecloud.example/device/show", rParams, new BaseCallback(){

			@Override
			public void onResponse(int code, String json) {
				LogTools.d("mark", "获取设备列表：onResponse--code:"+code+",json:"+json);
				
					if (code == 200) {
						localCameraUid =null;
						setviceCameraTempLists.clear();
						deleteCameraLists.clear();
						serviceCameraUid = null;
						serviceSmartUidLists.clear();
						deleteSmartMac.clear();
						// 对数据采取新旧对比
						int size2 = LocalCameraData.listItems.size();
						// With no local cameras, the method stops here and the smart-device check
						// below is skipped as well.
						if (size2 == 0) {
							return;
						}
						localCameraUid = new String[size2];
						for (int i = 0; i < size2; i++) {
							String uid = (String) LocalCameraData.listItems.get(i).get("cameraid");
							localCameraUid[i] = uid;
						}
						
						try{
							JSONArray jsonArray = new JSONArray(json);
							for (int i=0;i<jsonArray.length();i++){
								JSONObject obj = jsonArray.getJSONObject(i);
								String devType = obj.optString("dev_type");	
								
								// A dev_type of "0" is a camera. Other uids are converted to their
								// numeric mac so they compare as strings with oneDevs mac+"".
								if (devType.equals("0")){
									setviceCameraTempLists.add(obj.optString("uid"));
								} else{
									long mmac = StringUtils.convertUidMac(obj.optString("uid"));
									serviceSmartUidLists.add(""+mmac);
									
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						
						serviceCameraUid = new String[setviceCameraTempLists.size()];
						for (int i = 0; i< setviceCameraTempLists.size(); i++){
							serviceCameraUid [i]= setviceCameraTempLists.get(i);
						}
						
						// A local uid is added on its first mismatch and removed again when a
						// server uid matches it. For example, local [A,B] against server [B]
						// leaves [A]. Local [A] against server [C,A] adds A at C and removes it at
						// A, leaving [].
						for (int i = 0; i < localCameraUid.length; i++) {
							if (serviceCameraUid.length > 0) {
								for (int ii = 0; ii < serviceCameraUid.length; ii++) {
									if (localCameraUid[i].equals(serviceCameraUid[ii])) {
										if (deleteCameraLists.contains(serviceCameraUid[ii])) {
											deleteCameraLists.remove(serviceCameraUid[ii]);
										}
										break;
									}
									if (!deleteCameraLists.contains(localCameraUid[i])) {// 相反、存入本地 uid 与服务器 uid
															// 不相同的UID
										deleteCameraLists.add(localCameraUid[i]);
									}
	
								}
							} else {
	
								deleteCameraLists.add(localCameraUid[i]);
	
							}
	
						}
						
						// Each uid is removed from the stored files, the camera table and the
						// login check table, and the list views are refreshed. The camera is then
						// sent a push-user reset with its own password. Finally, "com.setting.del"
						// is broadcast with the uid as DID.
						for (int i = 0; i < deleteCameraLists.size(); i++) {
							LogTools.d("mark", "要删除的摄像机Uid数组：" + deleteCameraLists.size() + "," + deleteCameraLists.get(i));
							String cameraUid = null;
							cameraUid = deleteCameraLists.get(i);

							
							// 不在设备列表中的时候，先将该设备从最后登陆表和从预览列表中删除
							new Thread(new MenuIndexFragment.clearFile(cameraUid)).start();

							dbUtil.open();
							dbUtil.deleteCamera(cameraUid);
							dbUtil.close();

							loginDB.open();
							loginDB.deleteCheck(cameraUid);
							loginDB.close();

							if (MenuIndexFragment.upgradeListUpInterface != null) {
								MenuIndexFragment.upgradeListUpInterface.upgradedata();
							}
							
							String cameraPwd = LocalCameraData.getCameraPwd(cameraUid);
							NativeCaller.TransferMessage(cameraUid,"set_update_push_user.cgi?loginuse=admin&loginpas="+cameraPwd+"&user=admin&pwd="+cameraPwd,1);
							
							Intent cameraIntent = new Intent("com.setting.del");  
							cameraIntent.putExtra("DID", cameraUid);
							mContext.sendBroadcast(cameraIntent);

						}
						
						LogTools.d("mark", "=======================  华丽丽的分割线 ==============================");
						
						locatInfo = new DevLocationInfo(mContext);
						oneDevs= DevLocationInfo.getAllDev(mContext);
						if (oneDevs != null) {
							// An empty local smart-device list ends the sync here.
							if (oneDevs.size() == 0) {
								return;
							}
						}
					
						localSmartMac = new String[oneDevs.size()];
						
							for (int i = 0; i < oneDevs.size(); i++) {
								LogTools.d("mark", "本地单品数据:"+oneDevs.get(i).mac+","+oneDevs.get(i).devname);
								
								localSmartMac[i]= oneDevs.get(i).mac+"";
								
							}
							
					
						serviceSmartMac = new String[serviceSmartUidLists.size()];
						for (int i = 0; i< serviceSmartUidLists.size(); i++){
							serviceSmartMac [i]= serviceSmartUidLists.get(i);
						}
						
						// This uses the same add-then-remove rule as the camera comparison above.
						for (int i = 0; i < localSmartMac.length; i++) {
							if (serviceSmartMac.length > 0) {
								for (int ii = 0; ii < serviceSmartMac.length; ii++) {
									if (localSmartMac[i].equals(serviceSmartMac[ii])) {
										if (deleteSmartMac.contains(serviceSmartMac[ii])) {
											deleteSmartMac.remove(serviceSmartMac[ii]);
										}
										break;
									}
									if (!deleteSmartMac.contains(localSmartMac[i])) {// 相反、存入本地 uid 与服务器 uid
															// 不相同的UID
										deleteSmartMac.add(localSmartMac[i]);
									}
	
								}
							} else {
	
								deleteSmartMac.add(localSmartMac[i]);
	
							}
	
						}
						for (int i=0;i<localSmartMac.length;i++){
							LogTools.d("mark", "本地单品数据mac："+ localSmartMac[i]);
						}
						for (int i=0;i<serviceSmartMac.length;i++){
							LogTools.d("mark", "服务器单品数据mac："+ serviceSmartMac[i]);
						}
						
						for(int i=0;i<deleteSmartMac.size();i++){
							LogTools.d("mark", "要删除的单品数据mac："+deleteSmartMac.size()+"," +deleteSmartMac.get(i) );
							for (int n=0;n<oneDevs.size();n++){
								
								if (deleteSmartMac.get(i).equals(oneDevs.get(n).mac+"")){
									
									String smacDelete = deleteSmartMac.get(i)+"";	
									String devname=oneDevs.get(n).devname;

									 // A deleted smart device loses both its helper entry and its
									 // own database, which is named after devname.
									 HelperBenond  heBenond=new HelperBenond(mContext);							
									 heBenond.delDev(smacDelete+"", devname);									
									 DbUtils db = DbUtils.create(mContext,devname);
									 try {
										db.dropDb();
									} catch (DbException e) {
										e.printStackTrace();
									}
									 
								}									
							}
							
						}
					}
			}
			
			@Override
			public void onFailure(Request request, Exception e) {
				LogTools.d("mark", "获取设备列表 -- onFailure");
			}
			
		});
		
	}
	
	// This does nothing when mContext is null.
	public void setUserPwd(OneDev one) {
		if (mContext != null) {
			String userName = LoginData.getUserInfoPwdShare(mContext, "username");
			String userPwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");

			

			// The fallback chain is the stored user name, then qq_name, then sina_name, then
			// "test". A stored name that is literally "qq" or "sina" also falls through to the
			// next step.
			if (userName == null) {
				userName = MySharedPreferenceUtil.getString(mContext, "qq_name", "qq");
			}

			if (userName.equals("qq")) {
				userName = MySharedPreferenceUtil.getString(mContext, "sina_name", "sina");
			}

			if (userName.equals("sina")) {
				userName = "test";
			}
			one.setCameraUserName(userName);
			one.setCameraPassWord(userPwd);
		}
	}

	// Each step catches its own exceptions, so a failure in one still lets the later steps run.
	// getFirstUid always runs.
	private void showCamera(){
		 
			if (getWebDataSucess) {
	
				if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null && LoginData.LOGIN_SUCESS_AUTHKEY_NEW != "-1") {
					try {
						ComparativeData();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
	
			if (isGetPartDate) {
				try {
					getPartDate();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		 	getFirstUid();
	
	}

	private boolean isZh() {  
	        Locale locale = getResources().getConfiguration().locale;  
	        String language = locale.getLanguage();  
	        if (language.endsWith("zh"))  
	            return true;  
	        else  
	            return false;  
	    }  
	
	// This reads column 2 of the last camera row. The firstUID flag is true only when that uid
	// contains "russ" or "elso" in any case. With no rows, the flag is left unchanged.
	private void getFirstUid(){
		
		dbUtil.open();
		
	     Cursor  cameraLists = dbUtil.fetchAllCameras();
	     String uidd;
	     
			 if (cameraLists != null){
				
				 if (cameraLists.moveToLast()){
					 
					 uidd = cameraLists.getString(2);
					 if ((uidd.toLowerCase().contains("russ")) ||((uidd.toLowerCase().contains("elso"))) ){
									
						 MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID,true);					 
							 
					 }else{
						
						 MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID,false);  
					 }

				 }
				
			}
			 cameraLists.close();
	}

}
