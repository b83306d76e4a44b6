/*
 * Holds an immutable start and end time for one clip. RecordSliderView draws each one as a block
 * between the x positions of the two times, and the constructor does not check their order.
 */
package vstc.BAYI.widgets.scalabletimebarview;

/** A recorded stretch on the time bar, in milliseconds. */
public class RecordAlarmTimeSegment {
    private final long startTimeInMillisecond;
    private final long endTimeInMillisecond;

    public RecordAlarmTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond) {
        this.startTimeInMillisecond = startTimeInMillisecond;
        this.endTimeInMillisecond = endTimeInMillisecond;
    }

    public long getStartTimeInMillisecond() {
        return startTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return endTimeInMillisecond;
    }
}
