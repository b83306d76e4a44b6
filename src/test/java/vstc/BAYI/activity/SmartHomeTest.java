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
import android.widget.TextView;

import java.time.Duration;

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

import elle.home.database.OneDev;
import elle.home.hal.sdk.CheckNewDevice;
import elle.home.utils.SaveDataPreferences;
import vstc.BAYI.client.R;
import vstc.BAYI.smart.AddDevHint2Activity;
import vstc.BAYI.smart.AddDevHint3Activity;
import vstc.BAYI.smart.AddDevHintActivity;
import vstc.BAYI.smart.AddDevNewActivity;
import vstc.BAYI.smart.ShowCheckNewDevActivity;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.MySharedPreferenceUtil;

/** Smart-home parts: adding a plug, light or curtain the Wi-Fi or the AP way, as the home's add dialog starts it. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host(app);
        joined("Home");
    }

    @After
    public void tearDown() {
        unhost();
    }

    /** The phone's Wi-Fi is connected to ssid. */
    private void joined(String ssid) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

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
        idle(200);
        return show;
    }

    /** The found part's card, its add button clicked. */
    private static TextView bind(ShowCheckNewDevActivity show) {
        AdapterView<?> gallery = (AdapterView<?>) show.findViewById(R.id.thumb_gallery);
        View card = gallery.getAdapter().getView(0, null, gallery);
        card.findViewById(R.id.bind_button).performClick();
        return (TextView) card.findViewById(R.id.edit_tip_3);
    }

    /** Hands from's result to the screen that started it for a result (request) and returns that screen's result. */
    private static Intent back(Activity from, Activity to, Intent request) {
        assertEquals(Activity.RESULT_OK, shadowOf(from).getResultCode());
        shadowOf(to).receiveResult(request, Activity.RESULT_OK, shadowOf(from).getResultIntent());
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
        assertEquals(16, hintI.getIntExtra("type", 0));
        AddDevHintActivity hint = open(AddDevHintActivity.class, hintI);
        hint.findViewById(R.id.btn2).performClick(); // the Wi-Fi way, not the AP way
        hint.findViewById(R.id.infra_hint2_btn_yes).performClick();
        Intent hint2I = next(hint);
        assertFalse(hint2I.getBooleanExtra("isAP", true));
        AddDevHint2Activity hint2 = open(AddDevHint2Activity.class, hint2I);
        assertEquals("Home", ((TextView) hint2.findViewById(R.id.login_edit_account)).getText().toString());
        ((TextView) hint2.findViewById(R.id.login_edit_pwd)).setText("secret123");
        hint2.findViewById(R.id.infra_hint2_btn_yes).performClick();
        assertEquals("secret123", SaveDataPreferences.getString(app, "Home"));
        Intent searchI = next(hint2);
        AddDevNewActivity search = open(AddDevNewActivity.class, searchI);
        CheckNewDevice.report(part(0x1234, 0x10));
        Intent showI = next(search);
        ShowCheckNewDevActivity show = found(showI);
        String name = bind(show).getText().toString();
        assertEquals(app.getString(R.string.smartlife_sit) + 1, name);
        assertTrue(OneDev.checkSameDevice(app, "" + 0x1234));
        // the result goes back along the chain to the home, which adds the part to the account
        Intent result = back(show, search, showI);
        assertEquals(name, result.getStringExtra("deviceName"));
        assertEquals(0x1234, result.getLongExtra("mac", 0));
        assertEquals(0x10, result.getByteExtra("type", (byte) 0));
        back(search, hint2, searchI);
        back(hint2, hint, hint2I);
        shadowOf(home).receiveResult(hintI, Activity.RESULT_OK, shadowOf(hint).getResultIntent());
        assertTrue(until(() -> AddCameraTest.cloudDevices().contains(name)));
        assertTrue(AddCameraTest.cloudDevices().contains("\"S1\""));
    }
}
