/*
 * Exercises the camera settings screens under Robolectric against the per-UID camera map that
 * NativeCaller.camera returns. setUp binds BridgeService and AutoService to freshly created
 * instances, keeps the BridgeService in bridge so tests can feed it LAN search results, and gives
 * each test a new UID whose map has pwd3 set to 888888. Tests seed keys in cam before opening a
 * screen, then click, idle, and read back the keys the screen wrote. card builds the extras the
 * camera card puts, and open builds the cameraid/camera_pwd pair that the settings screens pass
 * on. Some tests also check what CloudServer recorded and what DatabaseUtil stored.
 */
package vstc.BAYI.activity;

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
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonObject;

import vstc.BAYI.adapter.DefenseListAdapter;
import vstc.BAYI.bean.WeakPassWordBean;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.BridgeServiceTest;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc2.nativecaller.NativeCaller;

/** A camera's settings screens, opened with the extras their openers put, against the stand-in camera. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Incremented on every setUp, so the first test's UID is VSTC100000SETUP and the next is
     * VSTC100001SETUP.
     */
    private static int next;
    /**
     * Kept so tests can call SearchResult on the same instance the screens bind to.
     */
    private BridgeService bridge;
    private String did;
    private Map<String, String> cam;

    @Before
    public void setUp() {
        // the host's part: the running services answer the screens' bindService
        for (Class<? extends Service> cls : Arrays.asList(BridgeService.class, AutoService.class)) {
            Intent intent = new Intent(app, cls);
            Service service = Robolectric.buildService(cls, intent).create().get();
            // The binder from onBind is registered for the intent, so screens' bindService
            // connects to these instances.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls),
                    service.onBind(intent));
            if (service instanceof BridgeService) bridge = (BridgeService) service;
        }
        did = "VSTC" + (100000 + next++) + "SETUP"; // a fresh camera each test: the stand-in keeps its cameras
        // cam is the live map for this UID: values put into it are what the screens read, and what
        // the screens write appears in it.
        cam = NativeCaller.camera(did);
        // Matches the camera_pwd that card and open put, so a screen's own connection is accepted;
        // a test that changes it sees the connection refused.
        cam.put("pwd3", "888888");
    }

    @After
    public void tearDown() {
        // Tests that start CloudServer rely on this to stop it even when an assertion fails.
        CloudServer.stop();
    }

    private static void idle() {
        // Runs every main-looper task that is due now, without moving the clock, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        // At most 100 rounds, each moving the looper 100 ms and sleeping 20 ms of real time: up to
        // 10 s of looper time for work done on other threads.
        for (int i = 0; i < 100 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    /** What the camera card's settings button puts ("pppp_status" as a String). */
    private Intent card(String status) {
        // camera_type_link and camera_source are given as "0"; status "2" means online and "0"
        // means not yet online, as the tests below show.
        return new Intent(app, SCameraSettingMainActivity.class).putExtra("cameraid", did)
                .putExtra("camera_name", "Door").putExtra("camera_pwd", "888888")
                .putExtra("camera_type_link", "0").putExtra("pppp_status", status).putExtra("camera_source", "0");
    }

    /** What the settings screens put for the screens they open. */
    private <T extends Activity> T open(Class<T> screen) {
        // The two extras that settings screens pass on; idle afterwards lets the screen's first
        // answers from the camera arrive.
        Intent i = new Intent(app, screen).putExtra("cameraid", did).putExtra("camera_pwd", "888888");
        T a = Robolectric.buildActivity(screen, i).setup().get();
        idle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void toast(int id) {
        // Compares against the string resource, so the check follows the app's translation.
        assertEquals(RuntimeEnvironment.getApplication().getString(id), ShadowToast.getTextOfLatestToast());
    }

    private static String started(Activity a) {
        // Removes the started intent, so repeated calls each see the next screen.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsShowBasicAndControlPagesAndOpenTheSettingScreens() {
        // Status "2" shows the item list at once.
        SCameraSettingMainActivity a = Robolectric.buildActivity(SCameraSettingMainActivity.class, card("2")).setup().get();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        assertEquals("Door", text(a, R.id.csvs_cameraname_tv));
        assertEquals(did, text(a, R.id.csvs_uid_tv));
        // r5 switches to the control page, whose add-remote link is then on screen.
        a.r5.performClick();
        idle();
        assertTrue(a.findViewById(R.id.csvc_add_redremote_tv).isShown());
        a.r2.performClick();
        assertEquals(SAlarmSettingActivity.class.getName(), started(a));
        a.r3.performClick();
        assertEquals(SStorageSettingActivity.class.getName(), started(a));
        a.r4.performClick();
        Intent defense = shadowOf(a).getNextStartedActivity();
        assertEquals(STimingDefenseActivity.class.getName(), defense.getComponent().getClassName());
        assertEquals(did, defense.getStringExtra("cameraid"));
        a.findViewById(R.id.csvs_upgrade_relative).performClick();
        assertEquals(SFirmWareUpgradeActivity.class.getName(), started(a));
    }

    @Test
    public void cameraNotOnlineGetsTheMessageAndItsItemsStayShut() {
        // Status "0" together with a refused connection leaves the page with the wrong-password
        // hint.
        cam.put("pwd3", "other"); // the connection the page starts is refused
        SCameraSettingMainActivity a = Robolectric.buildActivity(SCameraSettingMainActivity.class, card("0")).setup().get();
        idle();
        assertEquals(app.getString(R.string.settting_device_wrongpwd), text(a, R.id.csvs_gone_hint_tv));
        assertEquals(View.GONE, a.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        // Both the alarm row and the control tab are disabled while the camera is not online.
        assertFalse(a.r2.isEnabled() || a.r5.isEnabled());
        a.findViewById(R.id.csvs_pwd_relative).performClick();
        // A row tapped while offline shows a prompt and opens nothing.
        toast(R.string.main_setting_prompt);
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void renameOnLeavingSavesTheNameInTheCloudAndTheCameraTable() throws Exception {
        CloudServer.start();
        String userid = CloudServer.createAccount("dave", "pw");
        // The cloud account holds the camera, so the rename can be sent as a device update.
        CloudServer.addDevice(userid, did, "Door", "888888", "0");
        // Sets the authkey the app reads for cloud calls, as a login would.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = CloudServer.login("dave");
        MySharedPreferenceUtil.putString(app, "userid", userid);
        // the camera list (home) that hears the settings page; its account's table holds the camera
        Robolectric.buildActivity(IHomeMainActivity.class).setup();
        idle();
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        // Stores the camera in the default database, so the home list can later find the row and
        // rename it.
        db.createCamera("Door", did, "admin", "888888", "0", "0", "0", "0", "0");
        db.close();
        SCameraSettingMainActivity main = Robolectric.buildActivity(SCameraSettingMainActivity.class, card("2")).setup().get();
        idle();
        // The arrow beside the name opens SCameraNameActivity, whose intent is kept so its result
        // can be delivered back below.
        main.findViewById(R.id.csvs_right_arrow_iv).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        final SCameraNameActivity a = Robolectric.buildActivity(SCameraNameActivity.class, open).setup().get();
        assertEquals("Door", text(a, R.id.camername));
        type(a, R.id.camername, "Kitchen");
        // Leaving with Back saves the name; await then polls until the screen has finished.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // 1004 is the result code the name screen returns after a rename.
        assertEquals(1004, shadowOf(a).getResultCode());
        boolean cloud = false;
        // CloudServer records each call as its path followed by the body, so both the path and the
        // new name are checked.
        for (String call : CloudServer.calls()) cloud |= call.startsWith("/device/update") && call.contains("Kitchen");
        assertTrue(cloud);
        // the page takes the new name and tells the camera list, which stores it
        shadowOf(main).receiveResult(open, 1004, shadowOf(a).getResultIntent());
        idle();
        // The settings page shows the new name as soon as it receives the result.
        assertEquals("Kitchen", text(main, R.id.csvs_cameraname_tv));
        db.open();
        android.database.Cursor c = db.fetchAllCameras();
        assertTrue(c.moveToFirst());
        // The single row now carries the new name, written once the home list heard about the
        // rename.
        assertEquals("Kitchen", c.getString(c.getColumnIndex("name")));
        c.close();
        db.close();
    }

    @Test
    public void deletingFromTheSettingsTakesTheCameraOffTheHomeList() throws Exception {
        // openHome builds the home list with this one camera and leaves it there for the delete.
        IHomeMainActivity home = BridgeServiceTest.openHome(did);
        try {
            home.findViewById(R.id.imib_setting_iv).performClick(); // the one camera's big card
            Intent open = shadowOf(home).getNextStartedActivity();
            SCameraSettingMainActivity main = Robolectric.buildActivity(SCameraSettingMainActivity.class, open).setup().get();
            idle();
            main.findViewById(R.id.csvs_delete_linear).performClick();
            // Deleting asks for confirmation first; only the positive button goes ahead.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(main.isFinishing());
            // The page returns 20 and finishes, while the camera stays in listItems until the home
            // list handles that result.
            assertEquals(20, shadowOf(main).getResultCode());
            assertEquals(did, LocalCameraData.listItems.get(0).get("cameraid"));
            shadowOf(home).receiveResult(open, 20, shadowOf(main).getResultIntent());
            idle();
            // The home list removes the camera when it receives result 20.
            assertTrue(LocalCameraData.listItems.isEmpty());
        } finally {
            // listItems is static, so it is cleared even when an assertion fails.
            LocalCameraData.clearAllData();
        }
    }

    @Test
    public void emptyNameIsRefused() {
        Intent i = new Intent(app, SCameraNameActivity.class).putExtra("cameraid", did).putExtra("camera_name", "Door");
        SCameraNameActivity a = Robolectric.buildActivity(SCameraNameActivity.class, i).setup().get();
        // A name of only spaces counts as empty.
        type(a, R.id.camername, "  ");
        a.findViewById(R.id.back).performClick();
        toast(R.string.set_cameraname_tipno);
        assertFalse(a.isFinishing());
    }

    @Test
    public void weakPasswordListOpensOnlineCameraAndSetsItsNewUserAndPassword() {
        ArrayList<WeakPassWordBean> weak = new ArrayList<WeakPassWordBean>();
        // One bean is offline ("0") and one online ("2"), so the list shows both kinds.
        for (String status : new String[] { "0", "2" }) {
            WeakPassWordBean b = new WeakPassWordBean();
            b.setDid(did);
            b.setName("Door");
            b.setPwd("888888");
            b.setStatu(status);
            weak.add(b);
        }
        CDeviceWeakPwdActivity list = Robolectric.buildActivity(CDeviceWeakPwdActivity.class,
                new Intent(app, CDeviceWeakPwdActivity.class).putParcelableArrayListExtra("weak", weak)).setup().get();
        ListView lv = list.findViewById(R.id.lv_weak_pwd);
        assertEquals(2, lv.getAdapter().getCount());
        shadowOf(lv).performItemClick(0);
        // Tapping the offline row opens nothing.
        assertNull(shadowOf(list).getNextStartedActivity());
        shadowOf(lv).performItemClick(1);
        Intent open = shadowOf(list).getNextStartedActivity();
        // The status goes on as the int 2, although the bean held the String "2".
        assertEquals(2, open.getIntExtra("pppp_status", 0));
        CDeviceWeakPwdSettingActivity a = Robolectric.buildActivity(CDeviceWeakPwdSettingActivity.class, open).setup().get();
        idle();
        type(a, R.id.adp_user_et, "boss");
        type(a, R.id.adp_pwd_et, "Str0ng!pw");
        type(a, R.id.adp_pwd_again_et, "Str0ng!pw");
        a.findViewById(R.id.adp_ok_btn).performClick();
        idle();
        // The new user and password are written into the camera's user3 and pwd3.
        assertEquals("boss", cam.get("user3"));
        assertEquals("Str0ng!pw", cam.get("pwd3"));
        assertTrue(a.isFinishing());
        // The last broadcast tells the app about the change: camera_option 5 with the new
        // password.
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(5, told.getIntExtra("camera_option", 0));
        assertEquals("Str0ng!pw", told.getStringExtra("camera_pwd"));
    }

    @Test
    public void passwordMismatchedOrEmptyOrCameraOfflineIsRefused() {
        // Here pppp_status is an int, the form the weak-password list passes.
        Intent i = new Intent(app, CDeviceWeakPwdSettingActivity.class).putExtra("cameraid", did)
                .putExtra("camera_name", "Door").putExtra("camera_pwd", "888888").putExtra("pppp_status", 2);
        CDeviceWeakPwdSettingActivity a = Robolectric.buildActivity(CDeviceWeakPwdSettingActivity.class, i).setup().get();
        idle();
        type(a, R.id.adp_pwd_et, "abc123");
        type(a, R.id.adp_pwd_again_et, "abc124");
        a.findViewById(R.id.adp_ok_btn).performClick();
        toast(R.string.c8_pwd_not_same);
        // Now the password is a blank and the repeat is still "abc124", so the two also differ;
        // the toast is for emptiness, which shows that emptiness is checked before the match.
        type(a, R.id.adp_pwd_et, " ");
        a.findViewById(R.id.adp_ok_btn).performClick();
        toast(R.string.pwdempty);
        // Reports status 0 for this UID, as if the camera had dropped offline.
        a.setPPPPMsgNotifyData(did, 0, 0);
        // Both fields now hold abc124 and match, yet the offline camera still refuses the change.
        type(a, R.id.adp_pwd_et, "abc124");
        a.findViewById(R.id.adp_ok_btn).performClick();
        toast(R.string.main_setting_prompt);
        idle();
        // None of the refused attempts changed the camera's password.
        assertEquals("888888", cam.get("pwd3"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void wifiShowsCurrentAndScannedNetworksAndSendsThePickedOne() {
        cam.put("ssid", "home");
        // scan is a comma-separated list, which the screen shows as two rows.
        cam.put("scan", "home,office");
        SCameraSettingMainActivity main = Robolectric.buildActivity(SCameraSettingMainActivity.class, card("2")).setup().get();
        idle();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // On mobile data the Wi-Fi row refuses with the not-on-Wi-Fi toast.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.csvs_wifi_relative).performClick();
        toast(R.string.cameraset_camera_notwifi);
        // On Wi-Fi, but the camera has not yet been seen in a LAN search.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.csvs_wifi_relative).performClick(); // the camera is not on the phone's network
        toast(R.string.cameraset_camera_not_samewifi);
        bridge.SearchResult("", "Door", "Door", "127.0.0.1", did, "127.0.0.1", 80); // the camera answers a LAN search
        main.findViewById(R.id.csvs_wifi_relative).performClick();
        SWifiSettingActivity a = Robolectric.buildActivity(SWifiSettingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("home", text(a, R.id.asw_current_tv));
        a.findViewById(R.id.asw_ok_btn).performClick();
        // OK without picking a network is refused.
        toast(R.string.c8_wifi_choose);
        ListView l = a.findViewById(R.id.asw_scan_list);
        assertEquals(2, l.getAdapter().getCount());
        // Row 1 is office, the second name in the scan list.
        shadowOf(l).performItemClick(1);
        type(a, R.id.asw_pwd_et, "wifipw");
        a.findViewById(R.id.asw_ok_btn).performClick();
        idle();
        assertEquals("office", cam.get("ssid"));
        assertEquals("wifipw", cam.get("wpa_psk"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void alarmStorageDefenseAndCryingReadTheCameraAndWriteChangesBack() {
        // These values fill the alarm screen's fields, checked just below.
        cam.put("motion_sensitivity", "5");
        cam.put("alarmpresetsit", "3");
        cam.put("snap", "1");
        SAlarmSettingActivity alarm = open(SAlarmSettingActivity.class);
        assertEquals("5", text(alarm, R.id.asa_sensitivity_et));
        assertEquals("3", text(alarm, R.id.asa_preset_et));
        assertTrue(((CheckBox) alarm.findViewById(R.id.asa_snap_cb)).isChecked());
        ((CheckBox) alarm.findViewById(R.id.asa_motion_cb)).setChecked(true);
        // 11 is out of range; the next try with 8 is accepted.
        type(alarm, R.id.asa_sensitivity_et, "11");
        alarm.findViewById(R.id.asa_ok_btn).performClick();
        toast(R.string.c8_alarm_range);
        type(alarm, R.id.asa_sensitivity_et, "8");
        alarm.findViewById(R.id.asa_ok_btn).performClick();
        idle();
        assertEquals("1", cam.get("motion_armed"));
        assertEquals("8", cam.get("motion_sensitivity"));
        assertTrue(alarm.isFinishing());

        // All 21 schedule keys, three per day for seven days, set to -1: the screen shows this as
        // all-day recording.
        for (String d : new String[] { "sun", "mon", "tue", "wed", "thu", "fri", "sat" })
            for (int i = 0; i < 3; i++) cam.put("schedule_" + d + "_" + i, "-1");
        SStorageSettingActivity storage = open(SStorageSettingActivity.class);
        CheckBox allDay = storage.findViewById(R.id.ass_allday_cb);
        assertTrue(allDay.isChecked());
        // Turning all-day off with recording on writes "0" into the schedule keys; schedule_sat_2,
        // the last key, is the one checked.
        allDay.setChecked(false);
        ((CheckBox) storage.findViewById(R.id.ass_record_cb)).setChecked(true);
        storage.findViewById(R.id.ass_ok_btn).performClick();
        idle();
        assertEquals("0", cam.get("schedule_sat_2"));
        assertEquals("1", cam.get("record"));
        assertTrue(storage.isFinishing());

        // Day bits start at bit 24 with Sunday, so bit 25 is Monday. The end time in minutes sits
        // from bit 12 (600 = 10:00), and the start time is in the low 12 bits (480 = 08:00).
        // Together that is 36012512.
        cam.put("defense_plan2", "" + ((1 << 25) | (600 << 12) | 480)); // Monday 08:00-10:00
        STimingDefenseActivity defense = open(STimingDefenseActivity.class);
        ListView plans = defense.findViewById(R.id.atd_plan_list);
        assertEquals(1, plans.getAdapter().getCount());
        assertEquals("08:00-10:00", ((TextView) plans.getAdapter().getView(0, null, plans).findViewById(R.id.tv_time)).getText().toString());
        type(defense, R.id.atd_start_et, "18:00");
        type(defense, R.id.atd_end_et, "23:30");
        ((CheckBox) defense.findViewById(R.id.atd_day7)).setChecked(true);
        defense.findViewById(R.id.atd_add_btn).performClick();
        idle();
        // 18:00 is 1080 and 23:30 is 1410, and atd_day7 sets bit 24 (Sunday). Plan 2 is taken, so
        // the plan is saved as number 1.
        assertEquals("" + ((1 << 24) | (1410 << 12) | 1080), cam.get("defense_plan1")); // the first free number
        // Rows are sorted by plan number, so row 1 is plan 2.
        View row = plans.getAdapter().getView(1, null, plans);
        row.findViewById(R.id.plan_switch).performClick(); // switch plan 2 off: its value turns negative
        idle();
        assertEquals("" + -((1 << 25) | (600 << 12) | 480), cam.get("defense_plan2"));
        // A long click deletes the plan, writing "0" to its key.
        plans.getOnItemLongClickListener().onItemLongClick(plans, row, 1, 1);
        idle();
        assertEquals("0", cam.get("defense_plan2"));

        cam.put("cry_state", "1");
        SCryingSettingActivity cry = open(SCryingSettingActivity.class);
        CheckBox cryCb = cry.findViewById(R.id.acr_cry_cb);
        // cry_state "1" shows as checked; unchecking writes "0" and confirms with a toast.
        assertTrue(cryCb.isChecked());
        cryCb.performClick();
        idle();
        assertFalse(cryCb.isChecked());
        assertEquals("0", cam.get("cry_state"));
        toast(R.string.c8_set_ok);
    }

    @Test
    public void firmwareShowsTheVersionsTheCameraReports() {
        cam.put("sys_ver", "48.53.64.118");
        cam.put("activeUser", "3.2.1");
        cam.put("activePwd", "OEM7");
        ActivityController<SFirmWareUpgradeActivity> one = Robolectric.buildActivity(SFirmWareUpgradeActivity.class,
                new Intent(app, SFirmWareUpgradeActivity.class).putExtra("cameraid", did)).setup();
        idle();
        // The three reported values fill the format string in order: sys_ver, activeUser,
        // activePwd.
        assertEquals(app.getString(R.string.c8_firmware_versions, "48.53.64.118", "3.2.1", "OEM7"),
                text(one.get(), R.id.afo_version_tv));
        one.destroy(); // closed, it leaves the camera's answers to the next firmware screen
        // CFirmWareUpgradeActivity lists the cameras from the database, so this row is what puts
        // the camera on its list.
        DatabaseUtil db = new DatabaseUtil(app); // the list of every stored camera (from the safety page)
        db.open();
        db.createCamera("Door", did, "admin", "888888", "0", "0", "0", "0", "0");
        db.close();
        ListView list = Robolectric.buildActivity(CFirmWareUpgradeActivity.class).setup().get().findViewById(R.id.afl_list);
        idle();
        // The newest entry is the last one, and it ends with the version the camera reported.
        assertTrue(list.getAdapter().getItem(list.getAdapter().getCount() - 1).toString()
                .endsWith(app.getString(R.string.c8_firmware_version, "48.53.64.118")));
    }

    @Test
    public void safetyPageChecksTheCameraVersionWithTheCloudAndMarksANewerOne() throws Exception {
        try {
            CloudServer.start(); // the cloud answers the version it is asked for until it holds a newer one
            IHomeMainActivity home = vstc.BAYI.service.BridgeServiceTest.openHome(did);
            home.findViewById(R.id.amm_more_linear).performClick();
            home.findViewById(R.id.amm_safe_linear).performClick(); // the safety page, built again, asks each camera
            // The wait ends once CloudServer has recorded a firmware check sending version
            // 10.1.1.1.
            await(() -> CloudServer.calls().toString().contains("/firmware/check {\"model\":\"firmware\",\"oemid\":\"firmware\",\"version\":\"10.1.1.1\""));
            // Lets the rest of the check finish before the count is read, so a late write cannot
            // slip past the assertion.
            vstc.BAYI.service.BridgeServiceTest.settle(5);
            // The cloud answered the same version, so nothing is counted as an upgrade.
            assertEquals(0, MySharedPreferenceUtil.getInt(app, "upgrade_count", 0));
            // From now on the cloud holds a newer version, so the next check counts the camera as
            // upgradable.
            CloudServer.setFirmware("10.1.1.2");
            home.findViewById(R.id.amm_more_linear).performClick();
            home.findViewById(R.id.amm_safe_linear).performClick();
            await(() -> MySharedPreferenceUtil.getInt(app, "upgrade_count", 0) == 1);
            home.findViewById(R.id.amm_index_linear).performClick(); // back on the cameras: the safety tab has its red dot
            idle();
            // The count of 1 shows up as the red dot on the safety tab.
            assertEquals(View.VISIBLE, home.findViewById(R.id.amm_safe_red_iv).getVisibility());
        } finally {
            vstc.BAYI.data.LocalCameraData.clearAllData();
        }
    }

    private static View menuButton(ListView list, int position) {
        // getView builds a fresh row each time, with the swipe menu as its last child; its single
        // button deletes the item.
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        return row.getChildAt(row.getChildCount() - 1);
    }

    @Test
    public void controlPageListsRemotesAndPartsAndDeletesThemThroughTheSwipeMenu() {
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        // The row array is did, name, type and two empty fields; the "stu_" prefix marks a remote
        // that is deleted locally.
        db.insertRZIData(new String[] { did, "stu_tv", "TV", "", "" });
        db.insertRZIZIGBEEData(did, "Zigbee_Environment", "A1B2C3", "42", "Air", "admin");
        // Only Zigbee_Environment parts are listed, so this row stays hidden but remains in the
        // database.
        db.insertRZIZIGBEEData(did, "Other", "D4E5F6", "99", "Skipped", "admin"); // a mark the page does not list
        db.close();
        SCameraSettingMainActivity a = Robolectric.buildActivity(SCameraSettingMainActivity.class, card("2")).setup().get();
        idle();
        a.r5.performClick();
        idle();
        ListView remotes = a.findViewById(R.id.csvv_redremote_list), parts = a.findViewById(R.id.csvv_controlpart_list);
        assertEquals(1, remotes.getAdapter().getCount());
        // One remote and one part are listed; the hidden part is left out.
        assertEquals(1, parts.getAdapter().getCount());

        a.findViewById(R.id.csvc_add_redremote_tv).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        vstc.BAYI.rzi.AddRZIRemoteControlActivity adding = Robolectric.buildActivity(
                vstc.BAYI.rzi.AddRZIRemoteControlActivity.class, add).setup().get();
        type(adding, R.id.aar_name_et, "Fan");
        adding.findViewById(R.id.aar_ok_btn).performClick();
        // Passing the add screen's result code back makes the page reload its remote list.
        shadowOf(a).receiveResult(add, shadowOf(adding).getResultCode(), null);
        idle();
        // The list is looked up again after the reload before its count is read.
        remotes = a.findViewById(R.id.csvv_redremote_list);
        assertEquals(2, remotes.getAdapter().getCount());

        menuButton(remotes, 0).performClick(); // "stu" remotes are deleted locally
        idle();
        remotes = a.findViewById(R.id.csvv_redremote_list);
        assertEquals(1, remotes.getAdapter().getCount());
        menuButton(parts, 0).performClick(); // the camera confirms the zigbee delete
        // One second of looper time lets the camera's confirmation of the delete arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        parts = a.findViewById(R.id.csvv_controlpart_list);
        assertEquals(0, parts.getAdapter().getCount());
        db.open();
        android.database.Cursor c = db.findRZIZIGBEEDev(did);
        // Only the unlisted part is left for this UID.
        assertEquals(1, c.getCount()); // only the unlisted part is left
        c.close();
        db.close();
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void cameraComingOnlineOpensTheItemsAndPages() {
        // Status "0" at first, but pwd3 matches, so the page's own connection brings the camera
        // online.
        SCameraSettingMainActivity a = Robolectric.buildActivity(SCameraSettingMainActivity.class, card("0")).setup().get();
        idle(); // the page's own connection succeeds
        assertEquals(View.VISIBLE, a.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        assertTrue(a.r2.isEnabled() && a.r5.isEnabled());
    }

    @Test
    public void cameraComingOnlineLetsThePasswordRowOpenItsScreen() {
        SCameraSettingMainActivity a = Robolectric.buildActivity(SCameraSettingMainActivity.class, card("0")).setup().get();
        idle(); // the page's own connection succeeds: the camera reports status 2
        a.findViewById(R.id.csvs_pwd_relative).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CDeviceWeakPwdSettingActivity.class.getName(), open.getComponent().getClassName());
        // The status the page passes on is the int 2 it learned from its connection, not the "0"
        // on the card.
        assertEquals(2, open.getIntExtra("pppp_status", 0));
    }

    @Test
    public void defensePlanValueDecodesDaysTimesAndOnOffAndPlansSortByNumber() {
        DefenseListAdapter adapter = new DefenseListAdapter(open(STimingDefenseActivity.class));
        // Bits 24 and 30 are Sunday and Saturday, 1439 is 23:59 and 5 is 00:05. The whole value is
        // negated, so the plan shows as switched off.
        adapter.addPlan(5, -((1 << 24) | (1 << 30) | (1439 << 12) | 5)); // Sun and Sat 00:05-23:59, off
        // Bit 26 is Tuesday. The end time, 75 (01:15), is before the start, 600 (10:00), and the
        // adapter still shows it as written.
        adapter.addPlan(2, (1 << 26) | (75 << 12) | 600); // Tue 10:00-01:15
        // Plan 2 sorts first although it was added second.
        assertEquals(2, (int) adapter.defense.get(0).keySet().iterator().next());
        View row = adapter.getView(1, null, null);
        assertEquals("00:05-23:59", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        // Each day name is followed by a space, so the text ends with one.
        assertEquals("Sun Sat ", ((TextView) row.findViewById(R.id.tvdate)).getText().toString());
        assertFalse(((CompoundButton) row.findViewById(R.id.plan_switch)).isChecked());
        row = adapter.getView(0, null, null);
        assertEquals("10:00-01:15", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertTrue(((CompoundButton) row.findViewById(R.id.plan_switch)).isChecked());
        adapter.removePlan(2);
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void defensePlanNeedsAValidSpanAndADayAndAFreeNumber() {
        STimingDefenseActivity a = open(STimingDefenseActivity.class);
        // An end time before the start, then a start without minutes and an end past midnight:
        // both are refused as a wrong plan.
        for (String[] span : new String[][] { { "10:00", "09:00" }, { "8", "24:01" } }) {
            type(a, R.id.atd_start_et, span[0]);
            type(a, R.id.atd_end_et, span[1]);
            ((CheckBox) a.findViewById(R.id.atd_day1)).setChecked(true);
            a.findViewById(R.id.atd_add_btn).performClick();
            toast(R.string.c8_plan_wrong);
        }
        type(a, R.id.atd_start_et, "08:00");
        type(a, R.id.atd_end_et, "09:00");
        ((CheckBox) a.findViewById(R.id.atd_day1)).setChecked(false);
        a.findViewById(R.id.atd_add_btn).performClick();
        toast(R.string.c8_plan_wrong);
        ((CheckBox) a.findViewById(R.id.atd_day1)).setChecked(true);
        // 21 adds fill every free plan number.
        for (int i = 0; i < 21; i++) a.findViewById(R.id.atd_add_btn).performClick();
        // The 22nd add is refused as full.
        a.findViewById(R.id.atd_add_btn).performClick();
        toast(R.string.c8_plan_full);
        idle();
        // atd_day1 sets bit 25 (Monday); 540 is 09:00 and 480 is 08:00.
        assertEquals("" + ((1 << 25) | (540 << 12) | 480), cam.get("defense_plan21"));
    }

    @Test
    public void storageKeepsAFinerScheduleAndFormatsTheCardAfterConfirmation() {
        // 255 in one schedule slot is not all-day, so the all-day box starts unchecked.
        cam.put("schedule_mon_1", "255");
        SStorageSettingActivity a = open(SStorageSettingActivity.class);
        assertFalse(((CheckBox) a.findViewById(R.id.ass_allday_cb)).isChecked());
        a.findViewById(R.id.ass_format_btn).performClick();
        // Formatting the card needs the dialog's confirmation and then shows the formatting toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        toast(R.string.c8_sd_formatting);
        ((CheckBox) a.findViewById(R.id.ass_schedule_cb)).setChecked(true);
        a.findViewById(R.id.ass_ok_btn).performClick();
        idle();
        assertEquals("1", cam.get("schedule_enable"));
        // Enabling the schedule keeps the slot value that was already set.
        assertEquals("255", cam.get("schedule_mon_1"));
    }

    @Test
    public void cloudRemoteIsDeletedOnlyWhenTheCloudAccepts() throws Exception {
        CloudServer.start();
        JsonObject part = new JsonObject();
        part.addProperty("name", "Fan");
        // The cloud knows a part named Fan and nothing about Lamp.
        CloudServer.addPart(did, part);
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        db.insertRZIData(new String[] { did, "Fan", "TV", "", "" });
        db.insertRZIData(new String[] { did, "Lamp", "TV", "", "" });
        db.close();
        final SCameraSettingMainActivity a = Robolectric.buildActivity(SCameraSettingMainActivity.class, card("2")).setup().get();
        a.r5.performClick();
        idle();
        // Deleting Lamp fails in the cloud, so the failure toast shows and the row stays.
        menuButton((ListView) a.findViewById(R.id.csvv_redremote_list), 1).performClick(); // Lamp: unknown to the cloud
        await(new Callable<Boolean>() {
            public Boolean call() {
                return app.getString(R.string.sensor_delete_falie).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Fan is known to the cloud, so its delete is accepted and the list drops to one row.
        menuButton((ListView) a.findViewById(R.id.csvv_redremote_list), 0).performClick(); // Fan
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) a.findViewById(R.id.csvv_redremote_list)).getAdapter().getCount() == 1;
            }
        });
        db.open();
        android.database.Cursor c = db.findRZIDev(did);
        assertTrue(c.moveToFirst());
        // Only Lamp is left in the database; Fan was deleted once the cloud accepted it.
        assertEquals("Lamp", c.getString(c.getColumnIndex("name")));
        c.close();
        db.close();
    }
}
