/*
 * Static helpers: a 500 ms click debounce shared by every caller in the process, and reading
 * cmd_code out of a JSON reply.
 */
package vstc.BAYI.utilss;

import org.json.JSONObject;

/**
 * 智能设备 JSON 回包的读取与防连点
 */
public class JsonCallBack {
    private static long lastClickTime;

    /** 距上次点击不足 500 ms 时为 true */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Only accepted clicks move lastClickTime: with clicks at 0, 300 and 600 ms, the one at
        // 300 is rejected and the one at 600 is accepted, since 600 − 0 ≥ 500.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** 回包中的 cmd_code，解析不了时为 "" */
    public static String getCMD_CODE(String json) {
        try {
            // optString gives "" when the key is missing; text that is not a JSON object lands in
            // the catch.
            return new JSONObject(json).optString("cmd_code");
        } catch (Exception e) {
            return "";
        }
    }
}
