package vstc.BAYI.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

import okhttp3.Request;
import okhttp3.RequestBody;

import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.hal.sdk.CheckNewDevice;
import vstc.BAYI.client.R;
import vstc.BAYI.db.LoginTokenDB;
import vstc.BAYI.net.okhttp.OkHttpHelper;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.smart.bellshare.TakePicDoorBellAccountShareActivity;
import vstc.BAYI.smart.bellshare.TakePicDoorBellAddActivity;
import vstc.BAYI.smart.bellshare.TakePicDoorBellCodeShareDialog;
import vstc.BAYI.smart.bellshare.TakePicDoorBellCodeShareHintActivity;
import vstc.BAYI.smart.bellshare.TakePicDoorBellCodeShareScanActivity;
import vstc.BAYI.smart.bellshare.TakePicDoorBellMessageShareActivity;
import vstc.BAYI.smart.bellshare.TakePicDoorBellShareActivity;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.widgets.BindSmartDialog;
import vstc.BAYI.widgets.BindWifiDialog;

/** Doorbells: adding one (Wi-Fi, search, bind dialogs), its settings (rename, values, delete) and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class DoorBellTest {
    private static final String UID = "123#67#1";
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private String anna;

    @Before
    public void setUp() throws Exception {
        CloudServer.start();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent bind = new Intent(app, AutoService.class);
        IBinder binder = Robolectric.buildService(AutoService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, AutoService.class), binder);
        anna = CloudServer.createAccount("anna", "pw123456");
        signIn("anna", anna);
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    private void signIn(String account, String userid) {
        MySharedPreferenceUtil.putString(app, "userid", userid);
        MySharedPreferenceUtil.putString(app, "accountname", account);
        LoginTokenDB db = new LoginTokenDB(app);
        db.open();
        db.updateLastLoginToken("vstarcam", account, CloudServer.login(account));
        db.close();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static String text(Object window, int id) {
        View v = window instanceof Activity ? ((Activity) window).findViewById(id) : ((android.app.Dialog) window).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static ScanResult ap(String ssid, int frequency) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = "aa:bb:cc:00:00:0" + (ssid.length() % 10);
        r.frequency = frequency;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }

    /** The phone is on Wi-Fi "Home" (2.4G) and sees these other access points. */
    private void wifi(ScanResult... others) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<ScanResult> list = new ArrayList<ScanResult>();
        list.add(ap("Home", 2412));
        for (ScanResult r : others) list.add(r);
        shadowOf(wm).setScanResults(list);
        joined("Home");
    }

    /** The phone has joined this network: connection info and the system's broadcast. */
    private void joined(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(1);
        shadowOf(wm).setConnectionInfo(info);
        Intent net = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        net.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(net);
    }

    private static OneDev bell(long mac, String name) {
        OneDev d = new OneDev();
        d.mac = mac;
        d.type = 0x43;
        d.ver = 1;
        d.devname = name;
        return d;
    }

    /** Opens the search screen as the Wi-Fi screen does. */
    private TSearchActivity search() {
        return open(TSearchActivity.class, new Intent(app, TSearchActivity.class).putExtra("wifiName", "Home").putExtra("wifiPwd", "pw123456"));
    }

    /** The row of the bind dialog's page (its gallery lays out the selected page). */
    private static View page(BindSmartDialog dialog, int position) {
        Gallery g = (Gallery) dialog.findViewById(R.id.dbs_gallery);
        g.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        g.layout(0, 0, 1080, 1600);
        return g.getSelectedView();
    }

    /** The account's device list as the cloud holds it (its device/show answer). */
    private static String devices(String userid) throws Exception {
        String params = ParamsForm.getDeviceListsParams(CloudServer.user(userid).get("authkey").getAsString(), userid);
        return OkHttpHelper.getInstance().getClient().newCall(new Request.Builder().url(CloudServer.base() + "/device/show")
                .post(RequestBody.create(OkHttpHelper.JSON, params)).build()).execute().body().string();
    }

    // ---- adding a doorbell ----

    @Test
    public void addDoorbell_wifiSearchBindSavesItOnServerAndPhone() throws Exception {
        wifi(ap("DoorBell-8F3A", 2437));
        TAddTakePicDoorBellActivity add = Robolectric.buildActivity(TAddTakePicDoorBellActivity.class,
                new Intent(app, TAddTakePicDoorBellActivity.class)).setup().get();
        add.findViewById(R.id.aatd_next_btn).performClick();
        assertNull(shadowOf(add).getNextStartedActivity()); // the checkbox gates Next
        ((android.widget.CheckBox) add.findViewById(R.id.aatd_cb_next)).setChecked(true);
        add.findViewById(R.id.aatd_next_btn).performClick();
        Intent toWifi = shadowOf(add).getNextStartedActivity();
        TSelectWiFiActivity select = open(TSelectWiFiActivity.class, toWifi);

        assertEquals("Home", text(select, R.id.asw_wifi_account_et));
        Button next = (Button) select.findViewById(R.id.asw_next_btn);
        ((EditText) select.findViewById(R.id.asw_wifi_pwd_et)).setText("pw123456");
        assertTrue(next.isEnabled());
        next.performClick();
        Intent toSearch = shadowOf(select).getNextStartedActivity();
        assertEquals("pw123456", MySharedPreferenceUtil.getD1Info(app, "Home"));

        TSearchActivity search = open(TSearchActivity.class, toSearch);
        BindSmartDialog bindDialog = field(search, "bindSmartDialog");
        assertTrue(bindDialog.isShowing());
        View row = page(bindDialog, 0);
        assertEquals(app.getString(R.string.sensor_Doorbell) + "1", ((TextView) row.findViewById(R.id.ibs_name)).getText().toString());
        ((EditText) row.findViewById(R.id.ibs_name)).setText("Front door");
        row.findViewById(R.id.ibs_bind_btn).performClick();
        assertEquals("\"DoorBell-8F3A\"", wm.getConfiguredNetworks().get(0).SSID); // joins the doorbell's AP

        joined("DoorBell-8F3A");
        shadowOf(Looper.getMainLooper()).idle();
        CheckNewDevice.report(bell(123, null)); // the doorbell answers the search
        waitFor(() -> {
            try {
                return (Boolean) field(search, "serachSuccess");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        joined("Home"); // the phone is back on the home network
        waitFor(search::isFinishing);

        assertTrue(devices(anna).contains("\"uid\":\"" + UID + "\",\"nickname\":\"Front door\""));
        assertEquals("Front door", new HelperBenond(app).getDataName("123"));
        assertEquals(anna, MySharedPreferenceUtil.getString(app, UID, ""));
        assertEquals(app.getString(R.string.userset_binding_suecss), ShadowToast.getTextOfLatestToast());
        // the screens before it close in turn
        shadowOf(select).receiveResult(toSearch, Activity.RESULT_CANCELED, null);
        shadowOf(add).receiveResult(toWifi, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing() && add.isFinishing());
    }

    @Test
    public void indicatorLightHelpOpensFromAddScreenAndGoesBack() {
        TAddTakePicDoorBellActivity add = Robolectric.buildActivity(TAddTakePicDoorBellActivity.class).setup().get();
        add.findViewById(R.id.aatd_state_tv).performClick();
        TIndicatorLightStatusActivity help = open(TIndicatorLightStatusActivity.class, shadowOf(add).getNextStartedActivity());
        help.findViewById(R.id.ails_back_ib).performClick();
        assertTrue(help.isFinishing());
    }
}
