/*
 * Downloads the alarm log entries for one device and date, stores the ones not yet in the local
 * database, then counts itself toward a batch of such downloads. run() posts a request built from
 * the user id, the login auth key and the record's date and uid. The response callback parses a
 * JSON array, rewrites compact dates and saves each entry only when no row with the same date and
 * uid exists. Every run, even one that threw, bumps a counter shared through
 * MeuAllAlamMessageFragment, and the run that makes it equal the expected total sends the
 * completion broadcast.
 */
package vstc.BAYI.net.runable;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;

import vstc.BAYI.bean.reqeust.AlamLogRequestBean;
import vstc.BAYI.bean.results.MsgCenterDeatilsBean;
import vstc.BAYI.bean.results.MsgRecordBean;
import vstc.BAYI.data.LoginData;
import vstc.BAYI.fragment.MeuAllAlamMessageFragment;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class MsgCenterRunnable implements Runnable{
	
	/**
	 * Supplies the date and uid for the request and the date carried by the completion broadcast.
	 */
	private MsgRecordBean msgRecordBean;
	private Context context;

	private String userid;
	
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Set at the start of run(), before the post is made, and read inside the response callback
	 * for lookups and saves.
	 */
	private MyDBUtils dbUtils;

    public MsgCenterRunnable(String userid,MsgRecordBean msgRecordBean, Context context) {
		super();
		this.userid = userid;
		this.msgRecordBean = msgRecordBean;
		this.context = context;
	}

	@Override
	public void run() {
		LogTools.print("进入普通线程");
		try {
			dbUtils=  MyDBUtils.getDbUtils(context);

			AlamLogRequestBean alamLogRequestBean = new AlamLogRequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgRecordBean.getDate(), msgRecordBean.getUid());
			RxHelper.runPost("https://api.vendor.example/push/log/show",new Gson().toJson(alamLogRequestBean), new HttpCallBack() {

                        @Override
                        public void onError(JsonBean bean) {

                        }

                        @Override
                        public void onFinish(JsonBean bean) {
							String result = bean.getJson();
							LogTools.print("result=============" +result);
							List<MsgCenterDeatilsBean> msgCenterDeatilsBeens = (List<MsgCenterDeatilsBean>)JSONUtils.fromJsonArray(result,MsgCenterDeatilsBean.class);
							// A null or empty list stores nothing.
							if (msgCenterDeatilsBeens != null && msgCenterDeatilsBeens.size() > 0) {
								for (int i = 0; i < msgCenterDeatilsBeens.size(); i++) {
                                    String dateStr = msgCenterDeatilsBeens.get(i).getDate();
                                    // A dashless 14-character date goes through
                                    // getDateString2Sceond and a dashless 10-character one is
                                    // treated as a timestamp by TimeStamp2Date; anything else,
                                    // including null, is kept as it is.
                                    if (dateStr != null&&(!dateStr.contains("-"))&&dateStr.length() == 14) {
                                        msgCenterDeatilsBeens.get(i).setDate(TimeStringUtils.getDateString2Sceond(dateStr));
                                        dateStr = TimeStringUtils.getDateString2Sceond(dateStr);
                                    } else if (dateStr != null&&(!dateStr.contains("-"))&&dateStr.length() == 10) {
                                        msgCenterDeatilsBeens.get(i).setDate(TimeStringUtils.TimeStamp2Date(dateStr));
                                        dateStr = TimeStringUtils.TimeStamp2Date(dateStr);
                                    }
                                    // The duplicate check uses the rewritten date, so an entry
                                    // already saved by an earlier download is skipped rather than
                                    // stored twice.
                                    MsgCenterDeatilsBean msgCenterDeatilsBean = dbUtils.findMsgCenterDeatilsBean(dateStr, msgCenterDeatilsBeens.get(i).getUid());
                                    if (msgCenterDeatilsBean == null) {
                                        dbUtils.save(msgCenterDeatilsBeens.get(i));
                                    } else {
                                        LogTools.print("数据已经存在数据库");
                                    }
                                }
							}
                        }

                    });
		} catch (Exception e) {
		}finally {
			LogTools.print("执行fianlly操作");
			// This static counter is shared by every runnable in the batch: with DownloadNum at 3
			// and the counter starting from 0, only the run that raises it to 3 sends the
			// broadcast, and a run that raises it past 3 sends nothing.
			MeuAllAlamMessageFragment.DownloadTempNum ++;
			LogTools.print("DownloadTempNum="+MeuAllAlamMessageFragment.DownloadTempNum);
			LogTools.print("DownloadNum="+MeuAllAlamMessageFragment.DownloadNum);
			if (MeuAllAlamMessageFragment.DownloadNum  == MeuAllAlamMessageFragment.DownloadTempNum) {
				LogTools.print("发送广播="+msgRecordBean.getDate());
				Intent intent = new Intent();  //Itent就是我们要发送的内容
				intent.setAction(MeuAllAlamMessageFragment.ALLALAM_RECIVER_ACTION);   //设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播
				intent.putExtra("dateTime", msgRecordBean.getDate());
				context.sendBroadcast(intent);   //发送广播
			}
		}
	}
}
