/*
 * Pins down the rules behind the cloud, SD-card and message lists. These are the zone-dependent
 * time-string maths, the little-endian frame headers that VideoPlayTimer plays from a recording
 * file, the SD record rows' time and kind, and the message presenter's grouping by day into three
 * month columns. The time test changes the default zone, so tearDown puts back the zone captured
 * when the test object was built. Playback and the presenter call back asynchronously, so their
 * tests wait on a CountDownLatch with a timeout.
 */
package vstc.BAYI.widgets.scalabletimebarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vstc.BAYI.activity.ISDVideoPlayActivity;
import vstc.BAYI.adapter.CalendarDateAdapter;
import vstc.BAYI.bean.PlayBackBean;
import vstc.BAYI.bean.db.DbMsgCenterAbstractList;
import vstc.BAYI.bean.results.CloudTimeBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.MsgSelectorBean;
import vstc.BAYI.bean.results.RecentlyBean;
import vstc.BAYI.client.R;
import vstc.BAYI.mvp.model.MsgCenterModel;
import vstc.BAYI.mvp.presenter.MsgCenterPresenter;
import vstc.BAYI.mvp.thread.VideoPlayTimer;
import vstc.BAYI.mvp.view.MsgCenterView;
import vstc.BAYI.widgets.scalabletimebarview.bean.FrameInfo;
import vstc.BAYI.widgets.scalabletimebarview.utils.FrameInfoUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

/** The rules the cloud, SD-card and message lists rest on. */
@RunWith(RobolectricTestRunner.class)
public class CloudRulesTest {
    /**
     * The JVM default zone as it was before any test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void timeMathsFollowTheZoneAndTheClipNames() {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        // GMT+08:00 gives an offset of 8 × 3600000 = 28800000 ms.
        assertEquals(8 * 3600000L, TimeStringUtils.getTimeX());
        CloudTimeBean clip = TimeStringUtils.CloudTimeBean_time2string("f1", "2018-05-08:22", "3509_30");
        // The start is 22:35:09 and the duration is 30 s, so the end is 22:35:39.
        assertEquals("2018-05-08 22:35:39", clip.getEndTime());
        assertEquals("2018-05-08:22_35_09_30", TimeStringUtils.getDataString(clip));
        long t = TimeStringUtils.time2string("2018-05-08 22:35:09");
        // The trailing "_10" is the duration, so the name becomes start milliseconds, a dash, and
        // start plus 10000.
        assertEquals(t + "-" + (t + 10000), TimeStringUtils.getPathName("VSTA004952VTDSE_2018-05-08:22_35_09_10"));
        // The day before March 1 in 2018, not a leap year, is February 28.
        assertEquals("2018-02-28", TimeStringUtils.getSpecifiedDayBefore("2018-03-01"));
        // With 3 the list holds the six hours 18 through 23 of that day.
        assertEquals(Arrays.asList("2018-05-08:18", "2018-05-08:19", "2018-05-08:20", "2018-05-08:21", "2018-05-08:22",
                "2018-05-08:23"), TimeStringUtils.getMapTimeArr("2018-05-08", 3));
        // With 0 the list starts at hour 00, so index 5 is hour 05.
        assertEquals("2018-05-08:05", TimeStringUtils.getMapTimeArr("2018-05-08", 0).get(5));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        // A negative zone gives a negative offset.
        assertEquals(-5 * 3600000L, TimeStringUtils.getTimeX());
    }

    private static byte[] frame(int startCode, int type, int length) {
        // Builds a 32-byte header followed by `length` zero bytes. A negative length adds no
        // payload.
        ByteBuffer b = ByteBuffer.allocate(32 + Math.max(length, 0)).order(ByteOrder.LITTLE_ENDIAN);
        // The fields are: int start code, byte type, byte 2, short 500 (miliTime), int 0xF0000000
        // (secondTime), int 7, int length, then bytes 1 and 3 (sessionId 3). The last 10 header
        // bytes stay zero.
        b.putInt(startCode).put((byte) type).put((byte) 2).putShort((short) 500).putInt(0xF0000000).putInt(7)
                .putInt(length).put((byte) 1).put((byte) 3);
        return b.array();
    }

    /** Plays a recording; answers {pictures shown, finished} once the timer is done. */
    private static int[] play(byte[]... frames) throws Exception {
        File f = File.createTempFile("clip", ".H264");
        FileOutputStream out = new FileOutputStream(f);
        for (byte[] fr : frames) out.write(fr);
        out.close();
        final AtomicInteger shown = new AtomicInteger();
        final CountDownLatch end = new CountDownLatch(1);
        // The first callback counts each picture shown and the second releases the latch when
        // playback finishes.
        VideoPlayTimer timer = new VideoPlayTimer(RuntimeEnvironment.getApplication(), f.getPath(),
                r -> shown.incrementAndGet(), s -> end.countDown());
        timer.start();
        // After 1.5 s without the finish callback, the run counts as unfinished.
        boolean finished = end.await(1500, TimeUnit.MILLISECONDS);
        // The timer is stopped whether or not it finished, so no playback outlives the test.
        timer.cancle();
        return new int[] { shown.get(), finished ? 1 : 0 };
    }

    @Test
    public void frameHeadersAreReadLittleEndianAndPlayedUntilTheEmptyFrame() throws Exception {
        FrameInfo h = FrameInfoUtils.getFrameInfo(ByteBuffer.wrap(frame(0xa815aa55, 1, 16)).order(ByteOrder.LITTLE_ENDIAN));
        // The start code is read as a signed int, so 0xa815aa55 compares as -1474975147, while
        // secondTime is read unsigned as 0xF0000000L.
        assertEquals(-1474975147, h.startCode);
        assertEquals(1, h.type);
        assertEquals(500, h.miliTime);
        assertEquals(0xF0000000L, h.secondTime);
        assertEquals(16, h.length);
        assertEquals(3, h.sessionId);
        // a leading P frame is decoded but not shown; a header with another start code is skipped
        int[] r = play(frame(0xa815aa55, 1, 16), Arrays.copyOf(frame(0x12345678, 0, 16), 32), frame(0xa815aa55, 0, 16),
                frame(0xa815aa55, 0, 0));
        // Only the type-0 frame after the skipped header is shown, and the zero-length frame then
        // brings the finish callback.
        assertEquals(1, r[0]);
        assertEquals(1, r[1]);
        // a frame longer than what is left ends playback unfinished
        assertEquals(0, play(frame(0xa815aa55, 0, 16), Arrays.copyOf(frame(0xa815aa55, 0, 1000), 40))[1]);
    }

    @Test
    public void sdRecordRowsShowTheClockTimeAndTheKindOfRecording() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PlayBackBean clip = new PlayBackBean();
        clip.setDid("VSTC333333CCCCC");
        clip.setPath("20180508123045_0110.h264");
        CalendarDateAdapter adapter = new CalendarDateAdapter(a, new ArrayList<>(Arrays.asList(clip)), "admin", "pw", "Yard");
        // The time is read from characters 8 to 13 of the name, "123045", and shown as 12:30:45.
        assertEquals("12:30:45", adapter.getTime(clip.getPath()));
        assertEquals("0110", adapter.getTip(clip.getPath()));
        // getModel maps 0110 to 3, 0100 to 2 and 0101 to 4; any other tip, such as "000", gives 1.
        assertEquals(3, adapter.getModel("0110"));
        assertEquals(2, adapter.getModel("0100"));
        assertEquals(4, adapter.getModel("0101"));
        assertEquals(1, adapter.getModel("000"));
        adapter.getView(0, null, new FrameLayout(a)).findViewById(R.id.icd_linear).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(ISDVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The row's click passes the name's first 14 characters as the video time.
        assertEquals("20180508123045", play.getStringExtra("videotime"));
    }

    private static MsgCenterDeatilsBean msg(String uid, String date, String dz) {
        MsgCenterDeatilsBean m = new MsgCenterDeatilsBean();
        m.setUid(uid);
        m.setDate(date);
        m.setDz(dz);
        return m;
    }

    @Test
    public void messagesAreGroupedByDayIntoTheThreeMonthColumns() throws Exception {
        MyDBUtils db = MyDBUtils.getDbUtils(RuntimeEnvironment.getApplication());
        // One day record per day, three of them inside the three months queried and 20180801
        // outside them.
        for (String day : new String[] { "20181203", "20181101", "20181030", "20180801" }) db.save(new DbMsgCenterAbstractList(day));
        final List<List<RecentlyBean>> columns = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        MsgCenterPresenter presenter = new MsgCenterPresenter(new MsgCenterModel());
        // Only showFinalList matters: it stores the three columns in order and releases the latch
        // the test waits on.
        presenter.attachView(new MsgCenterView() {
            public void showFinalList(List<RecentlyBean> a, List<RecentlyBean> b, List<RecentlyBean> c) {
                columns.addAll(Arrays.asList(a, b, c));
                done.countDown();
            }
            public void showProgress(int p) {}
            public void showListView(List<MsgCenterDeatilsBean> beans) {}
            public void showMonthTitle(String a, String b, String c) {}
            public void showNoData() {}
            public void hideNoData() {}
            public void hideProgress() {}
            public void showErr(String err) {}
        });
        List<MsgCenterDeatilsBean> msgs = new ArrayList<>(Arrays.asList(msg("A", "2018-12-03 08:00:00", "18"),
                msg("B", "2018-12-03 09:00:00", "24"), msg("A", "2018-11-01 07:00:00", "18"),
                msg("A", "2018-10-30 07:00:00", "18"), msg("A", "2018-08-01 07:00:00", "18")));
        // only camera A, every event type
        presenter.dealWithData(msgs, "201812", "201811", "201810", new MsgSelectorBean("A", "18,24", 0, 1), db);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The December column keeps one day with one message, because camera B's message is
        // filtered out.
        assertEquals(1, columns.get(0).size());
        assertEquals("20181203", columns.get(0).get(0).getDate());
        assertEquals(1, columns.get(0).get(0).getList().size());
        assertEquals("20181101", columns.get(1).get(0).getDate());
        assertEquals("20181030", columns.get(2).get(0).getDate());
        // The August message falls outside the three months, so the October column holds no more
        // than its one day.
        assertFalse(columns.get(2).size() > 1);
    }
}
