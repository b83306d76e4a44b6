package vstc.BAYI.widgets.scalabletimebarview.bean;

/**
 * Header of one frame in a recorded video file (32 bytes, little-endian): start code 0xA815AA55,
 * type (0 key frame, 1 other video frame, others audio), stream, milliseconds, seconds since 1970,
 * frame number, data length, version and session.
 */
public class FrameInfo {
    public int startCode;
    public int type;
    public int streamId;
    public int miliTime;
    public long secondTime;
    public long frameNo;
    public long length;
    public int version;
    public int sessionId;

    public int getStartCode() {
        return startCode;
    }

    public int getType() {
        return type;
    }

    public int getMiliTime() {
        return miliTime;
    }

    public long getSecondTime() {
        return secondTime;
    }
}
