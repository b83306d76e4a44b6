/*
 * Plays a local recorded H.264 file by decoding one frame per timer tick. start opens the file and
 * schedules a task roughly every 66 ms after a 10 ms delay. Each tick reads a 32-byte
 * little-endian header into frameInfo, reads that many payload bytes, decodes them with
 * NativeCaller and hands the picture to refreshListenner. The tick shares the stream, header,
 * frameInfo and frame counter with start and cancle. Its end paths cancel the timer and close the
 * stream, and some also call finishListenner. Construct it, call start once, and call cancle to
 * stop early.
 */
package vstc.BAYI.mvp.thread;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import vstc.BAYI.bean.results.RenderBean;
import vstc.BAYI.rx.RxClickListenner;
import vstc.BAYI.rx.RxOnFinishListenner;
import vstc.BAYI.utilss.LogTools;
import vstc.BAYI.widgets.scalabletimebarview.bean.FrameInfo;
import vstc.BAYI.widgets.scalabletimebarview.utils.FrameInfoUtils;

import vstc2.nativecaller.NativeCaller;

public class VideoPlayTimer {

    private Context context;
    private String filePath;
    private RxClickListenner<RenderBean> refreshListenner;
    private RxOnFinishListenner<String> finishListenner;

    public static VideoPlayTimer playTimer;

    public VideoPlayTimer(Context context, String filePath, RxClickListenner<RenderBean> refreshListenner, RxOnFinishListenner<String> finishListenner) {
        this.context = context;
        this.filePath = filePath;
        this.refreshListenner = refreshListenner;
        this.finishListenner = finishListenner;
        frameInfo_order = 0;
    }

    /**
     * Starts true and is cleared by checkVideo for a null or missing path; once false, start
     * returns at once.
     */
    private boolean isVideoPlaying = true;

    private FileInputStream in;
    private int frameInfo_order = 0;
    private byte[] header;
    private int firstCode = 0;
    private int fileSumLength = 0;
    /**
     * Returns null only for a null path; for a missing file it still returns the File but clears
     * isVideoPlaying.
     */
    private File checkVideo() {
        //检查视频是否存在
        File file = null;
        if (filePath == null) {
            isVideoPlaying = false;
            return null;
        } else {
            file = new File(filePath);
            if (!file.exists()) {    //文件路径不存在
                isVideoPlaying = false;
                LogTools.print("文件不存在");
            }
        }
        return file;
    }

    public void start() {
        LogTools.printStar(3);
        // For a missing file on the first call, checkVideo returns a File and the FileInputStream
        // constructor throws and is caught. fileSumLength then stays 0, so the first tick ends
        // playback through finishListenner.
        if (!isVideoPlaying || checkVideo() == null) return;
        try {
            in = new FileInputStream(checkVideo());
            firstCode = 32;
            // A zero-length file likewise sends the first tick to the finish branch.
            fileSumLength = in.available();
            LogTools.print("总长度是：" + fileSumLength);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Prevents scheduling a second task. Because cancle leaves timer set, a cancelled instance
        // does not play again.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (fileSumLength != 0) { //读取帧头
                            header = new byte[firstCode];

                            // At end of file the timer is cancelled and the stream closed without
                            // calling finishListenner.
                            if (in.read(header) == -1) {    //读到文件末尾
                                timer.cancel();
                                closeStream();
                            }

                        } else {
                            timer.cancel();
                            closeStream();
                            finishListenner.onFinish("");
                            return;
                        }

                        ByteBuffer buffer = ByteBuffer.wrap(header, 0, firstCode);
                        //小端序
                        buffer.order(ByteOrder.LITTLE_ENDIAN);
                        frameInfo = FrameInfoUtils.getFrameInfo(buffer);

                        // Frames of any other type use up one tick each: their payload is skipped
                        // so the next tick starts on the following header.
                        if (frameInfo.getType() != 0 && frameInfo.getType() != 1) {
                            if (frameInfo.length > 0) in.skip(frameInfo.length);
                            return;
                        }
                        LogTools.print("帧长度：" + frameInfo.length);
                        new Date().getTime();
                        byte[] widthb = new byte[4];
                        byte[] heightb = new byte[4];
                        FrameInfoUtils.byteToInt(heightb);
                        FrameInfoUtils.byteToInt(widthb);
                        if (frameInfo.length == 0) {
                            //接收完毕，结束循环
                            LogTools.print("是否进来跳出去？");
                            timer.cancel();
                            closeStream();
                            finishListenner.onFinish("");
                            return;
                        }
                        //起始码 0xa815aa55
                        if (frameInfo.getStartCode() != -1474975147L) {
                            LogTools.print("0xa815aa55");
                        } else {
                            // Keeps the allocation below within the bytes still left in the file.
                            if (frameInfo.length < 0 || frameInfo.length > in.available()) {
                                //帧长度超出文件剩余数据，结束读取
                                timer.cancel();
                                closeStream();
                                return;
                            }
                            byte[] buffer2 = new byte[(int) frameInfo.length];    //根据这个长度获取byte数据，便于解码
                            // A read of -1 at end of file becomes length 0 for the decoder.
                            int readLength = Math.max(in.read(buffer2), 0);
                            //声明解码后数据保存容器，摄像机设备支持的分辨率最大是 720p，1280*720*1.5 = 1382400
                            byte[] outBytes = new byte[1382400];
                            int[] len = new int[2];
                            // On a positive result, len holds the width and then the height of the
                            // picture written to outBytes.
                            int ret = NativeCaller.DecodeH264Frame(buffer2, 0, outBytes, readLength, len);
                            if (ret > 0) {
                                //显示
                                int width = len[0];
                                int height = len[1];
                                // frameInfo_order counts every frame that passed the start-code
                                // check, decoded or not, so only a type-1 frame at position 0 is
                                // dropped.
                                if (frameInfo_order == 0 && frameInfo.type == 1) {
                                    LogTools.print("去掉第一帧的P帧");
                                } else {
                                    refreshListenner.onFinish(new RenderBean(outBytes, width, height));
                                }
                            }
                            frameInfo_order++;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 10, 66);
        }

    }

    private Timer timer;
    private FrameInfo frameInfo;

    /**
     * Can be called before start, since both the timer and the stream are checked for null.
     */
    public void cancle() {
        if (timer != null) {
            timer.cancel();
        }
        closeStream();
    }

    /**
     * Reached from several end paths; close errors are printed and ignored.
     */
    private void closeStream() {
        try {
            if (in != null) in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
