/*
 * Plays a recorded file of framed H.264 video. Each frame starts with a 32-byte little-endian
 * header. A header with the expected start code and type 0 or 1 has its payload read and decoded
 * through NativeCaller into a YUV buffer, and the picture goes to refreshListenner. Payloads of
 * other types are skipped. Before each decode the thread sleeps for the gap between frame
 * timestamps minus the previous decode time, so playback follows the recorded pace. onStop ends
 * the loop. listenner.onFinish is called from the finally block once playback ends.
 */
package vstc.BAYI.mvp.thread;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;

import vstc.BAYI.bean.results.RenderBean;
import vstc.BAYI.history.MyRender;
import vstc.BAYI.rx.RxClickListenner;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.TimeStringUtils;
import vstc.BAYI.widgets.scalabletimebarview.bean.FrameInfo;
import vstc.BAYI.widgets.scalabletimebarview.utils.FrameInfoUtils;

import vstc2.nativecaller.NativeCaller;

/**
 * 开始播放视频
 */
public class StartPlayerH264 extends Thread {

    private int sumTime = 0;
    /**
     * Cleared when a frame length is zero or larger than the bytes left, which ends the loop.
     */
    private boolean flag = true; // 标志位
    private boolean isPlaying = true;
    private boolean isStart = true;
    private FrameInfo frameInfo;
    private MyRender myRender;

    private RxClickListenner<String> listenner;
    private RxClickListenner<RenderBean> refreshListenner;
    private Context context;
    private String filePath;


    /**
     * 已播放的秒数
     */
    private int inAddNum = 0;

    /**
     * 是否在运行状态
     */
    private boolean onRun = true;
    /**
     * 开始执行的时间
     */
    private long whileActionStart = 0;
    /**
     * 执行视频操作消耗的时间和当前帧的时间
     */
    private long consumeTime = 0, preFrameInfoTime = 0;
    /**
     * Running total of decode time, used only for logging.
     */
    private long consumeTimeAll = 0;
    /**
     * Running total of every computed gap, including negative ones and ones not slept. Used only
     * for logging.
     */
    private long sleepAll = 0;
    /**
     * 当前帧的顺序
     */
    private int frameOrder = 0;

    /**
     * The latest computed gap between frames. A gap of 5000 ms or more skips both the sleep and
     * the decode.
     */
    private long needSleepTime = 0;

    /**
     * Only stores its arguments. The file is opened in run().
     */
    public StartPlayerH264(Context context, String path, RxClickListenner<String> listenner, RxClickListenner<RenderBean> refreshListenner) {
        this.context = context;
        this.filePath = path;
        this.listenner = listenner;
        this.refreshListenner = refreshListenner;
    }


    /**
     * Clears onRun. The loop checks it before each frame, so the current frame still finishes.
     */
    public void onStop() {
        onRun = false;
    }

    public void run() {
        LogTools.print("开启了新的线程开启了新的线程");
        flag = true;
        isPlaying = true;
        isStart = true;
        onRun = true;
        // With a null path, run returns without calling either listener.
        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                LogTools.print("文件不存在");
            }

            // If opening fails, for example when the file is missing, in stays null and the
            // finally block still calls listenner.onFinish.
            InputStream in = null;
            try {
                inAddNum = 0;
                in = new FileInputStream(file);
                sumTime = 0;
                frameOrder=0;

                flag = true;
                // For a file stream this is the number of bytes left. An empty file skips the
                // loop, and onFinish fires at once.
                int size = in.available();
                LogTools.print("总长度是：" + size);
                whileActionStart = System.currentTimeMillis();
                while (onRun && size != 0 && flag) {
                    // Each frame is handled while holding the Context's monitor. When isPlaying is
                    // false, wait releases that monitor until something calls notify on the same
                    // Context.
                    synchronized (context) {
                        if (isPlaying) {
                            byte[] frameInfo_btye = new byte[32]; // 定一个32字节的数组
                            // End of file while reading a header ends playback normally.
                            if (in.read(frameInfo_btye) == -1) {
                                break;
                            }
                            ByteBuffer frameInfoBuf = ByteBuffer.wrap(frameInfo_btye, 0, 32); // 用ByteBuffer包装一下
                            frameInfoBuf.order(ByteOrder.LITTLE_ENDIAN); // 小端模式
                            // 读帧信息
                            frameInfo = FrameInfoUtils.getFrameInfo(frameInfoBuf);
                            //如果获取设备的帧头不正确，继续获取
                            if (frameInfo.getStartCode() != 0xA815AA55) {
                                // A header with the wrong start code is dropped, and reading
                                // continues with the next 32 bytes.
                                continue;
                            }
                            if (frameInfo.getType() == 0 || frameInfo.getType() == 1) {
                                LogTools.print("帧长度：" + frameInfo.length);
                                new Date().getTime();
                                byte[] lastFrameTimeByte = new byte[4];
                                FrameInfoUtils.byteToInt(lastFrameTimeByte);
                                byte[] byte4 = new byte[4];
                                FrameInfoUtils.byteToInt(byte4);
                                // A zero-length frame ends playback.
                                if (frameInfo.length == 0) {
                                    LogTools.print("是否进来跳出去？");
                                    flag = false;
                                    isStart = true;
                                    isPlaying = false;
                                    break;
                                }
                                // A negative length, or one larger than the remaining bytes, ends
                                // playback before the payload buffer is allocated.
                                if (frameInfo.length < 0 || frameInfo.length > in.available()) {
                                    LogTools.print("帧长度超出文件剩余长度：" + frameInfo.length);
                                    flag = false;
                                    isStart = true;
                                    isPlaying = false;
                                    break;
                                }
                                byte[] frameHeadBuf = new byte[(int) frameInfo.length]; // 帧数据
                                in.read(frameHeadBuf);
                                long cost = 0;// 解码耗时
                                byte[] yuvArray;
                                // Sized for one 1280x720 picture at 1.5 bytes per pixel:
                                // 1280*720*3/2 = 1,382,400 bytes.
                                yuvArray = new byte[1280 * 720 * 3 / 2];
                                // Receives the decoded width in index 0 and height in index 1 when
                                // decoding succeeds.
                                int[] resValue = new int[2];
                                resValue[0] = 0;
                                resValue[1] = 0;

                                int height = 0;
                                int width = 0;

                                LogTools.print("帧时间戳=" + frameInfo.getMiliTime() / 1000 + frameInfo.getSecondTime());


                                // Timing starts from the second frame, after both values have been
                                // set once. For example, with the previous frame at 10,000 ms,
                                // this one at 10,040 ms and the last decode taking 15 ms, the
                                // thread sleeps 25 ms. A negative gap, or one of 5000 ms or more,
                                // is not slept.
                                if (consumeTime != 0 && preFrameInfoTime != 0) {
                                    LogTools.print("当前时间是：" + TimeStringUtils.getDateFormat(frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L));
                                    LogTools.print("sleep总时间=" + sleepAll);
                                    sleepAll += ((frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L) - preFrameInfoTime - consumeTime);
                                    long temp_consumeTime = ((frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L) - preFrameInfoTime - consumeTime);
                                    needSleepTime = ((frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L) - preFrameInfoTime - consumeTime);

                                    /*********处理第一帧过大的问题*********/
                                    if (temp_consumeTime >= 0 && needSleepTime < 5000) {
                                        LogTools.print("sleep=" + needSleepTime + " temp_consumeTime:" + temp_consumeTime);
                                        Thread.sleep(needSleepTime);
                                    }
                                }

                                // Frame time in milliseconds is miliTime plus secondTime times
                                // 1000. It is kept for the next frame's gap.
                                preFrameInfoTime = frameInfo.getMiliTime() + frameInfo.getSecondTime() * 1000L;
                                /*********解码时间*********/
                                long decode_start = System.currentTimeMillis();

                                // After a gap of 5000 ms or more this frame is not decoded, so
                                // consumeTime keeps its older value for the next gap.
                                if (needSleepTime < 5000) {
                                    int res = NativeCaller.DecodeH264Frame(frameHeadBuf, 0, yuvArray, (int) frameInfo.length, resValue);
                                    cost = System.currentTimeMillis() - decode_start;
                                    // The decode time is subtracted from the next gap, so time
                                    // spent decoding counts toward the frame interval.
                                    consumeTime = cost;
                                    consumeTimeAll += consumeTime;
                                    LogTools.print("解码总时间=" + consumeTimeAll);
                                    if (res > 0) {
                                        width = resValue[0];
                                        height = resValue[1];
                                        // frameOrder counts every header with a valid start code.
                                        // Only when the very first one is type 1 is its decoded
                                        // picture withheld.
                                        if(frameOrder==0&&frameInfo.type==1){
                                            LogTools.print("去掉第一帧的P帧");
                                        }else{
                                            refreshListenner.onFinish(new RenderBean(yuvArray, width, height));
                                        }
                                    } else {
                                        LogTools.print("DecodeH264Frame：" + res);
                                    }
                                }
                            } else if (frameInfo.length > 0) {
                                // Other frame types are skipped by their length without decoding.
                                in.skip(frameInfo.length);
                            }
                            // Whole seconds since the loop began. inAddNum only ever grows.
                            int inAdd = (int) (System.currentTimeMillis() - whileActionStart) / 1000;
                            if (inAddNum < inAdd) {
                                inAddNum = inAdd;
                            }
                            frameOrder++;
                        } else {
                            // Holds the thread here without reading, until notify is called on the
                            // Context.
                            context.wait();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                        sumTime = 0;
                        LogTools.print("视频播放总时间=" + (System.currentTimeMillis() - whileActionStart) / 1000);
                        LogTools.print("播放结束");
                        // If close throws, the IOException is printed and this call is not
                        // reached.
                        listenner.onFinish("");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Reached when the file could not be opened.
                    listenner.onFinish("");
                }
            }

        }
    }


}
