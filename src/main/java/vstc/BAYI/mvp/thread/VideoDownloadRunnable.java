/*
 * Downloads one cloud-stored video segment when the local copy is missing or incomplete. run calls
 * findFile, which checks the local file and its database record. If both exist, it reports
 * success. Otherwise it deletes any partial file and asks the server for the segment's address
 * through getFileAddress. The address, target folder and file name reach run's callback packed
 * into one string, and downloadFile then fetches the video and saves a finished record. The
 * database helper, segment and day info are fixed at construction and shared by every step.
 */
package vstc.BAYI.mvp.thread;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.bean.reqeust.VideoAddresseRequestBean;
import vstc.BAYI.bean.results.CloudDayBean;
import vstc.BAYI.bean.results.CloudTimeBean;
import vstc.BAYI.mvp.model.CloudModel;
import vstc.BAYI.net.okhttp.HttpConstants;
import vstc.BAYI.rx.HttpCallBack;
import vstc.BAYI.rx.JsonBean;
import vstc.BAYI.rx.RxCallBack;
import vstc.BAYI.rx.RxHelper;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.bean.FileType;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoDbBean;
import vstc.BAYI.widgets.scalabletimebarview.utils.DownloadUtil;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyDBUtils;
import vstc.BAYI.widgets.scalabletimebarview.utils.MyFileUtils;

/**
 * @Description 下载线程
 */


public class VideoDownloadRunnable implements Runnable {

    private MyDBUtils dbUtils;
    private CloudTimeBean bean;
    private CloudDayBean dayBean;

    /**
     * 传递数据表和视频时间段
     *
     * @param dbUtils 数据表
     * @param bean    视频时间段
     * @param dayBean 当天的云存储信息
     */
    public VideoDownloadRunnable(MyDBUtils dbUtils, CloudTimeBean bean, CloudDayBean dayBean) {
        this.bean = bean;
        this.dayBean = dayBean;
        this.dbUtils = dbUtils;
    }

    @Override
    public void run() {

        String fileName = bean.getStartx()+"-"+bean.getEndx();
        MyFileUtils.getInstances().FindFile(fileName);
        // In this callback, onFailed is the normal path for a segment that still needs
        // downloading, not only for errors.
        findFile(dbUtils,bean,dayBean,new RxCallBack<VideoDbBean>() {
            @Override
            public void onSuccess(VideoDbBean bean) {
                //表示这些文件都下载过了，无需再下
                LogTools.print("文件已经存在，无需下载");
            }

            @Override
            public void onFailed(int code, String info) {
                //表示该视频没下载完整，info 为 地址Vn_nV路径Vn_nV名称
                if (code != 0) {
                    downloadFile(dbUtils, info.split("Vn_nV")[0], info.split("Vn_nV")[1], info.split("Vn_nV")[2]);
                    LogTools.print("视频地址=" + info.split("Vn_nV")[0]);
                    LogTools.print("视频路径=" + info.split("Vn_nV")[1]);
                    LogTools.print("视频名称=" + info.split("Vn_nV")[2]);
                }
            }

        });
    }

    //下载文件
    private void downloadFile(MyDBUtils dbUtils, String address, String videoPath, String videoName) {
        LogTools.print("下载连接=" + address);
        DownloadUtil.get().download(address, videoPath, videoName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                // For a name such as 100-200.H264 this yields 100-200, which becomes start time
                // 100 and end time 200. A name without a dash, or with non-numeric parts, throws
                // here.
                String fileName = videoName.replace(".H264","");
                VideoDbBean bean = new VideoDbBean();
                bean.setFileName(fileName);
                // Plain concatenation, so the stored path is only correct when videoPath already
                // ends with a separator.
                bean.setFilePath(videoPath+videoName);
                bean.setStartTime(Long.valueOf(fileName.split("-")[0]));
                bean.setEndTime(Long.valueOf(fileName.split("-")[1]));
                bean.setIsdone(true);
                // The record is marked done under the same start-end name that findFile passes to
                // findSingleVideo, which is how a later run skips the download.
                dbUtils.save(bean);
                LogTools.print("下载成功");
            }

            @Override
            public void onDownloading(int progress) {
                LogTools.print("--" + progress);
            }

            @Override
            public void onDownloadFailed(String reson) {
                LogTools.print("下载失败=" + reson);

            }
        });
    }


    /**
     * There are three outcomes. With no local file, it goes straight to the address request. A
     * file with a database record is reported through onSuccess. A file without a record is
     * treated as partial, deleted and requested again.
     */
    public void findFile(MyDBUtils utils,
                         CloudTimeBean bean, CloudDayBean dayBean, RxCallBack<VideoDbBean> back) {
        VideoDbBean info = null;
        String filename = bean.getStartx()+"-"+bean.getEndx();
        FileType type = MyFileUtils.getInstances().FindFile(filename);
        if (type.isFile) {
            info = utils.findSingleVideo(filename);
        } else {
            getFileAddress(type, dayBean, bean, back);
            return;
        }
        if (info == null) {
            //数据库无记录，说明文件未下载完整
            if (MyFileUtils.isExit(type.getFilePath())) {
                LogTools.print("删除不完整视频");
                new File(type.getFilePath()).delete();
            }
            getFileAddress(type, dayBean, bean, back);
        } else {
            LogTools.print("播放视频");
            back.onSuccess(info);
        }
    }

    /**
     * Posts a one-entry date list built from the segment, together with the license key and device
     * uid, and answers only through listenner.onFailed.
     */
    public void getFileAddress(FileType type, CloudDayBean dayBean, CloudTimeBean timeBean, RxCallBack<VideoDbBean> listenner) {
        LogTools.print("获取视频地址");
        List<String> list = new ArrayList<>();
        String time = TimeStringUtils.getDataString(timeBean);
        list.add(time);
        VideoAddresseRequestBean bean = new VideoAddresseRequestBean(list, CloudModel.licenseKey, dayBean.getUid());
        //向服务器获取播放连接地址
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_GETADDRESS, new Gson().toJson(bean),
                new HttpCallBack() {
                    @Override
                    public void onFinish(JsonBean bean) {
                        try {
                            JSONObject object = new JSONObject(bean.getJson());
                            LogTools.print("获取地址的key=" + dayBean.getUid() + "_" + time);
                            new VideoDbBean();
                            // The reply is keyed by uid, an underscore and the date string, and
                            // the three parts are joined with Vn_nV so run can split them back. If
                            // the key is absent or the body is not JSON, only the stack trace is
                            // printed and listenner is not called.
                            listenner.onFailed(1, object.getString(dayBean.getUid() + "_" + time) + "Vn_nV" + type.getPath() + "Vn_nV" + type.getName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(JsonBean bean) {
                        // Error replies use code 0, so run starts no download for them.
                        listenner.onFailed(0, bean.getJson());
                    }
                });

    }
}
