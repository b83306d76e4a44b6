/*
 * Wraps one Wi-Fi name; the constructor sets SSID, a public field.
 */
package vstc.BAYI.bean;

/** AP模式下可让摄像机连接的家里Wi-Fi */
public class IPCWiFiBean {
	public String SSID;

	public IPCWiFiBean(String SSID) {
		this.SSID = SSID;
	}
}
