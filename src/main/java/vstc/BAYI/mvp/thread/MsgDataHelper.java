/*
 * Fetches the detail log for one stored summary, either from the general log endpoint (getLog) or
 * the D1 endpoint (getD1Log). Both first ask checkExit whether a MsgLogBean marker exists for the
 * summary's date and uid, and send no request if it does. Otherwise they normalize each returned
 * date and append the kept entries to the shared Constants.DATA_LIST and Constants.RESULT_LIST.
 * They then store a marker unless the summary date equals today's day string. Every path,
 * including HTTP errors, ends with one listenner.onFinish call, which drives MsgImpl.getLog's
 * progress count.
 */
package vstc.BAYI.mvp.thread;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.db.MsgLogBean;
import vstc.BAYI.bean.reqeust.AlamLogRequestBean;
import vstc.BAYI.bean.reqeust.D1RequestBean;
import vstc.BAYI.bean.results.LogArrBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.common.Constants;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgDataHelper {
    public static void getLog(final Context context, String userid, final DbMsgCenterAbstract bean, final RxOnFinishListenner<String> listenner){
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);

        // checkExit returns true when no marker exists, so only summaries not yet recorded as
        // loaded are requested.
        if (checkExit(dbUtils, bean.getDate(), bean.getUid())) {
            AlamLogRequestBean alamLogRequestBean = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, bean.getDate(), bean.getUid());
            LogTools.print("请求参数="+new Gson().toJson(alamLogRequestBean));
            RxHelper.runPost("https://api.vendor.example/push/log/show", new Gson().toJson(alamLogRequestBean), new HttpCallBack() {
                @Override
                public void onFinish(JsonBean result) {
                    List<MsgCenterDeatilsBean> list = JSONUtils.fromJsonArray(result.getJson(), MsgCenterDeatilsBean.class);
                    if (list!=null&&list.size()>0){
                        for (int i=0;i<list.size();i++){
                            String date;
                            date = list.get(i).getDate();
                            // A 14-character date with no dash is converted by
                            // getDateString2Sceond, and a 10-character one by TimeStamp2Date;
                            // other values stay unchanged.
                            if (date!=null&&!date.contains("-")&&date.length()==14){
                                list.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                date = TimeStringUtils.getDateString2Sceond(date);
                            }else if (date!=null&&!date.contains("-")&&date.length()==10){
                                list.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                date = TimeStringUtils.TimeStamp2Date(date);
                            }
                            // Entries with the all-zero date or with Dz equal to "40002" are left
                            // out of both shared lists.
                            if (!list.get(i).getDate().equals("0000-00-00 00:00:00") && !"40002".equals(list.get(i).getDz())){
                                // Each kept entry is paired with its summary's date in DATA_LIST
                                // and also added on its own to RESULT_LIST. These lists are filled
                                // from several pool threads at once.
                                Constants.DATA_LIST.add(new LogArrBean(bean.getDate(),list.get(i)));
                                Constants.RESULT_LIST.add(list.get(i));
                            }
                        }
                    }
                    //如果不是今天的，就做标志事情告诉我们已经加载过了
                    if (!TimeStringUtils.getDayhString().equals(bean.getDate())){
                        MsgLogBean msgLogBean = new MsgLogBean(bean.getUid(), bean.getDate());
                        // With this marker saved, later calls for the same date and uid skip the
                        // request. Today's summary gets no marker, so it is requested again on
                        // every run.
                        dbUtils.save(msgLogBean);
                    }
                    listenner.onFinish("");
                }

                @Override
                public void onError(JsonBean result) {
                    // No marker is written on an HTTP error, so the next run requests this summary
                    // again. The listener is still notified so the progress count keeps moving.
                    listenner.onFinish("");
                }
            });
        }else{
            LogTools.print("数据已经入库");
            // Already loaded: nothing is added to the shared lists, but the listener still fires
            // once.
            listenner.onFinish("");
        }

    }

    public static void getD1Log(final Context context, String userid, final DbMsgCenterAbstract bean, final RxOnFinishListenner<String> listenner){
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        if (checkExit(dbUtils, bean.getDate(), bean.getUid())) {
            D1RequestBean d1RequestBean = new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, bean.getDate(), bean.getUid());
            RxHelper.runPost("https://api.vendor.example/push/D1/log/show", new Gson().toJson(d1RequestBean), new HttpCallBack() {
                @Override
                public void onFinish(JsonBean result) {
                    List<MsgCenterDeatilsBean> list = JSONUtils.fromJsonArray(result.getJson(), MsgCenterDeatilsBean.class);
                    if (list != null && list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            String date = list.get(i).getDate();
                            if (date != null && !date.contains("-") && date.length() == 14) {
                                list.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                date = TimeStringUtils.getDateString2Sceond(date);
                            } else if (date != null && !date.contains("-") && date.length() == 10) {
                                list.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                date = TimeStringUtils.TimeStamp2Date(date);
                            }
                            // Unlike getLog, this version checks for a null date before reading
                            // getDate, so entries without a date are skipped instead of
                            // dereferenced.
                            if (date != null && !list.get(i).getDate().equals("0000-00-00 00:00:00") && !"40002".equals(list.get(i).getDz())){
                                Constants.DATA_LIST.add(new LogArrBean(bean.getDate(),list.get(i)));
                                Constants.RESULT_LIST.add(list.get(i));
                            }
                        }
                    }

                    //如果不是今天的，就做标志事情告诉我们已经加载过了
                    if (!TimeStringUtils.getDayhString().equals(bean.getDate())){
                        MsgLogBean msgLogBean = new MsgLogBean(bean.getUid(), bean.getDate());
                        dbUtils.save(msgLogBean);
                    }
                    listenner.onFinish("");
                }

                @Override
                public void onError(JsonBean result) {
                    listenner.onFinish("");
                }
            });
        }else {
            listenner.onFinish("");
        }

    }

    /**
     * Returns true when no MsgLogBean row matches time and uid, meaning the log still has to be
     * fetched. It returns false once a marker has been stored.
     */
    public static boolean checkExit(MyDBUtils dbUtils,String time,String uid){
        MsgLogBean single = (MsgLogBean) dbUtils.findSingleBean(MsgLogBean.class, "date", time, "uid", uid);
        if (single!=null){
            //如果查询到接口的log数据了
            return false;
        }else {

            return true;
        }
    }
}
