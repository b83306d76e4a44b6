// Stand-in for the BeeCloud billing SDK's setup (cn.beecloud.BeeCloud): keeps the app's keys.
package cn.beecloud;

public class BeeCloud {

    static String appId, appSecret;

    public static void setAppIdAndSecret(String id, String secret) {
        appId = id;
        appSecret = secret;
    }
}
