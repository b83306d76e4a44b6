/*
 * Exercises the doorbell flows end to end under Robolectric against CloudServer: adding a doorbell
 * through the add, Wi-Fi and search screens and their bind dialogs; the settings screen's values,
 * rename and delete; and sharing by QR code, account and message. setUp starts the server, grants
 * every permission the app requests, registers binders for BridgeService and AutoService, and
 * writes anna's login straight into preferences and the token database. Each screen is opened from
 * the intent the previous one started, and the phone's Wi-Fi is shaped through the Robolectric
 * shadows. Results are checked on the server with the HTTP calls another phone would make, and on
 * the phone's database, preferences and toasts. waitFor runs the main looper while background HTTP
 * threads answer.
 */
package vstc.BAYI.smart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import okhttp3.Request;
import okhttp3.RequestBody;

import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.hal.sdk.CheckNewDevice;
import vstc.BAYI.activity.BLoginByVstarcamActivity;
import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.service.BridgeService;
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
import com.mining.app.zxing.encoding.EncodingHandler;

/** Doorbells: adding one (Wi-Fi, search, bind dialogs), its settings (rename, values, delete) and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class DoorBellTest {
    /**
     * The uid the tests expect on the server for the doorbell whose mac is 123. The settings
     * intents pass mac 123 and bell(123, ...) reports it, while the server lists and the owner
     * preference are keyed by this uid.
     */
    private static final String UID = "123#67#1";
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * anna's server user id, set in setUp. She owns the bells that annasBell adds.
     */
    private String anna;

    @Before
    public void setUp() throws Exception {
        // Starts first, because signIn needs CloudServer.login for a token.
        CloudServer.start();
        // Grants every permission listed in the app's manifest, so no screen stops at a permission
        // check.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Creates each service and maps its bind intent to its binder before any screen binds. It
        // works the same way as BridgeServiceTest.bind, for both services.
        for (Class<? extends Service> cls : Arrays.asList(BridgeService.class, AutoService.class)) {
            Intent bind = new Intent(app, cls);
            IBinder binder = Robolectric.buildService(cls, bind).create().get().onBind(bind);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, cls), binder);
        }
        // The list is static and outlives a test, so it is emptied before and after each one.
        LocalCameraData.listItems.clear();
        anna = CloudServer.createAccount("anna", "pw123456");
        // Writes the stored login directly, as if anna were already signed in; home() signs in
        // through the screen instead.
        signIn("anna", anna);
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        LocalCameraData.listItems.clear();
    }

    /** The account signs in on the phone; its home screen shows the add menu. */
    private IHomeMainActivity home(String account) throws Exception {
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("pw123456");
        login.findViewById(R.id.login_btn).performClick();
        // peek leaves the intent in place; getNextStartedActivity on the next line then takes it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        IHomeMainActivity home = open(IHomeMainActivity.class, shadowOf(login).getNextStartedActivity());
        // Opens the add-device menu, so ShadowDialog.getLatestDialog() returns it for the test's
        // next click.
        home.showAddDeviceDialog();
        return home;
    }

    private void signIn(String account, String userid) {
        // These preference keys and the token row together make the app treat the account as
        // signed in.
        MySharedPreferenceUtil.putString(app, "userid", userid);
        MySharedPreferenceUtil.putString(app, "accountname", account);
        LoginTokenDB db = new LoginTokenDB(app);
        db.open();
        // The token comes from CloudServer.login, which also makes the server hold an authkey for
        // this account that key() can read later.
        db.updateLastLoginToken("vstarcam", account, CloudServer.login(account));
        db.close();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds of 250 ms looper time plus 20 ms sleep: 50 s of looper time and
        // at least 4 s of real time. Delayed main-thread tasks inside that clock span fire too.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
        // Evaluates the condition once more, so a test fails with "timed out" instead of carrying
        // on in a wrong state.
        assertTrue("timed out", done.getAsBoolean());
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Checks that the started intent targets the expected screen, so a wrong navigation fails
        // on the class names. A null intent fails here with a NullPointerException.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones. The cast to the caller's type is unchecked, so a wrong type fails where the value
        // is used.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static String text(Object window, int id) {
        // Accepts an Activity or a Dialog; anything else throws a ClassCastException.
        View v = window instanceof Activity ? ((Activity) window).findViewById(id) : ((android.app.Dialog) window).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static ScanResult ap(String ssid, int frequency) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        // The last BSSID digit is the SSID length mod 10: "Home" gives ...:04, "DoorBell-8F3A"
        // gives ...:03, "elle.db-77" gives ...:00 and "Neighbour" gives ...:09, so the access
        // points used here differ.
        r.BSSID = "aa:bb:cc:00:00:0" + (ssid.length() % 10);
        r.frequency = frequency;
        r.capabilities = "[WPA2-PSK-CCMP][ESS]";
        return r;
    }

    /** The phone is on Wi-Fi "Home" (2.4G) and sees these other access points. */
    private void wifi(ScanResult... others) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected Wi-Fi network to ConnectivityManager, as screens checking for Wi-Fi
        // expect.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        List<ScanResult> list = new ArrayList<ScanResult>();
        // "Home" is always first in the scan, on 2412 MHz, a 2.4 GHz channel; each call replaces
        // the previous scan list.
        list.add(ap("Home", 2412));
        for (ScanResult r : others) list.add(r);
        shadowOf(wm).setScanResults(list);
        joined("Home");
    }

    /** The phone has joined this network: connection info and the system's broadcast. */
    private void joined(String ssid) {
        // Sets the SSID the phone reports as connected, then broadcasts the state change;
        // receivers only see it once the main looper runs.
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
        // Type 0x43 and version 1 match the type and ver extras the settings intents pass. A null
        // name is allowed: configure reports the bell without one.
        d.type = 0x43;
        d.ver = 1;
        d.devname = name;
        return d;
    }

    /** Opens the search screen as the Wi-Fi screen does. */
    private TSearchActivity search() {
        // Passes the same "Home" network and "pw123456" password that the add test types on the
        // Wi-Fi screen.
        return open(TSearchActivity.class, new Intent(app, TSearchActivity.class).putExtra("wifiName", "Home").putExtra("wifiPwd", "pw123456"));
    }

    /** The row of the bind dialog's page (its gallery lays out the selected page). */
    private static View page(BindSmartDialog dialog, int position) {
        // Selecting the position moves the dialog's page dots too. The layout makes the gallery
        // build the selected row before it is read.
        Gallery g = (Gallery) dialog.findViewById(R.id.dbs_gallery);
        g.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        g.layout(0, 0, 1080, 1600);
        return g.getSelectedView();
    }

    /** The account's device list as the cloud holds it (its device/show answer). */
    private static String devices(String userid) throws Exception {
        // Uses the account's current authkey, so the account must have logged in on the server
        // first.
        return post("/device/show", ParamsForm.getDeviceListsParams(key(userid), userid));
    }

    /** A call to the cloud as another phone of the account would make it. */
    private static String post(String path, String params) throws Exception {
        // A synchronous call with the app's own OkHttp client and a JSON body. It returns the raw
        // response text, and the tests match substrings of that JSON.
        return OkHttpHelper.getInstance().getClient().newCall(new Request.Builder().url(CloudServer.base() + path)
                .post(RequestBody.create(OkHttpHelper.JSON, params)).build()).execute().body().string();
    }

    private static String key(String userid) {
        // Reads the authkey the server holds for the user, which exists only after a login. This
        // is why share_errors logs bob in before using his key.
        return CloudServer.user(userid).get("authkey").getAsString();
    }

    /** The doorbell "bell" on anna's account, she being the one who shares it. */
    private void annasBell() {
        // Adds the bell to anna's account with device password "abcdef" and type "D1".
        CloudServer.addDevice(anna, UID, "bell", "abcdef", "D1");
        // Stores the owner's user id under the uid. With anna as owner the settings screen shows
        // the share row; another id hides it, as the shared-bell test checks.
        MySharedPreferenceUtil.putString(app, UID, anna);
    }

    /** The settings screen as the smart-device list opens it. */
    private TakePicDoorBellSettingActivity settings() {
        return open(TakePicDoorBellSettingActivity.class, new Intent(app, TakePicDoorBellSettingActivity.class)
                .putExtra("name", "bell").putExtra("mac", 123L).putExtra("type", (byte) 0x43).putExtra("ver", (byte) 1).putExtra("state", 1));
    }

    /** The share screen as the settings screen opens it. */
    private TakePicDoorBellShareActivity share() throws Exception {
        TakePicDoorBellSettingActivity s = settings();
        s.findViewById(R.id.atds_share_relative).performClick();
        TakePicDoorBellShareActivity share = open(TakePicDoorBellShareActivity.class, shadowOf(s).getNextStartedActivity());
        // Waits for either outcome of loading the share list: the list gets an adapter when the
        // bell is shared, and the scroll view is hidden when it is shared with nobody.
        waitFor(() -> ((ListView) share.findViewById(R.id.atds_listview)).getAdapter() != null
                || share.findViewById(R.id.atds_scrollView).getVisibility() == View.GONE); // the list arrived
        return share;
    }

    /** A picture in the phone's gallery holding what the bitmap shows. */
    private Uri picture(Bitmap b) throws Exception {
        // Copies the bitmap's ARGB pixels into an RGB BufferedImage and encodes it as PNG with
        // ImageIO, so the scan screen can decode it from a content stream.
        int w = b.getWidth(), h = b.getHeight();
        int[] px = new int[w * h];
        b.getPixels(px, 0, w, 0, 0, w, h);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        img.setRGB(0, 0, w, h, px, 0, w);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // The uri ends in the width, so a 300-pixel code gets ".../300" and cannot collide with
        // the ".../1" the QR share test registers.
        Uri uri = Uri.parse("content://media/external/images/" + w);
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** The user picks the picture in the scan screen's gallery. */
    private static void scan(TakePicDoorBellCodeShareScanActivity scan, Uri picture) {
        scan.findViewById(R.id.atdcss_pick_btn).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Answers the gallery pick as the system would: RESULT_OK with the picture's uri as the
        // data.
        shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }

    /** Binds the first doorbell in range, joins its AP, the search finds it and it takes the Wi-Fi settings. */
    private void configure(TSearchActivity search) throws Exception {
        // Taking the bind dialog's first page is the step that makes the app connect to the
        // doorbell's access point.
        page(field(search, "bindSmartDialog"), 0).findViewById(R.id.ibs_bind_btn).performClick();
        joined("DoorBell-8F3A");
        // Lets the app's network receiver handle the broadcast from joined before the device
        // report arrives.
        shadowOf(Looper.getMainLooper()).idle();
        // Reports a doorbell with mac 123 as found on the doorbell's network, which lets the
        // search succeed.
        CheckNewDevice.report(bell(123, null));
        waitFor(() -> {
            try {
                // Reads the search screen's success flag as named. BooleanSupplier cannot throw
                // checked exceptions, so reflection errors are rethrown unchecked.
                return (Boolean) field(search, "serachSuccess");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    // ---- adding a doorbell ----

    @Test
    public void addDoorbell_wifiSearchBindSavesItOnServerAndPhone() throws Exception {
        // One doorbell access point on 2437 MHz is in range, besides "Home".
        wifi(ap("DoorBell-8F3A", 2437));
        IHomeMainActivity home = home("anna");
        // Picks the doorbell entry of the add menu that home() opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dad_takepic_linear).performClick();
        TAddTakePicDoorBellActivity add = open(TAddTakePicDoorBellActivity.class, shadowOf(home).getNextStartedActivity());
        add.findViewById(R.id.aatd_next_btn).performClick();
        assertNull(shadowOf(add).getNextStartedActivity()); // the checkbox gates Next
        ((android.widget.CheckBox) add.findViewById(R.id.aatd_cb_next)).setChecked(true);
        add.findViewById(R.id.aatd_next_btn).performClick();
        Intent toWifi = shadowOf(add).getNextStartedActivity();
        TSelectWiFiActivity select = open(TSelectWiFiActivity.class, toWifi);

        // The Wi-Fi screen fills in the network the phone is on.
        assertEquals("Home", text(select, R.id.asw_wifi_account_et));
        Button next = (Button) select.findViewById(R.id.asw_next_btn);
        ((EditText) select.findViewById(R.id.asw_wifi_pwd_et)).setText("pw123456");
        // An 8-character password with a non-empty SSID enables Next; the Wi-Fi screen test checks
        // the limits.
        assertTrue(next.isEnabled());
        next.performClick();
        Intent toSearch = shadowOf(select).getNextStartedActivity();
        // The typed password is stored under the network's SSID.
        assertEquals("pw123456", MySharedPreferenceUtil.getD1Info(app, "Home"));

        TSearchActivity search = open(TSearchActivity.class, toSearch);
        BindSmartDialog bindDialog = field(search, "bindSmartDialog");
        // The bind dialog is already showing when the search opens, because a doorbell access
        // point is in the scan.
        assertTrue(bindDialog.isShowing());
        View row = page(bindDialog, 0);
        // Pages get a default name made of the doorbell text and a number, "1" for the first page.
        assertEquals(app.getString(R.string.sensor_Doorbell) + "1", ((TextView) row.findViewById(R.id.ibs_name)).getText().toString());
        ((EditText) row.findViewById(R.id.ibs_name)).setText("Front door");
        configure(search); // joins the doorbell's AP, the search finds it, it takes the home Wi-Fi
        // Android keeps configured SSIDs in quotes; this is the network the bind step added.
        assertEquals("\"DoorBell-8F3A\"", wm.getConfiguredNetworks().get(0).SSID);
        joined("Home"); // the phone is back on the home network
        waitFor(search::isFinishing);

        // The nickname typed on the page travelled to the server with the uid.
        assertTrue(devices(anna).contains("\"uid\":\"" + UID + "\",\"nickname\":\"Front door\""));
        // The phone's database holds the same name under the mac "123".
        assertEquals("Front door", new HelperBenond(app).getDataName("123"));
        // The bell's owner preference is the adding account.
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
        // The indicator-light text opens the help screen.
        add.findViewById(R.id.aatd_state_tv).performClick();
        TIndicatorLightStatusActivity help = open(TIndicatorLightStatusActivity.class, shadowOf(add).getNextStartedActivity());
        help.findViewById(R.id.ails_back_ib).performClick();
        assertTrue(help.isFinishing());
    }

    @Test
    public void bindDialogs_wifiHelpWhileNoDoorbellIsInRangeThenOnePagePerDoorbell() throws Exception {
        // No doorbell is in range: the scan holds only "Home".
        wifi();
        ActivityController<TSearchActivity> c = Robolectric.buildActivity(TSearchActivity.class,
                new Intent(app, TSearchActivity.class).putExtra("wifiName", "Home").putExtra("wifiPwd", "pw123456")).setup();
        TSearchActivity search = c.get();
        BindWifiDialog wifiDialog = field(search, "bindWifiDialog");
        BindSmartDialog bindDialog = field(search, "bindSmartDialog");
        // 15 s of looper time lets the search give up and show the Wi-Fi help dialog instead of
        // the bind dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(wifiDialog.isShowing());
        wifiDialog.findViewById(R.id.iv_dialog_cancle).performClick(); // search again: still none
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(wifiDialog.isShowing() && !bindDialog.isShowing());
        wifiDialog.findViewById(R.id.btn_onselect).performClick(); // the system's Wi-Fi list
        assertEquals("android.net.wifi.PICK_WIFI_NETWORK", shadowOf(search).getNextStartedActivity().getAction());

        // "Neighbour" is not a doorbell, so only two pages are expected.
        wifi(ap("DoorBell-8F3A", 2437), ap("Neighbour", 2412), ap("elle.db-77", 2462)); // two doorbells switched on
        // Pausing and resuming the search makes it scan again and find the new access points.
        c.pause().resume();
        assertTrue(bindDialog.isShowing());
        LinearLayout dots = (LinearLayout) bindDialog.findViewById(R.id.idbs_index_container);
        // One page dot per doorbell, and the first is selected at the start.
        assertEquals(2, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        View second = page(bindDialog, 1);
        assertTrue(dots.getChildAt(1).isSelected() && !dots.getChildAt(0).isSelected());
        // The second page names the "elle.db-77" access point.
        assertEquals(app.getString(R.string.search_takepic_bind, "elle.db-77"), ((TextView) second.findViewById(R.id.ibs_device_ssid)).getText().toString());
        ((EditText) second.findViewById(R.id.ibs_name)).setText("Back door");
        second.findViewById(R.id.ibs_bind_btn).performClick();
        // Binding from the second page joins that page's access point.
        assertEquals("\"elle.db-77\"", wm.getConfiguredNetworks().get(0).SSID);
        // The name typed on the page is carried in the device the search will configure.
        assertEquals("Back door", ((OneDev) field(search, "onedev")).devname);
    }

    @Test
    public void search_exitStoredDoorbellAndWrongPassword() throws Exception {
        wifi(ap("DoorBell-8F3A", 2437));
        // Set to true first, so the false read after the exit can only come from the screen
        // writing it; the default passed to getBoolean is true.
        MySharedPreferenceUtil.putBoolean(app, "add_smart", true);
        TSearchActivity exit = search();
        // The exit button closes the search and clears the flag.
        page(field(exit, "bindSmartDialog"), 0).findViewById(R.id.ibs_exit).performClick();
        assertTrue(exit.isFinishing());
        assertFalse(MySharedPreferenceUtil.getBoolean(app, "add_smart", true));

        bell(123, "Porch").addToDatabase(app); // already on this phone
        TSearchActivity again = search();
        configure(again);
        joined("Home");
        waitFor(again::isFinishing);
        // The bell already stored on the phone is rejected with the device-exists toast.
        assertEquals(app.getString(R.string.device_exists), ShadowToast.getTextOfLatestToast());
        // The server was never asked to add it: the check happens on the phone before any add
        // call.
        assertFalse(CloudServer.calls().toString().contains("/device/add"));

        TSearchActivity wrong = search();
        configure(wrong);
        Intent auth = new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, WifiManager.ERROR_AUTHENTICATING);
        app.sendBroadcast(auth); // the home network refuses the password
        shadowOf(Looper.getMainLooper()).idle();
        // An authentication error while the doorbell joins the home network closes the search with
        // the wrong-password toast.
        assertTrue(wrong.isFinishing());
        assertEquals(app.getString(R.string.wifi_pwd_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wifiScreen_eightCharPasswordOnly24GHzNetworkStoredPassword() {
        wifi();
        TSelectWiFiActivity s = open(TSelectWiFiActivity.class, new Intent(app, TSelectWiFiActivity.class));
        EditText pwd = (EditText) s.findViewById(R.id.asw_wifi_pwd_et);
        // Seven characters keep Next disabled, eight enable it, and an empty SSID disables it
        // again.
        pwd.setText("1234567");
        assertFalse(s.findViewById(R.id.asw_next_btn).isEnabled());
        pwd.setText("12345678");
        assertTrue(s.findViewById(R.id.asw_next_btn).isEnabled());
        ((EditText) s.findViewById(R.id.asw_wifi_account_et)).setText("");
        assertFalse(s.findViewById(R.id.asw_next_btn).isEnabled());

        MySharedPreferenceUtil.saveD1Info(app, "Home", "stored-pw");
        // "Home" is now scanned only on 5180 MHz, a 5 GHz channel.
        shadowOf(wm).setScanResults(Arrays.asList(ap("Home", 5180))); // a 5 GHz network is not offered
        TSelectWiFiActivity fiveG = open(TSelectWiFiActivity.class, new Intent(app, TSelectWiFiActivity.class));
        // The SSID field stays empty, while the password field still shows the value stored for
        // "Home".
        assertEquals("", text(fiveG, R.id.asw_wifi_account_et));
        assertEquals("stored-pw", text(fiveG, R.id.asw_wifi_pwd_et));
    }

    // ---- doorbell settings ----

    @Test
    public void settings_showTheServersValuesAndAToggleSendsTheOtherValue() throws Exception {
        annasBell();
        // Sets the bell's values on the server before the screen opens, so the screen must show
        // them as loaded, not as defaults.
        post("/device/D1/update", ParamsForm.getUpdateD1DeviceDatasParams(key(anna), anna, UID, "0", "1", "null"));
        TakePicDoorBellSettingActivity s = settings();
        ToggleButton message = (ToggleButton) s.findViewById(R.id.atds_message_tb);
        ToggleButton split = (ToggleButton) s.findViewById(R.id.atds_split_tb);
        ToggleButton low = (ToggleButton) s.findViewById(R.id.atds_low_charge_tb);
        // The split toggle turning on shows the server's values have arrived.
        waitFor(split::isChecked);
        assertFalse(message.isChecked());
        assertTrue(low.isChecked()); // "null" shows as on
        assertEquals("bell", text(s, R.id.atd_name_tv));
        // The share row is visible because the stored owner is anna, the signed-in user.
        assertEquals(View.VISIBLE, s.findViewById(R.id.atds_share_relative).getVisibility());

        message.performClick();
        assertFalse(message.isChecked()); // flips only when the server took it
        waitFor(message::isChecked);
        String d1 = post("/device/D1/show", ParamsForm.getD1DeviceDatasParams(key(anna), anna, UID));
        // The server's record now has pushState "1" from the toggle and lowPower "1". Passing d1
        // as the message prints the record if the check fails.
        assertTrue(d1, d1.contains("\"pushState\":\"1\"") && d1.contains("\"lowPower\":\"1\""));
    }

    @Test
    public void settings_sharedBellHidesSharingAndABellUnknownToTheServerIsAddedAgain() throws Exception {
        MySharedPreferenceUtil.putString(app, UID, "10999"); // shared with anna by another account
        TakePicDoorBellSettingActivity s = settings();
        // A bell whose stored owner is another account cannot be shared from this phone.
        assertEquals(View.GONE, s.findViewById(R.id.atds_share_relative).getVisibility());
        // Opening the settings adds the bell to the signed-in account, because the server does not
        // list it there.
        waitFor(() -> CloudServer.calls().toString().contains("/device/add"));
        assertTrue(devices(anna).contains("\"uid\":\"" + UID + "\""));
    }

    @Test
    public void rename_fromSettingsSavesTheNameOnServerAndPhone() throws Exception {
        annasBell();
        bell(123, "bell").addToDatabase(app);
        // The controller is kept so the settings screen can be paused and resumed after the
        // rename.
        ActivityController<TakePicDoorBellSettingActivity> c = Robolectric.buildActivity(TakePicDoorBellSettingActivity.class,
                new Intent(app, TakePicDoorBellSettingActivity.class).putExtra("name", "bell").putExtra("mac", 123L)
                        .putExtra("type", (byte) 0x43).putExtra("ver", (byte) 1)).setup();
        c.get().findViewById(R.id.atds_name_relative).performClick();
        DevInfoReNameActivity rename = open(DevInfoReNameActivity.class, shadowOf(c.get()).getNextStartedActivity());
        assertEquals("bell", text(rename, R.id.adirn_name_et));
        ((EditText) rename.findViewById(R.id.adirn_name_et)).setText("  ");
        rename.findViewById(R.id.adirn_save_btn).performClick();
        assertEquals(app.getString(R.string.set_cameraname_tipno), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.adirn_name_et)).setText("Front door");
        rename.findViewById(R.id.adirn_save_btn).performClick();
        waitFor(rename::isFinishing);
        // RESULT_OK tells the settings screen the name changed.
        assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
        assertTrue(devices(anna).contains("\"nickname\":\"Front door\""));
        c.pause().resume(); // back on the settings screen
        assertEquals("Front door", text(c.get(), R.id.atd_name_tv));
    }

    @Test
    public void delete_fromSettingsRemovesTheBellFromServerAndPhone() throws Exception {
        annasBell();
        bell(123, "bell").addToDatabase(app);
        TakePicDoorBellSettingActivity s = settings();
        s.findViewById(R.id.atds_delete_linear).performClick();
        // Deleting first asks in a dialog; nothing happens until it is confirmed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dd_confirm_btn).performClick();
        waitFor(s::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The uid is gone from the server's list, and the mac "123" is gone from the phone's
        // database.
        assertFalse(devices(anna).contains(UID));
        assertFalse(OneDev.checkSameDevice(app, "123"));
    }

    // ---- sharing ----

    @Test
    public void share_byQrCodeAnotherAccountAddsItOwnerSeesAndRemovesIt() throws Exception {
        annasBell();
        // bob's account is created before the QR code is made, so he can sign in later on this
        // same phone.
        String bob = CloudServer.createAccount("bob", "pw123456");
        TakePicDoorBellShareActivity share = share();
        assertEquals(View.GONE, share.findViewById(R.id.atds_scrollView).getVisibility()); // shared with nobody yet
        share.findViewById(R.id.atds_code_share_tv).performClick();
        TakePicDoorBellCodeShareDialog code = field(share, "takePicDoorBellCodeShareDialog");
        assertTrue(code.isShowing());
        assertEquals("bell", text(code, R.id.dtdcs_bell_name_tv));
        code.findViewById(R.id.dtdcs_code_iv).performLongClick(); // save the code to the gallery
        // Confirms saving the code picture.
        ShadowDialog.getLatestDialog().findViewById(R.id.dtc_sure_tv).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Waits for exactly one picture in DCIM/Camera and a dialog showing again.
        waitFor(() -> dir.list() != null && dir.list().length == 1 && ShadowDialog.getLatestDialog().isShowing());
        Uri saved = Uri.parse("content://media/external/images/1");
        // Registers the saved file under a content uri, so the scan screen can read it as if
        // picked from the gallery.
        shadowOf(app.getContentResolver()).registerInputStream(saved, new FileInputStream(dir.listFiles()[0]));

        IHomeMainActivity home = home("bob"); // bob's phone: the home's add menu opens the hint screen
        ShadowDialog.getLatestDialog().findViewById(R.id.dad_scan_linear).performClick();
        TakePicDoorBellCodeShareHintActivity hint = open(TakePicDoorBellCodeShareHintActivity.class, shadowOf(home).getNextStartedActivity());
        hint.findViewById(R.id.atdcsh_btn_next).performClick();
        TakePicDoorBellCodeShareScanActivity scan = open(TakePicDoorBellCodeShareScanActivity.class, shadowOf(hint).getNextStartedActivity());
        scan(scan, saved);
        TakePicDoorBellAddActivity add = open(TakePicDoorBellAddActivity.class, shadowOf(scan).getNextStartedActivity());
        // The add screen asks about the bell by the name decoded from the code.
        assertEquals(app.getString(R.string.whether_add, "bell"), text(add, R.id.atda_hint));
        add.findViewById(R.id.atda_add_btn).performClick();
        waitFor(add::isFinishing);
        // On the server, bob's copy of the bell records anna as the user it came from.
        assertTrue(devices(bob).contains("\"from_user\":\"" + anna + "\""));
        // bob's phone stores the bell under mac "123" with its shared name.
        assertEquals("bell", new HelperBenond(app).getDataName("123"));

        // home("bob") changed the stored login, so anna's login is written back to act as the
        // owner again.
        signIn("anna", anna);
        TakePicDoorBellShareActivity owner = share();
        ListView list = (ListView) owner.findViewById(R.id.atds_listview);
        assertEquals(1, list.getAdapter().getCount());
        // Measuring and laying out the list makes it build its rows before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1600);
        // Each row holds the content view first and its swipe menu second.
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        assertEquals("bob", ((TextView) row.getChildAt(0).findViewById(R.id.isa_name)).getText().toString());
        row.getChildAt(1).performClick(); // the row's swipe menu: delete
        waitFor(() -> owner.findViewById(R.id.atds_scrollView).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.sensor_delete_success), ShadowToast.getTextOfLatestToast());
        // Removing the share also removes the bell from bob's list on the server.
        assertFalse(devices(bob).contains(UID));
    }

    @Test
    public void share_byAccountAndByMessage() throws Exception {
        annasBell();
        TakePicDoorBellShareActivity share = share();
        share.findViewById(R.id.atds_account_share_tv).performClick();
        TakePicDoorBellAccountShareActivity account = open(TakePicDoorBellAccountShareActivity.class, shadowOf(share).getNextStartedActivity());
        View clear = account.findViewById(R.id.atdas_delete_account_iv);
        ((EditText) account.findViewById(R.id.atdas_account_et)).setText("bob");
        // The clear icon shows while the account field has text and hides once it is cleared.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", text(account, R.id.atdas_account_et));
        assertEquals(View.GONE, clear.getVisibility());
        account.findViewById(R.id.atdas_confirm_btn).performClick();
        // Confirming with an empty account shows a dialog, and 1.5 s of looper time later the
        // account screen has finished.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(account.isFinishing());

        share.findViewById(R.id.atds_message_share_tv).performClick();
        TakePicDoorBellMessageShareActivity message = open(TakePicDoorBellMessageShareActivity.class, shadowOf(share).getNextStartedActivity());
        message.findViewById(R.id.atdms_send_btn).performClick();
        Intent chooser = shadowOf(message).getNextStartedActivity();
        // The send button starts a chooser whose wrapped intent is an ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void share_errors() throws Exception {
        annasBell();
        String bob = CloudServer.createAccount("bob", "pw");
        CloudServer.login("bob");
        // bob adds the bell as shared from anna straight on the server, so anna's share list has
        // one row.
        post("/device/add", ParamsForm.getAddDeviceSmartBellParams(key(bob), bob, "bell", UID, "abcdef", "D1", anna));
        TakePicDoorBellShareActivity share = share();
        ListView list = (ListView) share.findViewById(R.id.atds_listview);
        assertEquals(1, list.getAdapter().getCount());
        post("/device/delete", ParamsForm.getD1DeviceDatasParams(key(bob), bob, UID)); // bob drops it meanwhile
        list.layout(0, 0, 1080, 1600);
        ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> app.getString(R.string.delete_deny).equals(ShadowToast.getTextOfLatestToast()));

        // a picture that holds no doorbell share
        TakePicDoorBellCodeShareScanActivity scan = Robolectric.buildActivity(TakePicDoorBellCodeShareScanActivity.class).setup().get();
        // The scan reports a uid format error and opens no screen.
        scan(scan, picture(EncodingHandler.createQRCode("VSTC123456ABCDE", 300)));
        assertEquals(app.getString(R.string.uid_format_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());

        // a shared doorbell already on this phone is not added again
        bell(123, "bell").addToDatabase(app);
        TakePicDoorBellAddActivity add = open(TakePicDoorBellAddActivity.class, new Intent(app, TakePicDoorBellAddActivity.class)
                .putExtra("from_userid", anna).putExtra("from_uid", UID).putExtra("from_bellName", "bell"));
        add.findViewById(R.id.atda_add_btn).performClick();
        // The add screen closes at once with the device-exists toast.
        assertTrue(add.isFinishing());
        assertEquals(app.getString(R.string.device_exists), ShadowToast.getTextOfLatestToast());

        CloudServer.stop();
        // Points the app's cloud setting at a closed local port, so requests fail to connect.
        System.setProperty(CloudServer.SETTING, "http://127.0.0.1:1"); // the cloud cannot be reached
        open(TakePicDoorBellShareActivity.class, new Intent(app, TakePicDoorBellShareActivity.class)
                .putExtra("takepicName", "bell").putExtra("mac", 123L).putExtra("type", (byte) 0x43).putExtra("ver", (byte) 1));
        // Loading the share list without a reachable server shows the network-failure toast.
        waitFor(() -> app.getString(R.string.net_connetcion_falie).equals(ShadowToast.getTextOfLatestToast()));
    }
}
