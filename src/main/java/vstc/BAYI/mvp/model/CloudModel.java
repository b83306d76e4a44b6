/*
 * Wraps the cloud-storage HTTP calls behind one shared CloudModel instance and turns their replies
 * into callback results. A day summary is fetched and stored through CloudViewHelper. A day's
 * recording list becomes RecordAlarmTimeSegment values for a time bar. A chosen time is matched
 * against stored CloudTimeBean rows to find a cached video or to request its address. The map and
 * address requests send the static licenseKey at call time, so it must be assigned before they
 * run, and other calls check the user's cloud state or post an activation.
 */
package vstc.BAYI.mvp.model;

import android.content.Context;

import com.google.gson.Gson;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.bean.reqeust.CloudActivateRequestBean;
import vstc.BAYI.bean.reqeust.CloudMapRequestBean;
import vstc.BAYI.bean.reqeust.VideoAddresseRequestBean;
import vstc.BAYI.bean.results.CloudDayBean;
import vstc.BAYI.bean.results.CloudStateBean;
import vstc.BAYI.bean.results.CloudTimeBean;
import vstc.BAYI.net.impl.PlayBackImpl;
import vstc.BAYI.net.okhttp.HttpConstants;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.rx.RxListCallBack;
import vstc.BAYI.utils.CloudViewHelper;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.ImplListenner;
import vstc.BAYI.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.bean.FileType;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoDbBean;
import vstc.BAYI.widgets.scalabletimebarview.utils.DialogAlertListener;
import vstc.BAYI.widgets.scalabletimebarview.utils.DialogUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyFileUtils;

public class CloudModel {
    /**
     * Lazily built by getmCloudModel and then reused by every caller.
     */
    public static CloudModel mCloudModel;
    /**
     * Static, so one key serves every request; getVideoMap and getFileAddress read it each time
     * they build a request body.
     */
    public static String licenseKey = "";
    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first test from each building one.
     */
    public static CloudModel getmCloudModel() {
        if (mCloudModel == null) {

            synchronized (CloudModel.class) {
                if (mCloudModel == null) {
                    mCloudModel = new CloudModel();
                }
            }

        }
        return mCloudModel;
    }


    /**
     * Posts json to the caller's url. On reply, CloudViewHelper builds and saves the day list for
     * cid, and whatever list it returns goes straight to onSuccess with no size check. Transport
     * errors pass the reply's code and raw body to onFailed.
     */
    public void getSummary(Context context, String cid, String url,String json, RxListCallBack<CloudDayBean> rxListCallBack){
        RxHelper.runPost(url, json, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean jsonBean) {
                rxListCallBack.onSuccess(CloudViewHelper.getInstances().saveDayData(context,jsonBean.getJson(),cid));
            }

            @Override
            public void onError(JsonBean jsonBean) {
                rxListCallBack.onFailed(jsonBean.getCode(),jsonBean.getJson());
            }
        });
    }

    /**
     * Requests one day's recording list and hands CloudViewHelper's parsed CloudTimeBean list on
     * as time-bar segments. onFailed is reached four ways: a transport error, a parse failure, an
     * empty parsed list, or an empty segment list. The last two report the HTTP reply's code and
     * body, not a parse reason.
     */
    public void getVideoMap(Context context, CloudDayBean bean,int timeM,RxListCallBack<RecordAlarmTimeSegment> rxCallBack){
        String datestr1 = TimeStringUtils.getDayhString();
        if(datestr1.equals(bean.getDate())){

        }

        // The day's date is converted by get6FormDate before getMapTimeArr builds the request's
        // time window from it and timeM.
        CloudMapRequestBean mapRequestBean = new CloudMapRequestBean(bean.getUid(), TimeStringUtils.getMapTimeArr(TimeStringUtils.get6FormDate(bean.getDate()),timeM), licenseKey);
        String json = new Gson().toJson(mapRequestBean);
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_TIMELIST, json, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean jsonBean) {
                CloudViewHelper.getInstances().getRecordTimeBean(context,jsonBean.getJson(), bean.getUid(), new RxCallBack<List<CloudTimeBean>>() {
                    @Override
                    public void onSuccess(List<CloudTimeBean> mList) {
                        if(mList != null && mList.size()>0){
                            List<RecordAlarmTimeSegment> mResult = CloudViewHelper.getInstances().getRecordAlarmTimeSegment(mList);
                            if(mResult != null && mResult.size()>0){
                                rxCallBack.onSuccess(mResult);
                            }else{
                                rxCallBack.onFailed(jsonBean.getCode(),jsonBean.getJson());
                            }
                        }else{
                            rxCallBack.onFailed(jsonBean.getCode(),jsonBean.getJson());
                        }
                    }
                    @Override
                    public void onFailed(int code, String reason) {
                        LogTools.print("RecordAlarmTimeSegment size is 0") ;
                        rxCallBack.onFailed(code,reason);
                    }
                });
            }
            @Override
            public void onError(JsonBean jsonBean) {
                rxCallBack.onFailed(jsonBean.getCode(),jsonBean.getJson());
            }
        });
    }

    /**
     * Takes the first stored CloudTimeBean whose range strictly contains timeInLong (startx < t <
     * endx), so a time equal to either end matches nothing. For example, with a row 1000-2000,
     * t=1500 matches and t=2000 does not. No match, or a database error that leaves the result
     * null, gives onFailed(0, "null"); otherwise findFile continues the lookup.
     */
    public void checkTime(Context context, long timeInLong, CloudDayBean CloudDayBean, RxCallBack<VideoDbBean> callBack){
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        CloudTimeBean cloudTimeBean = null;
        try {
            cloudTimeBean = dbUtils.getDb().findFirst(Selector.from(CloudTimeBean.class).where("startx", "<", timeInLong).and(WhereBuilder.b("endx", ">", timeInLong)));

        } catch (DbException e) {
            e.printStackTrace();
        }
        if(cloudTimeBean == null){
            LogTools.print("没有连续视频");
            callBack.onFailed(0,"null");

        }else{
            LogTools.print("连续视频");
            findFile(dbUtils,cloudTimeBean,CloudDayBean, new RxCallBack<VideoDbBean>() {
                @Override
                public void onSuccess(VideoDbBean videoDbBean) {
                    callBack.onSuccess(videoDbBean);
                }

                @Override
                public void onFailed(int code, String reason) {
                    // Every result from findFile other than a cached bean lands here as code 1
                    // with its reason text unchanged, including the address string that
                    // getFileAddress sends as code 20000.
                    callBack.onFailed(1,reason);
                }
            });
        }

    }

    /**
     * The cache name joins the segment's start and end with a dash, e.g. 1000-2000. A file on disk
     * counts only if the database also holds a VideoDbBean of that name. A file without one is
     * treated as incomplete and deleted before its address is fetched again. When no file is
     * found, the address is fetched directly.
     */
    public void findFile(MyDBUtils dbUtils, CloudTimeBean data, CloudDayBean CloudDayBean, RxCallBack<VideoDbBean> rxCallBack){
        String videoname = data.getStartx() + "-" + data.getEndx();
        FileType fileType = MyFileUtils.getInstances().FindFile(videoname);
        if(fileType.isFile){
            VideoDbBean bean = dbUtils.findSingleVideo(videoname);
            if(bean == null){
                if(MyFileUtils.isExit(fileType.getFilePath())){
                    LogTools.print("删除不完整视频");
                    File file = new File(fileType.getFilePath());
                    file.delete();
                }
                getFileAddress(fileType, CloudDayBean, data, rxCallBack);
            }else{
                LogTools.print("播放视频");
                rxCallBack.onSuccess(bean);
            }
        }else{
            getFileAddress(fileType, CloudDayBean, data, rxCallBack);
        }

    }

    /**
     * Requests the download address for one segment, sending a one-element list that holds the
     * segment's time string. The reply is a JSON object keyed by uid, an underscore, and that same
     * time string, so the key must come from the exact value sent. On success the address, file
     * path and name go to onFailed with code 20000, joined in that order by the marker Vn_nV. A
     * missing key or non-JSON body gives the HTTP code and raw body, and a transport error gives
     * code 1.
     */
    public void getFileAddress(FileType fileType, CloudDayBean cloudDayBean, CloudTimeBean data, RxCallBack<VideoDbBean> listener){
        LogTools.print("获取视频地址");
        List<String> mData = new ArrayList<>();
        String time =  TimeStringUtils.getDataString(data);
        mData.add(time);
        VideoAddresseRequestBean requestBean = new VideoAddresseRequestBean(mData, licenseKey,cloudDayBean.getUid());
        String json = new Gson().toJson(requestBean);
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_GETADDRESS, json, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean jsonBean) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonBean.getJson());
                    String key = cloudDayBean.getUid()+"_"+time;
                    LogTools.print("获取地址的key="+key);
                    VideoDbBean videoDbBean = new VideoDbBean();
                    // address, path and name are passed on together through the failure channel
                    listener.onFailed(20000,jsonObject.getString(key) + "Vn_nV"+fileType.getPath() + "Vn_nV"+ fileType.getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onFailed(jsonBean.getCode(),jsonBean.getJson());
                }
            }
            @Override
            public void onError(JsonBean jsonBean) {
                listener.onFailed(1,jsonBean.getJson());
            }
        });
    }

    /**
     * Shows a confirmation dialog; videoname is turned into a download key and its address
     * requested only after the dialog is clicked.
     */
    public void downloadFile(Context context,FileType fileType,String videoname){
         DialogUtils.getInstances().showDialog(context, "没有缓存视频，马上下载", new DialogAlertListener() {
                 @Override
                 public void onClick(String name, int position) {
                     LogTools.print("转化后的string="+TimeStringUtils.getDownLoadKey(videoname));
                     new PlayBackImpl().getVideoaddress(TimeStringUtils.getDownLoadKey(videoname), new ImplListenner() {
                         @Override
                         public void onFinish(String result, int cmd) {
                         }
                     });
             }
        });
    }

    /**
     * Posts {"uid": uid}. It succeeds only when the reply code is 200 and the body parses into a
     * CloudStateBean; any other code or a null parse goes to onFailed with the reply's code and
     * body.
     */
    public void checkCloudState(String uid,RxCallBack<CloudStateBean> back){
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject().put("uid",uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_USER_STATE, jsonObject.toString(), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                if(bean.getCode() == 200){
                    CloudStateBean stateBean = JSONUtils.fromJson(bean.getJson(),CloudStateBean.class);
                    if(stateBean != null){
                        back.onSuccess(stateBean);
                    }else{
                        back.onFailed(bean.getCode(),bean.getJson());
                    }
                }else{
                    back.onFailed(bean.getCode(),bean.getJson());
                }
            }

            @Override
            public void onError(JsonBean bean) {
                back.onFailed(bean.getCode(),bean.getJson());
            }
        });
    }

    /**
     * Posts the serialized activation request. A JSON reply sets the isCloudServiced preference to
     * true before the reply's msg field is passed to onSuccess, so the flag is already stored when
     * the callback runs.
     */
    public void activate(Context context,CloudActivateRequestBean bean,RxCallBack<String> callback){
        String json = new Gson().toJson(bean);
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_BUY, json, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                try {
                    JSONObject jsonObject = new JSONObject(bean.getJson());
                    MySharedPreferenceUtil.putBoolean(context,"isCloudServiced",true);
                    callback.onSuccess(jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JsonBean bean) {
                callback.onFailed(bean.getCode(),bean.getJson());
            }
        });
    }
}
