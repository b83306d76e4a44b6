/*
 * Serializable holder for a list of recording time segments; serializing it needs the list and its
 * RecordAlarmTimeSegment elements to be serializable.
 */
package vstc.BAYI.widgets.scalabletimebarview;

import java.io.Serializable;
import java.util.List;

public class TimeObject implements Serializable {

    private List<RecordAlarmTimeSegment> recordDataList;

    public TimeObject(List<RecordAlarmTimeSegment> recordDataList) {
        this.recordDataList = recordDataList;
    }

    public List<RecordAlarmTimeSegment> getRecordDataList() {
        return recordDataList;
    }

    public void setRecordDataList(List<RecordAlarmTimeSegment> recordDataList) {
        this.recordDataList = recordDataList;
    }
}
