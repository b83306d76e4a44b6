/*
 * Drives the message centre through the app's own screens under Robolectric, against a stub cloud
 * server and a native camera layer that each test fills first. Every test signs the test account
 * in, opens the home screen and taps its way to a screen. It then checks list contents, dialogs,
 * toasts, started intents and the calls the stub server recorded. The notify tests wait until the
 * home has stored each camera's push support before the list is opened. The alarm tests add logs
 * to the server first, then open the message tab and page or tap through it.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.activity.LaunchTest.host;
import static vstc.BAYI.activity.LaunchTest.idle;
import static vstc.BAYI.activity.LaunchTest.login;
import static vstc.BAYI.activity.LaunchTest.open;
import static vstc.BAYI.activity.LaunchTest.unhost;
import static vstc.BAYI.activity.LaunchTest.until;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vstc.BAYI.activity.tools.PicDetailsActivity;
import vstc.BAYI.bean.db.D1PicDbBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.widgets.LoadMoreListView;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc2.nativecaller.NativeCaller;

/** The message centre's notify screens and the alarm tab's paging and pictures. */
@RunWith(RobolectricTestRunner.class)
public class MessageNotifyTest {
    /**
     * The Robolectric application, used as the context for hosting, for the database helper and
     * for reading strings, started activities and toasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String userid;
    /**
     * Set by whichever helper signs in, so a test can still reach the home's views after the
     * helper returns.
     */
    private IHomeMainActivity home;

    /**
     * Every test starts hosted with a fresh account; the returned user id is used to attach
     * devices and to build the expected notification URL.
     */
    @Before
    public void setUp() throws Exception {
        host(app);
        userid = CloudServer.createAccount("alice", "pw1");
    }

    /**
     * Pairs with host(app) in setUp, so each test ends the hosting it began.
     */
    @After
    public void tearDown() {
        unhost();
    }

    /** The next screen the app starts of type cls (other starts are skipped). */
    private Intent started(Class<? extends Activity> cls) throws InterruptedException {
        // Polls for about six seconds: 60 rounds, each draining every intent started so far and
        // then idling 100 ms.
        for (int t = 0; t < 6000; t += 100) {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                // Intents for other classes are consumed here and not put back, so a later call
                // cannot find them.
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
            }
            idle(100);
        }
        // Null when no matching start happened in time; callers pass the result straight to open.
        return null;
    }

    /** What the home stored of a camera's push support (from its parameters). */
    private String push1(String did) {
        // A fresh helper per call, closed in finally so a throwing fetch still releases the
        // database.
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        try {
            return db.fetchAllCamerasPush1(did);
        } finally {
            db.close();
        }
    }

    /** Signs alice in and opens the notify list from the home's "more" tab once the cameras' parameters are stored. */
    private NMessageNotifyListActivity notifyList(String... dids) throws Exception {
        home = open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
        for (String did : dids) {
            // A camera that never set the flag counts as "0", the value its stored entry must
            // reach too.
            String support = NativeCaller.camera(did).getOrDefault("support_pigeon_push", "0");
            // Blocks until the home has saved each camera's value. Example: Door, set to "1",
            // waits for "1"; Garden, never set, waits for "0".
            assertTrue(until(() -> support.equals(push1(did))));
        }
        home.findViewById(R.id.amm_more_linear).performClick();
        // Lets the more tab's views appear before its notify row is clicked.
        idle(300);
        home.findViewById(R.id.fmm_notify_linear).performClick();
        // The notify row starts the list by intent; the helper picks up that intent and builds the
        // activity from it.
        return open(NMessageNotifyListActivity.class, started(NMessageNotifyListActivity.class));
    }

    private static int count(Activity a, int id) {
        ListView l = (ListView) a.findViewById(id);
        // A hidden list counts as empty even if it still holds an adapter, so a section the screen
        // hides reads 0.
        return l.getVisibility() != View.VISIBLE || l.getAdapter() == null ? 0 : l.getAdapter().getCount();
    }

    @Test
    public void moreTabListsCamerasByPushStateAndTurnsOneOff() throws Exception {
        CloudServer.addDevice(userid, "VSTC000001DOORS", "Door", "888888", "0");
        CloudServer.addDevice(userid, "VSTC000002GARDN", "Garden", "888888", "0");
        // Door supports push and Garden keeps the default, so Door should land in the receiving
        // list and Garden in the unsupported one.
        NativeCaller.camera("VSTC000001DOORS").put("support_pigeon_push", "1");
        final NMessageNotifyListActivity list = notifyList("VSTC000001DOORS", "VSTC000002GARDN");
        assertTrue(until(() -> count(list, R.id.rec_listview) == 1));
        assertEquals(0, count(list, R.id.rec_no_listview));
        assertEquals(1, count(list, R.id.support_no_listview));
        ListView receiving = (ListView) list.findViewById(R.id.rec_listview);
        View row = receiving.getAdapter().getView(0, null, receiving);
        assertEquals("Door", ((TextView) row.findViewById(R.id.tv_msg_notify_name)).getText().toString());
        // Tapping a row opens a dialog whose buttons choose receiving or not receiving.
        receiving.performItemClick(row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reno).performClick(); // stop receiving
        // The row leaves the receiving list and appears in the not-receiving list only once the
        // change went through.
        assertTrue(until(() -> count(list, R.id.rec_no_listview) == 1));
        assertEquals(0, count(list, R.id.rec_listview));
        // The first recorded update call must name the camera and carry value "0"; the assertion
        // message shows the whole call when it doesn't match.
        String update = CloudServer.calls().stream().filter(c -> c.startsWith("/device/update")).findFirst().get();
        assertTrue(update, update.contains("VSTC000001DOORS") && update.contains("\"value\":\"0\""));
    }

    @Test
    public void pushSwitchAsksOnlyForTheOtherStateAndKeepsTheListsWhenRefused() throws Exception {
        CloudServer.addDevice(userid, "VSTC000001DOORS", "Door", "888888", "0");
        NativeCaller.camera("VSTC000001DOORS").put("support_pigeon_push", "1");
        final NMessageNotifyListActivity list = notifyList("VSTC000001DOORS");
        // Door is in the receiving list before any tap.
        assertTrue(until(() -> count(list, R.id.rec_listview) == 1));
        ListView receiving = (ListView) list.findViewById(R.id.rec_listview);
        receiving.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_re).performClick(); // the state it has: no call
        CloudServer.login("alice"); // signed in on another phone meanwhile: the server answers 401
        receiving.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_reno).performClick();
        // The refused change ends in the edit-failed toast.
        assertTrue(until(() -> app.getString(R.string.sensor_edit_falie).equals(ShadowToast.getTextOfLatestToast())));
        // Only the refused update reaches the server; choosing the state the camera already had
        // sent nothing.
        assertEquals(1, CloudServer.calls().stream().filter(c -> c.startsWith("/device/update")).count());
        // The refusal also brings up the forced-logout dialog, checked by its title.
        assertEquals(app.getString(R.string.c1_forced_logout_title),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // After the refusal the row stays where it was.
        assertEquals(1, count(list, R.id.rec_listview));
        assertEquals(0, count(list, R.id.rec_no_listview));
    }

    @Test
    public void pushTypeRowLoadsTheUsersNotificationPage() throws Exception {
        // No camera ids, so the helper skips the wait for stored push values.
        NMessageNotifyListActivity list = notifyList();
        list.findViewById(R.id.rl_msg_notify_type).performClick();
        NMessageNotifyListTypeActivity page = open(NMessageNotifyListTypeActivity.class, started(NMessageNotifyListTypeActivity.class));
        // The web view is the first child of the wv_help container.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.wv_help)).getChildAt(0);
        // The page URL joins the server base, the user id and the auth key saved at sign-in.
        assertEquals(CloudServer.base() + "/notification?userid=" + userid + "&authkey=" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW,
                shadowOf(web).getLastLoadedUrl());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Alarm notification");
        // Progress at 60 keeps the loading dialog up; only 100 closes it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        assertTrue(loading.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(loading.isShowing());
        // The header shows the title the page reported.
        assertEquals("Alarm notification", ((TextView) page.findViewById(R.id.tv_camera_setting_help)).getText().toString());
        page.findViewById(R.id.rlback_help).performClick(); // no page history: back closes the screen
        assertTrue(page.isFinishing());
    }

    // ---- the alarm messages tab ----

    private static String day(int monthsBack, String pattern) {
        // monthsBack 0 gives the current moment; otherwise the calendar moves back that many
        // months and is pinned to day 15, a day every month has. Example: monthsBack 1 with
        // "yyyy-MM-dd" gives the 15th of last month.
        Calendar c = Calendar.getInstance();
        if (monthsBack > 0) {
            c.add(Calendar.MONTH, -monthsBack);
            c.set(Calendar.DAY_OF_MONTH, 15);
        }
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /**
     * Adds one alarm log to the stub server; a non-null tfcard marks it as a D1 log naming a
     * picture on the card.
     */
    private static void alarm(String uid, String date, String dz, String tfcard) {
        JsonObject log = new JsonObject();
        log.addProperty("uid", uid);
        log.addProperty("date", date);
        log.addProperty("dz", dz);
        if (tfcard != null) {
            log.addProperty("type", "D1");
            log.addProperty("tfcard", tfcard);
        }
        CloudServer.addAlarmLog(log);
    }

    /**
     * Signs in, switches to the message tab and waits until list listId exists and has at least
     * one group.
     */
    private ExpandableListView messageTab(final int listId) throws Exception {
        home = open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]);
        home.findViewById(R.id.amm_message_linear).performClick();
        // The view can be absent until the tab is built, hence the null check before rows.
        assertTrue(until(() -> home.findViewById(listId) != null && rows(home.findViewById(listId)) > 0));
        return (ExpandableListView) home.findViewById(listId);
    }

    private static int rows(View list) {
        ExpandableListAdapter a = ((ExpandableListView) list).getExpandableListAdapter();
        // Zero when the list has no adapter yet.
        return a == null ? 0 : a.getGroupCount();
    }

    @Test
    public void scrollingToTheEndLoadsTheMonthBefore() throws Exception {
        CloudServer.addDevice(userid, "VSTC000001DOORS", "Door", "888888", "0");
        // Twenty alarms today, one second apart: i = 7 gives the date followed by " 00:00:07", so
        // no two share a time.
        for (int i = 0; i < 20; i++) alarm("VSTC000001DOORS", day(0, "yyyy-MM-dd") + String.format(" 00:00:%02d", i), "18", null);
        // One older alarm from last month, which the first page must not include.
        alarm("VSTC000001DOORS", day(1, "yyyy-MM-dd") + " 12:00:00", "24", null);
        LoadMoreListView thisMonth = (LoadMoreListView) messageTab(R.id.elv_timer_shaft);
        idle(1000);
        assertEquals(1, thisMonth.getExpandableListAdapter().getGroupCount()); // 20 rows fill the page: no more yet
        assertEquals(20, thisMonth.getExpandableListAdapter().getChildrenCount(0));
        ExpandableListView before = (ExpandableListView) home.findViewById(R.id.elv_preceding_month);
        assertEquals(null, before.getExpandableListAdapter());
        // Scrolls 4000 pixels in 200-pixel steps to reach the end of the page.
        for (int i = 0; i < 20; i++) thisMonth.scrollListBy(200); // the user scrolls to the end
        // Reporting the idle scroll state at the end is what the test relies on to start loading
        // the month before.
        thisMonth.onScrollStateChanged(thisMonth, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The older month arrives in its own list, not appended to this month's group.
        assertTrue(until(() -> before.getExpandableListAdapter() != null && before.getExpandableListAdapter().getGroupCount() == 1));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_preceding_month).getVisibility());
        // The child row keeps the date string exactly as it was logged.
        assertEquals(day(1, "yyyy-MM-dd") + " 12:00:00", ((MsgCenterDeatilsBean) before.getExpandableListAdapter().getChild(0, 0)).getDate());
        // a row names its event (dz 24 read as 0x18: baby cry) and opens that camera's live view
        View row = before.getExpandableListAdapter().getChildView(0, 0, false, null, before);
        assertEquals(app.getString(R.string.sensor_babycry), ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.ll_recently_all).performClick();
        // The started live view receives the camera id as its "cameraid" extra.
        assertEquals("VSTC000001DOORS", started(ICameraPlayActivity.class).getStringExtra("cameraid"));
    }

    @Test
    public void doorbellRowFetchesItsPictureAndOpensTheStoredOne() throws Exception {
        String door = "1234567#4#1";
        CloudServer.addDevice(userid, door, "Bell", "888888", "D1");
        alarm(door, day(0, "yyyyMMdd") + "120000", "20", "ring.jpg");
        // Two doorbell alarms today, at 12:00 and 13:00, each naming a picture on the card.
        alarm(door, day(0, "yyyyMMdd") + "130000", "20", "gone.jpg");
        File pic = new File(app.getCacheDir(), "ring.png"); // fetched on an earlier run
        // Records a local path for ring.jpg as if fetched before, so its row can open the picture
        // without a download.
        MyDBUtils.getDbUtils(app).saveOrUpdate(new D1PicDbBean("ring.jpg", pic.getAbsolutePath()));
        ExpandableListView list = messageTab(R.id.elv_timer_shaft);
        // Waits until the app has asked the server about gone.jpg, the picture with no stored
        // copy.
        assertTrue(until(() -> CloudServer.calls().toString().contains("gone.jpg")));
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        // Child 0 is the 13:00 log, so the newest log comes first.
        View none = rows.getChildView(0, 0, false, null, list);
        assertEquals(View.VISIBLE, none.findViewById(R.id.ll_default_icon).getVisibility()); // not on the server: no picture
        // Child 1, the 12:00 log with its stored picture, shows the doorbell content.
        View ring = rows.getChildView(0, 1, false, null, list);
        assertEquals(View.VISIBLE, ring.findViewById(R.id.ll_d1_content).getVisibility());
        ring.findViewById(R.id.iv_d1_image).performClick();
        // The picture screen receives the stored path as its "file" extra.
        assertEquals(pic.getAbsolutePath(), started(PicDetailsActivity.class).getStringExtra("file"));
    }
}
