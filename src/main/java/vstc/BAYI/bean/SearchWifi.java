/*
 * Holds one scanned SSID, fixed at construction, with no setter.
 */
package vstc.BAYI.bean;

/** 扫描到的一个Wi-Fi */
public class SearchWifi {
	private String ssid;

	public SearchWifi(String ssid) {
		this.ssid = ssid;
	}

	public String getSsid() {
		return ssid;
	}
}
