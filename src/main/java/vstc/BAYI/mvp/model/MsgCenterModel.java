/*
 * Loads alarm-message data for the message center: a per-date summary from the server, a day's
 * list from the local database, and a full reload. The reload runs one LogRunable per stored
 * summary row on a single worker thread. It shares state through static counters and through
 * Constants.DATA_LIST and Constants.RESULT_LIST, which getLog2 clears at start and getLog reads
 * once getLog2 reports completion with 200. Progress reaches the caller as percentages below 100,
 * and 10000 means there were no summary rows to process.
 */
package vstc.BAYI.mvp.model;

import android.content.Context;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.results.LogArrBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.mvp.helper.MsgCenterHelper;
import vstc.BAYI.mvp.thread.LogRunable;
import vstc.BAYI.net.okhttp.ParamsForm;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.rx.RxListCallBack;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.rx.RxSubscriber;
import vstc.BAYI.utils.FileDataUtils;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.common.Constants;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgCenterModel {

    /**
     * Number of LogRunable tasks finished in the current reload. getLog2 resets it, and reaching
     * the row count signals the end.
     */
    public static volatile int THREADNUM = 0;
    public static volatile int LIST_SIZE = 0;

    /**
     * progress holds the last percentage reported and tempProgress the newest one computed;
     * comparing them keeps a percentage from being sent twice.
     */
    private int tempProgress = 0 ;
    private int progress;
    List<MsgCenterDeatilsBean> list;

    /**
     * Reads the stored userid and the login auth key and posts them with date.
     * MsgCenterHelper.fixAbstract then processes the reply. Its success is reported as an empty
     * string and its error as code 0 with its message.
     */
    public void getAbstract(Context context, String date, RxCallBack<String> callBack){
        String cid = MySharedPreferenceUtil.getString(context,"userid","");
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        RxHelper.runPost("https://api.vendor.example/push/log/summary/show", ParamsForm.setAlamDigest(cid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, date), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                MsgCenterHelper.fixAbstract(context,date,bean.getJson(), new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String s) {
                        callBack.onSuccess("");
                    }

                    @Override
                    public void _onError(String msg) {
                        callBack.onFailed(0,msg);
                    }
                });
            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(),bean.getJson());
            }
        });
    }

    /**
     * Matches the date column against date after get6FormDate conversion, so stored rows must use
     * that same format. A null or empty result gives onFailed(0, ...).
     */
    public void getLogListByDate(Context context,String date,RxListCallBack<MsgCenterDeatilsBean> back){
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        LogTools.print(TimeStringUtils.get6FormDate(date));
        List<MsgCenterDeatilsBean> list = dbUtils.findAll2(MsgCenterDeatilsBean.class,"date", TimeStringUtils.get6FormDate(date));
        if(list != null && list.size()>0){
            back.onSuccess(list);
        }else{
            back.onFailed(0,"没有数据");
        }
    }

    /**
     * Translates getLog2's integer stream. 10000 (no rows) and percentages below 100 go to
     * logCallBack, while 200 means every task finished and triggers the list result. The 100
     * percent step that comes just before 200 falls into no branch and is dropped, and getLog2's
     * onFailed is ignored.
     */
    public void getLog(Context context, MyDBUtils dbUtils, String mdate, RxCallBack<Integer> logCallBack, RxListCallBack<MsgCenterDeatilsBean> listCallback) {
        getLog2(context, dbUtils, mdate, new RxCallBack<Integer>() {
            @Override
            public void onSuccess(Integer interger) {
                LogTools.printStar(interger);
                if(interger == 10000){
                    logCallBack.onSuccess(10000);
                }else if(interger == 200){
                    // Once a first load has set isFristLoadData, later loads also append the list
                    // saved on storage under msg_data to RESULT_LIST before reporting; the first
                    // load uses only the fresh results.
                    if(MySharedPreferenceUtil.getBoolean(context,"isFristLoadData",false)){
                        List<MsgCenterDeatilsBean> list = (List<MsgCenterDeatilsBean>) FileDataUtils.getLoader().readObjFromSDCard("msg_data");
                        if(list != null && list.size()>0){
                            Constants.RESULT_LIST.addAll(list);
                        }else{
                            LogTools.print("temp_MsgCenterDeatilsBean 文件列表为空");
                        }
                        if(Constants.RESULT_LIST.size() == 0){
                            listCallback.onFailed(0,"");
                        }else{
                            listCallback.onSuccess(Constants.RESULT_LIST);
                            List<LogArrBean>  mList = Constants.DATA_LIST;
                            // In both branches DATA_LIST is written to the database only after the
                            // list result has been delivered.
                            MsgCenterHelper.saveLogToDb(dbUtils, mList);
                        }
                    }else{
                        LogTools.print("保存所有");
                        if(Constants.DATA_LIST.size() == 0){
                            listCallback.onFailed(0,"");
                        }else{
                            listCallback.onSuccess(Constants.RESULT_LIST);
                            MySharedPreferenceUtil.putBoolean(context,"isFristLoadData",true);
                            List<LogArrBean> mList = Constants.DATA_LIST;
                            MsgCenterHelper.saveLogToDb(dbUtils, mList);
                        }
                    }
                }else if(interger < 100){
                    logCallBack.onSuccess(interger);
                }

            }
            @Override
            public void onFailed(int code, String reason) {

            }
        });

    }

    /**
     * Resets the shared counters and lists, then queues one LogRunable per DbMsgCenterAbstract row
     * on a single-thread executor, so rows are processed one at a time. Each finished task raises
     * THREADNUM and reports the integer percentage when it grows. For example, with 3 rows the
     * reports are 33, 66 and 100, then 200 after the last one.
     */
    public void getLog2(Context context, MyDBUtils dbUtils, String mdate, RxCallBack<Integer> subscriber) {
        Constants.DATA_LIST.clear();
        Constants.RESULT_LIST.clear();
        THREADNUM = 0;
        LIST_SIZE = 0;
        tempProgress = 0;
        progress = 0;
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        List<DbMsgCenterAbstract> mList = dbUtils.findAllOrderById(DbMsgCenterAbstract.class,"date",false);

        if(mList != null && mList.size()>0) {
            for (int i = 0; i < mList.size(); i++) {
                executorService.execute(new LogRunable(context, mList.get(i),dbUtils,mdate,new RxOnFinishListenner<String>() {
                    @Override
                    public void onFinish(String s) {
                        THREADNUM ++;
                        tempProgress = THREADNUM*100/mList.size();
                        if(progress<tempProgress){
                            subscriber.onSuccess(tempProgress);
                            LogTools.print("tempProgress==="+tempProgress);
                            progress = tempProgress;
                        }
                        if(THREADNUM == mList.size()){
                            subscriber.onSuccess(200);
                        }
                    }
                }));
            }
        }else{
            // With no rows no task runs, so 10000 is sent at once and no progress is reported.
            subscriber.onSuccess(10000);
        }
        // shutdown lets the queued tasks finish but accepts no new ones, so the worker thread ends
        // after the last row.
        executorService.shutdown();

    }
}
