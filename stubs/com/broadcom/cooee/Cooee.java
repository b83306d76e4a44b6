// Stand-in for the Broadcom Cooee Wi-Fi provisioning library (com.broadcom.cooee.Cooee): a radio
// device; it records what it was asked to send, and one send round takes a moment as a broadcast does.
package com.broadcom.cooee;

public class Cooee {

    public static volatile String lastSsid, lastPassword;
    public static volatile int lastIp, sends;

    public static void send(String ssid, String password, int ip) {
        lastSsid = ssid;
        lastPassword = password;
        lastIp = ip;
        sends++;
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
