/*
 * Queries a camera's get_status.cgi, parses the reply into key/value pairs and sends the sys_ver
 * value to updateVerHandler in a Bundle under did and ver. Failures use the same keys: ver -1 for
 * a non-200 status and -2 for any exception. A 200 reply without sys_ver sends nothing. It returns
 * at once unless AWiFiConfigureCameraDurationActivity.isFinish is true.
 */
package vstc.BAYI.run;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import vstc.BAYI.activity.AWiFiConfigureCameraDurationActivity;

public class GetVersion implements Runnable {
    private String did;
    private String ip;
    private int port;
    private String pwd;
    private Handler updateVerHandler;

    public GetVersion(String did, String ip, int port, String pwd, Handler updateVerHandler) {
        this.did = did;
        this.ip = ip;
        this.port = port;
        this.pwd = pwd;

        this.updateVerHandler = updateVerHandler;
    }

    @Override
    public void run() {
        if (AWiFiConfigureCameraDurationActivity.isFinish == false) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            String urlStr = "http://" + ip + ":" + port + "/get_status.cgi?user=admin&pwd="
                    + URLEncoder.encode(pwd, "UTF-8");

            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                String ret = readData(is, "ascii");

                Map<String, String> map = new HashMap<>();
                // Order matters: var with its trailing space is removed before spaces are, or it
                // would fuse with the key. Example: var sys_ver="X";\r\nvar a=1; becomes
                // sys_ver=X;a=1; and splits into sys_ver=X and a=1; split drops the trailing empty
                // piece.
                ret = ret.replaceAll("[\n\r]", "").replace("var ", "").replace(" ", "")
                        .replace("\"", "");
                String[] arr = ret.split(";");
                for (String s : arr) {
                    // Splits at the last =, so everything before it is the key. A piece with no =
                    // makes substring throw, which is reported as -2.
                    map.put(s.substring(0, s.lastIndexOf("=")).toString(), s.substring
                            (s.lastIndexOf("=") + 1).toString());
                }

                if (map.get("sys_ver") != null) {
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    data.putString("did", did);
                    data.putString("ver", map.get("sys_ver"));

                    msg.setData(data);
                    updateVerHandler.sendMessage(msg);
                }
            } else {
                Message msg = new Message();
                Bundle data = new Bundle();
                data.putString("did", did);
                data.putString("ver", "-1");
                msg.setData(data);
                updateVerHandler.sendMessage(msg);

            }
        } catch (Exception e) {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putString("did", did);
            data.putString("ver", "-2");
            msg.setData(data);
            updateVerHandler.sendMessage(msg);

        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the stream to its end into memory, closes it for the caller and decodes the bytes with
     * the given charset name.
     */
    public static String readData(InputStream is, String charset) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        byte[] data = bout.toByteArray();
        bout.close();
        is.close();
        return new String(data, charset);
    }
}
