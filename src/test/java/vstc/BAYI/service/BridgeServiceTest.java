/*
 * Drives the app's BridgeService through a signed-in home screen under Robolectric. Each test
 * binds BridgeService, signs in through the real login screen against CloudServer, opens the home
 * that login starts, and then reads the first camera card or feeds the service an alarm callback.
 * Camera values set through NativeCaller.camera before openHome decide what the home reports. The
 * public static helpers bind, settle, next and openHome can be called from any test class.
 * tearDown empties the static camera list and stops the server, so each test starts from an empty
 * home.
 */
package vstc.BAYI.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import vstc.BAYI.activity.BLoginByVstarcamActivity;
import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.stub.CloudServer;
import vstc2.nativecaller.NativeCaller;

/** BridgeService between the camera stand-in and the home: connection status, local alarms. */
@RunWith(RobolectricTestRunner.class)
public class BridgeServiceTest {

    /**
     * Counts instances across the whole run. JUnit builds a new instance for each test, so each
     * test gets the next number: the first gets "VSTA100001ABCDE", the second "VSTA100002ABCDE".
     */
    private static int cameras;
    /** A camera of its own per test: the stand-in's cameras outlive a test. */
    private final String UID = "VSTA" + (100000 + ++cameras) + "ABCDE";
    /**
     * Both are set by openHome() and stay null until it runs, so cardStatus and any call on the
     * service must come after it.
     */
    private BridgeService service;
    private IHomeMainActivity home;

    @After
    public void tearDown() {
        LocalCameraData.clearAllData(); // the home's list is static: as the home's onDestroy does
        CloudServer.stop();
    }

    /** The host's part: the app's service, created, answers the binds of the app's screens. */
    public static <T extends android.app.Service> T bind(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        // create() runs the service's onCreate before onBind, so the binder it hands out belongs
        // to a fully created instance.
        T service = Robolectric.buildService(cls).create().get();
        // From here on, any bindService call whose intent matches new Intent(app, cls) gets this
        // instance's binder, so the screens and the test share one service object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls),
                new ComponentName(app, cls), service.onBind(new Intent(app, cls)));
        return service;
    }

    /** Runs the main looper in real time while background work (HTTP, threads) comes back. */
    public static void settle(int tenths) throws InterruptedException {
        // Each round moves the main looper's clock forward 100 ms and then sleeps 20 ms of real
        // time, so background threads can post their replies. settle(40) is 4 s of looper time and
        // at least 0.8 s of real time.
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The next screen the app starts, waited for in real time. */
    public static Intent next() throws InterruptedException {
        Intent next = null;
        // Polls for at most 100 rounds, about 10 s of looper time. It returns null if no screen
        // was started, and buildActivity then gets a null intent.
        for (int i = 0; i < 100 && next == null; i++) {
            settle(1);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Signs in to an account holding the cameras uids (named "Door", "Cam2", ..., password
     * 888888) and opens the home the login leads to.
     */
    public static IHomeMainActivity openHome(String... uids) throws Exception {
        // The server must be running before the account and its devices can be created.
        CloudServer.start();
        String userid = CloudServer.createAccount("ann", "pw1");
        // The first uid is named "Door" and the rest follow their index: with three uids, i=1
        // gives "Cam2" and i=2 gives "Cam3".
        for (int i = 0; i < uids.length; i++) CloudServer.addDevice(userid, uids[i], i == 0 ? "Door" : "Cam" + (i + 1), "888888", "0");
        // Registers AutoService's binder before any screen opens, so binds to it from the login or
        // home screen are answered.
        bind(AutoService.class);
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText("ann");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("pw1");
        // The click starts the home screen asynchronously once the server answers; next() waits
        // for that intent.
        login.findViewById(R.id.login_btn).performClick();
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, next()).setup().get();
        // Gives the home 4 s of looper time to load the account's device list and connect the
        // camera before the tests read its status.
        settle(40);
        return home;
    }

    private void openHome() throws Exception {
        // BridgeService is bound before the home opens, so the home connects to this same
        // instance, the one the alarm tests call directly.
        service = bind(BridgeService.class);
        home = openHome(UID);
    }

    private String cardStatus() {
        // findViewById returns the first view with this id; with a single camera that is its card.
        return ((TextView) home.findViewById(R.id.imib_status_tv)).getText().toString();
    }

    @Test
    public void homeConnectsListedCameraAndShowsItOnline() throws Exception {
        openHome();
        // Status 2 is the value the card renders as pppp_status_online.
        assertEquals(2, LocalCameraData.listItems.get(0).get("pppp_status"));
        assertEquals(home.getString(R.string.pppp_status_online), cardStatus());
    }

    @Test
    public void wrongCameraPasswordShowsOnTheCard() throws Exception {
        // The camera's password now differs from the "888888" stored on the account, so the
        // connection reports status 8, shown as the wrong-password text.
        NativeCaller.camera(UID).put("pwd3", "other");
        openHome();
        assertEquals(8, LocalCameraData.listItems.get(0).get("pppp_status"));
        assertEquals(home.getString(R.string.pppp_status_wrongpwd), cardStatus());
    }

    @Test
    public void sensorAlarmOfPushCapableCameraRaisesTopDialog() throws Exception {
        // With support_pigeon_push at "2" the alarm raises a dialog; the next test shows that "1"
        // raises none.
        NativeCaller.camera(UID).put("support_pigeon_push", "2");
        openHome();
        // the camera reports: door sensor (type 1) alarm (action 1), selfCmd 1
        service.CallBackAlermMessage(UID, "door", 0, 1, 0, 1, 1, 0, 1, 2, 3);
        // The dialog is posted to the main looper, so it only exists after the looper runs.
        settle(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BridgeService.LocalAlarmDialogNormal && dialog.isShowing());
        assertEquals(home.getString(R.string.sensor_type_door),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The content is the sensor alarm text followed by the camera's name in parentheses,
        // "Door" as openHome named the first uid.
        assertEquals(home.getString(R.string.sensor_Alarm) + "(Door)",
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void sensorAlarmOfOldPushCameraRaisesNoDialog() throws Exception {
        NativeCaller.camera(UID).put("support_pigeon_push", "1");
        openHome();
        service.CallBackAlermMessage(UID, "door", 0, 1, 0, 1, 1, 0, 1, 2, 3);
        settle(2);
        // This also holds when no dialog was shown at all, since null is not an instance of any
        // class.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BridgeService.LocalAlarmDialogNormal);
    }
}
