/*
 * Does the same D1 detail fetch for one summary as MsgD1Thread, but reports completion by
 * broadcasting MsgCenterFragment.PROGRESS_ACTION instead of using a callback. The broadcast is
 * sent after a stored hit, after the response has been parsed and saved, and after an HTTP error,
 * so listeners get exactly one broadcast per run. Parsing and saving happen directly in the HTTP
 * callback, not in a separate observable.
 */
package vstc.BAYI.mvp.thread;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import vstc.BAYI.bean.db.DbMsgCenterAbstract;
import vstc.BAYI.bean.reqeust.D1RequestBean;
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

public class MsgD1Thread2 implements Runnable {
    private MyDBUtils dbUtils;
    private String userid;
    private DbMsgCenterAbstract bean;
    private Context context;
    public MsgD1Thread2(Context context, MyDBUtils dbUtils, String userid, DbMsgCenterAbstract bean){
        this.dbUtils = dbUtils;
        this.userid = userid;
        this.bean = bean;
        this.context = context;
    }

    public void run() {
        // An existing detail row for this date and uid skips the request, and only the broadcast
        // goes out.
        if (dbUtils.findSingleBean(MsgCenterDeatilsBean.class,"date",bean.getDate(),"uid",bean.getUid())!=null){
            sendBroadCast(context);
        }else {
            D1RequestBean bean = new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW,this.bean.getDate(),this.bean.getUid());
            RxHelper.runPost("https://api.vendor.example/push/D1/log/show", new Gson().toJson(bean), new HttpCallBack() {
                @Override
                public void onFinish(JsonBean json) {
                    List<MsgCenterDeatilsBean> arr = JSONUtils.fromJsonArray(json.getJson(), MsgCenterDeatilsBean.class);
                    if (arr!=null&&arr.size()>0){
                        for (int i=0;i<arr.size();i++){
                            LogTools.print("D1获取到列表="+arr.get(i).toString());
                            String date = arr.get(i).getDate();
                            // A 14-character date with no dash goes through getDateString2Sceond,
                            // and a 10-character one through TimeStamp2Date.
                            if (date!=null&&!date.contains("-")&&date.length()==14){
                                arr.get(i).setDate(TimeStringUtils.getDateString2Sceond(date));
                                date = TimeStringUtils.getDateString2Sceond(date);
                            }else if (date!=null&&!date.contains("-")&&date.length()==10){
                                arr.get(i).setDate(TimeStringUtils.TimeStamp2Date(date));
                                date = TimeStringUtils.TimeStamp2Date(date);
                            }else if (arr.get(i).getTfcard()!=null&&arr.get(i).getTfcard().endsWith(".jpg")){
                                String replace = arr.get(i).getTfcard().replace(".jpg", "");
                                arr.get(i).setTfcard(replace);
                            }
                            // The zero-date test reads the entry's date after normalization. A
                            // null date stops the check before getDate().equals is reached.
                            if (date!=null&&dbUtils.findMsgCenterDeatilsBean(date,arr.get(i).getUid())==null&&!arr.get(i).getDate().equals("0000-00-00 00:00:00")){
                                dbUtils.save(arr.get(i));
                            }
                        }
                    }else {
                        LogTools.print("接口根本没有数据，骗鬼啊");
                    }
                    sendBroadCast(context);
                }

                @Override
                public void onError(JsonBean json) {
                    sendBroadCast(context);
                }
            });
        }
    }

    /**
     * The intent carries only the action and no extras, so receivers learn only that one more
     * summary has finished.
     */
    private void sendBroadCast(Context context) {
        Intent intent = new Intent();
        intent.setAction(MsgCenterFragment.PROGRESS_ACTION);
        context.sendBroadcast(intent);
    }

}
