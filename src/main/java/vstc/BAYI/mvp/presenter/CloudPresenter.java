/*
 * Drives the cloud-video screen by asking CloudModel for several things and handing each result to
 * CloudView: day summaries for the current and two previous months, time-bar segments for a chosen
 * day, and the local record for a chosen time or segment. When the model reports a clip that
 * exists only remotely, the failure text carries its download location, and downloadFile fetches
 * it, saves a VideoDbBean and shows it. playVideo and stopPlay share the playTimer field. Each
 * method checks that the view is attached and caches it in cloudView before its callbacks run.
 */
package vstc.BAYI.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import vstc.BAYI.activity.CloudStorageActivity;
import vstc.BAYI.bean.reqeust.CloudActivateRequestBean;
import vstc.BAYI.bean.reqeust.CloudDeviceBean;
import vstc.BAYI.bean.results.CloudDayBean;
import vstc.BAYI.bean.results.CloudStateBean;
import vstc.BAYI.bean.results.CloudTimeBean;
import vstc.BAYI.bean.results.OfflineBean;
import vstc.BAYI.bean.results.RenderBean;
import vstc.BAYI.mvp.base.BaseMvpPresenter;
import vstc.BAYI.mvp.model.CloudModel;
import vstc.BAYI.mvp.thread.StartPlayerH264;
import vstc.BAYI.mvp.thread.VideoPlayTimer;
import vstc.BAYI.mvp.view.CloudView;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.rx.RxClickListenner;
import vstc.BAYI.rx.RxListCallBack;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoDbBean;
import vstc.BAYI.widgets.scalabletimebarview.utils.DownloadUtil;
import vstc.BAYI.widgets.scalabletimebarview.utils.JSONUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;

public class CloudPresenter extends BaseMvpPresenter<CloudView> {
    private CloudModel cloudModel;
    private CloudView cloudView;
    /**
     * Kept so that stopPlay can cancel the timer started by the latest playVideo call.
     */
    private VideoPlayTimer playTimer;
    private StartPlayerH264 startPlayerH264;
    /**
     * Completion counter and collected day list for getSummary's three month requests; getSummary
     * resets both at the start of each call.
     */
    private int num = 0;
    private List<CloudDayBean> temp = new ArrayList<>();

    public CloudPresenter(CloudModel cloudModel) {
        this.cloudModel = cloudModel;
    }

    /**
     * Fires one summary request per month and reacts only once all three have called back, counted
     * through num. Example: if two months return days and the third fails, the third callback sees
     * num == 3 with temp non-empty, so showSummary is still called. Only when no month yields
     * anything does the failure code decide what the view shows.
     */
    public void getSummary(Context context, String server, String sessionid, String deviceId, String deviceType) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);
        String thisMonth = TimeStringUtils.getMonthString();
        String lastMonth = TimeStringUtils.getlastMonth(thisMonth);
        String thridMonth = TimeStringUtils.getlastMonth(lastMonth);
        LogTools.print("thisMonth=" + thisMonth + "\nlastMonth=" + lastMonth + "\nthridMonth=" + thridMonth);
        final String data[] = {thisMonth, lastMonth, thridMonth};
        num = 0;
        temp.clear();
        for (int i = 0; i < data.length; i++) {
            cloudModel.getSummary(context, server, sessionid, new Gson().toJson(new CloudDeviceBean(deviceId, deviceType, server, data[i])), new RxListCallBack<CloudDayBean>() {
                @Override
                public void onSuccess(List<CloudDayBean> response) {
                    if (null != response && response.size() > 0) {
                        // A null or empty month result adds nothing but still counts as one of the
                        // three completions.
                        temp.addAll(response);
                    }
                    num++;
                    if (num == 3) {
                        cloudView.showSummary();
                    }
                }

                @Override
                public void onFailed(int code, final String info) {
                    num++;
                    if (num == 3) {
                        if (temp.size() > 0) {
                            cloudView.showSummary();
                        } else {
                            // With no days at all, code 502 shows the empty-video view and 401
                            // parses the failure text as an OfflineBean for loginOtherPalce. Any
                            // other code only hides the progress dialog.
                            cloudView.hideProgressDialog();
                            if (code == 502) {
                                cloudView.hideProgressDialog();
                                cloudView.showNoVideoView();
                            } else if(code == 401){
                                cloudView.hideProgressDialog();
                                cloudView.loginOtherPalce(JSONUtils.fromJson(info, OfflineBean.class));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * timeSegment goes to the model and is echoed back to showTimeBar together with page, so the
     * view knows which request the segments belong to. A failure closes the dialog, shows
     * "code:info" and calls getVideoMapFailed.
     */
    public void getVideoMap(Context context, CloudDayBean bean, final int page, final int timeSegment) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudModel.getVideoMap(context, bean, timeSegment, new RxListCallBack<RecordAlarmTimeSegment>() {
            @Override
            public void onSuccess(List<RecordAlarmTimeSegment> response) {
                cloudView.showTimeBar(response, page, timeSegment);
            }

            @Override
            public void onFailed(int code, final String info) {
                cloudView.hideProgressDialog();
                cloudView.showErr(code + ":" + info);
                cloudView.getVideoMapFailed();
            }
        });
    }

    /**
     * A local record that is found is shown directly. A failure with a non-zero code is split on
     * "Vn_nV" into URL, directory and file name, and the file is downloaded only when exactly
     * three parts result; otherwise the failure is dropped.
     */
    public void checkTime(Context contextm, long time, CloudDayBean bean) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudModel.checkTime(contextm, time, bean, new RxCallBack<VideoDbBean>() {
            @Override
            public void onSuccess(VideoDbBean response) {
                cloudView.showSelectVideo(response);
            }

            @Override
            public void onFailed(int code, final String response) {
                if (code != 0) {
                    String[] path = response.split("Vn_nV");
                    if (path.length == 3) {
                        downloadFile(contextm, path[0], path[1], path[2]);
                        LogTools.print("视频地址=" + path[0]);
                        LogTools.print("视频路径=" + path[1]);
                        LogTools.print("视频名称=" + path[2]);
                    }
                }
            }
        });
    }

    /**
     * Downloads urlstr into path under name, then stores the file in the database and shows it.
     * The name must be "start-end" plus ".H264": for "100-200.H264", newName is "100-200", the
     * start time is 100, the end time is 200, and the stored path is path + "100-200.H264".
     */
    private void downloadFile(final Context context, final String urlstr, final String path, final String name) {
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);
        LogTools.print("下载连接=" + urlstr);
        DownloadUtil.get().download(urlstr, path, name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // Posted to the main looper, so the database save and the view updates happen on
                // the main thread.
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        String newName = name.replace(".H264", "");
                        VideoDbBean video = new VideoDbBean();
                        video.setFileName(newName);
                        video.setFilePath(path + name);
                        video.setStartTime(Long.valueOf(newName.split("-")[0]));
                        video.setEndTime(Long.valueOf(newName.split("-")[1]));
                        video.setIsdone(true);
                        dbUtils.save(video);
                        LogTools.print("下载成功");
                        cloudView.hideProgressDialog();
                        cloudView.showSelectVideo(video);
                    }
                });
            }

            // Each progress value is logged and forwarded straight to the dialog that was opened
            // at 0 above.
            @Override
            public void onDownloading(int progress) {
                LogTools.print("--" + progress);
                cloudView.showProgressDialog(progress);
            }

            // A failed download is logged, then the dialog is closed and the error shown on the main looper.
            @Override
            public void onDownloadFailed(final String err) {
                LogTools.print("下载失败=" + err);
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        cloudView.hideProgressDialog();
                        cloudView.showErr(err);
                    }
                });
            }
        });
    }

    /**
     * Sets CloudStorageActivity.isVideoPlay before anything starts. The VideoPlayTimer built from
     * the record's file path hands RenderBean results to cloudView.playVideo and reports the end
     * through onVideoFinish with the same record.
     */
    public void playVideo(final Context context, final VideoDbBean bean) {
        checkViewAttach();
        cloudView = getMvpView();
        CloudStorageActivity.isVideoPlay = true;
        playTimer = new VideoPlayTimer(context, bean.getFilePath(), new RxClickListenner<RenderBean>() {
            @Override
            public void onFinish(RenderBean response) {
                cloudView.playVideo(response);
            }
        }, new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String response) {
                cloudView.onVideoFinish(bean);
            }
        });
        
        LogTools.printStar(1);
        playTimer.start();
        LogTools.printStar(2);
    }

    /**
     * Does nothing if playVideo has never run; otherwise it cancels the last timer that playVideo
     * created.
     */
    public void stopPlay() {
        if (null != playTimer) {
            playTimer.cancle();
        }
    }


    /**
     * On success the view is switched to renew mode and then shown the returned CloudStateBean. A
     * 404 calls getFreeCloudService(false), and any other failure is ignored.
     */
    public void checkCloudState(String server){
        checkViewAttach();
        cloudView = getMvpView();
        cloudModel.checkCloudState(server, new RxCallBack<CloudStateBean>() {
            @Override
            public void onSuccess(CloudStateBean response) {
                cloudView.toRenew();
                cloudView.showRenewDialog(response);
            }

            @Override
            public void onFailed(int code, String response) {
                if(code == 404){
                    cloudView.getFreeCloudService(false);
                }
            }
        });
    }

    /**
     * Relies on cloudView having been set by an earlier presenter call. Success closes the dialog,
     * shows a fixed success text through showErr and calls activateDevice; a failure shows
     * "code;response".
     */
    public void activate(Context context, CloudActivateRequestBean bean){
        checkViewAttach();
        cloudView.showProgressDialog(0);
        LogTools.print("请求参数为："+bean.toString());
        cloudModel.activate(context, bean, new RxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                cloudView.hideProgressDialog();
                cloudView.showErr("激活成功");
                cloudView.activateDevice();
            }

            @Override
            public void onFailed(int code, String response) {
                cloudView.hideProgressDialog();
                cloudView.showErr(code+";"+response);
            }
        });
    }

    /**
     * Looks up the local file for a time-bar segment, shifting both of its bounds down by
     * TimeStringUtils.getTimeX() before the query. Failure code 20000 carries the remote file as
     * URL, directory and name joined by "Vn_nV" and triggers downloadFile; other failures only
     * close the dialog.
     */
    public void findFile(final Context context, final MyDBUtils dbUtils, RecordAlarmTimeSegment segment, CloudDayBean bean) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudModel.findFile(dbUtils, new CloudTimeBean("", "", segment.getStartTimeInMillisecond() - TimeStringUtils.getTimeX(), segment.getEndTimeInMillisecond() - TimeStringUtils.getTimeX(), ""), bean, new RxCallBack<VideoDbBean>() {
            @Override
            public void onSuccess(VideoDbBean response) {
                cloudView.showSelectVideo(response);
            }

            @Override
            public void onFailed(int code, String response) {
                cloudView.hideProgressDialog();
                if (code == 20000) {
                    String[] path = response.split("Vn_nV");
                    downloadFile(context, path[0], path[1], path[2]);
                    LogTools.print("视频地址=" + path[0]);
                    LogTools.print("视频路径=" + path[1]);
                    LogTools.print("视频名称=" + path[2]);
                }
            }
        });
    }
}
