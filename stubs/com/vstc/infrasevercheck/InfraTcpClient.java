// Stand-in for the infrared code server client (com.vstc.infrasevercheck.InfraTcpClient): no code
// server; it answers from a small code library a test fills (by CMD), "Failed" for anything else.
package com.vstc.infrasevercheck;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InfraTcpClient extends Thread {

    public interface InfraCallback {
        void getData(JSONObject json);
    }

    /** Test hook: reply Content per request CMD. */
    public static final Map<String, String> LIBRARY = new ConcurrentHashMap<>();

    private JSONObject cmd;
    private InfraCallback callback;

    public InfraTcpClient(String host) {
    }

    public void setCmd(JSONObject cmd, InfraCallback callback) {
        this.cmd = cmd;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String content = LIBRARY.get(cmd.optString("CMD"));
            JSONObject reply = new JSONObject().put("UUID", cmd.optString("UUID")).put("Type", cmd.optString("Type"))
                    .put("CMD", cmd.optString("CMD")).put("Status", content == null ? "Failed" : "Succeed")
                    .put("Content", content == null ? "" : content);
            callback.getData(reply);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
