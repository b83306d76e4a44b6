/*
 * Tests SD-card playback through the home's camera card and the playback screens, with the native
 * camera stub supplying the SD state, the file list and the played frames. tapSdButton binds the
 * bridge service, opens the home for this test's camera and taps its SD button, returning whatever
 * screen that starts. The play test builds ITFPlayActivity from that intent and checks day
 * grouping, playback offsets and seeking. The calendar test drives CalendarDateDialog directly
 * with a hand-built day map, and the last test checks how the record adapter reads file names.
 */
package vstc.BAYI.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static vstc.BAYI.service.BridgeServiceTest.bind;
import static vstc.BAYI.service.BridgeServiceTest.openHome;
import static vstc.BAYI.service.BridgeServiceTest.settle;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import vstc.BAYI.adapter.CalendarDateAdapter;
import vstc.BAYI.bean.PlayBackBean;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.stub.CloudServer;
import vstc.BAYI.widgets.CalendarDateDialog;
import vstc2.nativecaller.NativeCaller;

/** Playback from the camera's SD card, opened from the camera card's SD button, and its day lists. */
@RunWith(RobolectricTestRunner.class)
public class SdPlaybackTest {

    /**
     * Counts test instances; JUnit makes one per test, so each test gets its own camera id.
     */
    private static int cameras;
    /**
     * The first instance gives VSTD100001ABCDE and the second VSTD100002ABCDE, so native stub
     * state kept per camera does not carry over between tests.
     */
    private final String UID = "VSTD" + (100000 + ++cameras) + "ABCDE";
    /**
     * Each name is a date and time, then "_" and flag digits whose count varies, as in "010" and
     * "0110".
     */
    private static final String DAY1_0830 = "20261201083000_010.h264", DAY2_0915 = "20261202091500_0100.h264",
            DAY1_1200 = "20261201120000_0110.h264";

    @After
    public void tearDown() {
        // Clears cached camera data and stops the stub server so the next test starts with
        // neither.
        LocalCameraData.clearAllData();
        CloudServer.stop();
    }

    private static String row(ListView list, int i) {
        // Builds row i's view fresh from the adapter and reads its time text.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.itp_time_iv)).getText().toString();
    }

    /** The home's small camera card (the list type the drawer switch stores), its SD button tapped. */
    private Intent tapSdButton(String sdStatus) throws Exception {
        NativeCaller.camera(UID).put("record_tue_2", sdStatus); // the record schedule's last value: SD card state
        // The "small" list type makes the home show the card layout that has the SD button.
        RuntimeEnvironment.getApplication().getSharedPreferences("listtype", 0).edit().putString("type", "small").commit();
        bind(BridgeService.class);
        IHomeMainActivity home = openHome(UID);
        home.findViewById(R.id.imis_sd_linear).performClick();
        // Lets the tap's work finish before the started activity is read.
        settle(3);
        // Null when the tap started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void sdButtonOfCameraWithoutCardOnlyTellsSo() throws Exception {
        // With state "0" no screen starts and a toast explains why.
        assertNull(tapSdButton("0"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sdcard_status_info), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sdButtonListsRecordsByDayPlaysOneAndSeeks() throws Exception {
        // The files are listed out of day order; the screen must group them by day.
        NativeCaller.camera(UID).put("sdfiles", DAY1_0830 + "," + DAY2_0915 + "," + DAY1_1200);
        Intent sd = tapSdButton("1");
        assertEquals(ITFPlayActivity.class.getName(), sd.getComponent().getClassName());
        assertEquals(UID, sd.getStringExtra("did"));
        // The password the camera was added with is passed on.
        assertEquals("888888", sd.getStringExtra("pwd"));
        ITFPlayActivity play = Robolectric.buildActivity(ITFPlayActivity.class, sd).setup().get();
        settle(2);

        // the files grouped by their day, the first day shown, the next one behind the left arrow
        ListView list = (ListView) play.findViewById(R.id.atp_listview);
        assertEquals("Door", ((TextView) play.findViewById(R.id.atp_cameraname_tv)).getText().toString());
        assertEquals("12-01", ((TextView) play.findViewById(R.id.atp_title_center_tv)).getText().toString());
        assertEquals("12-02", ((TextView) play.findViewById(R.id.atp_leftarrow_tv)).getText().toString());
        // The first day's rows are in time order.
        assertEquals(Arrays.asList("08:30:00", "12:00:00"), Arrays.asList(row(list, 0), row(list, 1)));

        // Position 1 is the 12:00 file.
        list.performItemClick(null, 1, 1); // play the 12:00 file
        settle(3);
        // The stub records the played file and its starting byte as "name@offset"; a fresh start
        // uses offset 0.
        assertEquals(DAY1_1200 + "@0", NativeCaller.camera(UID).get("playback"));
        GLFrameRenderer renderer = (GLFrameRenderer) ((GLFrameSurface) play.findViewById(R.id.videoSurface)).getRenderer();
        assertNotNull(renderer.getFrame());
        // The loading overlay is hidden once a frame has arrived.
        assertEquals(View.GONE, play.findViewById(R.id.atp_loading_linear).getVisibility());
        // The play time is built from the date and time in the file name.
        assertEquals("2026-12-01 12:00:00", ((TextView) play.findViewById(R.id.atp_play_time_tv)).getText().toString());
        SeekBar bar = (SeekBar) play.findViewById(R.id.atp_seekbar);
        assertEquals(1024, bar.getMax()); // the bar counts the file's bytes
        assertEquals(384, bar.getProgress()); // one 16x16 frame played

        // Seeking is simulated by calling the listener's start and stop tracking callbacks by hand
        // around setProgress.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(512);
        seek.onStopTrackingTouch(bar);
        settle(7);
        assertEquals(DAY1_1200 + "@512", NativeCaller.camera(UID).get("playback")); // resumed from that byte
        // Progress is the seek point plus the one frame played since: 512 + 384 = 896.
        assertEquals(512 + 384, bar.getProgress());

        play.findViewById(R.id.atp_leftarrow_iv).performClick(); // the next day
        assertEquals(Arrays.asList("09:15:00"), Arrays.asList(row(list, 0)));
        // The next day has only its one file.
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(play.findViewById(R.id.atp_leftarrow_iv).isEnabled()); // the last day
    }

    @Test
    public void calendarDialogStepsThroughDaysAndOpensTheChosenRecord() throws Exception {
        // Day keys in display order; the dialog steps through them.
        ArrayList<String> days = new ArrayList<String>(Arrays.asList("20261201", "20261202"));
        Map<String, ArrayList<PlayBackBean>> byDay = new HashMap<String, ArrayList<PlayBackBean>>();
        for (String f : new String[] {DAY1_0830, DAY1_1200, DAY2_0915}) {
            PlayBackBean b = new PlayBackBean();
            b.setDid(UID);
            b.setPath(f);
            b.setSize(1024);
            // The key is the first eight characters of the file name, its date, so same-day files
            // share one list in the order given.
            if (!byDay.containsKey(f.substring(0, 8))) byDay.put(f.substring(0, 8), new ArrayList<PlayBackBean>());
            byDay.get(f.substring(0, 8)).add(b);
        }
        // The host activity is built straight from extras rather than through the SD button.
        ITFPlayActivity host = Robolectric.buildActivity(ITFPlayActivity.class,
                new Intent().putExtra("did", UID).putExtra("user", "admin").putExtra("pwd", "888888").putExtra("name", "Door")).setup().get();
        CalendarDateDialog dialog = new CalendarDateDialog(host);
        // Opens on the first day with that day's records, plus the full map and day list to step
        // through.
        dialog.showDialog(new SimpleDateFormat("yyyyMMdd").parse("20261201"), byDay.get("20261201"), "admin", "888888", "Door", byDay, days);
        ListView list = (ListView) dialog.findViewById(R.id.dd_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertFalse(dialog.findViewById(R.id.dc_rightarrow_iv).isEnabled()); // the first day

        // The left arrow moves to the next day.
        dialog.findViewById(R.id.dc_leftarrow_iv).performClick();
        assertEquals("12月02日", ((TextView) dialog.findViewById(R.id.dc_title_time_iv)).getText().toString());
        assertFalse(dialog.findViewById(R.id.dc_leftarrow_iv).isEnabled()); // the last day
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("09:15:00", ((TextView) row.findViewById(R.id.ic_tv)).getText().toString());
        row.findViewById(R.id.icd_linear).performClick();

        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(ISDVideoPlayActivity.class.getName(), open.getComponent().getClassName());
        // videotime is the part of the file name before "_", and filepath the whole name.
        assertEquals("20261202091500", open.getStringExtra("videotime"));
        assertEquals(DAY2_0915, open.getStringExtra("filepath"));
        assertEquals(UID, open.getStringExtra("did"));
        assertEquals("Door", open.getStringExtra("camera_name"));
        // (ISDVideoPlayActivity draws a frame through an RGB_565 bitmap, which the host can't fill)
    }

    @Test
    public void recordRowShowsItsTimeAndKind() {
        // A null record list is enough, since only the parsing methods are called.
        CalendarDateAdapter adapter = new CalendarDateAdapter(RuntimeEnvironment.getApplication(), null, "admin", "", "");
        assertEquals("08:30:00", adapter.getTime(DAY1_0830));
        // The tip is the flag string after "_".
        assertEquals("0110", adapter.getTip(DAY1_1200));
        // flags after the "_": [1] video, [2] alarm, [3] planned recording
        String[] tips = {"0110", "0100", "0101", "0111", "000", "001"};
        int[] models = {3, 2, 4, 4, 1, 1};
        // Expected models: video alone gives 2, video with alarm 3, planned recording with video 4
        // whatever the alarm flag, and three-character tips 1. The assertion message names the tip
        // that failed.
        for (int i = 0; i < tips.length; i++) assertEquals(tips[i], models[i], adapter.getModel(tips[i]));
    }
}
