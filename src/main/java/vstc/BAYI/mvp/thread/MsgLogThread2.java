/*
 * Follows the same fetch-and-store flow for one message-center entry. Instead of a callback, it
 * signals completion by broadcasting MsgCenterFragment.PROGRESS_ACTION on the given Context. The
 * broadcast goes out on all three paths: the detail is already stored, the reply has been saved,
 * or the request failed. Parsing and saving run directly inside the HTTP onFinish callback.
 */
package vstc.BAYI.mvp.thread;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.reqeust.AlamLogRequestBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.fragment.MsgCenterFragment;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgLogThread2 implements Runnable {


    private MyDBUtils dbUtils;
    private String userid;
    private DbMsgCenterAbstract bean;
    private Context context;

    public MsgLogThread2(Context context, MyDBUtils dbUtils, String userid, DbMsgCenterAbstract bean) {
        this.dbUtils = dbUtils;
        this.userid = userid;
        this.bean = bean;
        this.context = context;
    }

    @Override
    public void run() {
        //看看数据库里有没存在这个时间戳的数据，存在就直接返回不存在就发起请求添加到数据库
        MsgCenterDeatilsBean msgCenterDeatilsBean =
                dbUtils.findSingleBean(MsgCenterDeatilsBean.class, "date", bean.getDate(), "uid", bean.getUid());
        if (msgCenterDeatilsBean != null) {
            // Already stored, so no request is made. The broadcast alone tells the listener this
            // entry is done.
            sendBroadCast(context);
        } else {
            //需要发起请求
            AlamLogRequestBean requestbean = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, bean.getDate(), bean.getUid());
            LogTools.print("请求参数=" + new Gson().toJson(requestbean));
            RxHelper.runPost("https://api.service.example/push/log/show", new Gson().toJson(requestbean), new HttpCallBack() {
                @Override
                public void onFinish(JsonBean bean) {
                    // Here bean is the JsonBean reply, which shadows the field of the same name. A
                    // null or empty list skips saving but still broadcasts.
                    List<MsgCenterDeatilsBean> msgCenterDeatilsBeanslist = JSONUtils.fromJsonArray(bean.getJson(), MsgCenterDeatilsBean.class);
                    if (msgCenterDeatilsBeanslist != null && msgCenterDeatilsBeanslist.size() > 0) {
                        //添加数据库数据 之前查询一遍看数据是否存在如果不存在就列表插入
                        for (int i = 0; i < msgCenterDeatilsBeanslist.size(); i++) {
                            String dateStr=msgCenterDeatilsBeanslist.get(i).getDate();
                            // A dash-free date of 14 characters is converted with
                            // getDateString2Sceond, and one of 10 characters with TimeStamp2Date.
                            // The record and dateStr are both updated, so the lookup and the save
                            // use the same value.
                            if(dateStr!=null&&!dateStr.contains("-")&&dateStr.length()==14){
                                msgCenterDeatilsBeanslist.get(i).setDate(TimeStringUtils.getDateString2Sceond(dateStr));
                                dateStr=TimeStringUtils.getDateString2Sceond(dateStr);
                            }else if(dateStr!=null&&!dateStr.contains("-")&&dateStr.length()==10){
                                msgCenterDeatilsBeanslist.get(i).setDate(TimeStringUtils.TimeStamp2Date(dateStr));
                                dateStr=TimeStringUtils.TimeStamp2Date(dateStr);
                            }
                            // A record with the same date and uid is kept as it is. Only new ones
                            // are saved.
                            MsgCenterDeatilsBean deatilsBean = dbUtils.findMsgCenterDeatilsBean(dateStr, msgCenterDeatilsBeanslist.get(i).getUid());
                            if (deatilsBean == null) {
                                dbUtils.save(msgCenterDeatilsBeanslist.get(i));
                            } else {
                                LogTools.print("数据已经存在数据库");
                            }
                        }
                    }
                    sendBroadCast(context);
                }

                @Override
                public void onError(JsonBean bean) {
                    // A failed request still broadcasts, so the listener is not left waiting. The
                    // intent carries no success flag.
                    sendBroadCast(context);
                }
            });

        }
    }


    /**
     * Sends an Intent that has only the action set and no extras.
     */
    private void sendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction(MsgCenterFragment.PROGRESS_ACTION);
        context.sendBroadcast(intent);
    }
}
