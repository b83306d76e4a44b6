/*
 * Turns recorded time ranges into timeline segments and drives cloud video downloads for them.
 * Segment strings become RecordAlarmTimeSegment objects, and getDownloadList and getPositon pick
 * indices around a playback position. The download methods map segments back to cloud times or to
 * local file names, then queue work on single-thread executors. downloadServiceOnBackGround checks
 * local files and the database first, asks PlayBackImpl for addresses, and queues one
 * DownloadServices task per returned address. downLoadBeanList is reset on each call of that
 * method, and executorService is replaced in its callback whenever addresses come back.
 */
package vstc.BAYI.widgets.scalabletimebarview.utils;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vstc.BAYI.bean.results.CloudDayBean;
import vstc.BAYI.bean.results.CloudTimeBean;
import vstc.BAYI.mvp.thread.VideoDownloadRunnable;
import vstc.BAYI.net.impl.PlayBackImpl;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.ImplListenner;
import vstc.BAYI.widgets.scalabletimebarview.RecordAlarmTimeSegment;
import vstc.BAYI.widgets.scalabletimebarview.TimeFragment;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.bean.DownloadBean;
import vstc.BAYI.widgets.scalabletimebarview.bean.FileType;
import vstc.BAYI.widgets.scalabletimebarview.bean.RecordTimeBean;
import vstc.BAYI.widgets.scalabletimebarview.bean.VideoDbBean;

/**
 * Module:   TimeViewHelper.java
 */
public class TimeViewHelper
{
    /**
     * Lazily creates the shared instance, checking for null again inside the class lock so two
     * threads that both pass the first check still create only one.
     */
    public static TimeViewHelper getInstances()
    {
        if (instances == null)
        {
            synchronized (TimeViewHelper.class)
            {
                if (instances == null)
                    instances = new TimeViewHelper();
            }
        }
        return instances;
    }

    public static TimeViewHelper instances;

    /**
     * Set just before the address request is sent; used only for the elapsed-time log in the
     * callback.
     */
    private long startTime = 0;

    /**
     * Assigned in the address callback of downloadServiceOnBackGround, and only when at least one
     * address came back.
     */
    private ExecutorService executorService;

    /**
     * Filled by the address callback with one key and address pair per JSON entry.
     */
    private ArrayList<DownloadBean> downLoadBeanList;

    /**
     * 生成碎片
     */
    public TimeFragment initFragment(FragmentManager manger, int resoceViewId)
    {
        // The fragment is added and committed straight into the given container; commit schedules
        // the transaction, so the fragment's views may not exist yet when this returns.
        TimeFragment timeFragment = new TimeFragment();
        manger.beginTransaction().add(resoceViewId, timeFragment).commit();
        return timeFragment;
    }

    /**
     * 生成碎片集合
     */
    public List<RecordAlarmTimeSegment> getRecordAlarmTimeSegmentList(ArrayList<String> list)
    {
        List<RecordAlarmTimeSegment> listAlarmTimeSegment = new ArrayList<>();
        String[] time;
        // Null or empty input gives an empty list, never null.
        if (list == null || list.size() == 0)
        {
            return listAlarmTimeSegment;
        }
        listAlarmTimeSegment = new ArrayList<>();
        for (int i = 0; i < list.size(); i++)
        {
            // Each entry holds a start and an end separated by "v", and both halves go to
            // TimeStringUtils.time2string; an entry without a "v" throws
            // ArrayIndexOutOfBoundsException at time[1].
            time = list.get(i).split("v");
            RecordTimeBean timeBean = TimeStringUtils.time2string(time[0], time[1]);
            listAlarmTimeSegment.add(new RecordAlarmTimeSegment(timeBean.getStartTime(), timeBean.getEndTime()));
        }
        return listAlarmTimeSegment;
    }

    /**
     * 获取下载集合
     */
    public List<RecordAlarmTimeSegment> getDownloadList(int position, List<RecordAlarmTimeSegment> list)
    {
        // 生成下载集合
        List<RecordAlarmTimeSegment> downList = new ArrayList<RecordAlarmTimeSegment>();

        // Takes up to three segments from position onward, stopping at the end of the list.
        for (int i = 0; i < 3; i++)
        {
            if ((position + i) > list.size() - 1)
            {
                break;
            }
            LogTools.print("position数据+=" + (position + i));
            downList.add(list.get(position + i));
        }

        // Then adds the segments four, three and two places before position, skipping any index
        // below zero; the one just before position is not included. For position 5 in a list of 7,
        // the result holds indices 5, 6, 1, 2, 3 in that order.
        for (int j = 4; j > 1; j--)
        {
            if (position - j >= 0)
            {
                LogTools.print("position数据-=" + (position - j));
                downList.add(list.get(position - j));
            }
        }

        LogTools.print("*************************");
        return downList;
    }

    public static void switchFragment(int position, List<TimeFragment> timeFragmentList)
    {
        if (position <= timeFragmentList.size() - 1)
        {
            timeFragmentList.get(position);
        }
    }

    /**
     * 获取文件的真实位置
     */
    public int getPositon(List<RecordAlarmTimeSegment> list, VideoDbBean videoDbBean)
    {
        // Database times lack the getTimeX() offset that segment times carry, so it is added back
        // before comparing.
        long mStartTime = videoDbBean.getStartTime() + TimeStringUtils.getTimeX();
        long mEndTime = videoDbBean.getEndTime() + TimeStringUtils.getTimeX();
        int p = 0;
        for (int i = 0; i < list.size(); i++)
        {
            // Both ends must match exactly and the first match wins; when nothing matches the
            // result is 0, the same as a match at index 0.
            if (list.get(i).getStartTimeInMillisecond() == mStartTime && list.get(i).getEndTimeInMillisecond() == mEndTime)
            {
                p = i;
                LogTools.print("position============" + p);
                break;
            }
        }
        return p;
    }

    /**
     * 下载新视频文件
     */
    public ExecutorService downloadMoreFile(MyDBUtils dbUtils, CloudDayBean cloudDayBean, List<RecordAlarmTimeSegment> list, int position, int num)
    {
        LogTools.print("下载新视频");
        // A fresh single-thread executor on each call, so these downloads run one after another in
        // queue order; it is returned without shutdown, leaving that to the caller.
        ExecutorService service = Executors.newSingleThreadExecutor();
        // Queues at most num segments starting at position, fewer if the list ends first; a num of
        // zero or less queues nothing.
        for (int i = 0; i < num && position + i < list.size(); i++)
        {
            // Subtracting getTimeX() turns segment times back into cloud times, the reverse of the
            // adjustment in getPositon.
            CloudTimeBean cloudTimeBean = new CloudTimeBean("", "", list.get(position + i).getStartTimeInMillisecond() - TimeStringUtils.getTimeX(), list.get(position + i).getEndTimeInMillisecond() - TimeStringUtils.getTimeX(), cloudDayBean.getUid());
            service.execute(new VideoDownloadRunnable(dbUtils, cloudTimeBean, cloudDayBean));
        }
        return service;
    }

    /**
     * 下载文件
     */
    public ExecutorService downloadServiceOnBackGround(final Context context, List<RecordAlarmTimeSegment> list)
    {
        int i = 0;
        ArrayList<String> downloadList = new ArrayList<>();
        downLoadBeanList = new ArrayList<>();
        for (i = 0; i < list.size(); i++)
        {
            // Local files are named by the segment's start and end milliseconds joined by "-",
            // e.g. "1000-5000".
            String fileName = list.get(i).getStartTimeInMillisecond() + "-" + list.get(i).getEndTimeInMillisecond();

            FileType file = MyFileUtils.getInstances().FindFile(fileName);

            // An existing file with no database record, or one not marked done, is deleted and
            // queued again. A complete file is skipped, and a missing file is queued.
            if (file.isFile)
            {
                // 本地文件未下载完成时删除并重新下载
                VideoDbBean videoDbBean = MyDBUtils.getDbUtils(context).findSingleVideo(fileName);
                if (videoDbBean == null || !videoDbBean.isdone())
                {
                    File file2 = new File(file.getFilePath());
                    file2.delete();
                    downloadList.add(TimeStringUtils.getDownLoadKey(fileName));
                }
            } else
            {
                downloadList.add(TimeStringUtils.getDownLoadKey(fileName));
            }
        }

        startTime = System.currentTimeMillis();
        PlayBackImpl.getInstances().getVideoaddress(downloadList, new ImplListenner()
        {
            @Override
            public void onFinish(String result, int flag)
            {
                JSONObject obj = null;
                try
                {
                    // The reply is a JSON object mapping each download key to its address;
                    // malformed JSON is only printed and nothing is queued.
                    obj = new JSONObject(result);
                    Iterator it = obj.keys();
                    while (it.hasNext())
                    {
                        // 获得key
                        String key = it.next().toString();
                        LogTools.print("下载连接=" + obj.getString(key));
                        downLoadBeanList.add(new DownloadBean(key, obj.getString(key)));
                    }
                    if (downLoadBeanList != null && downLoadBeanList.size() > 0)
                    {
                        // All downloads run in sequence on one thread. Shutdown lets the queued
                        // tasks finish but accepts no new ones, so the elapsed time logged below
                        // covers the request and the queueing, not the downloads.
                        executorService = Executors.newSingleThreadExecutor();
                        LogTools.print("下载文件个数为=" + downLoadBeanList.size());
                        for (int i = 0; i < downLoadBeanList.size(); i++)
                        {
                            LogTools.print("下载链接为=" + downLoadBeanList.get(i).getValue());
                            executorService.execute(new DownloadServices(downLoadBeanList.get(i), context));
                        }
                        executorService.shutdown();
                        LogTools.print("下载结束==" + (System.currentTimeMillis() - startTime));
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // executorService is assigned inside the callback, so this returns whatever the field
        // holds when this line runs.
        return executorService;
    }
}
