/*
 * Feeds payloads through PushManager.sendPayload into the app and checks what each pushed event
 * produces. setUp grants the app's permissions and builds the splash screen, which starts
 * DemoPushService. It then creates that service so payloads have a receiver, and reports the
 * launcher as the top task so the app counts as not in front. Each test pushes JSON with uid,
 * event, title and date, idles the main looper, then reads posted notifications, started
 * activities or the latest dialog. The task that topTask puts on top decides whether a push starts
 * a screen, updates one already open or shows a dialog over the home.
 */
package vstc.BAYI.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import vstc.BAYI.activity.BSplashActivity;
import vstc.BAYI.activity.ICameraPlayActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.dialog.PushTipDialog;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.service.BridgeServiceTest;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.DateUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.AlarmStartSharedPreferenceUtil;
import vstc.BAYI.utilss.DatabaseUtil;

/** Pushed alarms: from the push stand-in through DemoIntentService to the notification or screen. */
@RunWith(RobolectricTestRunner.class)
public class PushAlarmTest {

    /**
     * The one camera id, and the base for the second id that two tests make by swapping its last
     * five letters.
     */
    private static final String UID = "VSTC654321ABCDE";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Gives MediaPlayer's shadow default info for any source, which it needs before preparing
        // one, so the alarm screens can play their sound.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        // Grants every permission the manifest requests, so code that checks them goes ahead.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the launcher registers the app with the push SDK; the system starts the push service asked for
        Robolectric.buildActivity(BSplashActivity.class).setup();
        // The splash must have asked for the push service. Robolectric does not run started
        // services, so it is created here by hand.
        Intent pushService = shadowOf(app).getNextStartedService();
        assertEquals(DemoPushService.class.getName(), pushService.getComponent().getClassName());
        Robolectric.buildService(DemoPushService.class, pushService).create();
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the splash's own starts, so getNextStartedActivity in a test sees only what a push
        // started.
        shadowOf(app).clearNextStartedActivities(); // the launcher went on to the start screen
        // With the launcher on top, pushes take the path for an app that is not in front.
        topTask(new ComponentName("com.android.launcher", "com.android.launcher.Launcher"));
    }

    @After
    public void tearDown() {
        LocalCameraData.clearAllData();
        CloudServer.stop();
    }

    /**
     * Replaces the running-task list with a single task whose top activity is the given one. The
     * push handling reads this list to see what is in front.
     */
    private void topTask(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
    }

    private void push(String json) {
        // True means the payload was handed on, and idle runs the work it posted to the main
        // thread.
        assertTrue(PushManager.sendPayload(app, json.getBytes()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every notification posted so far, including the push service's own, so tests compare against
     * an earlier count or list.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void doorbellPushWhileAppClosedNotifiesAndRings() {
        // With the launcher on top, one notification carries the title and the ringing screen
        // starts. Its look button starts the splash with UID stored as the alarm camera, then
        // finishes.
        push("{\"uid\":\"" + UID + "\",\"event\":\"doorbell\",\"title\":\"Someone at the door\",\"date\":\"20260102030405\"}");
        assertEquals(1, notifications().size());
        assertEquals("Someone at the door", shadowOf(notifications().get(0)).getContentText());
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(DoorBellAlarmActivity.class.getName(), screen.getComponent().getClassName());
        DoorBellAlarmActivity bell = Robolectric.buildActivity(DoorBellAlarmActivity.class, screen).setup().get();
        assertEquals("Someone at the door", ((TextView) bell.findViewById(R.id.cameradoorname)).getText().toString());
        assertTrue(((TextView) bell.findViewById(R.id.cameradoortime)).getText().toString()
                .startsWith(bell.getString(R.string.sensor_Doorbell)));
        bell.findViewById(R.id.doorbell_look).performClick(); // the app starts, then plays that camera
        assertEquals(BSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(UID, AlarmStartSharedPreferenceUtil.getAlarmDID(app));
        assertTrue(bell.isFinishing());
    }

    @Test
    public void doorbellLookWhileAppRunsPlaysTheStoredCameraWithItsZoomType() {
        DatabaseUtil db = new DatabaseUtil(app);
        // The stored camera has password pw9, and updateCameraInfo's last argument 2 comes back as
        // type_zoom. With isexit set, look starts the play screen directly instead of the splash.
        db.createCamera("Gate", UID, "admin", "pw9", "0", "1", "0", "0", "0");
        db.updateCameraInfo(UID, "0", "", 0, 2);
        db.close();
        MySharedPreferenceUtil.putBoolean(app, "isexit", true);
        push("{\"uid\":\"" + UID + "\",\"event\":\"doorbell\",\"title\":\"Ring\",\"date\":\"0\"}");
        DoorBellAlarmActivity bell = Robolectric.buildActivity(DoorBellAlarmActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        bell.findViewById(R.id.doorbell_look).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(ICameraPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("pw9", play.getStringExtra("camera_pwd"));
        assertEquals(2, play.getIntExtra("type_zoom", -1));
    }

    @Test
    public void secondDoorbellUpdatesTheRingingScreen() {
        push("{\"uid\":\"" + UID + "\",\"event\":\"doorbell\",\"title\":\"Someone at the door\",\"date\":\"0\"}");
        DoorBellAlarmActivity bell = Robolectric.buildActivity(DoorBellAlarmActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // With the ringing screen on top, the second push starts nothing and its title replaces
        // the shown one.
        topTask(new ComponentName(app, DoorBellAlarmActivity.class.getName()));
        push("{\"uid\":\"" + UID + "\",\"event\":\"doorbell\",\"title\":\"Still there\",\"date\":\"0\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Still there", ((TextView) bell.findViewById(R.id.cameradoorname)).getText().toString());
    }

    @Test
    public void alarmPushOpensAlarmScreenWhichACancelPushCloses() {
        push("{\"uid\":\"" + UID + "\",\"event\":\"alarm\",\"title\":\"Motion\",\"date\":\"20260102030405\"}");
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(LockAlarmActivity.class.getName(), screen.getComponent().getClassName());
        LockAlarmActivity alarm = Robolectric.buildActivity(LockAlarmActivity.class, screen).setup().get();
        assertEquals("Motion", ((TextView) alarm.findViewById(R.id.cameraname)).getText().toString());
        // With the alarm screen on top, a cancel push for the same camera finishes it.
        topTask(new ComponentName(app, LockAlarmActivity.class.getName()));
        push("{\"uid\":\"" + UID + "\",\"event\":\"cancel\",\"title\":\"Cancelled\",\"date\":\"0\"}");
        assertTrue(alarm.isFinishing());
    }

    @Test
    public void babyCryOpensItsScreenOnlyWhenTheUserChoseTheWindow() {
        push("{\"uid\":\"" + UID + "\",\"event\":\"babyCry\",\"title\":\"Baby crying\",\"date\":\"0\"}");
        // Without the key UID + "_baby_push_type" set to true, a cry starts no screen.
        assertNull(shadowOf(app).getNextStartedActivity()); // a system notification instead
        MySharedPreferenceUtil.putBoolean(app, UID + "_baby_push_type", true);
        push("{\"uid\":\"" + UID + "\",\"event\":\"babyCry\",\"title\":\"Baby crying\",\"date\":\"0\"}");
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(BabyAlarmActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(UID, screen.getStringExtra("did"));
        // The event extra is the localized cry label, not the raw "babyCry".
        assertEquals(app.getString(R.string.sensor_babycry), screen.getStringExtra("event"));
        Robolectric.buildActivity(BabyAlarmActivity.class, screen).setup();
    }

    @Test
    public void lookAfterASecondCamerasCryHandsOnThatCamera() {
        String other = UID.replace("ABCDE", "FGHIJ");
        DatabaseUtil db = new DatabaseUtil(app);
        db.createCamera("Crib", UID, "admin", "pw1", "0", "1", "0", "0", "0");
        db.createCamera("Nursery", other, "admin", "pw2", "0", "1", "0", "0", "0");
        db.close();
        for (String uid : new String[] {UID, other}) MySharedPreferenceUtil.putBoolean(app, uid + "_baby_push_type", true);
        push("{\"uid\":\"" + UID + "\",\"event\":\"babyCry\",\"title\":\"Baby crying\",\"date\":\"0\"}");
        BabyAlarmActivity baby = Robolectric.buildActivity(BabyAlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // With the cry screen on top, the second camera's cry goes to that screen, so look passes
        // on the latest camera, not the first.
        topTask(new ComponentName(app, BabyAlarmActivity.class.getName()));
        push("{\"uid\":\"" + other + "\",\"event\":\"babyCry\",\"title\":\"Baby crying\",\"date\":\"0\"}");
        baby.findViewById(R.id.look).performClick(); // the app is not running: the start screen takes the camera
        assertEquals(other, AlarmStartSharedPreferenceUtil.getAlarmDID(app));
    }

    @Test
    public void lookAfterASecondCamerasRingHandsOnThatCamera() {
        String other = UID.replace("ABCDE", "FGHIJ");
        push("{\"uid\":\"" + UID + "\",\"event\":\"doorbell\",\"title\":\"Ring\",\"date\":\"0\"}");
        DoorBellAlarmActivity bell = Robolectric.buildActivity(DoorBellAlarmActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // In the same way, the second ring re-targets the open ringing screen before look.
        topTask(new ComponentName(app, DoorBellAlarmActivity.class.getName()));
        push("{\"uid\":\"" + other + "\",\"event\":\"doorbell\",\"title\":\"Ring\",\"date\":\"0\"}");
        bell.findViewById(R.id.doorbell_look).performClick();
        assertEquals(other, AlarmStartSharedPreferenceUtil.getAlarmDID(app));
    }

    @Test
    public void doorbellPictureShowsATimeSentAsUnixSeconds() {
        // The time extra is Unix seconds as a string, and the screen shows it through
        // DateUtils.getUnixToNormal, the same helper the assert calls.
        TakePicDoorBellPushActivity d1 = Robolectric.buildActivity(TakePicDoorBellPushActivity.class,
                new Intent(app, TakePicDoorBellPushActivity.class).putExtra("time", "1766000000").putExtra("uid", UID)
                        .putExtra("event", "D1").putExtra("imgurl", "http://127.0.0.1:9/d1.jpg")).setup().get();
        assertEquals(DateUtils.getUnixToNormal("1766000000"),
                ((TextView) d1.findViewById(R.id.atdp_time_tv)).getText().toString());
    }

    @Test
    public void snapshotDoorbellPushOpensThePictureScreen() {
        // A D1 event with imgurl opens the picture screen rather than the ringing one, and the
        // compact date in the payload is passed on in the yyyy-MM-dd HH:mm form.
        push("{\"uid\":\"" + UID + "\",\"event\":\"D1\",\"title\":\"Visitor\",\"date\":\"20260102030405\","
                + "\"imgurl\":\"http://127.0.0.1:9/d1.jpg\"}");
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertEquals(TakePicDoorBellPushActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("2026-01-02 03:04", screen.getStringExtra("time"));
        TakePicDoorBellPushActivity d1 = Robolectric.buildActivity(TakePicDoorBellPushActivity.class, screen).setup().get();
        // The nickname line joins the doorbell label and the visit label.
        assertEquals(d1.getString(R.string.sensor_Doorbell) + d1.getString(R.string.visit),
                ((TextView) d1.findViewById(R.id.atdp_nickname_tv)).getText().toString());
    }

    @Test
    public void pushWhileHomeIsInFrontShowsTopDialogOnly() throws Exception {
        // A signed-in home holding the camera. Its own starts are cleared and the notification
        // count is noted first.
        BridgeServiceTest.bind(BridgeService.class);
        BridgeServiceTest.openHome(UID);
        shadowOf(app).clearNextStartedActivities();
        int before = notifications().size();
        // With the home in front, the push shows only a PushTipDialog with the title and formatted
        // time: no screen and no new notification.
        topTask(new ComponentName(app, "vstc.BAYI.activity.IHomeMainActivity"));
        push("{\"uid\":\"" + UID + "\",\"event\":\"doorbell\",\"title\":\"Someone at the door\",\"date\":\"20260102030405\"}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof PushTipDialog);
        assertEquals("Someone at the door",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.push_tip_title)).getText().toString());
        assertEquals("2026-01-02 03:04",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.push_tip_time)).getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(before, notifications().size());
    }

    @Test
    public void payloadThatIsNoPushMessageIsDropped() {
        // A payload that is not push JSON must leave this list as it is and start no screen.
        List<Notification> before = notifications(); // the push service's own
        push("hello");
        assertEquals(before, notifications());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
