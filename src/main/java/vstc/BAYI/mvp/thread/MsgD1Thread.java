/*
 * Loads the detail entries for one summary (date plus uid) from the D1 log endpoint, unless a
 * detail row with that date and uid is already stored. The response is parsed and saved inside an
 * RxHelper.run observable. Date strings are normalized and only new rows are written, and
 * MeuAllAlamMessageFragment.isHaveD1DoorBell is raised. The outcome is reported through the
 * RxCallBack: success after a stored hit or a completed parse, failure with code 0 on an HTTP or
 * stream error.
 */
package vstc.BAYI.mvp.thread;

import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.reqeust.D1RequestBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.fragment.MeuAllAlamMessageFragment;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.rx.RxSubscriber;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgD1Thread implements Runnable {
    private MyDBUtils dbUtils;
    private String userid;
    private DbMsgCenterAbstract bean;
    private RxCallBack<String> callBack;
    public MsgD1Thread(MyDBUtils dbUtils, String userid, DbMsgCenterAbstract bean, RxCallBack<String> callBack){
        this.dbUtils = dbUtils;
        this.userid = userid;
        this.bean = bean;
        this.callBack = callBack;
    }
    @Override
    public void run() {
        // A detail row already stored for this date and uid counts as done, and no request is
        // sent.
        if (dbUtils.findSingleBean(MsgCenterDeatilsBean.class, "date", bean.getDate(), "uid", bean.getUid())!=null){
            callBack.onSuccess("");
        }else {
            // The local request object shadows the field of the same name, which is why the
            // summary is read through this.bean.
            D1RequestBean bean = new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, this.bean.getDate(), this.bean.getUid());
            RxHelper.runPost("https://api.vendor.example/push/D1/log/show", new Gson().toJson(bean), new HttpCallBack() {
                @Override
                public void onFinish(final JsonBean json) {
                        RxHelper.run(new Observable.OnSubscribe<String>() {
                            @Override
                            public void call(Subscriber<? super String> subscriber) {
                                List<MsgCenterDeatilsBean> arr = JSONUtils.fromJsonArray(json.getJson(), MsgCenterDeatilsBean.class);
                                if (arr != null && arr.size() > 0) {
                                    for (int i = 0; i < arr.size(); i++) {

                                        LogTools.print("D1获取到列表=" + arr.get(i).toString());
                                        String date = arr.get(i).getDate();
                                        // A 14-character date with no dash is rewritten by
                                        // getDateString2Sceond, and a 10-character one by
                                        // TimeStamp2Date. Any other value, including one that
                                        // already has dashes, is kept as is.
                                        if (date != null && !date.contains("-") && date.length() == 14) {
                                            arr.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                            date = TimeStringUtils.getDateString2Sceond(date);
                                        } else if (date != null && !date.contains("-") && date.length() == 10) {
                                            arr.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                            date = TimeStringUtils.TimeStamp2Date(date);
                                        }
                                        // Each entry is saved only when no row with the same
                                        // normalized date and uid exists and the date is not all
                                        // zeros. Because each save happens before the next lookup,
                                        // duplicates within one response are stored once.
                                        if (date != null && dbUtils.findMsgCenterDeatilsBean(date, arr.get(i).getUid()) == null && !"0000-00-00 00:00:00".equals(date)) {
                                            dbUtils.save(arr.get(i));
                                        }
                                        // Set once for each received entry, even if the entry
                                        // itself was not saved.
                                        MeuAllAlamMessageFragment.isHaveD1DoorBell = true;
                                    }
                                } else {
                                    LogTools.print("接口根本没有数据，骗鬼啊");
                                }
                                // onNext is emitted whether or not the response held entries, so
                                // the caller gets success in both cases.
                                subscriber.onNext("");
                            }
                        }, new RxSubscriber<String>() {
                            @Override
                            public void _onNext(String s) {
                                // Qualified with the outer class because the subscriber runs
                                // inside nested anonymous classes.
                                MsgD1Thread.this.callBack.onSuccess("");
                            }

                            @Override
                            public void _onError(String text) {
                                callBack.onFailed(0,"");
                            }
                        });
                }

                @Override
                public void onError(JsonBean json) {
                    callBack.onFailed(0,"");
                }
            });
        }
    }

}
