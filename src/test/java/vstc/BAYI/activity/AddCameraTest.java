/*
 * Drives the camera-adding screens end to end under Robolectric: each test builds a screen, clicks
 * through it, and follows each started intent with next and open into the screen that comes after.
 * setUp starts CloudServer, grants every permission the app requests, binds BridgeService and
 * AutoService to the binders of freshly created instances, and runs a local HTTP server whose
 * handler records each request URI in cgi. wifi and joined set the ConnectivityManager and
 * WifiManager shadows and send the network-state broadcast, while cameraOnLan registers LAN_UID at
 * that server's address through NativeCaller. Background threads do real network work, so waitFor
 * alternates main-looper steps with real sleeps. tearDown removes the test UIDs from the static
 * LocalCameraData.listItems and stops both servers.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import com.broadcom.cooee.Cooee;
import com.mediatek.demo.smartconnection.JniLoader;
import voice.encoder.VoicePlayer;
import vstc.BAYI.activity.apcamera.ApInputPwdActivity;
import vstc.BAYI.activity.apcamera.ApSearchActivity;
import vstc.BAYI.activity.apcamera.ApSearchBindActivity;
import vstc.BAYI.activity.apcamera.ApSelectWiFiActivity;
import vstc.BAYI.activity.apcamera.ApSwitchActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LANCamera;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.smart.CardSonicActivity;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.StringUtils;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc2.nativecaller.NativeCaller;

/** Adding a camera: the add menu, manual UID, QR scan, LAN search, Wi-Fi configuration, AP mode, video teach. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraTest {
    /**
     * The Robolectric application that every helper below uses for system services, shadows,
     * resources and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** The camera's own web server (its LAN address): answers every CGI, records the requests. */
    private HttpServer camera;
    /**
     * Appended from the HTTP server's handler threads and read from the test thread, hence the
     * synchronized wrapper; each entry is the path with its query string, so tests match on
     * prefixes such as /set_wifi.cgi and read parameters from the query.
     */
    private final List<String> cgi = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        // Started before any screen is built, so logins and device-list calls from the screens
        // find a server to answer them.
        CloudServer.start();
        // Robolectric keeps the app's statics for the whole run, so a search still marked as
        // running from an earlier test would otherwise carry over.
        LANCamera.stopSearchLanCamera(); // a search an earlier test left on would keep the next one from starting
        // Grants every permission listed in the package's requestedPermissions, so permission
        // checks in the screens come back granted and no flow stops at a runtime request.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // For each service, builds and creates a real instance and registers the binder from its
        // onBind for that intent. A screen's bindService then connects to this instance instead of
        // getting no connection at all.
        for (Class<? extends Service> cls : Arrays.asList(BridgeService.class, AutoService.class)) {
            Intent intent = new Intent(app, cls);
            IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        }
        // Port 0 makes the OS pick a free port; cameraOnLan reads it back with
        // getAddress().getPort(), so parallel or repeated runs never clash on a fixed port.
        camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A single context at "/" catches every path, so each CGI the app sends gets the same
        // answer and is recorded in order.
        camera.createContext("/", ex -> {
            cgi.add(ex.getRequestURI().toString());
            byte[] b = "var sys_ver=\"10.1.1.1\";\r\nvar result=\"ok\";\r\n".getBytes();
            // The exact byte length is sent as the content length before the body is written, so
            // the client knows where the response ends.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        camera.start();
    }

    @After
    public void tearDown() {
        // The pattern is VSTC, one digit from 1 to 5 captured, that same digit five more times
        // through \1{5}, then ABCDE. It matches VSTC111111ABCDE through VSTC555555ABCDE, which
        // covers LAN_UID (VSTC222222ABCDE), but not VSTC123456ABCDE. listItems is static, so
        // without this step entries would leak into later tests.
        LocalCameraData.listItems.removeIf(m -> String.valueOf(m.get("cameraid")).matches("VSTC([1-5])\\1{5}ABCDE"));
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        camera.stop(0);
        CloudServer.stop();
    }

    /** Runs the main looper in real time (background threads answer) until the condition holds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The default step of 250 ms lets the screens' own timers move forward while the test
        // waits.
        waitFor(done, 250);
    }

    /**
     * Each round moves the looper's clock by step ms; 0 keeps the screens' timers still while a background thread
     * works in real time (so on a slow machine no timeout of the screen fires first).
     */
    static void waitFor(BooleanSupplier done, long step) throws InterruptedException {
        // At most 400 rounds. With the default step, that is up to 100 s of looper time, and it
        // costs at least 8 s of real time through the 20 ms sleeps. The loop stops early as soon
        // as the condition holds.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // Runs every main-looper task that falls due within the step, including Handler
            // callbacks posted by background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            // The real sleep gives background threads, such as the HTTP server and the screens'
            // worker threads, wall-clock time to make progress between looper steps.
            Thread.sleep(20);
        }
        // The condition is checked one last time, so a result that arrives during the final round
        // still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent next(Activity from) throws InterruptedException {
        // peekNextStartedActivity only looks and leaves the intent in place, while
        // getNextStartedActivity removes it. Each call of next therefore consumes exactly one
        // started intent, and a later call sees the one after it.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // First checks that the intent targets cls, so a wrong screen fails here with both class
        // names shown, then runs the activity through setup (create, start, resume, visible).
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Works for both activities and dialogs. The cast throws ClassCastException if the id does not
     * belong to an EditText.
     */
    static void type(Object window, int id, String text) {
        View v = window instanceof Activity ? ((Activity) window).findViewById(id) : ((Dialog) window).findViewById(id);
        ((EditText) v).setText(text);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField searches only o's own class, not its superclasses, and throws
        // NoSuchFieldException if the name is not there; the result is cast unchecked to whatever
        // type the caller assigns it to.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    private ScanResult ap(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        // 2412 MHz is 2.4 GHz channel 1, and the capabilities string marks a WPA2-PSK network, so
        // each result looks like a secured 2.4 GHz access point.
        r.frequency = 2412;
        r.capabilities = "[WPA2-PSK-CCMP]";
        return r;
    }

    /** The phone's Wi-Fi: on "Home" (or off), with Home, a neighbour sharing Home's last byte, and a camera hotspot in range. */
    private void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Wi-Fi NetworkInfo is reported as connected or disconnected to match the argument;
        // screens that check for Wi-Fi read it from here.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The connection info and broadcast are set only when connected, but the three scan
        // results below are set in both cases.
        if (connected) joined("Home", "aa:bb:cc:dd:1a:3f");
        // Home and Other share the last BSSID byte, 3f, and differ in the byte before it; the
        // camera hotspot has an unrelated BSSID.
        shadowOf(wm).setScanResults(Arrays.asList(ap("Home", "aa:bb:cc:dd:1a:3f"), ap("Other", "aa:bb:cc:dd:2a:3f"),
                ap("IPC123456", "11:22:33:44:55:66")));
    }

    /** The phone has joined this network: connection info and the system's broadcast. */
    private void joined(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        // Network id 1 gives the connection a valid id, so code that reads getNetworkId sees a
        // joined network.
        shadowOf(info).setNetworkId(1);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        Intent net = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        net.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Receivers that screens register for NETWORK_STATE_CHANGED_ACTION react to this, just as
        // they would when the phone joins a network.
        app.sendBroadcast(net);
    }

    /** The camera on the LAN: the search stand-in reports it, its web server is this test's. */
    private static final String LAN_UID = "VSTC222222ABCDE";

    private void cameraOnLan() {
        // The registered address is this test's HTTP server, so every CGI the app sends to the
        // found camera lands in cgi.
        NativeCaller.addLanCamera(LAN_UID, "IPCAM", "127.0.0.1", camera.getAddress().getPort());
    }

    /** The signed-in account's device list as the cloud holds it. */
    static String cloudDevices() {
        // The "\A" delimiter makes the Scanner return the whole response as one token. The authkey
        // is whatever LoginData holds after the app's own login.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(CloudServer.base() + "/device/show?authkey="
                + vstc.BAYI.data.LoginData.LOGIN_SUCESS_AUTHKEY_NEW).openStream()).useDelimiter("\\A")) {
            return in.next();
        } catch (java.io.IOException e) {
            // An IOException gives "", which simply fails the contains check, so waitFor keeps
            // polling instead of throwing.
            return "";
        }
    }

    private Intent addBroadcast() {
        // Robolectric records every broadcast the app sends, including those sent from background
        // threads.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        synchronized (sent) { // a background thread may be sending one
            // Returns the first broadcast with the add-camera action, or null if none has been
            // sent yet.
            for (Intent b : sent) if ("object.ipcam.client.camerainforeceiver".equals(b.getAction())) return b;
        }
        return null;
    }

    // ---- jobs ----

    @Test
    public void addMenuOpensEachWayOfAdding() throws Exception {
        // rows and screens are parallel arrays: the row clicked at index i must start the screen
        // at index i.
        AAddNetCameraActivity menu = Robolectric.buildActivity(AAddNetCameraActivity.class).setup().get();
        int[] rows = {R.id.adc_wificonfig_relative, R.id.adc_search_relative, R.id.adc_scan_relative,
                R.id.aac_video_relative, R.id.adc_ap_relative};
        Class<?>[] screens = {AWiFiConfigureCameraActivity.class, ALanNetSearchCameraActivity.class,
                AHandAddCameraActivity.class, AAddCameraVideoTeachActivity.class, ApSwitchActivity.class};
        for (int i = 0; i < rows.length; i++) {
            menu.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round of the loop sees
            // only the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void manualAddLandsInCameraTableAndCloud() throws Exception {
        // Login goes through the real login screen, so the account must exist on CloudServer
        // first.
        CloudServer.createAccount("bob", "pw1");
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        type(login, R.id.login_account_et, "bob");
        type(login, R.id.login_pwd_et, "pw1");
        login.findViewById(R.id.login_btn).performClick();
        IHomeMainActivity home = open(IHomeMainActivity.class, next(login));
        home.findViewById(R.id.ihmtb_add_iv).performClick();
        AAddNetCameraActivity menu = open(AAddNetCameraActivity.class, next(home));
        menu.findViewById(R.id.adc_scan_relative).performClick();
        AHandAddCameraActivity hand = open(AHandAddCameraActivity.class, next(menu));
        // The UID is typed in lower case with hyphens; the assertions below expect it stored as
        // VSTC111111ABCDE, upper-cased with the hyphens gone.
        type(hand, R.id.editDID, "vstc-111111-abcde");
        type(hand, R.id.editPwd, "pw888");
        hand.findViewById(R.id.btnAdd).performClick();
        // The screen finishes as soon as the add is accepted; the cloud upload lands later, which
        // is why the check below polls.
        assertTrue(hand.isFinishing());
        waitFor(() -> cloudDevices().contains("\"uid\":\"VSTC111111ABCDE\""));
        Map<String, Object> listed = null;
        // Keeps the last matching entry; a single match is expected.
        for (Map<String, Object> m : LocalCameraData.listItems) if ("VSTC111111ABCDE".equals(m.get("cameraid"))) listed = m;
        assertNotNull(listed);
        DatabaseUtil db = new DatabaseUtil(app);
        // Camera rows live in a per-user database whose name LoginTokenDB maps from the login name
        // "bob".
        db.setDbName(new LoginTokenDB(app).open().getDBNameByLoginUser("bob"));
        Cursor c = db.open().fetchAllCameras();
        boolean stored = false;
        // stored turns true only if one row has both the cleaned UID and the typed password.
        while (c.moveToNext()) stored |= "VSTC111111ABCDE".equals(c.getString(c.getColumnIndex("did")))
                && "pw888".equals(c.getString(c.getColumnIndex("pwd")));
        c.close();
        assertTrue(stored);
    }

    @Test
    public void qrScanReadsUidFromPictureAndHandsItBack() throws Exception {
        // The encoded text is the lower-case UID; the assertion below expects the upper-case form
        // back in editDID.
        BitMatrix m = new QRCodeWriter().encode("vstc333333abcde", BarcodeFormat.QR_CODE, 200, 200);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // Set modules are drawn black and the rest white, giving a plain image that a QR decoder
        // can read.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        Uri uri = Uri.parse("content://media/external/images/1");
        // Any read of this content URI returns the PNG bytes, as if the user had picked the
        // picture from the gallery.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));

        AHandAddCameraActivity hand = Robolectric.buildActivity(AHandAddCameraActivity.class).setup().get();
        // The name is typed before scanning so the test can check that it comes back with the new
        // screen.
        type(hand, R.id.editDevName, "Porch");
        hand.findViewById(R.id.two_code).performClick();
        ATwoDimensionCodeScanActivity scan = open(ATwoDimensionCodeScanActivity.class, shadowOf(hand).getNextStartedActivity());
        scan.findViewById(R.id.scan_pick_btn).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the picked picture as if the gallery had returned it.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The scan screen starts a new AHandAddCameraActivity, which carries both the decoded UID
        // and the name that was typed earlier.
        AHandAddCameraActivity filled = open(AHandAddCameraActivity.class, shadowOf(scan).getNextStartedActivity());
        assertEquals("VSTC333333ABCDE", ((TextView) filled.findViewById(R.id.editDID)).getText().toString());
        assertEquals("Porch", ((TextView) filled.findViewById(R.id.editDevName)).getText().toString());
    }

    @Test
    public void lanSearchListsReportedCameraAndPickingAddsIt() throws Exception {
        // The Wi-Fi must report as connected, or the search button opens the no-Wi-Fi tip instead
        // (see the next test).
        wifi(true);
        cameraOnLan();
        ALanNetSearchCameraActivity lan = Robolectric.buildActivity(ALanNetSearchCameraActivity.class).setup().get();
        lan.findViewById(R.id.btn_add_camera_main_lan_buttom).performClick();
        ALanNetSearchCameraDurationActivity search = open(ALanNetSearchCameraDurationActivity.class, next(lan));
        CardSonicActivity cards = open(CardSonicActivity.class, next(search));
        android.widget.Adapter list = ((android.widget.AdapterView<?>) cards.findViewById(R.id.thumb_gallery)).getAdapter();
        // Only the one camera registered by cameraOnLan is listed.
        assertEquals(1, list.getCount());
        View card = list.getView(0, null, null);
        assertEquals(LAN_UID, ((TextView) card.findViewById(R.id.is_did_tv)).getText().toString());
        // Tapping add sends the add-camera broadcast with the card's UID and the password 888888,
        // then the card screen finishes.
        card.findViewById(R.id.is_add_btn).performClick();
        Intent added = addBroadcast();
        assertEquals(LAN_UID, added.getStringExtra("cameraid"));
        assertEquals("888888", added.getStringExtra("camera_pwd"));
        assertTrue(cards.isFinishing());
    }

    @Test
    public void lanSearchWithoutWifiShowsNoWifiTip() throws Exception {
        // With Wi-Fi off, the same button leads to the tip screen; open fails if any other screen
        // is started.
        wifi(false);
        ALanNetSearchCameraActivity lan = Robolectric.buildActivity(ALanNetSearchCameraActivity.class).setup().get();
        lan.findViewById(R.id.btn_add_camera_main_lan_buttom).performClick();
        open(ALanNetSearchCameraNoWifiTipActivity.class, next(lan));
    }

    @Test
    public void wifiConfigSendsSsidAndPasswordThenFindsCamera() throws Exception {
        wifi(true);
        cameraOnLan();
        // Cooee.sends is static, so it is reset here; otherwise a count left over from an earlier
        // test would satisfy the wait below at once.
        Cooee.sends = 0;
        AWiFiConfigureCameraActivity config = Robolectric.buildActivity(AWiFiConfigureCameraActivity.class).setup().get();
        config.findViewById(R.id.btn_add_camera_main_tip2_buttom).performClick();
        // The password dialog shows the SSID of the network the phone is joined to, which
        // wifi(true) set to Home.
        Dialog pwd = ShadowDialog.getLatestDialog();
        assertEquals("Home", ((TextView) pwd.findViewById(R.id.sonic_wifiname)).getText().toString());
        type(pwd, R.id.editWifiPwd, "secret123");
        pwd.findViewById(R.id.pwd_button).performClick();
        AWiFiConfigureCameraSendActivity send = open(AWiFiConfigureCameraSendActivity.class, next(config));
        send.findViewById(R.id.btn_add_camera_main_tip3_buttom).performClick();
        AWiFiConfigureCameraDurationActivity duration = open(AWiFiConfigureCameraDurationActivity.class, next(send));
        // The private fields loader and player are read by name to check what the duration screen
        // handed to each sender.
        JniLoader smart = field(duration, "loader");
        VoicePlayer sound = field(duration, "player");
        assertEquals("Home", smart.ssid);
        assertEquals("secret123", smart.password);
        // Home and Other share the last BSSID byte, 3f, so the shortest tail that still tells them
        // apart takes two bytes: 1a3f.
        assertTrue(sound.text, sound.text.endsWith("1a3f:secret123")); // the router's shortest telling BSSID tail
        waitFor(() -> Cooee.sends > 0, 0); // the sending thread runs until the screen's 7 s timer stops it
        assertEquals("Home", Cooee.lastSsid);
        assertEquals("secret123", Cooee.lastPassword);
        // Once sending ends, the duration screen opens CardSonicActivity with the camera that
        // cameraOnLan reported.
        Intent found = next(duration);
        assertEquals(CardSonicActivity.class.getName(), found.getComponent().getClassName());
        // listobj holds a list of maps, one per found camera, and the first one must be LAN_UID.
        assertEquals(LAN_UID, ((List<Map<String, Object>>) found.getSerializableExtra("listobj")).get(0).get("cameraid"));
        assertEquals("10.1.1.1", ((List<Map<String, Object>>) found.getSerializableExtra("listobj")).get(0).get("camera_version")); // run.GetVersion asked the camera's web server
    }

    @Test
    public void apModeListsCameraHotspotsSendsWifiAndBindsCamera() throws Exception {
        wifi(true);
        ApSwitchActivity sw = Robolectric.buildActivity(ApSwitchActivity.class).setup().get();
        sw.findViewById(R.id.aasw_next_btn).performClick();
        ApSearchActivity search = open(ApSearchActivity.class, next(sw));
        // The hotspot list appears in a dialog over ApSearchActivity rather than in the activity's
        // own layout.
        ListView hotspots = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dail_listview);
        assertEquals(1, hotspots.getAdapter().getCount()); // only the "IPC…" access point
        // Picking the single IPC row opens the screen for the hotspot's password.
        shadowOf(hotspots).performItemClick(0);
        ApInputPwdActivity ipcPwd = open(ApInputPwdActivity.class, next(search));
        // Done is pressed without typing anything; the network checked below was saved with
        // 12345678 as its key.
        ipcPwd.findViewById(R.id.aaip_done_tv).performClick();
        ApSelectWiFiActivity select = open(ApSelectWiFiActivity.class, next(ipcPwd));
        ListView homes = (ListView) select.findViewById(R.id.aasw_wifi_listview);
        // Two of the three scan results are offered as home networks.
        assertEquals(2, homes.getAdapter().getCount());
        shadowOf(homes).performItemClick(0);
        type(select, R.id.aasw_pwd_et, "homepass1");
        select.findViewById(R.id.aasw_next_btn).performClick();
        ApSearchBindActivity bind = open(ApSearchBindActivity.class, next(select));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // WifiManager stores SSIDs and keys wrapped in double quotes, so the comparisons include
        // the quotes.
        assertTrue(wm.getConfiguredNetworks().stream().anyMatch(n -> "\"IPC123456\"".equals(n.SSID)
                && "\"12345678\"".equals(n.preSharedKey))); // the hotspot joined with its factory password
        // The camera is registered only now, once the phone is about to be on its hotspot, so the
        // bind screen finds it at this test's server.
        cameraOnLan();
        joined("IPC123456", "11:22:33:44:55:66"); // the phone is on the camera's hotspot
        waitFor(() -> cgi.stream().anyMatch(u -> u.startsWith("/set_wifi.cgi")));
        String set = cgi.stream().filter(u -> u.startsWith("/set_wifi.cgi")).findFirst().get();
        // The trailing & in each check makes sure the value is complete and not just a prefix:
        // ssid must be exactly Home and wpa_psk exactly homepass1.
        assertTrue(set, set.contains("ssid=Home&") && set.contains("wpa_psk=homepass1&"));
        // Step 0 keeps the bind screen's timers still while its thread saves the home network in
        // real time.
        waitFor(() -> wm.getConfiguredNetworks().stream().anyMatch(n -> "\"Home\"".equals(n.SSID)), 0);
        joined("Home", "aa:bb:cc:dd:1a:3f"); // back on the home Wi-Fi
        waitFor(() -> addBroadcast() != null, 0); // a thread sends it 1.8 s later, then closes the screen
        assertEquals(LAN_UID, addBroadcast().getStringExtra("cameraid"));
        // After the broadcast, the screen must finish on its own.
        waitFor(bind::isFinishing, 0);
    }

    @Test
    public void videoTeachOpensItsPage() {
        AAddCameraVideoTeachActivity teach = Robolectric.buildActivity(AAddCameraVideoTeachActivity.class).setup().get();
        String url = shadowOf((android.webkit.WebView) teach.findViewById(R.id.aacvt_webview)).getLastLoadedUrl();
        // Only the prefix is checked, so whatever value follows oemid= is accepted.
        assertTrue(url, url.startsWith("http://videocenter.example/?oemid="));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void manualAddRefusesEmptyFieldsAndBadOrKnownUid() {
        // Puts VSTC444444ABCDE on the list, so the fourth case below can hit the duplicate check.
        LocalCameraData.newAddCamera("Known", "VSTC444444ABCDE", "admin", "888888");
        // Each row gives name, UID, password and the toast expected. A lower-case UID with hyphens
        // still counts as known, and a UID with five digits fails the format check.
        String[][] cases = {
                {"", "VSTC555555ABCDE", "888888", app.getString(R.string.input_camera_name)},
                {"Cam", "", "888888", app.getString(R.string.input_camera_id)},
                {"Cam", "VSTC555555ABCDE", "", app.getString(R.string.pwd_no_empty)},
                {"Cam", "vstc-444444-abcde", "888888", app.getString(R.string.add_netcamera_isexists)},
                {"Cam", "VSTC55555ABCDE", "888888", app.getString(R.string.uid_format_error)}};
        for (String[] c : cases) {
            // Each case uses a fresh screen, so no text left over from the previous case affects
            // the check.
            AHandAddCameraActivity hand = Robolectric.buildActivity(AHandAddCameraActivity.class).setup().get();
            type(hand, R.id.editDevName, c[0]);
            type(hand, R.id.editDID, c[1]);
            type(hand, R.id.editPwd, c[2]);
            hand.findViewById(R.id.btnAdd).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
            // A refused add leaves the screen open.
            assertFalse(hand.isFinishing());
        }
        // None of the five cases sends the add-camera broadcast.
        assertNull(addBroadcast());
    }

    @Test
    public void uidIsCleanedThenNeedsLettersSixDigitsAndFiveLetters() {
        // getUID removes the hyphen and the space and keeps the letters and digits in order.
        assertEquals("VSTC123456ABCDE", new AHandAddCameraActivity().getUID("VSTC-123456 ABCDE"));
        // Read side by side with the refused list: a seven-letter prefix passes while eight fails,
        // five digits fail, and four trailing letters fail, as does a trailing digit or a missing
        // prefix.
        for (String ok : new String[] {"VSTC123456ABCDE", "vstc-123456-abcde", "A1234567XYZAB", "ABCDEFG123456ABCDE"})
            assertTrue(ok, StringUtils.uidFormat(ok));
        for (String bad : new String[] {"VSTC12345ABCDE", "VSTC123456ABCD", "ABCDEFGH123456ABCDE", "123456ABCDE", "VSTC123456ABCD1"})
            assertFalse(bad, StringUtils.uidFormat(bad));
    }

    @Test
    public void qrScanOfPictureWithoutCodeIsRefused() {
        Uri uri = Uri.parse("content://media/external/images/2");
        // Three arbitrary bytes are not a readable image, so no code can be decoded from them.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(new byte[] {1, 2, 3}));
        ATwoDimensionCodeScanActivity scan = Robolectric.buildActivity(ATwoDimensionCodeScanActivity.class).setup().get();
        scan.findViewById(R.id.scan_pick_btn).performClick();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(app.getString(R.string.c2_scan_failed), ShadowToast.getTextOfLatestToast());
        // A failed decode shows the toast and starts no screen.
        assertNull(shadowOf(scan).getNextStartedActivity());
    }

    @Test
    public void lanSearchThatFindsNothingSaysSoAndCloses() throws Exception {
        cameraOnLan();
        LocalCameraData.newAddCamera("Mine", LAN_UID, "admin", "888888"); // already added: not offered again
        ALanNetSearchCameraDurationActivity search = Robolectric.buildActivity(ALanNetSearchCameraDurationActivity.class).setup().get();
        // The default 250 ms step moves the search screen's timer forward until it gives up and
        // finishes by itself.
        waitFor(search::isFinishing);
        assertEquals(app.getString(R.string.not_find_camera), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void wifiPasswordMustHave8To64Characters() {
        wifi(true);
        AWiFiConfigureCameraActivity config = Robolectric.buildActivity(AWiFiConfigureCameraActivity.class).setup().get();
        config.findViewById(R.id.btn_add_camera_main_tip2_buttom).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        // Seven characters is one short of the minimum and 65 is one over the maximum. The new
        // String(new char[65]).replace(...) call builds 65 'x' characters.
        String[][] cases = {{"1234567", app.getString(R.string.apmode_reset_wifipw)},
                {new String(new char[65]).replace('\0', 'x'), app.getString(R.string.sonic_pwd_toolongsixf)}};
        for (String[] c : cases) {
            type(pwd, R.id.editWifiPwd, c[0]);
            pwd.findViewById(R.id.pwd_button).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // Neither refused password moves on to the send screen.
        assertNull(shadowOf(config).getNextStartedActivity());
    }

    @Test
    public void wifiDialogShowsTheNetworkJoinedSinceItLastShowed() {
        wifi(true);
        AWiFiConfigureCameraActivity config = Robolectric.buildActivity(AWiFiConfigureCameraActivity.class).setup().get();
        config.findViewById(R.id.btn_add_camera_main_tip2_buttom).performClick();
        Dialog pwd = ShadowDialog.getLatestDialog();
        type(pwd, R.id.editWifiPwd, "secret123");
        pwd.dismiss(); // the user switches networks through the dialog's hint and comes back
        // Joins Other and sends the broadcast while the dialog is closed.
        joined("Other", "aa:bb:cc:dd:2a:3f");
        config.findViewById(R.id.btn_add_camera_main_tip2_buttom).performClick();
        pwd = ShadowDialog.getLatestDialog();
        assertEquals("Other", ((TextView) pwd.findViewById(R.id.sonic_wifiname)).getText().toString());
        // The reopened dialog shows the new network and a cleared password, so the one typed for
        // Home is not reused.
        assertEquals("", ((TextView) pwd.findViewById(R.id.editWifiPwd)).getText().toString());
    }

    @Test
    public void apHotspotPasswordMustHave8To63Characters() {
        // IPCSSID is the extra that ApInputPwdActivity reads, given here as the search screen
        // would.
        ApInputPwdActivity ipcPwd = Robolectric.buildActivity(ApInputPwdActivity.class,
                new Intent(app, ApInputPwdActivity.class).putExtra("IPCSSID", "IPC123456")).setup().get();
        // A password of seven characters is one below the minimum of eight.
        type(ipcPwd, R.id.aaip_pwd_et, "1234567");
        ipcPwd.findViewById(R.id.aaip_done_tv).performClick();
        assertEquals(app.getString(R.string.pwdwrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(ipcPwd).getNextStartedActivity());
    }

    @Test
    public void apSearchWithoutCameraHotspotOffersToStartOver() throws Exception {
        wifi(true);
        // Only Home is in range, so the search finds no IPC hotspot.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(ap("Home", "aa:bb:cc:dd:1a:3f")));
        ApSearchActivity search = Robolectric.buildActivity(ApSearchActivity.class).setup().get();
        // The dialog is shown after the search, so the test waits until it is both present and
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming the dialog returns to ApSwitchActivity, where the user can start over.
        ShadowDialog.getLatestDialog().findViewById(R.id.del_confirm_btn).performClick();
        open(ApSwitchActivity.class, next(search));
    }
}
