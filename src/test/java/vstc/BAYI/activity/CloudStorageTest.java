/*
 * Exercises the cloud-storage camera screen under Robolectric against a local CloudServer that
 * each test starts with one account, one device and a login key. Tests seed cloud clips, open the
 * screen with the camera's uid and password, and then poll while the main looper runs. They check
 * the time bar's edges, the downloaded file's length, the server's call log, dialogs, toasts and
 * log lines. Expected bar times come from dates formatted in the default zone plus
 * TimeStringUtils.getTimeX(), so setUp pins the zone and tearDown restores it.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.beecloud.BCPayTests;
import vstc.BAYI.activity.pay.PayPurchaseActivity;

import vstc.BAYI.client.R;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.widgets.scalabletimebarview.RecordSliderView;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyFileUtils;

/** Cloud storage of a camera, opened from its card's cloud button (extras "uid", "pwd"). */
@RunWith(RobolectricTestRunner.class)
public class CloudStorageTest {
    static final String UID = "VSTC765432FEDCB";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before setUp changes the default, so tearDown can put
     * the JVM's zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        // A fixed zone makes the formatted clip dates and the bar's offset the same on every
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        CloudServer.start();
        String userid = CloudServer.createAccount("carol", "pw");
        CloudServer.addDevice(userid, UID, "Yard", "888888", "0");
        // The key is stored after the account and device exist, so the screen's requests are
        // answered for this user's camera.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = CloudServer.login("carol");
        MySharedPreferenceUtil.putString(app, "userid", userid);
    }

    @After
    public void tearDown() {
        CloudServer.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Polls up to 150 times. Each round advances the main looper's clock 100 ms, then sleeps 20 ms
     * of real time so server replies on other threads can post back. That allows about 15 s of
     * simulated time before an AssertionError.
     */
    static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private CloudStorageActivity open() {
        Intent card = new Intent(app, CloudStorageActivity.class).putExtra("uid", UID).putExtra("pwd", "888888");
        // setup() takes the activity through create, start and resume, so its first requests are
        // already under way.
        return Robolectric.buildActivity(CloudStorageActivity.class, card).setup().get();
    }

    /** A paid camera with one 30 s clip today at 20:05; its start as the time bar counts it. */
    private static long clip() {
        return clip(0, "200500");
    }

    /** The same, daysBack days ago at hhmmss. */
    private static long clip(int daysBack, String hhmmss) {
        // daysBack is multiplied by a long, so the day count is subtracted in milliseconds without
        // int overflow. For example, 1 goes back 86,400,000 ms before formatting the local date.
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - daysBack * 86400000L));
        JsonObject clip = new JsonObject();
        // The name joins the day offset and time, for example clip0200500, so several clips on one
        // day stay distinct.
        clip.addProperty("file", "clip" + daysBack + hhmmss);
        clip.addProperty("start", today + hhmmss);
        clip.addProperty("len", "30");
        CloudServer.addCloudRecord(UID, clip);
        CloudServer.setCloudPaid(UID);
        // The result is in milliseconds without the getTimeX shift; callers add x when comparing
        // with bar edges.
        return TimeStringUtils.time2string(TimeStringUtils.getDateString2Sceond(today + hhmmss));
    }

    /** Drags the bar a hair so that it stops inside the clip, and waits for its frames to show. */
    private static void play(final CloudStorageActivity a, long start) throws Exception {
        final RecordSliderView bar = (RecordSliderView) a.findViewById(R.id.fragment_timebar_view);
        final long x = TimeStringUtils.getTimeX();
        // The bar first opens two hours before the newest clip, shifted by x; dragging before that
        // could be undone by the initial load.
        await(() -> bar.getMostLeftTimeInMillisecond() == start + x - 2 * 3600000L);
        // The new time is 15 s into the 30 s clip, inside its range.
        bar.setCurrentTimeInMillisecond(start + x + 15000);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp; the 0.01 px move makes the gesture a drag rather
        // than a tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10.01f, 10f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10.01f, 10f, 0));
        // The private renderer field and its mVideoWidth are read by reflection. A rename makes
        // getDeclaredField throw NoSuchFieldException, not time out.
        final Field render = CloudStorageActivity.class.getDeclaredField("myRender");
        render.setAccessible(true);
        final Field width = render.getType().getDeclaredField("mVideoWidth");
        width.setAccessible(true);
        // A width of 16 is taken as proof that frames from the downloaded file were decoded.
        await(() -> width.getInt(render.get(a)) == 16);
    }

    private static int downloads() {
        // Counts file requests for this camera in the joined call list. The limit of -1 keeps
        // trailing empty pieces, so two matches give 3 pieces and a count of 2.
        return CloudServer.calls().toString().split("/cloud/file/" + UID + "_", -1).length - 1;
    }

    @Test
    public void halfDownloadedClipIsFetchedAgainAndAWholeOnePlaysFromThePhone() throws Exception {
        long start = clip();
        // The local name is start-end.H264, with end 30000 ms after start.
        File file = new File(MyFileUtils.getInstances().getVideoDir(), start + "-" + (start + 30000) + ".H264");
        // Five bytes lie in the exact path the screen will use, so its partial-file handling is
        // exercised.
        java.nio.file.Files.write(file.toPath(), new byte[5]); // a download that broke off: no record of it
        play(open(), start);
        // 4 * 32 + 3 * 16 = 176 bytes, the full served clip, so the five-byte file was overwritten
        // rather than kept.
        assertEquals(4 * 32 + 3 * 16, file.length());
        assertEquals(1, downloads());
        play(open(), start); // the screen opened again: the whole clip is played from the phone
        assertEquals(1, downloads());
    }

    @Test
    public void paidCameraShowsItsDayOnTheTimeBarAndPlaysTheClip() throws Exception {
        final long start = clip();
        final CloudStorageActivity a = open();
        final RecordSliderView bar = (RecordSliderView) a.findViewById(R.id.fragment_timebar_view);
        final long x = TimeStringUtils.getTimeX();
        await(() -> bar.getMostLeftTimeInMillisecond() == start + x - 2 * 3600000L);
        // The right edge is the clip's end plus two hours, shifted by x; for start S that is S +
        // 30000 + x + 7,200,000.
        assertEquals(start + 30000 + x + 2 * 3600000L, bar.getMostRightTimeInMillisecond());
        play(a, start); // the recording is downloaded and its frames read
        File file = new File(MyFileUtils.getInstances().getVideoDir(), start + "-" + (start + 30000) + ".H264");
        assertEquals(4 * 32 + 3 * 16, file.length());
        assertTrue(CloudServer.calls().toString().contains("/cloud/file/" + UID + "_"));
    }

    @Test
    public void daysOpenOnTheNewestAndSlidingLeftGoesBackADay() throws Exception {
        for (String hhmmss : new String[] { "020500", "080500", "140500" }) clip(0, hhmmss); // a clip in each quarter of today
        final long today = clip(), yesterday = clip(1, "200500");
        final CloudStorageActivity a = open();
        final RecordSliderView bar = (RecordSliderView) a.findViewById(R.id.fragment_timebar_view);
        final long x = TimeStringUtils.getTimeX();
        await(() -> bar.getMostLeftTimeInMillisecond() == today + x - 2 * 3600000L);
        // Each slide2Left call moves the bar once, and the loop polls until its left edge reaches
        // two hours before yesterday's clip.
        await(() -> { // the bar dragged to its left end, a quarter of the day at a time, until the day before
            a.slide2Left();
            return bar.getMostLeftTimeInMillisecond() == yesterday + x - 2 * 3600000L;
        });
    }

    @Test
    public void slidingPastTheOldestDayLeavesSlidingTheOtherWayWorking() throws Exception {
        for (String hhmmss : new String[] { "020500", "080500", "140500" }) clip(0, hhmmss); // a clip in each quarter of today
        clip();
        final CloudStorageActivity a = open();
        await(() -> { // the bar dragged to its left end until there is nothing older
            a.slide2Left();
            // This toast is the screen's signal that nothing older exists.
            return "没有更多视频了".equals(ShadowToast.getTextOfLatestToast());
        });
        // The count of times-list requests is taken before sliding right, so a fresh request
        // proves the screen still loads after hitting the oldest day.
        final int asked = timelists();
        a.slide2Right();
        await(() -> timelists() > asked);
    }

    private static int timelists() {
        int n = 0;
        for (String call : CloudServer.calls()) if (call.startsWith("/cloud/storage/times")) n++;
        return n;
    }

    @Test
    public void screenOpensInAZoneNamedWithoutAnOffset() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            final long start = clip();
            final RecordSliderView bar = (RecordSliderView) open().findViewById(R.id.fragment_timebar_view);
            await(() -> bar.getMostLeftTimeInMillisecond() == start - 2 * 3600000L); // no shift for UTC
        } finally {
            // The zone returns to GMT+08:00 here so later checks in this test run see the usual
            // zone; tearDown still restores the saved one.
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        }
    }

    @Test
    public void unpaidCameraIsOfferedTheTrialWhoseActivationIsRefused() throws Exception {
        // clip() is never called, so the camera has no paid flag and the trial dialog appears.
        open();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw while
        // polling.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("402;"));
        assertTrue(CloudServer.calls().toString().contains("/cloud/storage/activate"));
    }

    @Test
    public void buyingAsksTheBillingStandInWhichAnswersUnpaidUnlessATestPaid() throws Exception {
        CloudServer.setCloudPaid(UID);
        CloudStorageActivity a = open();
        // Waiting for the state request only shows it was sent; the loop below gives the reply
        // time to be applied.
        await(() -> CloudServer.calls().toString().contains("/cloud/storage/state"));
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20); // the state reply (with the deadline) comes back
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_buyservice).getVisibility());
        a.findViewById(R.id.btn_buyservice).performClick();
        AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
        // (?s) lets .* span line breaks, so the yyyy-MM-dd HH:mm:ss deadline may sit on any line
        // of the message.
        assertTrue(shadowOf(buy).getMessage().toString().matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d.*"));
        buy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens a second dialog; its first item starts the purchase screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayPurchaseActivity.class.getName(), pay.getComponent().getClassName());
        PayPurchaseActivity p = Robolectric.buildActivity(PayPurchaseActivity.class, pay).setup().get();
        p.findViewById(R.id.rb_pay_ali).performClick();
        p.findViewById(R.id.btn_topay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first attempt fails with code -1 and stays open, because the paid flag is still off.
        assertTrue(log().contains("支付失败==-1--no payment channel"));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        // The flag is reset in finally so other tests keep the unpaid answer even if an assertion
        // fails.
        BCPayTests.setPaid(true);
        try {
            p.findViewById(R.id.btn_topay).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(log().contains("用户支付成功"));
            assertTrue(p.isFinishing());
        } finally {
            BCPayTests.setPaid(false);
        }
    }

    private static String log() {
        StringBuilder b = new StringBuilder();
        // Only entries tagged vstc are joined, one per line, so contains() matches whole messages
        // from that tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("vstc")) b.append(item.msg).append('\n');
        return b.toString();
    }
}
