/*
 * Robolectric tests drive the per-camera message notify screen, its help screen and the message
 * centre fragment against the stubbed CloudServer and the NativeCaller camera stub. setUp hosts
 * the application and creates a fresh server account before each test, and tearDown unhosts it.
 * The notify tests register cameras either on the server, then open the home so it stores them
 * locally, or straight in the local database. They then build NMessageNotifyActivity without
 * extras and poll its views and the server's call log. The centre tests seed alarm logs over three
 * months through seed and alarm, host MsgCenterFragment through centre, and inspect each month
 * column's adapter.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import vstc.BAYI.bean.db.D1PicDbBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.client.R;
import vstc.BAYI.content.Custom;
import vstc.BAYI.fragment.MsgCenterFragment;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc2.nativecaller.NativeCaller;

/** The per-camera message notify screen with its help, and the message centre's three month columns. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
    /**
     * Strings are fetched from this application, so expected texts come from the same resources
     * the screens use; host and DatabaseUtil are also given it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled in setUp from CloudServer.createAccount; addDevice attaches cameras to this id.
     * notifyScreenFollowsTheServersAnswer recreates the account after restarting the server and
     * stores the new id here.
     */
    private String userid;

    @Before
    public void setUp() throws Exception {
        // The application is hosted before the account is made, so every test starts signed out
        // with one known account.
        host(app);
        userid = CloudServer.createAccount("alice", "pw1");
    }

    @After
    public void tearDown() {
        unhost();
    }

    /**
     * Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
     */
    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    /**
     * Casts without checking, so an id that is not a TextView fails the test with a
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns whatever dialog is latest after the choice is clicked. Leaving WeChat for the
     * phone's push returns the confirmation dialog, while the help choice returns the chooser
     * itself, which the help test then checks is dismissed.
     */
    private static Dialog pick(NMessageNotifyActivity screen, int choice) {
        screen.findViewById(R.id.sp_msg_notify_type).performClick();
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Counts the adapter's items rather than laid-out children, so it works before the list has
     * been measured.
     */
    private static int rows(NMessageNotifyActivity screen) {
        return ((ListView) screen.findViewById(R.id.lv_msg_notify_items)).getAdapter().getCount();
    }

    // ---- the message notify screen (nothing opens it: it reads no extras) ----

    @Test
    public void notifyScreenShowsEachCamerasPushStateAndSwitchesToWeChatAndBack() throws Exception {
        CloudServer.addDevice(userid, "VSTC000001DOORS", "Door", "888888", "0");
        CloudServer.addDevice(userid, "VSTC000002GARDN", "Garden", "888888", "0");
        // Only Door reports push support, so the database check below expects "1" for Door and "0"
        // for Garden.
        NativeCaller.camera("VSTC000001DOORS").put("support_pigeon_push", "1");
        open(IHomeMainActivity.class, (Intent) login("alice", "pw1")[1]); // the home stores the cameras and their push support
        final DatabaseUtil db = new DatabaseUtil(app);
        // Each poll opens and closes the database, and the finally block closes it even when a
        // check throws.
        assertTrue(until(() -> {
            db.open();
            try {
                return "0".equals(db.fetchAllCamerasPush1("VSTC000002GARDN")) && "1".equals(db.fetchAllCamerasPush1("VSTC000001DOORS"));
            } finally {
                db.close();
            }
        }));
        final NMessageNotifyActivity screen = Robolectric.buildActivity(NMessageNotifyActivity.class).setup().get();
        // Waits for both rows and for the progress bar to hide, so the later row checks see loaded
        // data.
        assertTrue(until(() -> rows(screen) == 2 && !shown(screen.findViewById(R.id.pb_msg_notify_select))));
        // The screen asked the server whether the test account is bound to WeChat.
        assertTrue(CloudServer.calls().toString().contains("/weixin/bound {\"account\":\"alice\"}"));
        assertTrue(shown(screen.findViewById(R.id.ll_message_notify)));
        ListView list = (ListView) screen.findViewById(R.id.lv_msg_notify_items);
        for (int i = 0; i < 2; i++) { // each camera by name with what its push support says
            // Rows are built through the adapter and matched by name, so the test does not depend
            // on row order.
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.tv_msg_notify_name)).getText().toString();
            assertEquals(app.getString(name.equals("Door") ? R.string.message_notify_supported : R.string.message_notify_need_upgrade),
                    ((TextView) row.findViewById(R.id.tv_msg_notify_state)).getText().toString());
        }
        // Every listed camera gets the alarm_server value, whether or not it reports push support.
        for (String did : new String[] { "VSTC000001DOORS", "VSTC000002GARDN" }) { // each camera is told the push server
            assertEquals(Custom.pushservice, NativeCaller.camera(did).get("alarm_server"));
        }
        // WeChat: the tips show while the screen asks every 3 s whether the account got bound
        pick(screen, R.id.tv_msg_notify_pop_weixin);
        assertEquals(app.getString(R.string.message_notify_type_weixin), text(screen, R.id.sp_msg_notify_type));
        assertTrue(shown(screen.findViewById(R.id.ll_msg_notify_boundwx_tips)));
        // The binding happens on the server only; the screen learns of it through its own periodic
        // check.
        CloudServer.bindWeixin("alice");
        assertTrue(until(() -> shown(screen.findViewById(R.id.rl_msg_notify_wxtest))));
        assertFalse(shown(screen.findViewById(R.id.ll_msg_notify_boundwx_tips)));
        screen.findViewById(R.id.btn_msg_notify_wxtest).performClick();
        assertTrue(until(() -> app.getString(R.string.wx_test_suc).equals(ShadowToast.getTextOfLatestToast())));
        // back to the phone's own push: asks first, then unbinds WeChat
        Dialog confirm = pick(screen, R.id.tv_msg_notify_pop_android);
        // Confirming is what sends the unbind request; cancelling sends none, as the next test
        // checks.
        confirm.findViewById(R.id.tv_userdialog_ok).performClick();
        assertTrue(until(() -> CloudServer.calls().toString().contains("/weixin/unbind {\"account\":\"alice\"}")));
        assertEquals(app.getString(R.string.message_notify_type_android), text(screen, R.id.sp_msg_notify_type));
        assertTrue(shown(screen.findViewById(R.id.ll_msg_notify_help)));
        assertFalse(shown(screen.findViewById(R.id.rl_msg_notify_wxtest)));
    }

    @Test
    public void notifyScreenFollowsTheServersAnswer() throws Exception {
        // no answer: the screen shows neither way of pushing nor the cameras
        CloudServer.stop();
        // Set after stop so the screen's requests go to a port where nothing answers.
        System.setProperty(CloudServer.SETTING, "http://127.0.0.1:1");
        NMessageNotifyActivity off = Robolectric.buildActivity(NMessageNotifyActivity.class).setup().get();
        assertTrue(until(() -> shown(off.findViewById(R.id.ll_message_notify))));
        // The latest dialog is the screen's wait dialog, and it must be dismissed once the request
        // fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the wait is over
        assertFalse(shown(off.findViewById(R.id.rl_msg_notify_down)));
        assertEquals(0, rows(off));
        // a bound account opens in WeChat; cancelling the switch back sends nothing
        CloudServer.start();
        // The restarted server needs the account again, and the new id replaces the old one.
        userid = CloudServer.createAccount("alice", "pw1");
        assertNotNull(login("alice", "pw1")[1]);
        CloudServer.bindWeixin("alice");
        final NMessageNotifyActivity screen = Robolectric.buildActivity(NMessageNotifyActivity.class).setup().get();
        assertTrue(until(() -> shown(screen.findViewById(R.id.rl_msg_notify_wxtest))));
        assertEquals(app.getString(R.string.message_notify_type_weixin), text(screen, R.id.sp_msg_notify_type));
        pick(screen, R.id.tv_msg_notify_pop_android).findViewById(R.id.tv_userdialog_cancel).performClick();
        // Gives any request 500 ms to be sent, so the following absence check means something.
        idle(500);
        assertFalse(CloudServer.calls().toString().contains("/weixin/unbind"));
        assertTrue(shown(screen.findViewById(R.id.rl_msg_notify_wxtest)));
        // signed in on another phone meanwhile: the test message is refused as "not bound"
        CloudServer.login("alice");
        screen.findViewById(R.id.btn_msg_notify_wxtest).performClick();
        assertTrue(until(() -> app.getString(R.string.wx_test_accnobind).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void notifyScreenChangesItsRowsOnlyWhereTheListSeesIt() throws Exception {
        DatabaseUtil db = new DatabaseUtil(app);
        // Cameras are written only to the local database, so the screen lists them without the
        // home or the server knowing them.
        db.createCamera("Door", "VSTC000001DOORS", "admin", "888888", "0", "1", "0", "0", "0");
        db.createCamera("Garden", "VSTC000002GARDN", "admin", "888888", "0", "1", "0", "0", "0");
        db.close();
        assertNotNull(login("alice", "pw1")[1]);
        final List<Runnable> background = new ArrayList<Runnable>();
        // Background parts of AsyncTasks are collected instead of run, so the test can run them
        // one at a time and choose when their results reach the main looper.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        NMessageNotifyActivity screen = Robolectric.buildActivity(NMessageNotifyActivity.class).setup().get();
        background.remove(0).run(); // WeChat is not bound: the check of the phone's own push follows
        // Delivers the first task's result on the main thread, which queues the next task.
        shadowOf(Looper.getMainLooper()).idle();
        background.remove(0).run(); // that check's background part, its result not yet handed back
        ListView list = (ListView) screen.findViewById(R.id.lv_msg_notify_items);
        assertEquals(list.getCount(), list.getAdapter().getCount()); // else the list throws at its next layout
        shadowOf(Looper.getMainLooper()).idle();
        // Both cameras appear once the second result is delivered.
        assertEquals(2, list.getCount());
    }

    @Test
    public void helpOpensFromTheTypeChoiceAndCloses() throws Exception {
        NMessageNotifyActivity screen = Robolectric.buildActivity(NMessageNotifyActivity.class).setup().get();
        // Runs the screen's startup work for 300 ms before opening the chooser.
        idle(300);
        Dialog choice = pick(screen, R.id.tv_msg_notify_pop_help);
        assertFalse(choice.isShowing());
        // next gives the intent the screen started, and open builds the help activity from it.
        NMessageNotifyHelpActivity help = open(NMessageNotifyHelpActivity.class, next(screen));
        // Lengths are compared rather than text, so formatting applied to the shown text still
        // passes as long as the length is kept.
        assertEquals(app.getString(R.string.help_msg_notify_content).length(), text(help, R.id.tv_help_content).length());
        help.findViewById(R.id.rlback_help).performClick();
        assertTrue(help.isFinishing());
    }

    // ---- the message centre (nothing hosts MsgCenterFragment: a plain FragmentActivity does) ----

    /** yyyyMM of the month back months ago. */
    private static String month(int back) {
        // Moving to the 1st first makes the result independent of today's day. Calendar.add
        // carries into the year, so back 2 in January gives the previous year's November.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, -back);
        return new SimpleDateFormat("yyyyMM").format(c.getTime());
    }

    private static void alarm(String uid, String day, String time, String dz, String tfcard) {
        JsonObject log = new JsonObject();
        log.addProperty("uid", uid);
        // Plain alarms carry get6FormDate(day), a space and the time. Doorbell records carry the
        // raw yyyyMMdd day followed by the time without colons, e.g. "09:00:00" becomes "090000".
        log.addProperty("date", tfcard == null ? TimeStringUtils.get6FormDate(day) + " " + time : day + time.replace(":", ""));
        log.addProperty("dz", dz);
        // Only doorbell records get type D1 and a tfcard, which names the picture the centre later
        // fetches.
        if (tfcard != null) {
            log.addProperty("type", "D1");
            log.addProperty("tfcard", tfcard);
        }
        CloudServer.addAlarmLog(log);
    }

    /**
     * A camera with an alarm in each of the three months, a doorbell ringing on the 1st, and a second
     * camera whose newest three days hold only dz 40002 records (never listed): the model shows the
     * list once all but the last three day requests are answered, so those three add nothing late.
     */
    private void seed() {
        CloudServer.addDevice(userid, "VSTC000001DOORS", "Door", "888888", "0");
        CloudServer.addDevice(userid, "VSTC000002GARDN", "Garden", "888888", "0");
        // Registered with type D1, so its alarm in seed is the one the centre fetches a picture
        // for.
        CloudServer.addDevice(userid, "1234567#4#1", "Bell", "888888", "D1");
        alarm("VSTC000001DOORS", month(0) + "01", "08:00:00", "18", null);
        alarm("1234567#4#1", month(0) + "01", "09:00:00", "20", "ring.jpg");
        alarm("VSTC000001DOORS", month(1) + "15", "10:00:00", "24", null);
        alarm("VSTC000001DOORS", month(2) + "15", "11:00:00", "18", null);
        // These three Garden records are the newest days, and none of them may reach a column.
        for (String day : new String[] { "02", "03", "04" }) alarm("VSTC000002GARDN", month(0) + day, "12:00:00", "40002", null);
    }

    /** Signs alice in and hosts the message centre as a host screen would (the fragment shows the home's toolbar). */
    private FragmentActivity centre() throws Exception {
        assertNotNull(login("alice", "pw1")[1]);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Set before the fragment is added, because the fragment uses the home's toolbar through
        // this static field.
        IHomeMainActivity.ahm_toolbar_linear = new LinearLayout(host);
        // commitNow attaches the fragment synchronously, so its loading view can be checked on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgCenterFragment()).commitNow();
        assertTrue(shown(host.findViewById(R.id.head_view))); // loading
        return host;
    }

    private static ExpandableListAdapter column(FragmentActivity host, int id) {
        return ((ExpandableListView) host.findViewById(id)).getExpandableListAdapter();
    }

    /**
     * Reads group 0 only; each seeded month holds one group in these tests.
     */
    private static MsgCenterDeatilsBean record(ExpandableListAdapter column, int child) {
        return (MsgCenterDeatilsBean) column.getChild(0, child);
    }

    @Test
    public void messageCentreListsTheAlarmsByMonthAndFetchesTheDoorbellsPicture() throws Exception {
        seed();
        final FragmentActivity host = centre();
        assertTrue(until(() -> shown(host.findViewById(R.id.ll_list_content))));
        assertFalse(shown(host.findViewById(R.id.head_view)));
        assertFalse(shown(host.findViewById(R.id.rl_nodata)));
        assertEquals(month(0), text(host, R.id.tv_recently));
        assertEquals(month(1), text(host, R.id.tv_preceding_month));
        assertEquals(month(2), text(host, R.id.tv_last_month));
        ExpandableListAdapter recent = column(host, R.id.elv_timer_shaft);
        // One group with two children: the doorbell at 09:00 and Door at 08:00 on the 1st.
        // Garden's 40002 records are left out.
        assertEquals(1, recent.getGroupCount());
        assertEquals(2, recent.getChildrenCount(0));
        // The doorbell's 09:00 record comes before Door's 08:00 one, so the column is newest
        // first.
        assertEquals(TimeStringUtils.get6FormDate(month(0) + "01") + " 09:00:00", record(recent, 0).getDate()); // newest first
        assertEquals("1234567#4#1", record(recent, 0).getUid());
        assertEquals("VSTC000001DOORS", record(recent, 1).getUid());
        assertEquals(TimeStringUtils.get6FormDate(month(1) + "15") + " 10:00:00", record(column(host, R.id.elv_preceding_month), 0).getDate());
        assertEquals(TimeStringUtils.get6FormDate(month(2) + "15") + " 11:00:00", record(column(host, R.id.elv_last_month), 0).getDate());
        // the doorbell's record gets its picture: its address is asked for and the picture fetched
        assertTrue(until(() -> CloudServer.calls().toString().contains("/pic/ring.jpg")));
        // The picture's address is asked for by its tfcard name before the picture itself is
        // fetched.
        assertTrue(CloudServer.calls().stream().anyMatch(c -> c.startsWith("/push/D1/pic/show") && c.contains("ring.jpg")));
    }

    @Test
    public void messageCentreWithoutAlarmsShowsTheEmptyState() throws Exception {
        CloudServer.addDevice(userid, "VSTC000001DOORS", "Door", "888888", "0");
        final FragmentActivity host = centre();
        // Waits for loading to end, then idles so a late result could still show the list before
        // the empty state is checked.
        assertTrue(until(() -> !shown(host.findViewById(R.id.head_view))));
        idle(500);
        assertTrue(shown(host.findViewById(R.id.rl_nodata)));
        assertFalse(shown(host.findViewById(R.id.ll_list_content)));
        // One summary request for each of the three months, and no per-day log request, because
        // every summary comes back empty.
        assertEquals(3, CloudServer.calls().stream().filter(c -> c.startsWith("/push/log/summary/show")).count());
        assertFalse(CloudServer.calls().toString().contains("/push/log/show"));
    }

    @Test
    public void columnsSwitchStoredPicturesAreNotFetchedAgainAndTheFilterRegroups() throws Exception {
        seed();
        // A second doorbell record whose picture is already listed in the local picture table.
        alarm("1234567#4#1", month(0) + "01", "07:00:00", "20", "seen.jpg");
        MyDBUtils.getDbUtils(app).saveOrUpdate(new D1PicDbBean("seen.jpg", app.getCacheDir() + "/seen.png"));
        final FragmentActivity host = centre();
        assertTrue(until(() -> shown(host.findViewById(R.id.ll_list_content))));
        // Three children on the 1st: the two doorbell records and Door's alarm.
        assertEquals(3, column(host, R.id.elv_timer_shaft).getChildrenCount(0));
        assertTrue(until(() -> CloudServer.calls().toString().contains("/pic/ring.jpg")));
        // The stored picture's name is never sent to the server, while the other doorbell picture
        // is still fetched.
        assertFalse(CloudServer.calls().toString().contains("seen.jpg"));
        // a month title shows only that month's list
        host.findViewById(R.id.tv_preceding_month).performClick();
        assertTrue(shown(host.findViewById(R.id.elv_preceding_month)));
        assertFalse(shown(host.findViewById(R.id.elv_timer_shaft)));
        assertFalse(shown(host.findViewById(R.id.elv_last_month)));
        idle(100); // the titles' clicks are debounced until the next frame
        host.findViewById(R.id.tv_recently).performClick();
        assertTrue(shown(host.findViewById(R.id.elv_timer_shaft)));
        assertFalse(shown(host.findViewById(R.id.elv_preceding_month)));
        // the filter keeps the Door camera only; the host then announces the change and the columns regroup
        LMessageFiltrateActivity filter = Robolectric.buildActivity(LMessageFiltrateActivity.class).setup().get();
        ListView cameras = (ListView) filter.findViewById(R.id.lv_choose_camera);
        for (int i = 0; i < cameras.getAdapter().getCount(); i++) {
            if (!"VSTC000001DOORS".equals(((MsgCenterDeatilsBean) cameras.getAdapter().getItem(i)).getUid())) {
                // Every row other than Door's is clicked, so Door stays the only camera kept.
                cameras.performItemClick(cameras.getChildAt(i), i, i);
            }
        }
        filter.findViewById(R.id.filtrate_back).performClick();
        // Back sets result code 101 before the test goes on.
        assertEquals(101, shadowOf(filter).getResultCode());
        // The test sends the broadcast itself in place of the home.
        app.sendBroadcast(new Intent("com.message.filtrate"));
        assertTrue(until(() -> column(host, R.id.elv_timer_shaft).getChildrenCount(0) == 1));
        ExpandableListAdapter recent = column(host, R.id.elv_timer_shaft);
        assertEquals("VSTC000001DOORS", record(recent, 0).getUid());
        // The oldest month still holds its Door alarm after the filter, because only Door's
        // records were kept.
        assertEquals(1, column(host, R.id.elv_last_month).getGroupCount());
    }
}
