/*
 * Fetches the D1 log entries for one device and date, stores new ones locally, then counts itself
 * toward a shared batch total. run() posts the user id, login auth key and the record's date and
 * uid. The callback parses a JSON array, normalizes compact dates and saves an entry only if no
 * row with that date and uid exists and its date is usable. The finally block increments
 * MeuAllAlamMessageFragment's shared counter, and the run that makes it match DownloadNum
 * broadcasts the record's date.
 */
package vstc.BAYI.net.runable;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

import java.util.List;

import okhttp3.MediaType;

import vstc.BAYI.bean.reqeust.D1RequestBean;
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

public class MsgD1Runnable implements Runnable{

	private String userid;
	private MsgRecordBean msgRecordBean;
	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	private Context context;
	/**
	 * Assigned at the start of run(), before the post, then used by the response callback for
	 * lookups and saves.
	 */
	private MyDBUtils dbUtils;
	public MsgD1Runnable(String userid, MsgRecordBean msgRecordBean, Context context) {
		this.userid = userid;
		this.msgRecordBean = msgRecordBean;
		this.context = context;
	}

	@Override
	public void run() {
		LogTools.print("进入D1线程");
		try {
			dbUtils=  MyDBUtils.getDbUtils(context);
			D1RequestBean d1RequestBean = new D1RequestBean(userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgRecordBean.getDate(), msgRecordBean.getUid());
			// the request body carries the auth key, so only the non-secret fields are logged
			LogTools.print("D1请求参数="+msgRecordBean.getUid()+","+msgRecordBean.getDate());
			RxHelper.runPost("https://api.vendor.example/push/D1/log/show",new Gson().toJson(d1RequestBean)
					,new HttpCallBack(){

						@Override
						public void onError(JsonBean bean) {

						}

						@Override
						public void onFinish(JsonBean bean) {
							String result = bean.getJson();
							LogTools.print("resultD1=============" +result);

							List<MsgCenterDeatilsBean> msgCenterDeatilsBeens = (List<MsgCenterDeatilsBean>)JSONUtils.fromJsonArray(result,MsgCenterDeatilsBean.class);
							if (msgCenterDeatilsBeens != null && msgCenterDeatilsBeens.size() > 0) {
								for (int i = 0; i < msgCenterDeatilsBeens.size(); i++) {
									LogTools.print("D1获取到列表="+msgCenterDeatilsBeens.get(i).toString() );
									String dateStr = msgCenterDeatilsBeens.get(i).getDate();
									// A dashless 14-character date goes through
									// getDateString2Sceond and a dashless 10-character one through
									// TimeStamp2Date. The local dateStr follows the same rewrite,
									// so the lookup below matches what would be stored.
									if (dateStr != null && (!dateStr.contains("-")) && dateStr.length() == 14) {
										msgCenterDeatilsBeens.get(i).setDate(TimeStringUtils.getDateString2Sceond(dateStr));
										dateStr = TimeStringUtils.getDateString2Sceond(dateStr);
									} else if (dateStr != null && (!dateStr.contains("-")) && dateStr.length() == 10) {
										msgCenterDeatilsBeens.get(i).setDate(TimeStringUtils.TimeStamp2Date(dateStr));
										dateStr = TimeStringUtils.TimeStamp2Date(dateStr);
									}
									MsgCenterDeatilsBean msgCenterDeatilsBean = dbUtils.findMsgCenterDeatilsBean(dateStr, msgCenterDeatilsBeens.get(i).getUid());
									if (msgCenterDeatilsBean == null) {
										// This is checked after rewriting. Entries without a date
										// or whose date equals "0000-00-00 00:00:00" are never
										// stored, even when no matching row exists.
										if (dateStr != null && !"0000-00-00 00:00:00".equals(msgCenterDeatilsBeens.get(i).getDate())){
											dbUtils.save(msgCenterDeatilsBeens.get(i));
										}
									}
								}
							}

						}
					} );

		} catch (Exception e){
			// Failures while building or sending the request are only printed, and the finally
			// block still counts the run so the batch can reach its total.
			e.printStackTrace();
		}finally {
			LogTools.print("执行D1fianlly操作");
			// With DownloadNum at 2 and the counter starting from 0, the second run to get here
			// broadcasts. Runnables of both log kinds bump this same field, so each one must
			// belong to the batch that DownloadNum counts.
			MeuAllAlamMessageFragment.DownloadTempNum ++;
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
