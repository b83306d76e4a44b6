package vstc.BAYI.utils;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.bean.results.CloudDayBean;
import vstc.BAYI.bean.results.CloudTimeBean;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

/**
 * Turns the cloud storage answers into what the screen shows, and keeps them in the database: the
 * days with recordings of a camera, and its clips (looked up by time when the bar stops).
 */
public class CloudViewHelper {
    private static CloudViewHelper instances;

    public static synchronized CloudViewHelper getInstances() {
        if (instances == null) {
            instances = new CloudViewHelper();
        }
        return instances;
    }

    /**
     * The summary answer {"yyyyMMdd": clips, ...} as the camera's days, each stored once (a day
     * already stored is replaced). Not JSON: no days.
     */
    public List<CloudDayBean> saveDayData(Context context, String json, String cid) {
        List<CloudDayBean> days = new ArrayList<>();
        DbUtils db = MyDBUtils.getDbUtils(context).getDb();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String date = keys.next();
                CloudDayBean day = new CloudDayBean(cid, date, object.optInt(date));
                db.delete(CloudDayBean.class, WhereBuilder.b("uid", "=", cid).and("date", "=", date));
                db.save(day);
                days.add(day);
            }
        } catch (JSONException | DbException e) {
            LogTools.print("saveDayData " + e);
        }
        return days;
    }

    /**
     * The time-list answer {"yyyy-MM-dd:HH": {"mmss_len": file, ...}, ...} as clips ordered by
     * start, each stored once. No clips: onFailed.
     */
    public void getRecordTimeBean(Context context, String json, String uid, RxCallBack<List<CloudTimeBean>> callBack) {
        List<CloudTimeBean> list = new ArrayList<>();
        DbUtils db = MyDBUtils.getDbUtils(context).getDb();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> hours = object.keys();
            while (hours.hasNext()) {
                String hour = hours.next();
                JSONObject times = object.getJSONObject(hour);
                Iterator<String> keys = times.keys();
                while (keys.hasNext()) {
                    String t = keys.next();
                    CloudTimeBean bean = TimeStringUtils.CloudTimeBean_time2string(times.getString(t), hour, t);
                    db.delete(CloudTimeBean.class, WhereBuilder.b("startx", "=", bean.getStartx()).and("endx", "=", bean.getEndx()));
                    db.save(bean);
                    list.add(bean);
                }
            }
        } catch (JSONException | DbException | RuntimeException e) {
            LogTools.print("getRecordTimeBean " + e);
        }
        if (list.isEmpty()) {
            callBack.onFailed(0, json);
            return;
        }
        Collections.sort(list, new Comparator<CloudTimeBean>() {
            @Override
            public int compare(CloudTimeBean a, CloudTimeBean b) {
                return Long.compare(a.getStartx(), b.getStartx());
            }
        });
        callBack.onSuccess(list);
    }

    /** The clips as time bar segments, shifted by the time zone offset as the bar counts time. */
    public List<RecordAlarmTimeSegment> getRecordAlarmTimeSegment(List<CloudTimeBean> list) {
        long x = TimeStringUtils.getTimeX();
        List<RecordAlarmTimeSegment> segments = new ArrayList<>();
        for (CloudTimeBean bean : list) {
            segments.add(new RecordAlarmTimeSegment(bean.getStartx() + x, bean.getEndx() + x));
        }
        return segments;
    }
}
