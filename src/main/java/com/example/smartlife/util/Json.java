/*
 * Builds request strings and parses response strings for a JSON command protocol whose messages
 * take the form JSON:{...} without outer braces. Each get* builder writes a fixed envelope around
 * one nested block such as token, smart_dev, security, scene or camera. The envelope holds
 * cmd_code, a literal result_code of 0 and, in most builders, version. Text values pass through
 * escape and go in quoted, while other arguments are appended bare. The parse* methods take the
 * same form, wrap it in braces, require a result_code ending in 200 and copy fields into
 * HomeListBean, SecurityListBean or SceneListBean. The class keeps no fields, so its methods can
 * be called in any order.
 */
package com.example.smartlife.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.bean.HomeListBean;
import vstc.BAYI.bean.SceneListBean;
import vstc.BAYI.bean.SecurityListBean;

public class Json {
	/**
	 * Builds an envelope whose only block is token. cmdCode, oemId, userId and version are
	 * appended bare, so each must already be a JSON literal such as 3; only authkey is quoted
	 * after escape. A null bare argument appends the text null, which still parses as JSON null.
	 */
	public static String getJson(String oemId, String cmdCode, String userId, String authkey, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");
		sb.append("\"cmd_code\":").append(cmdCode).append(",");
		sb.append("\"result_code\":0,");
		sb.append("\"token\":{");
		sb.append("\"oem_id\":").append(oemId).append(",");
		sb.append("\"user_id\":").append(userId).append(",");
		sb.append("\"authkey\":\"").append(escape(authkey)).append("\"");
		sb.append("},");
		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Expects the JSON:{...} text that the builders also produce. It returns null when result_code
	 * does not end in 200. On a JSONException it prints the trace and returns whatever was filled
	 * so far, so a non-null bean may still lack home or dev_list.
	 */
	public static HomeListBean parseDetailHomeJson(String result) {
		// 添加头尾括号
		result = "{" + result + "}";
		HomeListBean bean = new HomeListBean();
		String id;
		String name;
		String dev_did;
		try {
			// After wrapping, the text reads as one object whose member JSON holds the payload; if
			// that member is missing, the call throws and control goes to the catch.
			JSONObject object = new JSONObject(result).getJSONObject("JSON");
			// The test is on the suffix of the string form, so 200 passes and so does any longer
			// code ending in 200, such as 1200.
			if(!object.getString("result_code").endsWith("200")) return null;
			// 添加头尾数据
			bean.cmd_code = object.getString("cmd_code");
			bean.version = object.getString("version");
			JSONArray JSONArray = object.getJSONArray("home");
			// 编辑家庭列表头尾数据
			bean.home = new HomeListBean.Home[JSONArray.length()];
			if(JSONArray.length() > 0) {
				JSONObject object2 = JSONArray.getJSONObject(0);
				// 编辑家庭信息 目前仅获取第一个家庭ID和名字
				bean.home[0] = new HomeListBean.Home();
				id = object2.getString("id");
				bean.home[0].id = id;
				name = object2.getString("name");
				bean.home[0].name = name;
				
				// dev_list is read from the top-level payload beside home, not from inside the
				// first home entry, and all of its devices are attached to home[0].
				JSONArray JSONArray2 = object.getJSONArray("dev_list");
				// 编辑设备列表头尾数据
				bean.home[0].dev_list = new HomeListBean.Devs[JSONArray2.length()];
				
				// Only dev_did is copied from each entry; if entry i lacks it, the loop stops and
				// dev_list[i] onward stay null.
				for(int i=0; i<JSONArray2.length(); i++) {
					object2 = JSONArray2.getJSONObject(i);
					dev_did = object2.getString("dev_did");
					bean.home[0].dev_list[i] = new HomeListBean.Devs();
					bean.home[0].dev_list[i].dev_did = dev_did;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	
	
	/**
	 * Builds a security request for one area. area_id is quoted and escaped, while en_flag is
	 * appended bare and must already be a JSON literal such as 0 or 1.
	 */
	public static String getSecurityStateJson(String cmd_code, String area_id, String en_flag, String version) {
		StringBuilder sb = new StringBuilder();		
			sb .append("JSON:{");
			
			sb .append("\"cmd_code\":").append(cmd_code).append(",");
			sb .append("\"result_code\":0,");
			
			sb .append("\"security\":{");
			sb .append("\"area_id\":\"").append(escape(area_id)).append("\",");
			sb .append("\"en_flag\":").append(en_flag);
			sb .append("},");
			
			sb .append("\"version\":").append(version);
			sb .append("}");
		return sb.toString();
	}
	/*****
	 * 返回JSON：
	 * cmd_code
	 * result_code
	 * version
	 * security: area_id, area_name, super_area_flag, en_flag
	 ***********************************************/
	public static SecurityListBean parseSecurityListJson(String result) {
		// 添加头尾括号
		result = "{" + result + "}";
		// Uses the same wrapping and 200 check as parseDetailHomeJson. Here an empty security
		// array gives a bean with a zero-length securities array rather than null.
		SecurityListBean bean = new SecurityListBean();
		String area_id;
		String area_name;
		String super_area_flag;
		String en_flag;
		try {
			JSONObject object = new JSONObject(result).getJSONObject("JSON");
			if(!object.getString("result_code").endsWith("200")) return null;
			// 添加头尾数据
			bean.cmd_code = object.getString("cmd_code");
			bean.version = object.getString("version");
			JSONArray JSONArray = object.getJSONArray("security");
			
			// 编辑安防列表头尾数据
			bean.securities = new SecurityListBean.Security[JSONArray.length()];
			// Every entry must carry area_id, area_name, super_area_flag and en_flag. If entry 2
			// of 5 lacks one, securities[2] is created but only partly filled, securities[3] and
			// [4] stay null, and the bean is still returned.
			for(int i=0; i<JSONArray.length(); i++) {
				JSONObject object2 = JSONArray.getJSONObject(i);
				// 编辑安防信息
				bean.securities[i] = new SecurityListBean.Security();
				area_id = object2.getString("area_id");
				bean.securities[i].area_id = area_id;
				area_name = object2.getString("area_name");
				bean.securities[i].area_name = area_name;
				super_area_flag = object2.getString("super_area_flag");
				bean.securities[i].super_area_flag = super_area_flag;
				en_flag = object2.getString("en_flag");
				bean.securities[i].en_flag = en_flag;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * Every field inside security, including date and time, is written as a quoted, escaped
	 * string; only cmd_code and version are bare. A sensor name containing a double quote
	 * therefore gets a backslash before it and the output stays parseable.
	 */
	public static String getSecurityAlarmJson(String cmd_code, String date, String time, String area_id, String area_name, String sensor_did, String sensor_type,
			String sensor_name, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");
		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");
		sb.append("\"security\":{");
		sb.append("\"date\":\"").append(escape(date)).append("\",");
		sb.append("\"time\":\"").append(escape(time)).append("\",");
		sb.append("\"area_id\":\"").append(escape(area_id)).append("\",");
		sb.append("\"area_name\":\"").append(escape(area_name)).append("\",");
		sb.append("\"sensor_did\":\"").append(escape(sensor_did)).append("\",");
		sb.append("\"sensor_type\":\"").append(escape(sensor_type)).append("\",");
		sb.append("\"sensor_name\":\"").append(escape(sensor_name)).append("\"");
		sb.append("},");
		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Combines the token block of getJson with a smart_dev block of four quoted strings; the
	 * devVersion argument fills the dev_ver member.
	 */
	public static String getFacilityDetail(String oemId, String cmdCode, String userId, String authkey, String rfType, String devDid, String devType, String devVersion, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");

		sb.append("\"cmd_code\":").append(cmdCode).append(",");
		sb.append("\"result_code\":0,");

		sb.append("\"token\":{");
		sb.append("\"oem_id\":").append(oemId).append(",");
		sb.append("\"user_id\":").append(userId).append(",");
		sb.append("\"authkey\":\"").append(escape(authkey)).append("\"");
		sb.append("},");

		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType)).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVersion)).append("\"");
		sb.append("},");

		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Nests four levels below the root: smart_dev, then dev_status, param and rgbwtl.
	 * module_index, the six colour values and en_random_color go in bare, so each must be a JSON
	 * literal. No version member is written.
	 */
	public static String getFacilitySetting(String cmdCode, String rfType, String devDid, String devType, String devVer, String module_index, String fun, String status, String R, String G, String B, String W, String T, String L, String en_random_color){
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");

		sb.append("\"cmd_code\":").append(cmdCode).append(",");
		sb.append("\"result_code\":0,");
		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType)).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_status\":{");
		sb.append("\"module_index\":").append(module_index).append(",");
		sb.append("\"fun\":\"").append(escape(fun)).append("\",");
		sb.append("\"param\":");
		sb.append("{");
		sb.append("\"status\":\"").append(escape(status)).append("\",");
		sb.append("\"rgbwtl\":{");
		sb.append("\"R\":").append(R).append(",");
		sb.append("\"G\":").append(G).append(",");
		sb.append("\"B\":").append(B).append(",");
		sb.append("\"W\":").append(W).append(",");
		sb.append("\"T\":").append(T).append(",");
		sb.append("\"L\":").append(L).append("");
		sb.append("},");

		sb.append("\"en_random_color\":").append(en_random_color).append("");
		// These four closing braces shut, in order, param, dev_status, smart_dev and the outer
		// JSON object. A new field belongs before the brace of the level it joins, with a comma
		// after the previous member.
		sb.append("}");
		sb.append("}");

		sb.append("}");

		sb.append("}");

		return sb.toString();
	}

	/**
	 * Same shape as getFacilitySetting, except that param holds only status; it likewise writes no
	 * version member.
	 */
	public static String getFacilitySetting2(String cmdCode, String rfType, String devDid, String devType, String devVer, String module_index, String fun, String status){
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");

		sb.append("\"cmd_code\":").append(cmdCode).append(",");
		sb.append("\"result_code\":0,");
		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType)).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_status\":{");
		sb.append("\"module_index\":").append(module_index).append(",");
		sb.append("\"fun\":\"").append(escape(fun)).append("\",");
		sb.append("\"param\":{");
		sb.append("\"status\":\"").append(escape(status)).append("\"");
		// These two braces close param and dev_status; the two below close smart_dev and the outer
		// object.
		sb.append("}");
		sb.append("}");


		sb.append("}");
		sb.append("}");

		return sb.toString();
	}
	
	
	
	/**
	 * scene_id and status are both written as quoted strings, unlike en_flag in the security
	 * builders, which is bare.
	 */
	public static String getControlSceneJson(String cmd_code, String scene_id, String status, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");
		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");
		sb.append("\"scene\":{");
		sb.append("\"scene_id\":\"").append(escape(scene_id)).append("\",");
		sb.append("\"status\":\"").append(escape(status)).append("\"");
		sb.append("},");
		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	// 批量控制：一个智能设备动作和一个安防区域动作
	public static String getControlBatchJson(String cmd_code, String delay, String devClass, String delay2, String securityClass,
			String rfType, String devDid, String devType, String devVer, String module_index, String fun, String status,
			String R, String G, String B, String W, String L, String T, String extra1, String extra2, String extra3,
			String time, String area_id, String en_flag, String version) {
		// Writes batch_ctrl as an array of exactly two elements: a smart_dev action tagged with
		// delay and devClass, then a security action tagged with delay2 and securityClass. L and T
		// are each written twice, inside rgbwtl and again in led_tl, and time sits in param beside
		// them. These values, along with delay, delay2, module_index and en_flag, all go in bare.
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");

		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");

		sb.append("\"batch_ctrl\":[{");
		sb.append("\"delay\":").append(delay).append(",");
		sb.append("\"class\":\"").append(escape(devClass)).append("\",");
		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType)).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_status\":{");
		sb.append("\"module_index\":").append(module_index).append(",");
		sb.append("\"fun\":\"").append(escape(fun)).append("\",");
		sb.append("\"param\":{");
		sb.append("\"status\":\"").append(escape(status)).append("\",");
		sb.append("\"rgbwtl\":{");
		sb.append("\"R\":").append(R).append(",");
		sb.append("\"G\":").append(G).append(",");
		sb.append("\"B\":").append(B).append(",");
		sb.append("\"W\":").append(W).append(",");
		sb.append("\"L\":").append(L).append(",");
		sb.append("\"T\":").append(T);
		sb.append("},");
		sb.append("\"led_tl\":{");
		sb.append("\"L\":").append(L).append(",");
		sb.append("\"T\":").append(T);
		sb.append("},");
		sb.append("\"time\":").append(time);
		// These four braces close param, dev_status, smart_dev and then the first batch element.
		// The element's trailing comma leads into the security element.
		sb.append("}");
		sb.append("}");
		sb.append("}");
		sb.append("},");

		sb.append("{");
		sb.append("\"delay\":").append(delay2).append(",");
		sb.append("\"class\":\"").append(escape(securityClass)).append("\",");
		sb.append("\"security\":{");
		sb.append("\"area_id\":\"").append(escape(area_id)).append("\",");
		sb.append("\"en_flag\":").append(en_flag);
		sb.append("}");
		// The closing }] ends both the security element and the array, so a third action would
		// have to be inserted before it with its own separating comma.
		sb.append("}],");

		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * camera_uid and set_fun are quoted. move_to and ctrl_cmd sit unquoted inside param, so they
	 * must be JSON literals such as numbers.
	 */
	public static String getControlVidiconJson(String cmd_code, String camera_uid, String set_fun, String move_to, String ctrl_cmd, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");
		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");
		sb.append("\"camera\":{");
		sb.append("\"camera_uid\":\"").append(escape(camera_uid)).append("\",");
		sb.append("\"set_fun\":\"").append(escape(set_fun)).append("\",");
		sb.append("\"param\":{");
		sb.append("\"move_to\":").append(move_to).append(",");
		sb.append("\"ctrl_cmd\":").append(ctrl_cmd);
		sb.append("}");
		sb.append("},");
		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Builds the smallest envelope: cmd_code, result_code 0 and version, with no block.
	 */
	public static String getVidiconListJson(String cmd_code, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");
		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");
		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Builds a token with oem_id plus a smart_dev block that adds dev_name. devType is written as
	 * given, whereas the bind-scene builders trim it with devType first.
	 */
	public static String getNVSAddSmartJson(String oemId, String cmd_code, String userId, String authkey,
			String rfType, String devDid, String devType, String devVer, String devName, String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");
		
		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");
		
		sb.append("\"token\":{");
		sb.append("\"oem_id\":").append(oemId).append(",");
		sb.append("\"user_id\":").append(userId).append(",");
		sb.append("\"authkey\":\"").append(escape(authkey)).append("\"");
		sb.append("},");
		
		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType)).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_name\":\"").append(escape(devName)).append("\"");
		sb.append("},");
		
		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * This token carries user_id and authkey but no oem_id. devType is shortened by devType before
	 * escaping, so a value shorter than two characters throws StringIndexOutOfBoundsException.
	 * bind_scene is a one-element array inside smart_dev.
	 */
	public static String getNVSAddScene1Json(String cmd_code, String userId,
			String authKey, String rfType, String devDid, String devType,
			String devVer, String devName, String sceneId,
			String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");

		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");

		sb.append("\"token\":{");
		sb.append("\"user_id\":").append(userId).append(",");
		sb.append("\"authkey\":\"").append(escape(authKey)).append("\"");
		sb.append("},");

		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType(devType))).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_name\":\"").append(escape(devName)).append("\",");

		// bind_scene is a member of smart_dev, so the }, written after the array closes smart_dev
		// and not the array.
		sb.append("\"bind_scene\":[{");
		sb.append("\"scene_id\":\"").append(escape(sceneId)).append("\"");
		sb.append("}]");

		sb.append("},");

		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Same as getNVSAddScene1Json, but bind_scene has two elements. The }, after each element
	 * except the last is what separates entries.
	 */
	public static String getNVSAddScene2Json(String cmd_code, String userId,
			String authKey, String rfType, String devDid, String devType,
			String devVer, String devName, String sceneId, String sceneId2,
			String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");

		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");

		sb.append("\"token\":{");
		sb.append("\"user_id\":").append(userId).append(",");
		sb.append("\"authkey\":\"").append(escape(authKey)).append("\"");
		sb.append("},");

		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType(devType))).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_name\":\"").append(escape(devName)).append("\",");

		sb.append("\"bind_scene\":[{");
		sb.append("\"scene_id\":\"").append(escape(sceneId)).append("\"");
		sb.append("},");

		sb.append("{");
		sb.append("\"scene_id\":\"").append(escape(sceneId2)).append("\"");
		sb.append("}]");

		sb.append("},");

		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Three-element variant of the bind-scene request; only the third entry closes with }].
	 */
	public static String getNVSAddScene3Json(String cmd_code, String userId,
			String authKey, String rfType, String devDid, String devType,
			String devVer, String devName, String sceneId, String sceneId2,
			String sceneId3,
			String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");
		
		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");
		
		sb.append("\"token\":{");
		sb.append("\"user_id\":").append(userId).append(",");
		sb.append("\"authkey\":\"").append(escape(authKey)).append("\"");
		sb.append("},");
		
		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType(devType))).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_name\":\"").append(escape(devName)).append("\",");
		
		sb.append("\"bind_scene\":[{");
		sb.append("\"scene_id\":\"").append(escape(sceneId)).append("\"");
		sb.append("},");
		
		sb.append("{");
		sb.append("\"scene_id\":\"").append(escape(sceneId2)).append("\"");
		sb.append("},");
		
		sb.append("{");
		sb.append("\"scene_id\":\"").append(escape(sceneId3)).append("\"");
		sb.append("}]");
		
		sb.append("},");
		
		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Four-element variant of the bind-scene request; entries one to three end with }, and the
	 * fourth ends with }].
	 */
	public static String getNVSAddScene4Json(String cmd_code, String userId,
			String authKey, String rfType, String devDid, String devType,
			String devVer, String devName, String sceneId, String sceneId2,
			String sceneId3, String sceneId4,
			String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");
		
		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");
		
		sb.append("\"token\":{");
		sb.append("\"user_id\":").append(userId).append(",");
		sb.append("\"authkey\":\"").append(escape(authKey)).append("\"");
		sb.append("},");
		
		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType(devType))).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_name\":\"").append(escape(devName)).append("\",");
		
		sb.append("\"bind_scene\":[{");
		sb.append("\"scene_id\":\"").append(escape(sceneId)).append("\"");
		sb.append("},");
		
		sb.append("{");
		sb.append("\"scene_id\":\"").append(escape(sceneId2)).append("\"");
		sb.append("},");
		
		sb.append("{");
		sb.append("\"scene_id\":\"").append(escape(sceneId3)).append("\"");
		sb.append("},");
		
		sb.append("{");
		sb.append("\"scene_id\":\"").append(escape(sceneId4)).append("\"");
		sb.append("}]");
		
		sb.append("},");
		
		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Describes two devices: the primary one in smart_dev and a second one in a bind_dev object
	 * nested inside it, with oem_id included in the token. Neither devType nor devType2 is
	 * trimmed.
	 */
	public static String getNVSAddTagsJson(String oemId, String cmd_code, String userId,
	String authKey,
	String rfType, String devDid, String devType,
	String devVer, String devName,
	String rfType2, String devDid2, String devType2,
	String devVer2, String devName2,
	String version) {
		StringBuilder sb = new StringBuilder();
		sb.append("JSON:{");

		sb.append("\"cmd_code\":").append(cmd_code).append(",");
		sb.append("\"result_code\":0,");

		sb.append("\"token\":{");
		sb.append("\"oem_id\":").append(oemId).append(",");
		sb.append("\"user_id\":").append(userId).append(",");
		sb.append("\"authkey\":\"").append(escape(authKey)).append("\"");
		sb.append("},");

		sb.append("\"smart_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType)).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer)).append("\",");
		sb.append("\"dev_name\":\"").append(escape(devName)).append("\",");

		sb.append("\"bind_dev\":{");
		sb.append("\"rf_type\":\"").append(escape(rfType2)).append("\",");
		sb.append("\"dev_did\":\"").append(escape(devDid2)).append("\",");
		sb.append("\"dev_type\":\"").append(escape(devType2)).append("\",");
		sb.append("\"dev_ver\":\"").append(escape(devVer2)).append("\",");
		sb.append("\"dev_name\":\"").append(escape(devName2)).append("\"");
		// This brace closes bind_dev; the one after it closes smart_dev, and the outer object
		// closes after version.
		sb.append("}");

		sb.append("},");

		sb.append("\"version\":").append(version);
		sb.append("}");
		return sb.toString();
	}

	/************
	 * 获取场景列表 返回JSON: result_code, version, cmd_code,
	 * scene_list[scene_id, scene_icon, scene_name]
	 ******************/
	public static SceneListBean parseNVSSceneListJson(String result) {
		// 添加头尾括号
		result = "{" + result + "}";
		// Returns null in three cases: a result_code not ending in 200, a cmd_code other than the
		// exact string 20, or an empty scene_list. On a JSONException the partly filled bean is
		// returned instead of null.
		SceneListBean bean = new SceneListBean();
		String scene_id;
		String scene_name;
		String scene_icon;
		try {
			JSONObject object = new JSONObject(result).getJSONObject("JSON");
			// 检测是否返回200
			if (!object.getString("result_code").endsWith("200")) {
				return null;
			}
			// 添加头尾数据
			bean.cmd_code = object.getString("cmd_code");
			// This is an exact string match, unlike the suffix test applied to result_code just
			// above.
			if (!bean.cmd_code.equals("20")) {
				return null;
			}
			JSONArray JSONArray = object.getJSONArray("scene_list");
			if (JSONArray.length() == 0)
				return null;
			// 添加场景头尾数据
			bean.scene = new SceneListBean.Scenes[JSONArray.length()];
			// Each entry must have scene_id, scene_name and scene_icon as strings; a missing key
			// stops the loop and the later slots stay null.
			for (int i = 0; i < JSONArray.length(); i++) {
				JSONObject object2 = JSONArray.getJSONObject(i);
				// 编辑场景信息 列出场景ID 名字 图标
				bean.scene[i] = new SceneListBean.Scenes();
				scene_id = object2.getString("scene_id");
				bean.scene[i].scene_id = scene_id;
				scene_name = object2.getString("scene_name");
				bean.scene[i].scene_name = scene_name;
				scene_icon = object2.getString("scene_icon");
				bean.scene[i].scene_icon = scene_icon;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * Drops the first two characters, so AB123 becomes 123 and a two-character value becomes
	 * empty. A null value throws NullPointerException, and a one-character value throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String devType(String devType) {
		return devType.substring(2, devType.length());
	}

	/**
	 * JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
	 * control characters inside it. Stripping the first and last character keeps only the escaped
	 * body, so a"b comes out as a\"b and callers supply their own quotes. A null input returns
	 * null, and StringBuilder.append then writes the letters null between the caller's quotes.
	 */
	private static String escape(String value) {
		if (value == null) {
			return null;
		}
		String quoted = JSONObject.quote(value);
		return quoted.substring(1, quoted.length() - 1);
	}
}
