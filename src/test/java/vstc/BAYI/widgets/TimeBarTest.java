/*
 * Checks two widget helpers. The first part is TimeStringUtils' parsing of a clip's hour and
 * "mmss_duration" strings, its segment lookup and its month stepping. The second part is that
 * MyProgressDialog shows a WaterWaveProgress that caps its progress at 100.
 */
package vstc.BAYI.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vstc.BAYI.client.R;
import vstc.BAYI.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.bean.RecordTimeBean;
import vstc.BAYI.widgets.waterwave_progress.MyProgressDialog;
import vstc.BAYI.widgets.waterwave_progress.WaterWaveProgress;

/** Cloud time bar parsing and the water-wave waiting dialog. */
@RunWith(RobolectricTestRunner.class)
public class TimeBarTest {

    @Test
    public void recordTimesParseAndLookUp() {
        // The start is 22:35:09 and the "_10" tail sets the span, so end minus start is 10000 ms.
        RecordTimeBean t = TimeStringUtils.time2string("2018-05-08:22", "3509_10");
        assertEquals(10000, t.getEndTime() - t.getStartTime());
        assertEquals("2018-05-08 22:35:09", TimeStringUtils.getDateFormat(t.getStartTime()));
        List<RecordAlarmTimeSegment> list = Arrays.asList(new RecordAlarmTimeSegment(0, 10), new RecordAlarmTimeSegment(20, 30));
        // A time at a segment's end (30) returns 1, and a time in the gap between segments (15)
        // returns 10000.
        assertEquals(1, TimeStringUtils.isRecord(list, 30));
        assertEquals(10000, TimeStringUtils.isRecord(list, 15));
        // Stepping back from January crosses into December of the previous year.
        assertEquals("201712", TimeStringUtils.getlastMonth("201801"));
    }

    @Test
    public void progressDialogShowsWaterWave() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        MyProgressDialog dialog = MyProgressDialog.show(a);
        // Idling the main looper lets the dialog finish showing before its view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        WaterWaveProgress wave = (WaterWaveProgress) dialog.findViewById(R.id.waterWaveProgress1);
        // A value over 100 is stored as 100.
        dialog.setProgress(150);
        assertEquals(100, wave.getProgress());
        dialog.dismiss();
        assertTrue(!dialog.isShowing());
    }
}
