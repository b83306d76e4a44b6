/*
 * Walks the smart-home add flows screen by screen under Robolectric: each step opens the next
 * activity from the intent the previous one started, and results are handed back along the same
 * chain by hand. Wi-Fi state is set through the connectivity and Wi-Fi shadows, and a part is
 * found by reporting a OneDev record to CheckNewDevice. Other tests cover a camera card's remote
 * and zigbee items, whose commands are checked through the bridge service's zigbee callback. The
 * last test covers the sound-wave card, which checks a password against a local HTTP server.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.activity.LaunchTest.host;
import static vstc.BAYI.activity.LaunchTest.idle;
import static vstc.BAYI.activity.LaunchTest.login;
import static vstc.BAYI.activity.LaunchTest.next;
import static vstc.BAYI.activity.LaunchTest.open;
import static vstc.BAYI.activity.LaunchTest.unhost;
import static vstc.BAYI.activity.LaunchTest.until;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import elle.home.database.OneDev;
import elle.home.hal.sdk.CheckNewDevice;
import elle.home.utils.SaveDataPreferences;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.rzi.DeviceControlDetailsActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.smart.AddDevHint2Activity;
import vstc.BAYI.smart.AddDevHint3Activity;
import vstc.BAYI.smart.AddDevHintActivity;
import vstc.BAYI.smart.AddDevNewActivity;
import vstc.BAYI.smart.CardSonicActivity;
import vstc.BAYI.smart.ShowCheckNewDevActivity;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc2.nativecaller.NativeCaller;

/**
 * Smart home: adding a plug, light or curtain the Wi-Fi or the AP way (from the home's add dialog); a
 * camera card's infrared remote and zigbee part sending their commands; the sound-wave card's pairing.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {
    /**
     * The Robolectric application, used as the context for shadows, preferences, strings and the
     * part database.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host(app);
        // Every test starts on a connected Wi-Fi named Home; the add screens below read it as the
        // current network.
        joined("Home");
    }

    @After
    public void tearDown() {
        // Clears the static zigbee callback a test may have set, so it cannot collect replies in a
        // later test.
        BridgeService.setZigbeeInterface(null);
        unhost();
    }

    /** The phone's Wi-Fi is connected to ssid. */
    private void joined(String ssid) {
        // Marks Wi-Fi as the connected network type, then sets the SSID the connection info
        // returns.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /**
     * Builds a part record as a search would report it; the type is narrowed to a byte, and the
     * tests use 0x10 for a plug, 0x20 for a light and 0x50 for a curtain.
     */
    private static OneDev part(long mac, int type) {
        OneDev dev = new OneDev();
        dev.mac = mac;
        dev.type = (byte) type;
        dev.ver = 3;
        return dev;
    }

    /** The found-part screen the search opens once the part is reported (its device service bound). */
    private static ShowCheckNewDevActivity found(Intent showI) throws Exception {
        ShowCheckNewDevActivity show = open(ShowCheckNewDevActivity.class, showI);
        // Gives the screen time to bind its device service and fill its card.
        idle(200);
        return show;
    }

    /** The found part's card, its add button clicked. */
    private static TextView bind(ShowCheckNewDevActivity show) {
        AdapterView<?> gallery = (AdapterView<?>) show.findViewById(R.id.thumb_gallery);
        View card = gallery.getAdapter().getView(0, null, gallery);
        // Clicks add on the first found card; the returned field holds the name the part was
        // given.
        card.findViewById(R.id.bind_button).performClick();
        return (TextView) card.findViewById(R.id.edit_tip_3);
    }

    /** Hands from's result to the screen that started it for a result (request) and returns that screen's result. */
    private static Intent back(Activity from, Activity to, Intent request) {
        // from must have finished with OK, or the chain stops here.
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        // Delivers from's result to to as the answer to request, as the system would when from
        // returns.
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, shadowOf(from).getResultIntent());
        // Each screen in the chain finishes once it gets the OK result.
        assertTrue(to.isFinishing());
        return shadowOf(to).getResultIntent();
    }

    @Test
    public void plugAddedTheWifiWayIsFoundSavedAndUploaded() throws Exception {
        CloudServer.createAccount("alice", "pw1");
        IHomeMainActivity home = open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
        idle(300);
        home.showAddDeviceDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.dad_socket_linear).performClick();
        Intent hintI = next(home);
        // The socket choice sends type 16, which is 0x10, the type of the plug reported later.
        assertEquals(16, hintI.getIntExtra("type", 0));
        AddDevHintActivity hint = open(AddDevHintActivity.class, hintI);
        hint.findViewById(R.id.btn2).performClick(); // the Wi-Fi way, not the AP way
        hint.findViewById(R.id.infra_hint2_btn_yes).performClick();
        Intent hint2I = next(hint);
        assertFalse(hint2I.getBooleanExtra("isAP", true));
        AddDevHint2Activity hint2 = open(AddDevHint2Activity.class, hint2I);
        // The password screen prefills the SSID of the connected network.
        assertEquals("Home", ((TextView) hint2.findViewById(R.id.login_edit_account)).getText().toString());
        ((TextView) hint2.findViewById(R.id.login_edit_pwd)).setText("secret123");
        hint2.findViewById(R.id.infra_hint2_btn_yes).performClick();
        // The password is stored under the SSID as its key.
        assertEquals("secret123", SaveDataPreferences.getString(app, "Home"));
        Intent searchI = next(hint2);
        AddDevNewActivity search = open(AddDevNewActivity.class, searchI);
        // Reports a plug record while the search screen is open.
        CheckNewDevice.report(part(0x1234, 0x10));
        Intent showI = next(search);
        ShowCheckNewDevActivity show = found(showI);
        String name = bind(show).getText().toString();
        // The first part of its kind is named with the kind's label followed by 1.
        assertEquals(app.getString(R.string.smartlife_sit) + 1, name);
        // The part is now saved locally, looked up by its MAC as a decimal string.
        assertTrue(OneDev.checkSameDevice(app, "" + 0x1234));
        // the result goes back along the chain to the home, which adds the part to the account
        Intent result = back(show, search, showI);
        assertEquals(name, result.getStringExtra("deviceName"));
        assertEquals(0x1234, result.getLongExtra("mac", 0));
        assertEquals(0x10, result.getByteExtra("type", (byte) 0));
        // Each earlier screen receives its successor's result and forwards it.
        back(search, hint2, searchI);
        back(hint2, hint, hint2I);
        // The home receives the last result with its own request, which starts the upload to the
        // cloud.
        shadowOf(home).receiveResult(hintI, Activity.RESULT_OK, shadowOf(hint).getResultIntent());
        assertTrue(until(() -> AddCameraTest.cloudDevices().contains(name)));
        // The uploaded part is also listed with the S1 kind.
        assertTrue(AddCameraTest.cloudDevices().contains("\"S1\""));
    }

    @Test
    public void lightAddedTheApWayGetsTheHomeWifiAndThePhoneRejoinsHome() throws Exception {
        // Type 32 is 0x20, the light reported later.
        AddDevHintActivity hint = open(AddDevHintActivity.class, new Intent(app, AddDevHintActivity.class)
                .putExtra("type", 32).putExtra("locatname", "Home").putExtra("shownum", 0));
        hint.findViewById(R.id.infra_hint2_btn_yes).performClick(); // the AP way is the one chosen first
        Intent hint2I = next(hint);
        assertTrue(hint2I.getBooleanExtra("isAP", false));
        AddDevHint2Activity hint2 = open(AddDevHint2Activity.class, hint2I);
        ((TextView) hint2.findViewById(R.id.login_edit_pwd)).setText("secret123");
        hint2.findViewById(R.id.infra_hint2_btn_yes).performClick();
        // The AP way stores the SSID and its security as "Home:wpa" under "key".
        assertEquals("Home:wpa", SaveDataPreferences.getString(app, "key"));
        AddDevHint3Activity hint3 = open(AddDevHint3Activity.class, next(hint2));
        hint3.findViewById(R.id.infra_hint2_btn_yes).performClick(); // still on the home network: asked first
        // A popup appears instead of the next screen; its button only closes it.
        PopupWindow notOnPart = shadowOf(app).getLatestPopupWindow();
        notOnPart.getContentView().findViewById(R.id.color_find_dialog).performClick();
        assertFalse(notOnPart.isShowing());
        // Nothing is started while the phone is still on the home network.
        assertNull(shadowOf(hint3).getNextStartedActivity());
        joined("EllE.12AB"); // the user joins the part's own network
        hint3.findViewById(R.id.infra_hint2_btn_yes).performClick();
        AddDevNewActivity search = open(AddDevNewActivity.class, next(hint3));
        CheckNewDevice.report(part(0x5678, 0x20));
        ShowCheckNewDevActivity show = found(next(search));
        // The light is named with its kind's label followed by 1.
        assertEquals(app.getString(R.string.zigbee_light) + 1, bind(show).getText().toString());
        assertTrue(OneDev.checkSameDevice(app, "" + 0x5678));
        // the part takes the home network and restarts; the phone goes back to the home network
        final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Waits until a configured network for Home holds the password; SSID and key are compared
        // with the quotes WifiConfiguration uses.
        assertTrue(until(() -> {
            for (WifiConfiguration c : wm.getConfiguredNetworks())
                if ("\"Home\"".equals(c.SSID) && "\"secret123\"".equals(c.preSharedKey)) return true;
            return false;
        }));
    }

    @Test
    public void searchTakesOnlyTheChosenKindAndGivesUpAfterAMinute() throws Exception {
        // The search is for type 0x50 only.
        AddDevNewActivity search = open(AddDevNewActivity.class, new Intent(app, AddDevNewActivity.class).putExtra("type", 0x50));
        CheckNewDevice.report(part(0x1111, 0x10)); // a plug answers while a curtain is added
        idle(200);
        // The wrong kind started nothing.
        assertNull(shadowOf(search).getNextStartedActivity());
        // Advances the main looper one minute so the search's timeout fires, showing the toast and
        // closing the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(app.getString(R.string.c5_no_new_dev), ShadowToast.getTextOfLatestToast());
        assertTrue(search.isFinishing());
    }

    @Test
    public void partSavedAlreadyIsRefusedAndTheAddEnds() throws Exception {
        // The same MAC and type as the later report, saved beforehand under a name.
        OneDev saved = part(0x2222, 0x10);
        saved.devname = "Desk";
        // The first save succeeds.
        assertTrue(saved.addToDatabase(app));
        AddDevNewActivity search = open(AddDevNewActivity.class, new Intent(app, AddDevNewActivity.class).putExtra("type", 0x10));
        CheckNewDevice.report(part(0x2222, 0x10));
        ShowCheckNewDevActivity show = found(next(search));
        bind(show);
        assertEquals(app.getString(R.string.device_exists), ShadowToast.getTextOfLatestToast());
        assertTrue(show.isFinishing());
        // Without an OK result nothing is passed back along the chain to be added.
        assertNotEquals(Activity.RESULT_OK, shadowOf(show).getResultCode());
        // The default is true, so a missing key would fail; false shows the earlier add screens
        // were told to close.
        assertFalse(MySharedPreferenceUtil.getBoolean(app, "add_smart", true)); // the screens before it close too
        // A second save of the same MAC is refused.
        assertFalse(saved.addToDatabase(app));
    }

    @Test
    public void cameraCardListsItsRemoteAndZigbeePartWhichSendTheirCommandsThroughTheCamera() throws Exception {
        final String did = "VSTC000001DOORS";
        NativeCaller.camera(did).put("sys_ver", "48.67.1.1"); // a zigbee host, known from an earlier run
        // The version is both reported by the camera and stored for it, so the card is set up as a
        // zigbee host from the start.
        MySharedPreferenceUtil.saveSystemVer(app, did, "48.67.1.1");
        app.getSharedPreferences("listtype", 0).edit().putString("type", "small").commit();
        JsonObject tv = new JsonObject(); // the account's infrared remote of this camera, as the cloud keeps it
        for (String[] kv : new String[][] { { "uid", did }, { "name", "Living:Tv:1" }, { "type", "Tv" }, { "mum", "7" }, { "libid", "-1" } })
            tv.addProperty(kv[0], kv[1]);
        // The remote's name "Living:Tv:1" is kept whole and shown as is on the part's screen.
        CloudServer.addPart(did, tv);
        NativeCaller.camera(did).put("zigbee", "[{\"cmd\":\"A1 B2 C3 D4 E5 F6 00 11 71 01\",\"name\":\"Kettle\"}]"); // its zigbee socket
        CloudServer.addDevice(CloudServer.createAccount("alice", "pw1"), did, "Door", "888888", "0");
        final IHomeMainActivity home = open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
        // Waits until the camera reports status 2, the state the test treats as connected.
        assertTrue(until(() -> LocalCameraData.getCameraStatus(did) == 2));
        idle(2000); // the camera's zigbee list comes a second after it connects
        NativeCaller.StartPPPP(did, "admin", "888888", 0, "", 0); // its next status report redraws the card
        assertTrue(until(() -> {
            GridView grid = (GridView) home.findViewById(R.id.imis_gridview);
            // Two items: the remote and the zigbee socket.
            return grid != null && grid.isShown() && grid.getAdapter().getCount() == 2;
        }));
        final List<String> replies = new ArrayList<String>();
        // Formats each reply as "did type command status" so the loop can match a whole reply.
        BridgeService.setZigbeeInterface((d, type, command, status, json) -> replies.add(d + " " + type + " " + command + " " + status));
        String[] names = { "Living:Tv:1", "Kettle" };
        for (int i = 0; i < 2; i++) { // the remote's key (type 1, by name), the socket's switch (type 2, by MAC)
            shadowOf((GridView) home.findViewById(R.id.imis_gridview)).performItemClick(i);
            DeviceControlDetailsActivity part = open(DeviceControlDetailsActivity.class, next(home));
            assertEquals(names[i], ((TextView) part.findViewById(R.id.adcd_name_tv)).getText().toString());
            part.findViewById(R.id.adcd_on_btn).performClick();
            // Expected reply: type i + 1, command 3, status 0; i = 0 gives "VSTC000001DOORS 1 3
            // 0".
            final String reply = did + " " + (i + 1) + " 3 0";
            assertTrue(until(() -> replies.contains(reply))); // the camera took the command
        }
    }

    @Test
    public void soundWaveCardOfCameraWithItsOwnPasswordAsksForItAndPairsWithIt() throws Exception {
        // Port 0 lets the system pick a free port, read back when the search result is built.
        HttpServer camera = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // the camera's web server on the LAN
        camera.createContext("/", x -> {
            // Answers with a version string only when the query holds pwd=secret; any other
            // password gets "Auth Failed". Both use status 200, so only the body tells them apart.
            byte[] b = (x.getRequestURI().getQuery().contains("pwd=secret") ? "var sys_ver=\"48.53.64.118\";" : "Auth Failed").getBytes();
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        camera.start();
        try {
            HashMap<String, Object> found = new HashMap<String, Object>(); // as the LAN search hands it over
            found.put("cameraid", "VSTC333333ABCDE");
            found.put("camera_addr", "127.0.0.1");
            found.put("camera_port", camera.getAddress().getPort());
            found.put("camera_type", 8); // the default password was refused
            found.put("camera_version", "48.53.64.118");
            // The card screen takes a list of such maps as its "listobj" extra.
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>(Arrays.asList(found));
            CardSonicActivity cards = open(CardSonicActivity.class, new Intent(app, CardSonicActivity.class).putExtra("listobj", list));
            AdapterView<?> gallery = (AdapterView<?>) cards.findViewById(R.id.thumb_gallery);
            gallery.getAdapter().getView(0, null, gallery).findViewById(R.id.is_add_btn).performClick();
            Dialog pwd = ShadowDialog.getLatestDialog();
            pwd.findViewById(R.id.pwd_button).performClick(); // empty
            assertEquals(app.getString(R.string.pwd_no_empty), ShadowToast.getTextOfLatestToast());
            // Tries a wrong password first, then the right one.
            for (String tried : new String[] { "wrong", "secret" }) {
                assertFalse(cards.isFinishing());
                assertTrue(pwd.isShowing()); // asked again after the wrong one
                ((TextView) pwd.findViewById(R.id.editWifiPwd)).setText(tried);
                pwd.findViewById(R.id.pwd_button).performClick();
                idle(2500); // the card checks it with the camera
            }
            // The right password closes the card screen.
            assertTrue(cards.isFinishing());
            Intent added = null;
            // Keeps the last broadcast with the camera-info action.
            for (Intent b : shadowOf(app).getBroadcastIntents())
                if ("object.ipcam.client.camerainforeceiver".equals(b.getAction())) added = b;
            assertEquals("VSTC333333ABCDE", added.getStringExtra("cameraid"));
            // The password that passed the check is sent with the camera.
            assertEquals("secret", added.getStringExtra("camera_pwd"));
        } finally {
            // Stops at once, even when an assertion failed, so the server does not outlive the
            // test.
            camera.stop(0);
        }
    }
}
