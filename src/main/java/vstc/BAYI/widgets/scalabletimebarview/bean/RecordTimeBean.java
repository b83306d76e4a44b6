/*
 * Holds an immutable start and end of one recording in milliseconds, set once in the constructor
 * with no check on their order.
 */
package vstc.BAYI.widgets.scalabletimebarview.bean;

/** Start and end of a recording, in milliseconds. */
public class RecordTimeBean {
    private final long startTime;
    private final long endTime;

    public RecordTimeBean(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
