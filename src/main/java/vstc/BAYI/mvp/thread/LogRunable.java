/*
 * Fetches the detail log for one stored summary on a pool thread. It picks the D1 fetch when the
 * first four characters of the summary's uid are numeric, and the general fetch otherwise. Both
 * helpers call back in every branch, so the caller's callback runs once per task.
 */
package vstc.BAYI.mvp.thread;

import android.content.Context;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class LogRunable implements Runnable {
    private RxOnFinishListenner<String> callback;
    private Context context;
    private DbMsgCenterAbstract bean;
    private MyDBUtils dbUtils;
    private String userid;
    private String date;
    public LogRunable(Context context, DbMsgCenterAbstract bean, MyDBUtils dbUtils, String userid, RxOnFinishListenner<String> callback){
        this.callback = callback;
        this.context = context;
        this.bean = bean;
        this.dbUtils = dbUtils;
        this.userid = userid;
    }

    public void run() {
        // The uid needs at least four characters; a shorter one makes substring throw
        // StringIndexOutOfBoundsException.
        if (TimeStringUtils.isNumeric(bean.getUid().substring(0, 4))){
            MsgDataHelper.getD1Log(context, userid, bean, new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(String str) {
                    callback.onFinish(str);
                }
            });
        }else {
            MsgDataHelper.getLog(context, userid, bean, new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(String str) {
                    callback.onFinish(str);
                }
            });
        }

    }
}
