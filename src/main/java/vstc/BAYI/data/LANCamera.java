/*
 * Keeps process-wide static sets of camera IDs and camera address maps found on the local network,
 * and starts and stops the native search that fills them. A search start clears both sets first,
 * and isSearching prevents a second start from wiping results while one is running.
 */
package vstc.BAYI.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class LANCamera {
	public static Set<String>localCameraset =new HashSet<String>();
	public static Set<Map<String,Object>> localCameraIp = new HashSet<Map<String,Object>>();
	public static boolean isSearching = false;
	public static void add(String cid){
		localCameraset.add(cid);
	}
	/**
	 * Synchronized so concurrent reports cannot interleave the scan and removal; an ID reported
	 * again with a new ip or port replaces its old entry rather than adding a second.
	 */
	public static synchronized void addIp(String clid,String lan_ip,int lan_port){
		//先遍历CameraIp，移除与当前设备ID相同但ip或port不同的已添加项，再添加当前项
		Iterator<Map<String, Object>> itrCameraIp = localCameraIp.iterator();
		List<Map<String,Object>> listRemove = new ArrayList<Map<String,Object>>();
		while(itrCameraIp.hasNext()){
			Map<String,Object> map = itrCameraIp.next();
			String oldcid = (String)map.get("cameraid");
			String oldip = (String)map.get("camera_addr");
			// The port is stored as an Integer by this method, so the cast matches entries it
			// added.
			if(clid.equals(oldcid) && (!lan_ip.equals(oldip) || lan_port != ((Integer)map.get("camera_port")).intValue())){
				//设备ID相同 但ip或port不同 先保存用于后面删除
				listRemove.add(map);
			}
		}
		//删除localCameraIp中与当前设备ID相同的 ip和port不同的信息
		localCameraIp.removeAll(listRemove);
		Map<String, Object> deviceIp = new HashMap<String, Object>();
		deviceIp.put("cameraid", clid);
        deviceIp.put("camera_addr", lan_ip);
        deviceIp.put("camera_port", lan_port);
        deviceIp.put("camera_type",0);
        deviceIp.put("camera_new", 0);
        deviceIp.put("camera_version","0");
        // Maps compare by content, so adding an entry identical to one already present leaves a
        // single entry.
        localCameraIp.add(deviceIp);
	}
	
	public static void remove(String cid){
		localCameraset.remove(cid);
	}
	public static void clean(){
		localCameraset.clear();
		LogTools.logW("clean Lancamera:"+localCameraset.toString());
	}
	public static void cleanIp(){
		localCameraIp.clear();
	}
	public static void startSearchLANCamera(){//开始搜索
		if(!isSearching){
			isSearching = true;
			clean();
			cleanIp();
			NativeCaller.StartSearch();
		}
	}
	public static void stopSearchLanCamera(){//停止搜索
			// The flag is reset even when no search was running.
			isSearching = false;
			NativeCaller.StopSearch();
	}
	
}
