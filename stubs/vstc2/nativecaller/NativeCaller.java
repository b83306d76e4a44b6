// Stand-in for the camera's native P2P library (vstc2.nativecaller.NativeCaller): no network. It keeps
// a small in-memory camera per DID (a map of the values the callbacks carry) and answers through the
// callback object given to PPPPSetCallbackContext, calling its methods by name and parameter types the
// way the native library calls back into Java, posted to the main looper.
package vstc2.nativecaller;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NativeCaller {

    private static Object context;
    private static final Map<String, Map<String, String>> cameras = new LinkedHashMap<>();
    private static final Map<String, String[]> lan = new LinkedHashMap<>();
    private static final Set<String> online = new HashSet<>();
    private static final Map<String, Object> streams = new LinkedHashMap<>();

    // Parameter groups, named and ordered as the callbacks of the app's BridgeService take them.
    private static final String[] DAYS = {"sun", "mon", "tue", "wed", "thu", "fri", "sat"};
    static final List<String> CAM = Arrays.asList("resolution", "brightness", "contrast", "mode", "flip",
            "ircutcontrol", "openBluetoothFlag", "netSpeed");
    static final List<String> DATE = Arrays.asList("ntp_enable", "ntp_timezone", "daylightEnable", "ntp_svr");
    static final List<String> USER = Arrays.asList("user1", "pwd1", "user2", "pwd2", "user3", "pwd3");
    static final List<String> WIFI = Arrays.asList("status", "ssid", "channel", "mode", "security", "authtype",
            "keyformat", "defkey", "key1", "key2", "key3", "key4", "key1_bits", "key2_bits", "key3_bits",
            "key4_bits", "wpa_psk");
    static final List<String> STATUS = Arrays.asList("sys_ver", "modelName", "contactId", "activeUser",
            "activePwd", "netWork", "battery", "signal", "sdcardStatus");
    static final List<String> ALARM = new ArrayList<>(Arrays.asList("onoff", "motion_armed",
            "motion_sensitivity", "input_armed", "ioin_level", "alarmpresetsit", "iolinkage", "ioout_level",
            "mail", "snap", "record", "record_tm", "schedule_enable"));
    static final List<String> RECORD = new ArrayList<>();
    static final List<String> BABY = Arrays.asList("cry_state", "volume", "playstate", "nightLight", "fileNO",
            "current_temp", "current_rh", "current_power", "current_charge");
    private static final Set<String> TEXT = new HashSet<>(Arrays.asList("ntp_svr", "ssid", "key1", "key2",
            "key3", "key4", "wpa_psk", "modelName", "sys_ver", "contactId", "activeUser", "activePwd",
            "user1", "pwd1", "user2", "pwd2", "user3", "pwd3"));

    static {
        for (String d : DAYS) for (int i = 0; i < 3; i++) ALARM.add("schedule_" + d + "_" + i);
        for (int i = 1; i <= 21; i++) ALARM.add("defense_plan" + i);
        ALARM.add("alarm_audio");
        for (String d : DAYS) for (int i = 0; i < 3; i++) RECORD.add("offet_" + d + "_" + i);
        for (int d = 0; d < 3; d++) for (int i = 0; i < 3; i++) RECORD.add("record_" + DAYS[d] + "_" + i);
    }

    /** Test hook: the camera of this DID (created on first use); put values to preset it. */
    public static synchronized Map<String, String> camera(String did) {
        Map<String, String> c = cameras.get(did);
        if (c == null) {
            c = new LinkedHashMap<>();
            c.put("name", "IPCAM");
            c.put("user3", "admin");
            c.put("sys_ver", "10.1.1.1");
            c.put("armsetstatus", "0");
            cameras.put(did, c);
        }
        return c;
    }

    /** Test hook: a camera on the LAN that StartSearch reports (HTTP port 80). */
    public static synchronized void addLanCamera(String did, String name, String ip) {
        addLanCamera(did, name, ip, 80);
    }

    /** Test hook: a camera on the LAN that StartSearch reports with its IP and HTTP port. */
    public static synchronized void addLanCamera(String did, String name, String ip, int port) {
        lan.put(did, new String[]{name, ip, "" + port});
    }

    private static void call(final String method, final Object... args) {
        final Object cb = context;
        if (cb == null) return;
        final Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            Class<?> c = args[i].getClass();
            types[i] = c == Integer.class ? int.class : c == Short.class ? short.class
                    : c == Float.class ? float.class : c;
        }
        Runnable r = new Runnable() {
            public void run() {
                try {
                    cb.getClass().getMethod(method, types).invoke(cb, args);
                } catch (InvocationTargetException e) {
                    Throwable t = e.getCause();
                    if (t instanceof RuntimeException) throw (RuntimeException) t;
                    if (t instanceof Error) throw (Error) t;
                    throw new RuntimeException(t);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("no callback " + method, e);
                }
            }
        };
        if (Looper.getMainLooper() == null) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    private static void answer(String method, String did, List<String> keys) {
        Map<String, String> c = camera(did);
        Object[] args = new Object[keys.size() + 1];
        args[0] = did;
        for (int i = 0; i < keys.size(); i++) {
            String v = c.get(keys.get(i));
            args[i + 1] = TEXT.contains(keys.get(i)) ? (v == null ? "" : v) : Integer.valueOf(v == null ? "0" : v);
        }
        call(method, args);
    }

    private static byte[] frame() {
        byte[] yuv = new byte[16 * 16 * 3 / 2];
        Arrays.fill(yuv, (byte) 0x80);
        return yuv;
    }

    public static int PPPPSetCallbackContext(Object callback) {
        context = callback;
        return 0;
    }

    public static int Init() {
        return 0;
    }

    public static int Free() {
        return 0;
    }

    public static int PPPPInitialOther(String server) {
        return 0;
    }

    /** Reports connecting (0), then online (2) or wrong user/password (8), as msgType 0. */
    public static int StartPPPP(String did, String user, String pwd, int p2pMode, String account, int flag) {
        if (did == null || did.length() == 0) {
            call("PPPPMsgNotify", "" + did, 0, 5);
            return 0;
        }
        Map<String, String> c = camera(did);
        if (c.get("pwd3") == null) c.put("pwd3", pwd); // a new camera takes the first password
        call("PPPPMsgNotify", did, 0, 0);
        boolean ok = false;
        for (int i = 1; i <= 3; i++)
            ok |= user != null && user.equals(c.get("user" + i)) && String.valueOf(pwd).equals(c.get("pwd" + i));
        if (ok) online.add(did);
        else online.remove(did);
        call("PPPPMsgNotify", did, 0, ok ? 2 : 8);
        return 0;
    }

    public static int StopPPPP(String did) {
        online.remove(did);
        return 0;
    }

    public static int StartSearch() {
        synchronized (NativeCaller.class) {
            for (Map.Entry<String, String[]> e : lan.entrySet())
                call("SearchResult", "", e.getValue()[0], e.getValue()[0], e.getValue()[1], e.getKey(),
                        e.getValue()[1], Integer.valueOf(e.getValue()[2]));
        }
        return 0;
    }

    public static int StopSearch() {
        return 0;
    }

    /**
     * 2 camera params, 4 date/users/Wi-Fi/alarm (the get_params set), 5 snapshot, 10 users, 11 Wi-Fi,
     * 13 status, 18 alarm, 20 Wi-Fi scan (the camera's "scan" list), 22 record schedule.
     */
    public static int PPPPGetSystemParams(String did, int type) {
        switch (type) {
            case 2: answer("CallBack_CameraParams", did, CAM); break;
            case 4:
                answer("CallBack_DatetimeParams", did, DATE);
                answer("CallBack_UserParams", did, USER);
                answer("CallBack_WifiParams", did, WIFI);
                answer("CallBack_AlarmParams", did, ALARM);
                break;
            case 5: snapshot(did); break;
            case 10: answer("CallBack_UserParams", did, USER); break;
            case 11: answer("CallBack_WifiParams", did, WIFI); break;
            case 13: answer("CallBack_CameraStatusParams", did, STATUS); break;
            case 18: answer("CallBack_AlarmParams", did, ALARM); break;
            case 20:
                String[] scan = String.valueOf(camera(did).get("scan")).split(",");
                if (camera(did).get("scan") != null)
                    for (int i = 0; i < scan.length; i++) call("CallBack_WifiScanResult", did, scan[i], "", 0, 100, 0, 0, 1, i);
                break;
            case 22: answer("CallBack_RecordSchParams", did, RECORD); break;
            default: break;
        }
        return 0;
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    private static void snapshot(String did) {
        byte[] jpg = jpeg();
        call("CallBack_Snapshot", did, jpg, jpg.length);
    }

    /**
     * A set_*.cgi stores its values (login values aside) and reports the set result of the group it
     * touched (10 users, 11 Wi-Fi, 18 alarm, 12 record schedule). Replies by cmd: get_status 24577,
     * get_params 24578, get_camera_params 24579, get_factory_param 24585, get_sensorstatus and
     * set_update_push_user 24754, get_sensor_preset 24761; trans_cmd_string answers as text (cmd 2000
     * keeps the values it sets, command 8 reports the BABY ones; cmd 2005 answers status=0, command 6
     * removes the part "mark" from the camera's "zigbee" list, a JSON array of {"cmd":"<mac bytes and
     * mark, space-separated>","name":..}, command 7 reports it as json=); snapshot.cgi answers a picture.
     */
    public static int TransferMessage(String did, String cgi, int flag) {
        int q = cgi.indexOf('?');
        String name = q < 0 ? cgi : cgi.substring(0, q);
        Map<String, String> c = camera(did);
        Map<String, String> args = new LinkedHashMap<>();
        if (q >= 0) for (String kv : cgi.substring(q + 1).split("&")) {
            int e = kv.indexOf('=');
            if (e > 0 && !kv.startsWith("login") && !kv.startsWith("user=") && !kv.startsWith("pwd="))
                args.put(kv.substring(0, e), kv.substring(e + 1));
        }
        if (name.startsWith("set_")) {
            synchronized (NativeCaller.class) {
                c.putAll(args);
            }
            for (String k : args.keySet()) {
                int t = USER.contains(k) ? 10 : WIFI.contains(k) ? 11 : ALARM.contains(k) ? 18 : RECORD.contains(k) ? 12 : 0;
                if (t != 0) {
                    call("CallBack_SetSystemParamsResult", did, t, 0);
                    break;
                }
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : c.entrySet())
            text.append("var ").append(e.getKey()).append('=').append(e.getValue()).append(";\r\n");
        int cmd = name.equals("get_status.cgi") ? 24577 : name.equals("get_params.cgi") ? 24578
                : name.equals("get_camera_params.cgi") ? 24579 : name.equals("get_factory_param.cgi") ? 24585
                : name.equals("get_sensorstatus.cgi") || name.equals("set_update_push_user.cgi") ? 24754
                : name.equals("get_sensor_preset.cgi") ? 24761 : 0;
        if (cmd != 0) {
            call("CallBackTransferMessage", did, "var result=ok;\r\n" + text, cmd, 0, 0, 0, 0, 0, 0, 0);
        } else if (name.equals("trans_cmd_string.cgi")) {
            StringBuilder t = new StringBuilder();
            if ("2000".equals(args.get("cmd"))) {
                for (Map.Entry<String, String> e : args.entrySet())
                    if (!e.getKey().equals("cmd") && !e.getKey().equals("command")) c.put(e.getKey(), e.getValue());
                if ("8".equals(args.get("command")))
                    for (String k : BABY) if (c.get(k) != null) args.put(k, c.get(k));
            } else if ("2005".equals(args.get("cmd"))) {
                args.put("status", "0");
                if ("6".equals(args.get("command"))) zigbeeRemove(c, String.valueOf(args.get("mark")));
                if ("7".equals(args.get("command"))) args.put("json", c.get("zigbee") == null ? "[]" : c.get("zigbee"));
            }
            for (Map.Entry<String, String> e : args.entrySet()) t.append(e.getKey()).append('=').append(e.getValue()).append(';');
            call("CallBackTransCMDString", did, t + "result=0;uid=" + did + ";");
        } else if (name.equals("snapshot.cgi")) {
            snapshot(did);
        }
        return 0;
    }

    private static synchronized void zigbeeRemove(Map<String, String> c, String mark) {
        try {
            JSONArray list = new JSONArray(c.get("zigbee") == null ? "[]" : c.get("zigbee")), kept = new JSONArray();
            for (int i = 0; i < list.length(); i++)
                if (mark.trim().length() == 0 || !list.getJSONObject(i).optString("cmd").replace(" ", "").toLowerCase().contains(mark.replace(" ", "").toLowerCase()))
                    kept.put(list.get(i));
            c.put("zigbee", kept.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static int PPPPDatetimeSetting(String did, int now, int timezone, int ntpEnable, String ntpServer) {
        Map<String, String> c = camera(did);
        c.put("now", "" + now);
        c.put("ntp_timezone", "" + timezone);
        c.put("ntp_enable", "" + ntpEnable);
        c.put("ntp_svr", ntpServer);
        return 0;
    }

    public static int PPPPCameraControl(String did, int param, int value) {
        camera(did).put(param == 0 ? "resolution" : "control" + param, "" + value);
        return 0;
    }

    /** The camera keeps the last PTZ command it was sent as "ptz". */
    public static int PPPPPTZControl(String did, int command) {
        camera(did).put("ptz", "" + command);
        return 0;
    }

    /**
     * Streams while the camera is online, until StopPPPPLivestream: a small frame to the video
     * callback every 100 ms, YUV 16x16, or a JPEG picture (type 0) from an MJPEG camera (its "jpeg"
     * set). A new start of the same camera replaces its stream.
     */
    public static int StartPPPPLivestream(String did, int streamType, int substream) {
        Object stream = new Object();
        synchronized (NativeCaller.class) {
            streams.put(did, stream);
        }
        stream(did, stream);
        return 0;
    }

    private static void stream(final String did, final Object stream) {
        synchronized (NativeCaller.class) {
            if (streams.get(did) != stream || !online.contains(did)) return;
        }
        boolean jpeg = camera(did).get("jpeg") != null;
        byte[] f = jpeg ? jpeg() : frame();
        call("VideoData", did, f, jpeg ? 0 : 1, f.length, 16, 16, 0, (short) 0, 0, f.length, 0);
        if (Looper.getMainLooper() != null) new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                stream(did, stream);
            }
        }, 100);
    }

    public static synchronized int StopPPPPLivestream(String did) {
        streams.remove(did);
        return 0;
    }

    /** The camera keeps whether its sound is sent ("audio" 1/0) and the local recording ("recordLocal", its path or ""). */
    public static int PPPPStartAudio(String did) {
        camera(did).put("audio", "1");
        return 0;
    }

    public static int PPPPStopAudio(String did) {
        camera(did).put("audio", "0");
        return 0;
    }

    /** The camera keeps whether it hears the phone ("talk" 1/0) and the length of the last sound chunk ("talkData"). */
    public static int PPPPStartTalk(String did) {
        camera(did).put("talk", "1");
        return 0;
    }

    public static int PPPPStopTalk(String did) {
        camera(did).put("talk", "0");
        return 0;
    }

    public static int PPPPTalkAudioData(String did, byte[] data, int length) {
        camera(did).put("talkData", "" + length);
        return 0;
    }

    public static int RecordLocal(String did, String path, int start) {
        camera(did).put("recordLocal", start == 1 ? path : "");
        return 0;
    }

    /** Reports the camera's "sdfiles" (comma-separated names), all on one page. */
    public static int PPPPGetSDCardRecordFileList(String did, int page, int count) {
        String files = camera(did).get("sdfiles");
        if (files != null && files.length() > 0) {
            String[] f = files.split(",");
            for (int i = 0; i < f.length; i++)
                call("CallBack_RecordFileSearchResult", did, f[i], 1024, f.length, 1, 0, 0, i == f.length - 1 ? 1 : 0);
        }
        return 0;
    }

    /**
     * Keeps the request as "playback" (file@offset) and hands one small YUV frame of the file to the
     * playback callback, its byte count last (the app adds it to the bytes played).
     */
    public static int StartPlayBack(String did, String file, int offset, int flag) {
        camera(did).put("playback", file + "@" + offset);
        byte[] yuv = frame();
        call("CallBack_PlaybackVideoData", did, yuv, 1, yuv.length, 16, 16, 0, 0, 0, yuv.length);
        return 0;
    }

    public static int PausePlayBack(String did, int pause) {
        return 0;
    }

    public static int StopPlayBack(String did) {
        return 0;
    }

    /** Decodes nothing: reports a blank 16x16 picture in out and its size in size[0..1]. */
    public static int DecodeH264Frame(byte[] in, int offset, byte[] out, int length, int[] size) {
        if (length <= 0) return 0; // no data, no picture
        byte[] yuv = frame();
        System.arraycopy(yuv, 0, out, 0, Math.min(yuv.length, out.length));
        size[0] = 16;
        size[1] = 16;
        return 1;
    }
}
