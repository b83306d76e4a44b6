package vstc2.nativecaller;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Shared helper for the decoded frames of the P2P layer: a VideoFrame is one decoded 4:2:0 (I420)
 * picture, width*height luma bytes followed by the quarter-size U and V planes. getRgb565 turns a
 * frame into the pixels of an RGB_565 Bitmap (2 bytes a pixel, native order), for snapshots.
 */
public class PPPManager {
    private static PPPManager instance;

    public static class VideoFrame {
        public byte[] videoBuffer;
        public int width;
        public int height;
        public int h264Data;
        public int length;
        public long sampleTime;
    }

    public static synchronized PPPManager shareInstance() {
        if (instance == null) {
            instance = new PPPManager();
        }
        return instance;
    }

    /**
     * A frame shorter than width*height*3/2 bytes gives the pixels it has and black for the rest.
     */
    public ByteBuffer getRgb565(VideoFrame frame) {
        int w = frame.width;
        int h = frame.height;
        ByteBuffer out = ByteBuffer.allocate(w * h * 2);
        out.order(ByteOrder.nativeOrder());
        byte[] yuv = frame.videoBuffer;
        int frameSize = w * h;
        int uBase = frameSize;
        int vBase = frameSize + frameSize / 4;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                int yi = j * w + i;
                int ci = (j / 2) * (w / 2) + (i / 2);
                if (yuv == null || vBase + ci >= yuv.length) {
                    out.putShort((short) 0);
                    continue;
                }
                int y = (yuv[yi] & 0xff) - 16;
                int u = (yuv[uBase + ci] & 0xff) - 128;
                int v = (yuv[vBase + ci] & 0xff) - 128;
                if (y < 0) {
                    y = 0;
                }
                int r = clamp((1192 * y + 1634 * v) >> 10);
                int g = clamp((1192 * y - 833 * v - 400 * u) >> 10);
                int b = clamp((1192 * y + 2066 * u) >> 10);
                out.putShort((short) (((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3)));
            }
        }
        out.rewind();
        return out;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
