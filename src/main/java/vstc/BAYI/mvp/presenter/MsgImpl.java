/*
 * Downloads push-message data for the current user and reads it back from the local database.
 * getAbstract asks the server for the summaries of this month and the two before it, one request
 * per month through getAbstract2, and reports once after the third reply. getLog reads every
 * stored summary row and hands each to a LogRunable on a thread pool; the runnables fill
 * Constants.DATA_LIST, which getLog empties first. Progress goes out through the subscriber as
 * each runnable finishes. getLogListByDate reads the stored detail rows for one date and needs no
 * network.
 */
package vstc.BAYI.mvp.presenter;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Subscriber;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.mvp.helper.MsgCenterHelper;
import vstc.BAYI.mvp.model.LogListbean;
import vstc.BAYI.mvp.thread.LogRunable;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.rx.RxListCallBack;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.rx.RxSubscriber;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.common.Constants;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgImpl {
    public static volatile int THREADNUM=0;
    public static volatile int LIST_SIZE=0;
    public static MsgImpl instance;
    /**
     * Lazily creates the single shared instance and checks again inside the class lock, so two
     * threads arriving together cannot each build one.
     */
    public static MsgImpl getInstance(){
        if (instance==null){
            synchronized (MsgImpl.class) {
                if (instance == null) {
                    instance = new MsgImpl();
                }
            }
        }
        return instance;
    }
    private int num = 0;

    public void getAbstract(final Context context, String userid, final RxOnFinishListenner<String> callback){
        String thisMonth = TimeStringUtils.getMonthString();
        String lastMonth = TimeStringUtils.getlastMonth(thisMonth);
        // Each month string is stepped back one month from the previous one, so the three strings
        // cover the current month and the two before it.
        String thridMonth = TimeStringUtils.getlastMonth(lastMonth);
        LogTools.print("thisMonth="+thisMonth + "\nlastMonth="+ lastMonth+"\nthridMonth="+ thridMonth );
        //遍历3个月的摘要
        String[] month = new String[]{thisMonth,lastMonth,thridMonth};
        // The counter is reset before the three requests go out. The shared callback fires when
        // the third reply arrives, whether each reply succeeded or failed.
        num = 0;
        for (int i=0;i<month.length;i++){
            getAbstract2(context, month[i], new RxCallBack<String>() {
                @Override
                public void onSuccess(String str) {
                    num ++;
                    if (num==3){
                        callback.onFinish("");
                    }
                }

                @Override
                public void onFailed(int errorCode, String error) {
                    num ++;
                    if (num==3){
                        callback.onFinish("");
                    }
                }
            });
        }
    }
    public void getAbstract2(final Context context, String dateTime, final RxCallBack<String> callBack){
        String userid = MySharedPreferenceUtil.getString(context, "userid","");
        MyDBUtils.getDbUtils(context);
        // Posts the user id from shared preferences (empty if unset), the login auth key and the
        // month to the summary endpoint.
        RxHelper.runPost("https://api.vendor.example/push/log/summary/show", ParamsForm.setAlamDigest(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW,dateTime), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean result) {
                // The raw response JSON goes to MsgCenterHelper.fixAbstract for this month. Its
                // subscriber decides whether the caller sees success or a failure with code 0.
                MsgCenterHelper.fixAbstract(context, dateTime, result.getJson(), new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String s) {
                        callBack.onSuccess("");
                    }

                    @Override
                    public void _onError(String text) {
                        callBack.onFailed(0,text);
                    }
                });
            }

            @Override
            public void onError(JsonBean result) {
                // HTTP failures pass the server's code and body straight through to the caller.
                callBack.onFailed(result.getCode(),result.getJson());
            }
        });
    }
    public void getLog(final Context context, final MyDBUtils dbUtils, final String userid, final RxSubscriber<Integer> callback){
        Constants.DATA_LIST.clear();
        THREADNUM = 0;
        LIST_SIZE = 0;
        RxHelper.run(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // Each call builds its own pool of 10 threads, so at most ten summaries are
                // fetched at once and the rest wait in the queue.
                ExecutorService execute = Executors.newFixedThreadPool(10);
                final List<DbMsgCenterAbstract> list = dbUtils.findAllOrderById(DbMsgCenterAbstract.class, "date", false);
                if (list!=null&&list.size()>0){
                    for (int i=0;i<list.size();i++){
                        execute.execute(new LogRunable(context, list.get(i), dbUtils, userid, new RxOnFinishListenner<String>() {
                            @Override
                            public void onFinish(String str) {
                                // Tasks finish on different pool threads, so the increment and the
                                // progress value derived from it are done together under the class
                                // lock.
                                synchronized (MsgImpl.class) {
                                    THREADNUM ++;
                                    // Integer progress is completed × 100 / total / 2. With 4
                                    // summaries, one finished gives 100/4 = 25, then 25/2 = 12.
                                    // All four finished gives 400/4/2 = 50.
                                    subscriber.onNext(THREADNUM * 100 / list.size() / 2);
                                }
                            }
                        }));

                    }
                }else {
                    // With no stored summaries, the value 10000 is emitted at once and no task is
                    // queued.
                    subscriber.onNext(10000);
                }
                // shutdown stops new submissions but lets the tasks already queued run to the end.
                execute.shutdown();
            }
        }, callback);
    }

    public void getLogListByDate(final Context context,final int type, final String date, RxSubscriber<LogListbean> callback){
        RxHelper.run(new Observable.OnSubscribe<LogListbean>() {
            @Override
            public void call(final Subscriber<? super LogListbean> subscriber) {
                getLogListByDate2(context, date, new RxListCallBack<MsgCenterDeatilsBean>() {
                    @Override
                    public void onSuccess(List<MsgCenterDeatilsBean> list) {
                        subscriber.onNext(new LogListbean(type,list,date));
                    }

                    @Override
                    public void onFailed(int i, String error) {

                    }

                });
            }
        }, callback);
    }

    public void getLogListByDate2(Context context, String date, RxListCallBack<MsgCenterDeatilsBean> callback){
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        LogTools.print(TimeStringUtils.get6FormDate(date));
        // Matches detail rows whose "date" column equals the date as reformatted by get6FormDate.
        List<MsgCenterDeatilsBean> arr = dbUtils.findAll2(MsgCenterDeatilsBean.class,"date",TimeStringUtils.get6FormDate(date));
        if (arr!=null&&arr.size()>0){
            callback.onSuccess(arr);
        }else {
            // A null or empty result counts as a failure with code 0 rather than as an empty
            // success.
            callback.onFailed(0,"没有数据");
        }
    }
}
