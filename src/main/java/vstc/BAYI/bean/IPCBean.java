package vstc.BAYI.bean;

/** 附近处于AP模式的摄像机热点（SSID 以 "IPC" 开头） */
public class IPCBean {
	public String SSID;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String SSID) {
		this.SSID = SSID;
	}
}
