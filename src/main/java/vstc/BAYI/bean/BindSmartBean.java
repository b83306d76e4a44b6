/*
 * Holds one SSID string with a getter and a setter; it is null until set.
 */
package vstc.BAYI.bean;

/**
 * 搜索到的待绑定门铃（热点名）
 */
public class BindSmartBean {
    private String SSID;

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }
}
