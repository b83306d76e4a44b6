// Stand-in for the MediaTek smart-connection Wi-Fi provisioning library
// (com.mediatek.demo.smartconnection.JniLoader): a radio device; it records what it was asked to send.
package com.mediatek.demo.smartconnection;

public class JniLoader {

    public String ssid, password;
    public boolean sending;

    public static void LoadLib() {
    }

    public int InitSmartConnection(String key, String target, int v1, int v2, int v3) {
        return 0;
    }

    public int SetSendInterval(int oldInterval, int newInterval) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String extra) {
        this.ssid = ssid;
        this.password = password;
        sending = true;
        return 0;
    }
}
