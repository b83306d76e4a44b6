/*
 * Fetches the detail records for one message-center entry, keeps them in the local database, and
 * reports the outcome through an RxCallBack. run() first looks for a stored detail with the
 * entry's date and uid. If one exists, it reports success at once. Otherwise it posts a request
 * built from the user id, the login auth key, and that date and uid. It then parses the JSON array
 * reply, normalises each record's date, saves the records not yet stored, and reports success or
 * failure. The parse-and-save step runs inside RxHelper.run instead of directly in the HTTP
 * callback.
 */
package vstc.BAYI.mvp.thread;

import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.reqeust.AlamLogRequestBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.rx.RxSubscriber;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgLogThread implements Runnable {


    private MyDBUtils dbUtils;
    private String userid;
    private DbMsgCenterAbstract bean;
    private RxCallBack<String> callBack;

    public MsgLogThread(MyDBUtils dbUtils, String userid, DbMsgCenterAbstract bean, RxCallBack<String> callBack) {
        this.dbUtils = dbUtils;
        this.userid = userid;
        this.bean = bean;
        this.callBack = callBack;
    }

    @Override
    public void run() {
        //看看数据库里有没存在这个时间戳的数据，存在就直接返回不存在就发起请求添加到数据库
        MsgCenterDeatilsBean msgCenterDeatilsBean = dbUtils.findSingleBean(MsgCenterDeatilsBean.class, "date",
                bean.getDate(), "uid", bean.getUid());
        // A stored detail counts as already fetched, so no request is made. The callback carries
        // an empty string in every case and only signals completion.
        if (msgCenterDeatilsBean != null) {
            callBack.onSuccess("");
        } else {
            //需要发起请求
            AlamLogRequestBean requestbean = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, bean.getDate(), bean.getUid());
            LogTools.print("请求参数=" + new Gson().toJson(requestbean));
            // The body is the Gson JSON of requestbean. A failed request goes to onError, which
            // reports code 0 with an empty message.
            RxHelper.runPost("https://api.service.example/push/log/show", new Gson().toJson(requestbean), new HttpCallBack() {
                @Override
                public void onFinish(JsonBean bean) {
                    RxHelper.run(new Observable.OnSubscribe<String>() {
                        @Override
                        public void call(Subscriber<? super String> subscriber) {
                            // Here bean is the JsonBean parameter, which shadows the field of the
                            // same name.
                            List<MsgCenterDeatilsBean> msgCenterDeatilsBeanslist = JSONUtils.fromJsonArray(bean.getJson(), MsgCenterDeatilsBean.class);
                            // A null or empty list saves nothing but still emits below, so the
                            // caller sees success.
                            if (msgCenterDeatilsBeanslist != null && msgCenterDeatilsBeanslist.size() > 0) {
                                //添加数据库数据 之前查询一遍看数据是否存在如果不存在就列表插入
                                for (int i = 0; i < msgCenterDeatilsBeanslist.size(); i++) {
                                    String dateStr=msgCenterDeatilsBeanslist.get(i).getDate();
                                    // A 14-character date without dashes goes through
                                    // getDateString2Sceond, and a 10-character one goes through
                                    // TimeStamp2Date. Other dates stay as they are. Both the
                                    // record and dateStr are updated, so the lookup uses the same
                                    // value that gets saved.
                                    if(dateStr!=null&&!dateStr.contains("-")&&dateStr.length()==14){
                                        msgCenterDeatilsBeanslist.get(i).setDate(TimeStringUtils.getDateString2Sceond(dateStr));
                                        dateStr=TimeStringUtils.getDateString2Sceond(dateStr);
                                    }else if(dateStr!=null&&!dateStr.contains("-")&&dateStr.length()==10){
                                        msgCenterDeatilsBeanslist.get(i).setDate(TimeStringUtils.TimeStamp2Date(dateStr));
                                        dateStr=TimeStringUtils.TimeStamp2Date(dateStr);
                                    }
                                    // The duplicate check matches on date and uid. Records already
                                    // stored are left unchanged, not updated.
                                    MsgCenterDeatilsBean deatilsBean = dbUtils.findMsgCenterDeatilsBean(dateStr, msgCenterDeatilsBeanslist.get(i).getUid());
                                    if (deatilsBean == null) {
                                        dbUtils.save(msgCenterDeatilsBeanslist.get(i));
                                    } else {
                                        LogTools.print("数据已经存在数据库");
                                    }
                                }
                            }
                            // Emits once after the whole list is handled, which turns into a
                            // single onSuccess.
                            subscriber.onNext("");
                        }
                    }, new RxSubscriber<String>() {
                        @Override
                        public void _onNext(String s) {
                            callBack.onSuccess("");
                        }

                        @Override
                        public void _onError(String status) {
                            // A failure in the Rx step is reported the same way as a failed
                            // request: code 0 with an empty message.
                            callBack.onFailed(0, "");
                        }
                    });
                }

                @Override
                public void onError(JsonBean bean) {
                    callBack.onFailed(0, "");
                }
            });
        }
    }
}
