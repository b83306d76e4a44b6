package vstc.BAYI.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import vstc.BAYI.bean.CameraParamsBean;

/**
 * The cameras of the signed-in account in memory, one map per camera: "cameraid", "camera_name",
 * "camera_user", "camera_pwd", "camera_oemid", "camera_source" ("1" from an NVS, else "0"),
 * "pppp_status" (the P2P status, -1 before the first), "camera_serverstatus" (status the server
 * reported), "camera_type" (connection mode), "camera_type_link", "camera_type_zoom",
 * "camera_sensor_status", "camera_system_firm". serviceData holds the cameras of the server's
 * device list.
 */
public class LocalCameraData {

	public static ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	public static ArrayList<Map<String, Object>> serviceData = new ArrayList<Map<String, Object>>();

	private static final Set<String> onlineCameras = new HashSet<String>();
	private static final Set<String> newCameras = new HashSet<String>();

	private static Map<String, Object> find(String did) {
		if (did == null) {
			return null;
		}
		synchronized (listItems) {
			for (Map<String, Object> map : listItems) {
				if (did.equals(map.get("cameraid"))) {
					return map;
				}
			}
		}
		return null;
	}

	private static void set(String did, String key, Object value) {
		Map<String, Object> map = find(did);
		if (map != null) {
			map.put(key, value);
		}
	}

	private static Map<String, Object> newMap(String name, String did, String user, String pwd) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("cameraid", did);
		map.put("camera_name", name);
		map.put("camera_user", user);
		map.put("camera_pwd", pwd);
		map.put("pppp_status", -1);
		map.put("camera_serverstatus", 0);
		map.put("camera_type", 1);
		map.put("camera_type_link", "0");
		map.put("camera_type_zoom", 0);
		map.put("camera_sensor_status", 0);
		return map;
	}

	/** Adds the camera unless it is listed already; false when it was. */
	public static boolean AddCamera(String name, String did, String user, String pwd, String oemid, String source) {
		if (find(did) != null) {
			return false;
		}
		Map<String, Object> map = newMap(name, did, user, pwd);
		map.put("camera_oemid", oemid);
		map.put("camera_source", source);
		synchronized (listItems) {
			listItems.add(map);
		}
		return true;
	}

	/** A camera of the server's device list. */
	public static void AddServiceCamera(String name, String did, String user, String pwd, int status, String push) {
		for (Map<String, Object> map : serviceData) {
			if (did.equals(map.get("cameraid"))) {
				serviceData.remove(map);
				break;
			}
		}
		Map<String, Object> map = newMap(name, did, user, pwd);
		map.put("camera_serverstatus", status);
		map.put("camera_push", push);
		serviceData.add(map);
	}

	/** True when no listed camera has this id (it may be added). */
	public static boolean CheckCameraID(String did) {
		return find(did) == null;
	}

	public static boolean CheckCameraInfo(String did) {
		return find(did) == null;
	}

	/** True when a listed camera has this name. */
	public static boolean getCameraSameName(String name) {
		synchronized (listItems) {
			for (Map<String, Object> map : listItems) {
				if (name != null && name.equals(map.get("camera_name"))) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean UpdateCamera(String oldDid, String name, String did, String user, String pwd) {
		Map<String, Object> map = find(oldDid);
		if (map == null) {
			return false;
		}
		map.put("camera_name", name);
		map.put("cameraid", did);
		map.put("camera_user", user);
		map.put("camera_pwd", pwd);
		return true;
	}

	public static void updateCameraInfo(String did, String name, String pwd) {
		set(did, "camera_name", name);
		set(did, "camera_pwd", pwd);
	}

	/** The server's name and password replace the local ones. */
	public static void UpdateCameraInfoFromNet(String did, String name, String pwd) {
		updateCameraInfo(did, name, pwd);
	}

	public static void delCamera(String did) {
		Map<String, Object> map = find(did);
		if (map != null) {
			synchronized (listItems) {
				listItems.remove(map);
			}
		}
		onlineCameras.remove(did);
		newCameras.remove(did);
	}

	public static void clearAllData() {
		synchronized (listItems) {
			listItems.clear();
		}
		serviceData.clear();
		onlineCameras.clear();
		newCameras.clear();
	}

	public static String getCameraName(String did) {
		Map<String, Object> map = find(did);
		return map == null ? "" : (String) map.get("camera_name");
	}

	public static String getCameraPwd(String did) {
		Map<String, Object> map = find(did);
		return map == null || map.get("camera_pwd") == null ? "" : (String) map.get("camera_pwd");
	}

	/** Name and password of the camera; both null when it is not listed. */
	public static CameraParamsBean getCameraParams(String did) {
		Map<String, Object> map = find(did);
		CameraParamsBean bean = new CameraParamsBean();
		if (map != null) {
			bean.setDid(did);
			bean.setName((String) map.get("camera_name"));
			bean.setUser((String) map.get("camera_user"));
			bean.setPwd((String) map.get("camera_pwd"));
		}
		return bean;
	}

	/** The P2P status of the camera, -1 when unknown. */
	public static int getCameraStatus(String did) {
		Map<String, Object> map = find(did);
		return map == null ? -1 : (Integer) map.get("pppp_status");
	}

	public static void upDateCameraStatus(String did, int status) {
		set(did, "pppp_status", status);
	}

	public static void UpdataCameraServiceStatus(String did, int status) {
		set(did, "camera_serverstatus", status);
	}

	public static void UpdataCameraType(String did, int type) {
		set(did, "camera_type", type);
	}

	public static void UpdataSensorStatus(String did, int status) {
		set(did, "camera_sensor_status", status);
	}

	public static void upDateCameraDeviceTypeLink(String did, String typeLink) {
		set(did, "camera_type_link", typeLink);
	}

	public static void UpdataCameraDeviceType(String did, String typeLink, int zoom) {
		set(did, "camera_type_link", typeLink);
		set(did, "camera_type_zoom", zoom);
	}

	public static void upDateCameraSystemFrim(String did, String sysver) {
		set(did, "camera_system_firm", sysver);
	}

	/** A camera is linked while its P2P status is online (2). */
	public static boolean getCameraIsLink(String did) {
		return getCameraStatus(did) == 2;
	}

	/** The map of the camera, null when it is not listed. */
	public static Map<String, Object> getCurrentLinkCamera(String did) {
		return find(did);
	}

	/** The linked (online) cameras. */
	public static ArrayList<Map<String, Object>> getAllLinkCamera() {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		synchronized (listItems) {
			for (Map<String, Object> map : listItems) {
				if (Integer.valueOf(2).equals(map.get("pppp_status"))) {
					list.add(map);
				}
			}
		}
		return list;
	}

	public static void addOnlineCamera(String did) {
		onlineCameras.add(did);
	}

	/** True once the camera has been online in this run. */
	public static boolean queryOnlineCamera(String did) {
		return onlineCameras.contains(did);
	}

	/** Marks the camera as just added. */
	public static void newAddCamera(String did) {
		newCameras.add(did);
	}

	/** Lists a camera just added. */
	public static void newAddCamera(String name, String did, String user, String pwd) {
		AddCamera(name, did, user, pwd, "0", "0");
	}

	public static boolean queryIsNewCamera(String did) {
		return newCameras.contains(did);
	}

	public static void removeNewAddCamera(String did) {
		newCameras.remove(did);
	}

	/**
	 * A camera an NVS reports: 2 when it is not listed, 0 when its password changed (updated
	 * here), 1 when only its name changed (updated here), 3 when nothing changed.
	 */
	public static int sourceIsFromNVS(String did, String name, String pwd) {
		Map<String, Object> map = find(did);
		if (map == null) {
			return 2;
		}
		if (pwd != null && !pwd.equals(map.get("camera_pwd"))) {
			updateCameraInfo(did, name, pwd);
			return 0;
		}
		if (name != null && !name.equals(map.get("camera_name"))) {
			map.put("camera_name", name);
			return 1;
		}
		return 3;
	}
}
