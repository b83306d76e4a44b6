package vstc.BAYI.widgets.scalabletimebarview.utils;

import java.nio.ByteBuffer;

import vstc.BAYI.widgets.scalabletimebarview.bean.FrameInfo;

/**
 * Reads frame headers of recorded video files.
 */
public class FrameInfoUtils {

    /** Reads one header from the buffer's position; the buffer must be in little-endian order. */
    public static FrameInfo getFrameInfo(ByteBuffer cc) {
        FrameInfo frame = new FrameInfo();
        frame.startCode = cc.getInt();
        frame.type = 0xff & cc.get();
        frame.streamId = 0xff & cc.get();
        frame.miliTime = 0xffff & cc.getShort();
        frame.secondTime = 0xffffffffL & cc.getInt();
        frame.frameNo = 0xffffffffL & cc.getInt();
        frame.length = cc.getInt();
        frame.version = 0xff & cc.get();
        frame.sessionId = 0xff & cc.get();
        return frame;
    }

    /** The four bytes as a little-endian int. */
    public static int byteToInt(byte[] b) {
        return (b[0] & 0xff) | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
    }
}
