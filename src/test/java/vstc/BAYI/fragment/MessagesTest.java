/*
 * Tests the home screen's alarm message tab, and the message-centre pieces behind it, against a
 * stub cloud server. setUp starts the server, registers BridgeService's and AutoService's binders
 * so the activities' bindService calls connect, creates an account with two cameras, and stores
 * the login key and user preferences. The tab tests add alarm logs through alarm(), open home,
 * switch to the message tab, and poll with await() while the main looper idles until the adapter
 * fills. The other tests call LogRunable fetches, the filter activity and the summary store
 * directly. These share the static Constants.RESULT_LIST, which those tests clear first.
 */
package vstc.BAYI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.os.IBinder;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.activity.LMessageFiltrateActivity;
import vstc.BAYI.adapter.MessageCameraAdapter;
import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.results.MsgRecordBean;
import vstc.BAYI.bean.results.MsgRecordDateBean;
import vstc.BAYI.bean.results.MsgSelectorBean;
import vstc.BAYI.mvp.helper.MsgCenterHelper;
import vstc.BAYI.mvp.thread.LogRunable;
import vstc.BAYI.net.impl.MsgCenterImpl;
import vstc.BAYI.widgets.scalabletimebarview.common.Constants;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.MySharedPreferenceUtil;

/** The home's alarm message tab (MeuAllAlamMessageFragment as IHomeMainActivity hosts it). */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Formatted in the default time zone, so alarms stamped with it fall on the day the tab shows
     * first.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    private String userid;

    @Before
    public void setUp() {
        CloudServer.start();
        // the host's part: the running services answer bindService
        for (Class<? extends Service> cls : Arrays.asList(BridgeService.class, AutoService.class)) {
            Intent intent = new Intent(app, cls);
            // Each service is created and its own onBind binder is taken. The shadow application
            // then returns that binder to any bindService with an equal intent.
            IBinder binder = Robolectric.buildService(cls, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), binder);
        }
        // The returned user id is used for the devices, the preferences and the LogRunable
        // fetches.
        userid = CloudServer.createAccount("dave", "pw");
        CloudServer.addDevice(userid, "VSTC111111AAAAA", "Garden", "888888", "0");
        CloudServer.addDevice(userid, "VSTC222222BBBBB", "Hall", "888888", "0");
        // The app reads the login key from this static field, so the cloud calls it makes pass the
        // stub's check.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = CloudServer.login("dave");
        MySharedPreferenceUtil.putString(app, "userid", userid);
        MySharedPreferenceUtil.putString(app, "accountname", "dave");
    }

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    static void await(Callable<Boolean> done) throws Exception {
        // Each round advances the main looper by 100 ms of virtual time and then checks the
        // condition. The 20 ms real sleep lets worker threads post their results. After 150 rounds
        // the wait fails.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static void alarm(String uid, String time, String dz) {
        // Only uid, date and dz are set; the stub takes the log as given, and the date string
        // decides which day it belongs to.
        JsonObject log = new JsonObject();
        log.addProperty("uid", uid);
        log.addProperty("date", time);
        log.addProperty("dz", dz);
        CloudServer.addAlarmLog(log);
    }

    private IHomeMainActivity messageTab() {
        // The extras describe a plain (not third-party, not automatic) login with this account's
        // name and password.
        Intent fromLogin = new Intent(app, IHomeMainActivity.class).putExtra("isThirdLogin", 0)
                .putExtra("login_isauto", 0).putExtra("accname", "dave").putExtra("accpwd", "pw");
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, fromLogin).setup().get();
        home.findViewById(R.id.amm_message_linear).performClick();
        return home;
    }

    static ExpandableListAdapter days(IHomeMainActivity home) {
        ExpandableListView list = (ExpandableListView) home.findViewById(R.id.elv_timer_shaft);
        // Returns null until the tab has inflated its list, so every await condition checks for
        // null first.
        return list == null ? null : list.getExpandableListAdapter();
    }

    @Test
    public void tabListsTheDaysAlarmsOfEveryCamera() throws Exception {
        alarm("VSTC111111AAAAA", today + " 08:15:00", "18");
        alarm("VSTC222222BBBBB", today + " 09:30:00", "24");
        alarm("VSTC111111AAAAA", today + " 10:45:00", "18");
        final IHomeMainActivity home = messageTab();
        await(() -> days(home) != null && days(home).getGroupCount() > 0);
        ExpandableListAdapter days = days(home);
        // Three alarms on one day make one group. Children come newest first: 10:45 (Garden),
        // 09:30 (Hall), 08:15 (Garden).
        assertEquals(1, days.getGroupCount());
        assertEquals(3, days.getChildrenCount(0));
        assertEquals("VSTC111111AAAAA", ((MsgCenterDeatilsBean) days.getChild(0, 0)).getUid());
        assertEquals("VSTC222222BBBBB", ((MsgCenterDeatilsBean) days.getChild(0, 1)).getUid());
        View newest = days.getChildView(0, 0, false, null, null);
        assertEquals("10:45:00", ((TextView) newest.findViewById(R.id.tv_recently_data)).getText().toString());
    }

    @Test
    public void firstListedDayWithoutAlarmsGivesWayToTheNextDaysAlarms() throws Exception {
        // Month is the yyyy-MM prefix; the summary call below wants it without the dash.
        String month = today.substring(0, 7);
        // an earlier visit's summary listed the 20th for Hall; the cloud holds no alarm of that day now
        MsgCenterImpl.getInstances().getData(app, month.replace("-", ""), "{\"VSTC222222BBBBB\":{\"20\":1}}",
                new Handler(Looper.getMainLooper()));
        alarm("VSTC111111AAAAA", month + "-10 08:15:00", "18");
        final IHomeMainActivity home = messageTab();
        await(() -> days(home) != null && days(home).getGroupCount() > 0);
        // Only the 10th's Garden alarm is shown; the summary's day for Hall yields no entry and no
        // empty group.
        assertEquals(1, days(home).getGroupCount());
        assertEquals(1, days(home).getChildrenCount(0));
        assertEquals("VSTC111111AAAAA", ((MsgCenterDeatilsBean) days(home).getChild(0, 0)).getUid());
    }

    @Test
    public void tabWithoutAlarmsShowsTheEmptyView() throws Exception {
        final IHomeMainActivity home = messageTab();
        // With no alarm at all, await throws unless the empty view turns visible within its
        // rounds.
        await(() -> home.findViewById(R.id.alarm_empty) != null
                && home.findViewById(R.id.alarm_empty).getVisibility() == View.VISIBLE);
    }

    /** The message centre's fetch of one camera's day, on a worker as MsgCenterModel queues it. */
    private void fetch(String uid, String day) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // The day is passed as yyyyMMdd. The callback's only job is to release the latch, and a
        // fetch that takes more than 10 seconds fails the test.
        new Thread(new LogRunable(app, new DbMsgCenterAbstract(day, uid, "1"), MyDBUtils.getDbUtils(app), userid,
                s -> done.countDown())).start();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void filterChoiceIsKeptAndApplied() throws Exception {
        alarm("VSTC111111AAAAA", today + " 08:15:00", "18");
        alarm("VSTC222222BBBBB", today + " 09:30:00", "24");
        // RESULT_LIST is static and outlives other tests, so it is emptied before the fetches fill
        // it.
        Constants.RESULT_LIST.clear();
        fetch("VSTC111111AAAAA", today.replace("-", ""));
        fetch("VSTC222222BBBBB", today.replace("-", ""));
        LMessageFiltrateActivity filter = Robolectric.buildActivity(LMessageFiltrateActivity.class).setup().get();
        ListView cameras = (ListView) filter.findViewById(R.id.lv_choose_camera);
        // Row 1 is taken to be Hall, the second camera added in setUp.
        cameras.performItemClick(cameras.getChildAt(1), 1, 1); // untick the Hall camera
        filter.findViewById(R.id.filtrate_back).performClick();
        // Going back returns result code 101, and the choice comes back as the extras' AllUid and
        // AllDz strings.
        assertEquals(101, shadowOf(filter).getResultCode());
        assertEquals("0", shadowOf(filter).getResultIntent().getStringExtra("AllUid"));
        assertEquals("1", shadowOf(filter).getResultIntent().getStringExtra("AllDz"));

        // A second launch reads the stored choice, which shows in the adapter's static selection
        // flags: row 0 ticked, row 1 not.
        Robolectric.buildActivity(LMessageFiltrateActivity.class).setup();
        assertEquals(true, MessageCameraAdapter.getIsCselected().get(0));
        assertEquals(false, MessageCameraAdapter.getIsCselected().get(1));
        MsgSelectorBean choice = MsgCenterHelper.getMsgSelectorBean(app);
        final List<MsgCenterDeatilsBean> shown = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // getNewList filters RESULT_LIST by the stored uid and dz choice and hands the result to
        // the callback, which may arrive on another thread, hence the latch.
        MsgCenterHelper.getNewList(Constants.RESULT_LIST, choice.getUid(), choice.getDz(), l -> {
            shown.addAll(l);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, shown.size());
        assertEquals("VSTC111111AAAAA", shown.get(0).getUid());
    }

    @Test
    public void doorbellsReadTheD1LogAndPastDaysAreFetchedOnce() throws Exception {
        String door = "1234567ABCDEF", day = "20261101";
        // The last argument, D1, marks the door device as a doorbell, and its log is read from a
        // separate path.
        CloudServer.addDevice(userid, door, "Door", "888888", "D1");
        alarm("VSTC111111AAAAA", "2026-11-01 08:00:00", "18");
        JsonObject ring = new JsonObject();
        ring.addProperty("uid", door);
        // The ring's timestamp uses the compact form with no separators; the last assertion checks
        // it comes back in the dashed, spaced form.
        ring.addProperty("date", "20261101120000");
        ring.addProperty("dz", "20");
        ring.addProperty("type", "D1");
        ring.addProperty("tfcard", "ring.jpg");
        CloudServer.addAlarmLog(ring);
        Constants.RESULT_LIST.clear();
        fetch("VSTC111111AAAAA", day);
        fetch(door, day);
        fetch("VSTC111111AAAAA", day);
        String calls = CloudServer.calls().toString();
        // Splitting on a path gives one piece more than its count in the call log. One request per
        // path means the repeated Garden fetch of the same day reached no server.
        assertEquals(1, calls.split("/push/log/show").length - 1);
        assertEquals(1, calls.split("/push/D1/log/show").length - 1);
        // The repeat fetch also adds no duplicate: one Garden alarm plus the ring make 2.
        assertEquals(2, Constants.RESULT_LIST.size());
        assertEquals("2026-11-01 12:00:00", Constants.RESULT_LIST.get(1).getDate());
    }

    @Test
    public void summaryRecordsAreStoredOnce() {
        Handler handler = new Handler(Looper.getMainLooper());
        String summary = "{\"VSTC111111AAAAA\":{\"03\":2,\"04\":1}}";
        MsgCenterImpl.getInstances().getData(app, "202611", summary, handler);
        MsgCenterImpl.getInstances().getData(app, "202611", summary, handler);
        MyDBUtils db = MyDBUtils.getDbUtils(app);
        // Storing the same summary twice still leaves one row per day entry, two here ("03" and
        // "04").
        assertEquals(2, db.findAll(MsgRecordBean.class).size());
        assertEquals(2, db.findAll(MsgRecordDateBean.class, "date", true, "202611").size());
        // With these query arguments the day-04 row comes back first.
        assertEquals("20261104", db.findAll(MsgRecordDateBean.class, "date", true, "202611").get(0).getDate());
    }
}
