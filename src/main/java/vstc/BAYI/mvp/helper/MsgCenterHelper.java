/*
 * Static helpers for a message centre that store, load, filter and sort message records. Incoming
 * data takes one of two paths: a nested JSON summary becomes per-day abstract rows in a database,
 * and log entries become detail beans. The detail beans are saved either to a file on external
 * storage or, on the first save, straight to the database. Most methods start their own thread or
 * go through RxHelper and report back through a subscriber or listener, so callers must not expect
 * results on return. Filtering uses comma-separated uid and dz selections that getMsgSelectorBean
 * reads from shared preferences.
 */
package vstc.BAYI.mvp.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.db.DbMsgCenterAbstractList;
import vstc.BAYI.bean.results.LogArrBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.MsgSelectorBean;
import vstc.BAYI.mvp.thread.SavaDateThread;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.rx.RxSubscriber;
import vstc.BAYI.utils.FileDataUtils;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.common.Constants;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgCenterHelper {


    /**
     * Treats the outer JSON keys as uids (stored in the "uid" column) and each inner key as a day
     * suffix appended to date, so date "abc" with key "07" gives "abc07". A list row is saved for
     * each date and an abstract row for each uid and date pair, but only when none exists yet, so
     * rerunning with the same JSON adds no duplicates.
     */
    public static void fixAbstract(final Context context, final String date, final String json, final RxSubscriber<String> subscriber) {
        RxHelper.run(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
                List<String> mouths = TimeStringUtils.getJSONObjectKey(json);
                JSONObject year = JSONUtils.getJSONObject(json);
                for (int i=0;i<mouths.size();i++){
                    List<String> days = TimeStringUtils.getJSONObjectKey(JSONUtils.getString(year, mouths.get(i)));
                    JSONObject day = JSONUtils.getJSONObject(year, mouths.get(i));
                    for (int j=0;j<days.size();j++){
                        // If the value under a uid key is not a JSON object, day is null and every
                        // day for that uid is skipped.
                        if(day!=null){
                            if(dbUtils.findSingleBean(DbMsgCenterAbstractList.class,"date",date+days.get(j))==null){
                                dbUtils.save(new DbMsgCenterAbstractList(date+days.get(j)));
                            }
                            if(dbUtils.findSingleBean(DbMsgCenterAbstract.class,"uid",mouths.get(i),"date",date+days.get(j))==null){
                                dbUtils.save(new DbMsgCenterAbstract(date+days.get(j),mouths.get(i),JSONUtils.getString(day,days.get(j))));
                            }


                        }
                    }
                }
                // The single empty string only tells the subscriber that every row has been
                // processed; it carries no data.
                subscriber.onNext("");
            }
        },subscriber);

    }

     /**
     * 保存数据
     */
    private static volatile int saveDataNum;

    /**
     * Splits Constants.DATA_LIST indices into four ranges that meet end to end and finish at len,
     * using integer division. With len = 10 the boundaries are 0, 2, 5, 6 and 10, because len / 4
     * * 3 is (10 / 4) * 3 = 6. All four workers get the same db and listener. shutdown() only
     * stops new tasks from being accepted; it does not wait for the four to finish.
     */
    public static void saveData(final MyDBUtils db, final RxOnFinishListenner<String> listenner) {
        ExecutorService executorService = Executors.newFixedThreadPool(4);// 创建4条线程
        int len = Constants.DATA_LIST.size();
        executorService.execute(new SavaDateThread(0, len / 4, db, listenner));
        executorService.execute(new SavaDateThread(len / 4, len / 2, db, listenner));
        executorService.execute(new SavaDateThread(len / 2, len / 4 * 3, db, listenner));
        executorService.execute(new SavaDateThread(len / 4 * 3, len, db, listenner));
        executorService.shutdown();
    }

    /**
     * Returns the saved uid and dz selections, which default to empty strings, together with the
     * allUid and allDz flags. A flag that is missing or empty becomes 1; otherwise it is parsed
     * with Integer.valueOf.
     */
    public static MsgSelectorBean getMsgSelectorBean(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("meaagsebacksave", Context.MODE_PRIVATE);
        String uidb = preferences.getString("backcam", "");
        String dzb = preferences.getString("backdz", "");
        Log.e("meg", "***" + uidb + "&&&&" + dzb);
        SharedPreferences pref = context.getSharedPreferences("userdata", Context.MODE_PRIVATE);
        int uid = pref.getString("allUid", "").equals("") ? 1 : Integer.valueOf(pref.getString("allUid", ""));
        int dz = pref.getString("allDz", "").equals("") ? 1 : Integer.valueOf(pref.getString("allDz", ""));
        Log.e("allmeg", "***" + uid + "&&&&" + dz);
        LogTools.print(new MsgSelectorBean(uidb, dzb, uid, dz).toString());
        return new MsgSelectorBean(uidb, dzb, uid, dz);
    }

    public void getLog(Context context) {

    }


    private static List<MsgCenterDeatilsBean> tempList;

    /**
     * Runs on a new thread. Each entry's date is rewritten in place: a 14-character value without
     * dashes goes through getDateString2Sceond, a 10-character one through TimeStamp2Date, and any
     * other value is left unchanged. An entry's bean is kept only if its date is not the all-zero
     * placeholder, its dz is not "40002", and its date does not start with the current-day prefix
     * built by get6FormDate(getDayhString()).
     */
    public static void saveLogToDb(final MyDBUtils db, final List<LogArrBean> list) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.print("Constants.DATA_LIST.size()=" + list.size());
                // The earlier saved list under the "msg_data" name decides the branch: if it
                // exists, new entries are merged into it; if not, only the new entries are
                // written.
                List<MsgCenterDeatilsBean> msgCenterDeatilsBeanlist = (List<MsgCenterDeatilsBean>) FileDataUtils.getLoader().readObjFromSDCard("msg_data");
                if (msgCenterDeatilsBeanlist != null) {
                    List<MsgCenterDeatilsBean> tempList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {

                        String date = list.get(i).getDate();
                        if (date != null && !date.contains("-") && date.length() == 14) {
                            list.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                            date = TimeStringUtils.getDateString2Sceond(date);//yyyyMMddHHmmss时间格式
                        } else if (date != null && !date.contains("-") && date.length() == 10) {
                            list.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                            date = TimeStringUtils.TimeStamp2Date(date);
                        }
                        if (list.size() == 0) {
                            break;
                        }
                        if (list.size() > 0
                                && !list.get(i).getBean().getDate().equals("0000-00-00 00:00:00")
                                && !"40002".equals(list.get(i).getBean().getDz())
                                && !(list.get(i).getBean().getDate().startsWith(TimeStringUtils.get6FormDate(TimeStringUtils.getDayhString())))) {
                            tempList.add(list.get(i).getBean());
                        }
                    }
                    // Newly filtered beans come first, followed by the stored ones, and nothing is
                    // deduplicated. Saving the same entries twice therefore stores them twice, and
                    // the file is overwritten with the combined list.
                    tempList.addAll(msgCenterDeatilsBeanlist);
                    LogTools.print("第N次保存数据");
                    if (tempList.size() > 0) {
                        FileDataUtils.getLoader().fileSave2SDCard(tempList, "msg_data");

                    }
                } else {
                    // Nothing has been stored yet, so only the filtered new entries are written,
                    // and only when at least one passed the filters.
                    List<MsgCenterDeatilsBean> tempList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {

                        String date = list.get(i).getDate();
                        if (date != null && !date.contains("-") && date.length() == 14) {
                            list.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                            date = TimeStringUtils.getDateString2Sceond(date);//yyyyMMddHHmmss时间格式
                        } else if (date != null && !date.contains("-") && date.length() == 10) {
                            list.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                            date = TimeStringUtils.TimeStamp2Date(date);
                        }
                        if (list.size() == 0) {
                            break;
                        }
                        if (list.size() > 0
                                && !list.get(i).getBean().getDate().equals("0000-00-00 00:00:00")
                                && !"40002".equals(list.get(i).getBean().getDz())
                                && !(list.get(i).getBean().getDate().startsWith(TimeStringUtils.get6FormDate(TimeStringUtils.getDayhString())))) {
                            tempList.add(list.get(i).getBean());
                        }
                    }
                    LogTools.print("第1次保存数据");
                    if (tempList.size() > 0) {
                        FileDataUtils.getLoader().fileSave2SDCard(tempList, "msg_data");


                    }
                }
            }
        }.start();
    }

    /**
     * Same date normalisation and filters as saveLogToDb, except that entries dated today are not
     * excluded. Results are collected in the static tempList, which is replaced on every call, and
     * written to the database with one saveAll. A DbException is printed and swallowed, so the
     * caller gets no sign of a failed save.
     */
    public static void saveLogToDbonFiristTime(final MyDBUtils dbUtils, final List<LogArrBean> list) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.print("Constants.DATA_LIST.size()=" + list.size());
                tempList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {

                    String date = list.get(i).getDate();
                    if (date != null && !date.contains("-") && date.length() == 14) {
                        list.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                        date = TimeStringUtils.getDateString2Sceond(date);//yyyyMMddHHmmss时间格式
                    } else if (date != null && !date.contains("-") && date.length() == 10) {
                        list.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                        date = TimeStringUtils.TimeStamp2Date(date);
                    }
                    if (list.size() > 0
                            && !list.get(i).getBean().getDate().equals("0000-00-00 00:00:00")
                            && !"40002".equals(list.get(i).getBean().getDz())) {
                        tempList.add(list.get(i).getBean());
                    }
                }
                if (tempList.size() > 0) {
                    try {
                        dbUtils.getDb().saveAll(tempList);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    /**
     * With a comma in uidStr, each piece is compared to the bean's uid exactly, with no trimming:
     * "a,b" matches uid "b", but "a, b" does not. Without a comma, the whole string must equal the
     * uid.
     */
    private static boolean isFixUid(MsgCenterDeatilsBean bean, String uidStr) {
        if (uidStr.contains(",")) {
            for (int j = 0; j < uidStr.split(",").length; j++) {
                if (uidStr.split(",")[j].equals(bean.getUid())) {
                    return true;
                }
            }
        } else {
            if (uidStr.equals(bean.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same comma-split exact matching as isFixUid, but a bean with a null dz never
     * matches any dz selection.
     */
    private static boolean isFixDz(MsgCenterDeatilsBean bean, String dzStr) {
        if (dzStr.contains(",")) {
            for (int j = 0; j < dzStr.split(",").length; j++) {
                if (bean.getDz() == null)
                    return false;
                if (dzStr.split(",")[j].equals(bean.getDz())) {
                    return true;
                }
            }
        } else {
            if (bean.getDz() == null)
                return false;
            if (dzStr.equals(bean.getDz())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs on a new thread and calls callBack.onFinish on that same thread. The result holds the
     * beans that pass both the uid and the dz filter, in their original order, and paramList
     * itself is not changed.
     */
    public static void getNewList(final List<MsgCenterDeatilsBean> paramList, final String uid, final String dz, final RxOnFinishListenner<List<MsgCenterDeatilsBean>> callBack) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<MsgCenterDeatilsBean> temp = new ArrayList<>();
                for (int i = 0; i < paramList.size(); i++) {
                    if (paramList.size() == 0)
                        break;
                    if (isFixUid(paramList.get(i), uid) && isFixDz(paramList.get(i), dz)) {
                        if (paramList.size() == 0)
                            break;
                        if (paramList.size() > i) {
                            temp.add(paramList.get(i));
                        }
                    }
                }
                callBack.onFinish(temp);
            }
        }.start();
    }


    /**
     * Sorts in place, newest first, by comparing date strings lexicographically. This matches time
     * order only for fixed-width year-first strings, for example "2020-01-02 …" is placed before
     * "2020-01-01 …".
     */
    public static void sort(List<MsgCenterDeatilsBean> paramList) {
        Collections.sort(paramList, new Comparator<MsgCenterDeatilsBean>() {
            @Override
            public int compare(MsgCenterDeatilsBean lhs, MsgCenterDeatilsBean rhs) {
                return rhs.getDate().compareTo(lhs.getDate());
            }
        });
    }

    /**
     * Runs on a new thread. It loads every MsgCenterDeatilsBean row whose uid column equals uid
     * and deletes them in one call; when no row matches it does nothing.
     */
    public static void deleteUidData(final String uid, final Context con) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                MyDBUtils dbUtils = MyDBUtils.getDbUtils(con);
                List<MsgCenterDeatilsBean> list = dbUtils.findAll2(MsgCenterDeatilsBean.class, "uid", uid);
                if (list != null && list.size() > 0) {
                    dbUtils.delete(list);
                }
            }
        }.start();
    }
}
