/*
 * Downloads one cloud file and records it. TimeStringUtils.getPathName turns the key into a name,
 * MyFileUtils gives the folder and file, and DownloadUtil fetches the address. On success a
 * VideoDbBean marked done is saved, so findSingleVideo can find it by that name. run returns once
 * the download is queued, and the row is written later from the download callback.
 */
package vstc.BAYI.widgets.scalabletimebarview.utils;

import android.content.Context;

import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.bean.DownloadBean;
import vstc.BAYI.widgets.scalabletimebarview.bean.FileType;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoDbBean;

/**
 * Downloads one cloud playback file (key and address) into the clip cache and records it as done
 * in the database, so the time bar finds it by its name "start-end".
 */
public class DownloadServices implements Runnable {
    private final DownloadBean bean;
    private final Context context;

    public DownloadServices(DownloadBean bean, Context context) {
        this.bean = bean;
        this.context = context;
    }

    @Override
    public void run() {
        final String fileName = TimeStringUtils.getPathName(bean.getKey());
        final FileType type = MyFileUtils.getInstances().FindFile(fileName);
        DownloadUtil.get().download(bean.getValue(), type.getPath(), type.getName(), new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                VideoDbBean video = new VideoDbBean();
                video.setFileName(fileName);
                video.setFilePath(type.getFilePath());
                // Start and end are parsed from the parts before and after the first "-":
                // "1000-2000" gives 1000 and 2000. A part that is not a number throws
                // NumberFormatException inside the callback.
                video.setStartTime(Long.valueOf(fileName.split("-")[0]));
                video.setEndTime(Long.valueOf(fileName.split("-")[1]));
                video.setIsdone(true);
                MyDBUtils.getDbUtils(context).save(video);
                LogTools.print("下载成功=" + fileName);
            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(String reason) {
                // A failure is only logged; no row is saved, so the clip is never marked done.
                LogTools.print("下载失败=" + reason);
            }
        });
    }
}
