// Stands in for the maker's cloud API (api.vendor.example and its sibling hosts): accounts and
// sessions, user profile, the device list of each account, push tokens and alarm logs, doorbell
// settings and sharing, camera parts, version checks (with the app package offered) and
// cloud-storage records. A small in-memory HTTP server on 127.0.0.1 (ephemeral port); start() also
// sets the app's setting vstc.api.base so the app's HTTP layer sends those hosts here. It answers
// each call from what it was sent.
package vstc.BAYI.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * serve logs each request to calls and reads its JSON body (a body that is not JSON counts as
 * empty). It adds the query parameters the body lacks, then runs answer under the class lock, so
 * handlers on the pooled threads never overlap with each other or with the seeding methods. answer
 * serves the sessionless paths first; every later path needs an authkey naming a session, and a
 * missing session or a userid naming another account gives 401 with a signed-in-elsewhere body.
 * putDevice, /device/update and both delete paths raise the account's mark, returned as
 * device_mark. All records are static and last until stop().
 */
public class CloudServer {

    /** The app's setting (read by OkHttpHelper.toLocal) that start() points at this server. */
    public static final String SETTING = "vstc.api.base";

    static class Account {
        String userid, account, password, authkey, realname = "", avatar = "", bindtel = "", email = "",
                binding = "", pushToken, pendingTel, telCode, lastLogin = "";
        int mark;
        boolean weixin;
        final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
    }

    /** What authorises a call: the account, or the status and body to answer instead. */
    static class Reply {
        final int code;
        final String body;
        final byte[] bytes;

        Reply(int code, String body) {
            this.code = code;
            this.body = body;
            this.bytes = null;
        }

        Reply(int code, byte[] bytes) {
            this.code = code;
            this.body = "";
            this.bytes = bytes;
        }
    }

    private static HttpServer server;
    private static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private static final List<JsonObject> logs = new ArrayList<JsonObject>();
    private static final Map<String, List<JsonObject>> parts = new HashMap<String, List<JsonObject>>();
    private static final Map<String, List<JsonObject>> cloud = new HashMap<String, List<JsonObject>>();
    private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private static final Set<String> cloudPaid = new HashSet<String>();
    private static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private static String firmware, appVersion = "", appNotes = "";
    private static byte[] appPackage;
    private static boolean appForced;
    private static int nextId = 10001;
    private static final Random random = new Random();

    // ---- life cycle and seeding (tests, start class) ----

    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.setProperty(SETTING, base());
        return port();
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public static String base() {
        return "http://127.0.0.1:" + port();
    }

    /** Stops serving, clears the setting and forgets every record. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(SETTING);
        synchronized (CloudServer.class) {
            accounts.clear();
            logs.clear();
            parts.clear();
            cloud.clear();
            cloudPaid.clear();
            pictures.clear();
            calls.clear();
            firmware = null;
            appVersion = "";
            appNotes = "";
            appPackage = null;
            appForced = false;
        }
    }

    /** Registers an account (as its sign-up would) and returns its userid. */
    public static synchronized String createAccount(String account, String password) {
        Account a = new Account();
        a.userid = "" + nextId++;
        a.account = account;
        a.password = password;
        a.realname = account;
        accounts.put(a.userid, a);
        return a.userid;
    }

    /** Signs the account in as another phone would; returns the session key. */
    public static synchronized String login(String account) {
        Account a = byName(account);
        a.authkey = UUID.randomUUID().toString().replace("-", "");
        a.lastLogin = now();
        return a.authkey;
    }

    /** Adds a device to an account's list (as the app's device/add would). */
    public static synchronized void addDevice(String userid, String uid, String nickname, String password, String devType) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", uid);
        d.addProperty("nickname", nickname);
        d.addProperty("password", password);
        d.addProperty("dev_type", devType);
        putDevice(accounts.get(userid), d);
    }

    /**
     * An alarm as a camera or doorbell posts it: uid, date "yyyy-MM-dd HH:mm:ss", dz (event code),
     * type ("D1" for a doorbell), tfcard (picture name); missing ones are "", other fields kept.
     */
    public static synchronized void addAlarmLog(JsonObject log) {
        for (String k : new String[] { "uid", "date", "dz", "type", "tfcard" }) {
            if (!log.has(k) || log.get(k).isJsonNull()) log.addProperty(k, "");
        }
        logs.add(log);
    }

    public static synchronized void addPart(String did, JsonObject part) {
        list(parts, did).add(part);
    }

    /** The picture a doorbell uploaded with an alarm, served at /pic/<tfcard>. */
    public static synchronized void addPicture(String tfcard, byte[] data) {
        pictures.put(tfcard, data);
    }

    /** A cloud-storage clip of camera uid: "file", "start" (yyyyMMddHHmmss), "len" (seconds). */
    public static synchronized void addCloudRecord(String uid, JsonObject record) {
        list(cloud, uid).add(record);
    }

    /** Test code only: marks a camera's cloud storage as paid. */
    public static synchronized void setCloudPaid(String uid) {
        cloudPaid.add(uid);
    }

    public static synchronized void setFirmware(String version) {
        firmware = version;
    }

    /** The app update the server offers: its release notes, its package (served at /app/package), forced or not. */
    public static synchronized void setAppVersion(String version, String notes, byte[] apk, boolean forced) {
        appVersion = version;
        appNotes = notes;
        appPackage = apk;
        appForced = forced;
    }

    public static synchronized void bindWeixin(String account) {
        byName(account).weixin = true;
    }

    /** The code last texted for a phone binding of userid (what the SMS would carry). */
    public static synchronized String telCode(String userid) {
        return accounts.get(userid).telCode;
    }

    /** Test seeding: what the account's profile holds (null leaves a field as it is). */
    public static synchronized void setProfile(String userid, String bindtel, String email, String avatar) {
        Account a = accounts.get(userid);
        a.bindtel = bindtel != null ? bindtel : a.bindtel;
        a.email = email != null ? email : a.email;
        a.avatar = avatar != null ? avatar : a.avatar;
    }

    public static synchronized JsonObject user(String userid) {
        Account a = accounts.get(userid);
        JsonObject o = profile(a);
        o.addProperty("password", a.password);
        o.addProperty("authkey", a.authkey);
        o.addProperty("push_token", a.pushToken);
        return o;
    }

    /** Every call so far, as "path body". */
    public static List<String> calls() {
        synchronized (calls) {
            return new ArrayList<String>(calls);
        }
    }

    // ---- HTTP ----

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        calls.add(path + " " + body);
        JsonObject in = parse(body);
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String kv : query.split("&")) {
                String[] p = kv.split("=", 2);
                if (p.length == 2 && !in.has(p[0])) in.addProperty(p[0], URLDecoder.decode(p[1], "UTF-8"));
            }
        }
        Reply reply;
        try {
            synchronized (CloudServer.class) {
                reply = answer(path, in);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "{\"msg\":\"" + e + "\"}");
        }
        byte[] out = reply.bytes != null ? reply.bytes : reply.body.getBytes("UTF-8");
        ex.getResponseHeaders().set("Content-Type", reply.bytes != null ? "image/jpeg"
                : reply.body.startsWith("<") ? "text/html" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static Reply answer(String path, JsonObject in) {
        // calls that need no session
        if (path.equals("/register")) {
            if (byName(str(in, "account")) != null) return msg(403, "account exists");
            return ok(obj("userid", createAccount(str(in, "account"), str(in, "password"))));
        }
        if (path.equals("/login")) {
            Account a = byName(str(in, "account"));
            if (a == null) return msg(404, "account not found");
            if (!a.password.equals(str(in, "password"))) return msg(403, "password error");
            login(a.account);
            JsonObject o = obj("userid", a.userid, "authkey", a.authkey, "realname", a.realname,
                    "device_mark", "" + a.mark);
            o.addProperty("pushTokenState", a.pushToken != null);
            return ok(o);
        }
        if (path.equals("/push/log/add") || path.equals("/push/D1/log/add")) {
            if (path.contains("/D1/") && !in.has("type")) in.addProperty("type", "D1");
            addAlarmLog(in);
            return ok(new JsonObject());
        }
        if (path.equals("/firmware/check")) {
            return ok(obj("name", firmware == null ? str(in, "version") : firmware));
        }
        if (path.equals("/app/update")) {
            return ok(obj("version", appVersion, "date", "", "type", appForced ? "0" : "1", "Download",
                    base() + "/app/package", "hash", "", "ms_en", appNotes, "ms_cn", appNotes));
        }
        if (path.equals("/app/package")) {
            return appPackage == null ? msg(404, "no package") : new Reply(200, appPackage);
        }
        if (path.equals("/weixin/bound")) {
            Account a = byName(str(in, "account"));
            return new Reply(200, a != null && a.weixin ? "1" : "0");
        }
        if (path.equals("/weixin/unbind")) {
            Account a = byName(str(in, "account"));
            if (a == null) return new Reply(200, "0");
            a.weixin = false;
            return new Reply(200, "1");
        }
        if (path.equals("/push/send/weixin") || path.startsWith("/weixin/")) {
            String key = path.startsWith("/weixin/") ? path.substring(8) : str(in, "authkey");
            Account a = bySession(key);
            JsonObject o = new JsonObject();
            o.addProperty("errCode", a != null && a.weixin ? 200 : 1046);
            return ok(o);
        }
        if (path.startsWith("/push/send/")) {
            JsonObject o = new JsonObject();
            o.addProperty("errCode", 200);
            return ok(o);
        }
        if (path.equals("/part/show")) {
            JsonObject o = obj("ret", "1", "errcode", "0");
            JsonArray a = new JsonArray();
            for (JsonObject p : list(parts, str(in, "uid"))) a.add(p);
            o.add("list", a);
            return ok(o);
        }
        if (path.equals("/part/delete")) {
            List<JsonObject> l = list(parts, str(in, "uid"));
            for (JsonObject p : l) {
                if (str(p, "name").equals(str(in, "name"))) {
                    l.remove(p);
                    return ok(obj("ret", "1", "errcode", "0"));
                }
            }
            return ok(obj("ret", "0", "errcode", "1"));
        }
        if (path.startsWith("/cloud/")) return cloud(path, in);
        if (path.startsWith("/pic/")) {
            byte[] pic = pictures.get(path.substring(5));
            return pic == null ? msg(404, "no such picture") : new Reply(200, pic);
        }
        if (path.equals("/notification")) {
            return new Reply(200, "<html><head><title>Alarm notification</title></head><body>Alarm notification ways of user "
                    + str(in, "userid") + "</body></html>");
        }

        // calls for a signed-in account
        Account a = bySession(str(in, "authkey"));
        Account u = accounts.get(str(in, "userid"));
        if (a == null || (u != null && u != a)) {
            Account other = u != null ? u : a;
            JsonObject o = obj("msg", "signed in elsewhere", "client_name", "another phone", "last_time",
                    other == null ? now() : other.lastLogin);
            o.addProperty("client_type", 1);
            return new Reply(401, o.toString());
        }
        if (path.equals("/login/auto")) {
            JsonObject o = obj("authkey", a.authkey, "device_mark", "" + a.mark);
            o.addProperty("pushTokenState", a.pushToken != null);
            return ok(o);
        }
        if (path.equals("/logout")) {
            a.authkey = null;
            return ok(new JsonObject());
        }
        if (path.equals("/user/show")) return ok(profile(a));
        if (path.equals("/user/update/realname")) {
            a.realname = str(in, "realname");
            return ok(new JsonObject());
        }
        if (path.equals("/user/update/password")) {
            if (!a.password.equals(str(in, "oldpwd"))) return msg(400, "old password error");
            a.password = str(in, "newpwd");
            return ok(new JsonObject());
        }
        if (path.equals("/user/push_switch/show")) {
            return ok(obj("app_open", a.pushToken != null ? "1" : "0", "email_open", "0", "tel_open",
                    a.bindtel.length() > 0 ? "1" : "0", "bindtel", a.bindtel, "tel_num", "0"));
        }
        if (path.equals("/code/tel/binding")) {
            String tel = str(in, "tel");
            for (Account o : accounts.values()) {
                if (tel.equals(o.bindtel)) return msg(403, "phone already bound");
            }
            a.pendingTel = tel;
            a.telCode = String.format("%06d", random.nextInt(1000000));
            return ok(new JsonObject());
        }
        if (path.equals("/binding/tel")) {
            if (a.telCode == null || !a.telCode.equals(str(in, "code"))) return msg(400, "Checksum error");
            a.bindtel = a.pendingTel;
            a.telCode = null;
            return ok(new JsonObject());
        }
        if (path.equals("/binding/QQ") || path.equals("/binding/SINA")) {
            a.binding = path.substring(9);
            return ok(new JsonObject());
        }
        if (path.equals("/avatar/token")) return ok(obj("token", "upload-" + a.userid + "-" + random.nextInt(100000)));
        if (path.equals("/push/token")) {
            a.pushToken = str(in, "token");
            return ok(new JsonObject());
        }
        if (path.equals("/device/show")) {
            JsonArray arr = new JsonArray();
            for (JsonObject d : a.devices.values()) arr.add(d);
            return ok(arr);
        }
        if (path.equals("/device/add")) {
            String uid = str(in, "uid");
            if (a.devices.containsKey(uid)) return msg(403, "device exists");
            JsonObject d = obj("uid", uid, "nickname", str(in, "nickname"), "password", str(in, "password"),
                    "dev_type", str(in, "dev_type"), "from_user", str(in, "from_user"));
            putDevice(a, d);
            return ok(obj("device_mark", "" + a.mark, "activation_time", str(d, "activation_time")));
        }
        if (path.equals("/push/D1/pic/show")) return ok(obj("url", base() + "/pic/" + str(in, "tfcard")));
        if (path.startsWith("/push/") && path.endsWith("/show")) return logs(path, a, in);
        JsonObject dev = a.devices.get(str(in, "uid"));
        if (path.startsWith("/device/D1/user/")) {
            // the accounts that hold this doorbell through the caller's share
            JsonArray arr = new JsonArray();
            for (Account o : accounts.values()) {
                JsonObject d = o.devices.get(str(in, "uid"));
                if (o == a || d == null || !a.userid.equals(str(d, "from_user"))) continue;
                if (path.endsWith("/delete") && o.userid.equals(str(in, "del_userid"))) {
                    o.devices.remove(str(in, "uid"));
                    o.mark++;
                    return ok(new JsonObject());
                }
                arr.add(obj("id", o.userid, "realname", o.realname, "avatar", o.avatar));
            }
            return path.endsWith("/delete") ? msg(550, "not shared with this user") : ok(arr);
        }
        if (dev == null) return msg(550, "no such device on this account");
        if (path.equals("/device/update")) {
            String key = str(in, "key");
            dev.addProperty(key.equals("name") ? "nickname" : key.equals("DevPwd") ? "password" : key, str(in, "value"));
            a.mark++;
            return ok(obj("device_mark", "" + a.mark));
        }
        if (path.equals("/device/delete")) {
            a.devices.remove(str(in, "uid"));
            a.mark++;
            return ok(obj("device_mark", "" + a.mark));
        }
        if (path.equals("/device/D1/show")) {
            return ok(obj("pushState", str(dev, "pushState"), "removeState", str(dev, "removeState"), "lowPower",
                    str(dev, "lowPower")));
        }
        if (path.equals("/device/D1/update")) {
            for (String k : new String[] { "pushState", "removeState", "lowPower" }) dev.addProperty(k, str(in, k));
            return ok(new JsonObject());
        }
        return msg(404, "no such call " + path);
    }

    /** Alarm logs of the caller's devices: {uid: {dd: count}} of a month (yyyyMM), or a day's list. */
    private static Reply logs(String path, Account a, JsonObject in) {
        String date = digits(str(in, "date"));
        if (path.endsWith("/summary/show")) {
            JsonObject o = new JsonObject();
            for (String uid : a.devices.keySet()) {
                JsonObject days = new JsonObject();
                for (JsonObject log : logs) {
                    String d = digits(str(log, "date"));
                    if (!uid.equals(str(log, "uid")) || d.length() < 8 || !d.startsWith(date)) continue;
                    String dd = d.substring(6, 8);
                    days.addProperty(dd, (days.has(dd) ? days.get(dd).getAsInt() : 0) + 1);
                }
                o.add(uid, days);
            }
            return ok(o);
        }
        JsonArray arr = new JsonArray();
        String day = date.length() > 8 ? date.substring(0, 8) : date;
        for (JsonObject log : logs) {
            String uid = str(log, "uid");
            if (a.devices.containsKey(uid) && (str(in, "uid").length() == 0 || str(in, "uid").equals(uid))
                    && digits(str(log, "date")).startsWith(day)) {
                arr.add(log);
            }
        }
        return ok(arr);
    }

    private static Reply cloud(String path, JsonObject in) {
        String uid = str(in, "uid").length() > 0 ? str(in, "uid") : str(in, "cid");
        List<JsonObject> records = list(cloud, uid);
        if (path.equals("/cloud/storage/state") || path.equals("/cloud/storage/activate")) {
            // unpaid unless test code paid it: state 404 (no service), activation refused (402)
            if (!cloudPaid.contains(uid)) return msg(path.endsWith("/state") ? 404 : 402, "cloud storage not paid");
            JsonObject o = obj("uid", uid, "msg", "ok", "expirationTime",
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 86400000L)));
            o.addProperty("state", 1);
            return ok(o);
        }
        if (!cloudPaid.contains(uid) && !path.startsWith("/cloud/file/")) return msg(402, "cloud storage not paid");
        if (path.equals("/cloud/storage/summary")) {
            // days (yyyyMMdd) of the month asked (yyyyMM) that hold records, with their count
            String month = digits(str(in, "date"));
            JsonObject o = new JsonObject();
            for (JsonObject r : records) {
                String day = digits(str(r, "start")).substring(0, 8);
                if (day.startsWith(month)) o.addProperty(day, (o.has(day) ? o.get(day).getAsInt() : 0) + 1);
            }
            return ok(o);
        }
        if (path.equals("/cloud/storage/times") || path.equals("/cloud/playback/list")) {
            // per hour asked ("yyyy-MM-dd:HH"): times {"mmss_len": file}, playback list [file]
            JsonObject o = new JsonObject();
            for (JsonElement e : firstArray(in)) {
                String key = e.getAsString(), hour = digits(key);
                JsonObject times = new JsonObject();
                JsonArray files = new JsonArray();
                for (JsonObject r : records) {
                    String start = digits(str(r, "start"));
                    if (hour.length() != 10 || !start.startsWith(hour)) continue;
                    times.addProperty(start.substring(10, 14) + "_" + str(r, "len"), str(r, "file"));
                    files.add(str(r, "file"));
                }
                if (files.size() > 0) o.add(key, path.endsWith("/list") ? files : times);
            }
            return ok(o);
        }
        if (path.equals("/cloud/storage/address") || path.equals("/cloud/playback/address")) {
            // each name asked -> where its file can be fetched; keyed uid_name for storage
            JsonObject o = new JsonObject();
            for (JsonElement e : firstArray(in)) {
                String name = e.getAsString();
                String key = path.startsWith("/cloud/storage") ? uid + "_" + name : name;
                o.addProperty(key, base() + "/cloud/file/" + key);
            }
            return ok(o);
        }
        if (path.startsWith("/cloud/file/")) return new Reply(200, clip(path.substring(12)));
        return msg(404, "no such call " + path);
    }

    /**
     * A clip's bytes, named "<uid>_<yyyy-MM-dd:HH_mm_ss_len>" (storage) or by its file (playback):
     * the record's seeded "data" (base64), else the recorder's frame format: three frames (an I
     * frame, two P frames, 16-byte payloads), then an I header of length 0 that ends the clip.
     */
    private static byte[] clip(String key) {
        int cut = key.indexOf('_');
        String time = digits(key.substring(cut + 1));
        for (Map.Entry<String, List<JsonObject>> e : cloud.entrySet()) {
            for (JsonObject r : e.getValue()) {
                boolean match = key.equals(str(r, "file")) || (cut > 0 && key.substring(0, cut).equals(e.getKey())
                        && digits(str(r, "start")).length() == 14 && time.startsWith(digits(str(r, "start"))));
                if (match && r.has("data")) return java.util.Base64.getDecoder().decode(str(r, "data"));
            }
        }
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(4 * 32 + 3 * 16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 4; i++) {
            int len = i < 3 ? 16 : 0;
            b.putInt(0xa815aa55).put((byte) (i == 0 || i == 3 ? 0 : 1)).put((byte) 0).putShort((short) (i * 66))
                    .putInt((int) (System.currentTimeMillis() / 1000)).putInt(i).putInt(len).put((byte) 1).put((byte) 0)
                    .put(new byte[10]);
            for (int k = 0; k < len; k++) b.put((byte) (i * 16 + k));
        }
        return b.array();
    }

    // ---- helpers ----

    private static void putDevice(Account a, JsonObject d) {
        for (String[] kv : new String[][] { { "push", "1" }, { "alarm_center_id", "" }, { "from_user", "" },
                { "pushState", "1" }, { "removeState", "1" }, { "lowPower", "1" } }) {
            if (!d.has(kv[0])) d.addProperty(kv[0], kv[1]);
        }
        d.addProperty("activation_time", now());
        a.devices.put(str(d, "uid"), d);
        a.mark++;
    }

    private static JsonObject profile(Account a) {
        // unbound / unset fields are JSON null, as the app's user settings read them
        return obj("userid", a.userid, "name", a.account, "realname", a.realname, "bindtel", nul(a.bindtel), "email",
                nul(a.email), "binding", nul(a.binding), "avatar", nul(a.avatar));
    }

    private static String nul(String s) {
        return s == null || s.length() == 0 ? null : s;
    }

    private static Account byName(String account) {
        for (Account a : accounts.values()) {
            if (a.account.equals(account)) return a;
        }
        return null;
    }

    /** The account whose session key is key (also given as "prefix:key"). */
    private static Account bySession(String key) {
        if (key == null || key.length() == 0) return null;
        for (Account a : accounts.values()) {
            if (a.authkey != null && (key.equals(a.authkey) || key.endsWith(":" + a.authkey))) return a;
        }
        return null;
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        List<T> l = map.get(key);
        if (l == null) map.put(key, l = new ArrayList<T>());
        return l;
    }

    private static JsonArray firstArray(JsonObject in) {
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getValue().isJsonArray()) return e.getValue().getAsJsonArray();
        }
        return new JsonArray();
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Reply ok(JsonElement e) {
        return new Reply(200, e.toString());
    }

    private static Reply msg(int code, String msg) {
        return new Reply(code, obj("msg", msg).toString());
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) {
            // not JSON: only the query is read
        }
        return new JsonObject();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }
}
