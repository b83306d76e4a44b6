package com.example.smartlife.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.utilss.LogTools;

public class AirJson {

	public final static String IP = "ircode.example";
	
	public final static String GetBrandListEn = "GetBrandListEn";//英文品牌列表
	public final static String GetBrandListCh = "GetBrandListCh";//中文品牌列表
	public final static String GetSupportBrandListEn = "GetSupportBrandListEn";//英文品牌列表(SPT:单片机)
	public final static String GetSupportBrandListCh = "GetSupportBrandListCh";//中文品牌列表(SPT:单片机)
	public final static String GetInfraLib = "GetInfraLib";//获取品牌支持的码库
	/**
	 * The constant name differs from the command text; the server receives MatchingInfraLib.
	 */
	public final static String GetSTUDYONKEY = "MatchingInfraLib";//获取支持的码库
	public final static String GetMultipleMatch = "MultipleMatch";//多重匹配
	public final static String GetInfraProductModelList = "GetInfraProductModelList";//获取品牌支持的型号
	public final static String GetModelList = "GetModelList";//获取品牌支持的型号
	public final static String GetInfraLibByLibID = "GetInfraLibByLibID";//获取码库按键
	
	
	//当前品牌类型(空调:Air，电视:Tv)
	public final static String TypeAir = "Air";
	public final static String TypeTv = "Tv";
	
	public String UUID;//网关号
	public String Type;//当前品牌类型(Air/Tv)
	public String CMD;//cmd
	
	/**
	 * Sent as Ver on every request; stays 1.0 until setDev changes it.
	 */
	public String Ver = "1.0";
	public String User;
	public String PWD;
	
	/**
	 * Every builder replaces this with a fresh object, fills it and returns it, so keys set by an
	 * earlier call, such as Brand, LibID, Num or Content, do not carry over and every caller gets
	 * its own instance.
	 */
	JSONObject json = new JSONObject();
	
	public AirJson(String User,String PWD) {
		this.User = User;
		this.PWD = PWD;
	}
	
	
	/**
	 * @param ver	版本
	 */
	public void setDev(String ver){
		Ver = ver;
	}
	
	
	/**
	 * 日志用的json串(不含密码)
	 * @return json字符串
	 */
	private String logSafe(){
		try {
			// Copy through a string round trip so that removing Pwd changes only the log text, not
			// the request being returned. If the copy fails, the log gets an empty string.
			JSONObject copy = new JSONObject(json.toString());
			copy.remove("Pwd");
			return copy.toString();
		} catch (JSONException e) {
			return "";
		}
	}
	
	
	/**
	 * @param UUID 发送给对应设备号
	 * @return 传给平台的json串
	 */
	public JSONObject getBrandList(String UUID,String Type,String CMD){
		json = new JSONObject();
		// A null argument makes put remove that key instead of sending a null value.
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getBrandList" + logSafe());
		return json;
	}
	

	/**
	 * 获取品牌列表
	 * @param UUID
	 * @return Json
	 */
	public JSONObject getSupportBrandList(String UUID,String Type,String CMD){
		json = new JSONObject();
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getSupportBrandList" + logSafe());
		return json;
	}

	/**
	 * 获取该品牌支持的型号
	 * @param UUID
	 * @param Type
	 * @param CMD
	 * @param Brand
	 * @return	Json
	 */
	public JSONObject getSupportBrandModelList(String UUID,String Type,String CMD,String Brand){
		json = new JSONObject();
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
			json.put("Brand", Brand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", "getSupportBrandModelList" + logSafe());
		return json;
	}
	
	/**
	 * 获取某品牌某款型号支持的码库
	 * @param UUID
	 * @param Type
	 * @param CMD
	 * @param Brand
	 * @param LibID
	 * @return	Json
	 */
	public JSONObject getSupportBrandModelLib(String UUID,String Type,String CMD,String Brand,String LibID){
		json = new JSONObject();
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
			json.put("Brand", Brand);
			json.put("LibID", LibID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
	/**
	 * 获取测试码
	 * @param UUID
	 * @param Type
	 * @param CMD
	 * @param Brand
	 * @return	Json
	 */
	public JSONObject getBrandTestCMD(String UUID,String Type,String CMD,String Brand){
		json = new JSONObject();
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
			json.put("Brand", Brand);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", logSafe());
		return json;
	}
	
	
	/**
	 * 获取智能匹配码
	 * @param UUID
	 * @param Type
	 * @param CMD
	 * @param Brand
	 * @param Content
	 * @return	Json
	 */
	public JSONObject getMyStudyBrandCMD(String UUID,String Type,String CMD,String Brand,String Content){
		json = new JSONObject();
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("Brand", Brand);
			json.put("CMD", CMD);
			json.put("Content", Content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("vst", logSafe());
		return json;
	}
	
	
	/**
	 * 多重匹配
	 * @param UUID
	 * @param Type
	 * @param CMD
	 * @param Brand
	 * @param Content
	 * @return	Json
	 */
	public JSONObject getMultipleMatchBrandCMD(String UUID,String Type,String CMD,String Brand,JSONObject Content){
		json = new JSONObject();
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("Brand", Brand);
			json.put("CMD", CMD);
			// Content goes in as a nested object here, unlike the string Content of
			// getMyStudyBrandCMD.
			json.put("Content", Content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogTools.rzi("getMultipleMatchBrandCMD" + logSafe());
		return json;
	}
	
	/**
	 * @param UUID
	 * @param Type
	 * @param CMD
	 * @param Brand
	 * @param Num
	 * @return	Json
	 */
	public JSONObject getBrandCMD(String UUID,String Type,String CMD,String Brand,String Num){
		json = new JSONObject();
		try {
			json.put("Ver", Ver);
			json.put("User", User);
			json.put("Pwd", PWD);
			json.put("UUID", UUID);
			json.put("Type", Type);
			json.put("CMD", CMD);
			json.put("Brand", Brand);
			json.put("Num", Num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("info", logSafe());
		return json;
	}
	
	
	/**
	 * 解析json
	 * @param j
	 * @return	平台解析得到的码库按键值
	 */
	public String parse(JSONObject j){
		String status,content;
		
		try {
			// UUID, Type and CMD are stored before Status is checked, so the getters reflect the
			// last parsed reply even when it failed.
			UUID = j.getString("UUID");
			Type = j.getString("Type");
			CMD = j.getString("CMD");
			status = j.getString("Status");
			content = j.getString("Content");
			// A missing key among the five, or any status other than exactly "Succeed", gives
			// null; the return value does not say which.
			if(!status.equals("Succeed")) return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return content;
	}
	
	/**
	 * 获取设备号
	 * @return UUID
	 */
	public String getUUID() {
		return UUID;
	}


	/**
	 * 获取品牌类型
	 * @return Type
	 */
	public String getType() {
		return Type;
	}

	/**
	 * 获取CMD
	 * @return Cmd
	 */
	public String getCMD() {
		return CMD;
	}
}
