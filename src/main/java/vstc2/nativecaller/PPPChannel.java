/*
 * Wraps one peer-to-peer camera session built on NativeFilter and turns its raw reads into
 * listener callbacks. startConnect runs onReadLoop on a worker thread: it connects, reports status
 * codes, sends check_user, then reads 8-byte headers and bodies from the command channel and hands
 * each body to processCommand, which parses the "key=value;" text into a Bundle for the listener.
 * startLiveStreaming starts a second thread that reads frame headers and payloads from the video
 * channel, decodes them through NativeFilter and passes frames to the listener, or emits blank
 * frames in mock mode. Both loops share mSessionHandle, mPPPStatus and the running flags, so
 * onStop resetting them ends both loops at their next check. The listener must be set before
 * startConnect, because status notifications call it without a null check.
 */
package vstc2.nativecaller;

import android.os.Bundle;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 这是一个包装类，把底层C回调的数据再次统一包装
 */
public class PPPChannel {
    public static final String TAG = "PPPChannel";

    /**
     * Channel numbers passed to NativeFilter reads and writes: command traffic uses 0 and the
     * video loop reads from 1.
     */
    public static final int P2P_CMDCHANNEL = 0;
    public static final int P2P_VIDEOCHANNEL = 1;
    public static final int P2P_AUDIOCHANNEL = 2;
    public static final int P2P_TALKCHANNEL = 3;
    public static final int P2P_PLAYBACK = 4;

    /**
     * CMD_START_CODE is the first short of every outgoing header built by getCgiCommon; the CGI
     * values are the command ids that processCommand matches in incoming headers.
     */
    public static final int CMD_START_CODE = 0xa01;
    public static final int CGI_CHECK_USER = 0x60a0;
    public static final int CGI_IEGET_CAM_PARAMS = 0x6003;
    public static final int CGI_IESET_SNAPSHOT = 0x6015;
    public static final int CGI_IESET_USER = 0x600e;
    public static final int CGI_IESET_WIFI = 0x6011;
    public static final int CGI_IESET_WIFISCAN = 0x602a;
    public static final int CGI_IEREBOOT = 0x6027;
    public static final int CGI_IEGET_STATUS = 0x6001;
    public static final int CGI_IEGET_PARAM = 0x6002;
    public static final int CGI_DECODER_CONTROL = 0x6019;
    public static final int CGI_CAM_CONTROL = 0x6012;
    public static final int CGI_IEGET_WIFI_SCAN = 0x6008;

    /**
     * Called from the command or play worker thread, not from the caller of startConnect;
     * notifyMessage always gets type 0 and a status code, notifyControlResponse gets the code
     * chosen in processCommand.
     */
    public interface IListener {
        void notifyControlResponse(String cameraId, int type, Bundle parser);

        void notifySnapshot(String cameraId, byte[] buf, int length);

        void notifyMessage(String cameraId, int type, int code);

        void notifyVideoData(String cameraId, byte[] buf, int size, int width, int height, long timestamp);
    }

    /**
     * Negative results of NativeFilter.connect, translated to status codes by the switch in
     * onReadLoop.
     */
    public class E {
        public static final int ERROR_PPPP_SUCCESSFUL = 0;
        public static final int ERROR_PPPP_NOT_INITIALIZED = -1;
        public static final int ERROR_PPPP_ALREADY_INITIALIZED = -2;
        public static final int ERROR_PPPP_TIME_OUT = -3;
        public static final int ERROR_PPPP_INVALID_ID = -4;
        public static final int ERROR_PPPP_INVALID_PARAMETER = -5;
        public static final int ERROR_PPPP_DEVICE_NOT_ONLINE = -6;
        public static final int ERROR_PPPP_FAIL_TO_RESOLVE_NAME = -7;
        public static final int ERROR_PPPP_INVALID_PREFIX = -8;
        public static final int ERROR_PPPP_ID_OUT_OF_DATE = -9;
        public static final int ERROR_PPPP_NO_RELAY_SERVER_AVAILABLE = -10;
        public static final int ERROR_PPPP_INVALID_SESSION_HANDLE = -11;
        public static final int ERROR_PPPP_SESSION_CLOSED_REMOTE = -12;
        public static final int ERROR_PPPP_SESSION_CLOSED_TIMEOUT = -13;
        public static final int ERROR_PPPP_SESSION_CLOSED_CALLED = -14;
        public static final int ERROR_PPPP_REMOTE_SITE_BUFFER_FULL = -15;
        public static final int ERROR_PPPP_USER_LISTEN_BREAK = -16;
        public static final int ERROR_PPPP_MAX_SESSION = -17;
        public static final int ERROR_PPPP_UDP_PORT_BIND_FAILED = -18;
        public static final int ERROR_PPPP_USER_CONNECT_BREAK = -19;
        public static final int ERROR_PPPP_SESSION_CLOSED_INSUFFICIENT_MEMORY = -20;
    }

    private String mName;
    private String mCameraId;
    private String mUsername;
    private String mPassword;
    /**
     * A value above 0 means an open session; both loops stop once it is 0 or less.
     */
    private int mSessionHandle;
    private int mPPPMode;
    /**
     * Set only through setPPPStatus; the command loop keeps running only while it stays at 2 or
     * below.
     */
    private int mPPPStatus;
    private boolean mIsMock;
    private boolean mIsRecoding;
    private RecordCallback mRecordCallback;

    /**
     * Polled by the loops without the lock; clearing them asks a loop to exit once its current
     * read returns.
     */
    private boolean mIsCommandRunning;
    private boolean mIsPlayRunning;
    /**
     * Non-null while a loop runs; each thread nulls its field on exit so the start methods can
     * launch a new one.
     */
    private Thread mCommandThread;
    private Thread mPlayThread;

    /**
     * Fields of the video frame header, each widened so that unsigned values stay non-negative.
     */
    public static class FrameInfo {
        public long startCode;
        public int type;
        public int streamId;
        public int miliTime;
        public long secondTime;
        public long frameNo;
        public long length;
        public int version;
        public int sessionId;
    }

    /**
     * Counts bytes and frames seen by the play loop; the totals are cumulative, and the averages
     * are per second over roughly the last one to two seconds.
     */
    public class ChannelStat {
        private long mUpdated;
        private long mBytes;
        private long mLastBytes;
        private long mAvgBytes;
        private long mFrames;
        private long mLastFrames;
        private long mAvgFrames;

        private long mTotalBytes;
        private long mTotalFrames;
        private long mLastUpdated;

        /**
         * Only this getter recomputes the averages before returning; the other getters return what
         * the last onStat left.
         */
        public long getTotalFrames() {
            onStat();
            return mTotalFrames;
        }

        public long getTotalBytes() {
            return mTotalBytes;
        }

        public long getAvgBytes() {
            return mAvgBytes;
        }

        public long getAvgFrames() {
            return mAvgFrames;
        }

        /**
         * Example: mTotalBytes 4000, mLastBytes 0, 2000 ms since mLastUpdated gives mAvgBytes =
         * 4000 * 1000 / 2000 = 2000 bytes per second.
         */
        public void onStat() {
            long now = System.currentTimeMillis();
            long duration = now - mLastUpdated;
            if (duration > 0) {
                mAvgBytes = (mTotalBytes - mLastBytes) * 1000 / duration;
                mAvgFrames = (mTotalFrames - mLastFrames) * 1000 / duration;
            }

            duration = now - mUpdated;
            if (duration <= 0) {
                return;
            }

            // Once a window passes 1000 ms, mLastBytes becomes the total at that window's start,
            // since mBytes counted only this window. Example: window start at 1500 ms with total
            // 3000 makes the next baseline 3000 bytes at 1500 ms.
            if (duration > 1000) {
                long update = mTotalBytes - mBytes;
                long frames = mTotalFrames - mFrames;
                mLastBytes = update;
                mLastFrames = frames;
                mLastUpdated = mUpdated;
                mBytes = 0;
                mFrames = 0;

                mUpdated = System.currentTimeMillis();
            }
        }

        /**
         * Zeroing mUpdated makes the next stat call open a new window; window counters and
         * baselines are left as they are.
         */
        public void reset() {
            mUpdated = 0;
            mTotalBytes = 0;
            mTotalFrames = 0;
        }

        /**
         * The first frame after construction or reset stamps the window start.
         */
        public void stat(int size) {
            mTotalFrames += 1;
            mTotalBytes += size;
            mBytes += size;
            mFrames += 1;
            if (mUpdated == 0) {
                mUpdated = System.currentTimeMillis();
            }

            onStat();
        }
    }

    /**
     * notifyControlResponse and notifyPPPStatus dereference this directly, while the snapshot path
     * and both play loops check for null.
     */
    private IListener mListener;
    private ChannelStat mChannelStat = new ChannelStat();
    private long mRecordStartTime;
    private String mRecordFilename;

    private void startRecording() {
    }

    private void stopRecording() {

    }

    public interface RecordCallback {
        void onStartRecording(String filename);

        void onEndRecording(String filename);
    }

    /**
     * Only stores the flag and callback; the NAL-level onVideoStream returns at once while the
     * flag is false, and onStop clears it.
     */
    public void setRecord(boolean enable, RecordCallback callback) {
        mIsRecoding = enable;
        mRecordCallback = callback;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCameraId() {
        return mCameraId;
    }

    public void setCameraId(String id) {
        mCameraId = id;
    }

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public int getSessionHandle() {
        return mSessionHandle;
    }

    public void setSessionHandle(int handle) {
        mSessionHandle = handle;
    }

    public int getStatus() {
        return getPPPStatus();
    }

    public int getPPPMode() {
        return mPPPMode;
    }

    public void setPPPMode(int pppmode) {
        mPPPMode = pppmode;
    }

    public int getPPPStatus() {
        return mPPPStatus;
    }

    /**
     * Logs each change together with the camera id.
     */
    public void setPPPStatus(int state) {
        mPPPStatus = state;
        Log.i(TAG, "setPPPStatus: " + mCameraId + ":" + mPPPStatus);
    }

    public boolean isMock() {
        return mIsMock;
    }

    public void setMock(boolean mock) {
        mIsMock = mock;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    /**
     * The synchronized check and set keep a second command thread from starting; the call returns
     * 0 whether or not it started one.
     */
    public synchronized int startConnect() {
        if (mCommandThread != null) {
            Log.i(TAG, "已经在运行了");
            return 0;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                onReadLoop();
                mCommandThread = null;
            }
        });

        Log.i(TAG, "启动连接线程...");
        mCommandThread = thread;
        mCommandThread.start();
        return 0;
    }

    protected void notifyControlResponse(int channel, Bundle parser) {
        mListener.notifyControlResponse(mCameraId, channel, parser);
    }

    /**
     * Stores the status first, so the listener and the command loop see the same value.
     */
    protected void notifyPPPStatus(int status) {
        setPPPStatus(status);
        mListener.notifyMessage(getCameraId(), 0, status);
    }

    /**
     * Splits an Annex B H.264 buffer at 4-byte 00 00 00 01 start codes and expects the buffer to
     * begin with one. Example: start codes at 0, 10 and 20 with size 30 produce units [0,10) and
     * [10,20) in the loop, then [20,30) flagged complete. For type 1, units of NAL type 7 or 8 are
     * skipped by moving start_offset past them without emitting.
     */
    protected void onVideoStream(String cameraId, byte[] buf, int size, int type, long timestamp) {
        if (size <= 4) {
            return;
        }
        if (size > buf.length) {
            return;
        }

        // 这里将收到的h264流分割成NAL单元
        int start_offset = 0;
        int length = 0, i = 0, send_length = 0;
        boolean is_iframe = false;
        if (type == 0x00)
            is_iframe = true;

        // The scan starts at 4 so the leading start code is not taken as a split, and stops at
        // size - 4 so buf[i + 3] stays in range.
        for (i = 4; i < size - 4; ) {
            if (buf[i] != 0 || buf[i + 1] != 0 || buf[i + 2] != 0 || buf[i + 3] != 1) {
                i++;
                continue;
            }

            send_length = i - start_offset;
            int nal_type = (buf[start_offset + 4] & 0x1F);
            if (type == 0x01 && (nal_type == 7 || nal_type == 8)) {
                start_offset = i;
                i += 4;
                continue;
            }

            ByteBuffer videoData = ByteBuffer.wrap(buf, start_offset, send_length);
            onVideoStream(cameraId, videoData, is_iframe, false, timestamp);
            is_iframe = false;
            start_offset = i;
            i += 4;
        }

        // The tail is emitted only when more than 4 bytes remain after its start code.
        if (start_offset < size - 4) {
            ByteBuffer videoData = ByteBuffer.wrap(buf, start_offset, size - start_offset);
            onVideoStream(cameraId, videoData, is_iframe, true, timestamp);
        }
    }

    /**
     * Receives each NAL unit from the splitter; with recording off the unit is dropped at once.
     */
    protected void onVideoStream(String uid, ByteBuffer buf, boolean is_iframe, boolean is_complete, long timestamp) {
        if (!mIsRecoding) {
            return;
        }
    }

    /**
     * Reports status 0, then connects; on success the handle is stored and status 1 reported
     * before check_user is sent. Its reply reaches processCheckUser, which sets status 2 to keep
     * the loop running or 8 to end it.
     */
    protected void onReadLoop() {
        Log.i(TAG, "startChannel: " + getCameraId() + "/" + getSessionHandle());
        notifyPPPStatus(0);

        int sid = NativeFilter.connect(getCameraId());
        if (sid < 0) {
            Log.i(TAG, "连接失败: " + getCameraId() + "/" + sid);

            int status = 0;
            // Example mapping: -6 gives 6, -3 or -19 give 4, -4, -8 or -9 give 5, and any other
            // negative value gives 3.
            switch (sid) {
                case E.ERROR_PPPP_DEVICE_NOT_ONLINE:
                    status = 6;
                    break;

                case E.ERROR_PPPP_USER_CONNECT_BREAK:
                case E.ERROR_PPPP_TIME_OUT:
                    status = 4;
                    break;

                case E.ERROR_PPPP_ID_OUT_OF_DATE:
                case E.ERROR_PPPP_INVALID_PREFIX:
                case E.ERROR_PPPP_INVALID_ID:
                    status = 5;
                    break;

                default:
                    status = 3;
                    break;
            }

            notifyPPPStatus(status);
            return;
        }

        Log.i(TAG, "连接成功: " + getCameraId() + "/" + sid);
        mIsCommandRunning = true;

        setSessionHandle(sid);
        notifyPPPStatus(1);

        int ret = checkUser();
        byte[] buf = new byte[64 * 1024];
        while (mIsCommandRunning) {
            if (mSessionHandle <= 0) {
                break;
            }
            if (mPPPStatus > 2) {
                break;
            }

            // Any negative read result ends the loop, which then falls through to onStop.
            ret = NativeFilter.fullRead(mSessionHandle, P2P_CMDCHANNEL, buf, 8);
            if (ret < 0) {
                break;
            }

            ByteBuffer packet = ByteBuffer.wrap(buf, 0, 8);
            packet.order(ByteOrder.LITTLE_ENDIAN);

            // Four little-endian unsigned 16-bit fields. Example: bytes 01 0a a0 60 give start
            // 0x0a01 and command_id 0x60a0.
            int start = packet.getShort() & 0xffff;
            int command_id = packet.getShort() & 0xffff;
            int packet_size = packet.getShort() & 0xffff;
            int checksum = packet.getShort() & 0xffff;

            Log.i(TAG,
                    start + "/" + command_id + "/" + packet_size + "/" + checksum);

            // packet_size is masked to 0..65535, so the body always fits the 64 KiB buffer.
            if (packet_size < 0 || packet_size > buf.length) {
                break;
            }

            if (mSessionHandle <= 0) {
                break;
            }

            // The body overwrites the header from offset 0, so processCommand sees only the body
            // bytes.
            ret = NativeFilter.fullRead(mSessionHandle, P2P_CMDCHANNEL, buf, packet_size);
            if (ret < 0) {
                break;
            }

            processCommand(command_id, buf, packet_size);
        }
        // onStop closes the session and zeroes the handle, which also stops the play loop at its
        // next check.
        mIsCommandRunning = false;

        onStop();
    }

    /**
     * Snapshot bodies go to the listener as raw bytes; every other body is decoded with the
     * platform default charset, parsed, and forwarded under a listener code, except the check_user
     * reply, which sets the status instead. Both Wi-Fi scan ids map to 20, and unknown ids are
     * parsed and dropped.
     */
    protected void processCommand(int command_id, byte[] buf, int size) {
        if (command_id == CGI_IESET_SNAPSHOT) {
            if (mListener != null) {
                mListener.notifySnapshot(getCameraId(), buf, size);
            }
            return;
        }

        String cgi = new String(buf, 0, size);
        Log.w(TAG, "processCommand: " + String.format("0x%x", command_id));

        Bundle parser = parseResult(cgi);
        switch (command_id) {
            case CGI_IEREBOOT:
                notifyControlResponse(8, parser);
                break;

            case CGI_CHECK_USER:
                processCheckUser(parser);
                break;

            case CGI_IESET_USER:
                notifyControlResponse(10, parser);
                break;

            case CGI_IESET_WIFI:
                notifyControlResponse(11, parser);
                break;

            case CGI_IESET_WIFISCAN:
                notifyControlResponse(20, parser);
                break;

            case CGI_CAM_CONTROL:
                notifyControlResponse(6, parser);
                break;

            case CGI_DECODER_CONTROL:
                notifyControlResponse(3, parser);
                break;

            case CGI_IEGET_CAM_PARAMS:
                notifyControlResponse(2, parser);
                break;

            case CGI_IEGET_PARAM:
                notifyControlResponse(4, parser);
                break;

            case CGI_IEGET_STATUS:
                notifyControlResponse(13, parser);
                break;

            case CGI_IEGET_WIFI_SCAN:
                notifyControlResponse(20, parser);
                break;

            default:
                break;
        }
    }

    /**
     * Sets the handle to 110 so the handle checks pass; onStop skips closing it because mock mode
     * is on.
     */
    protected void onPlayMockLoop() {
        Log.d(TAG, "onPlayMockLoop: 开始播放...");
        mIsPlayRunning = true;
        mSessionHandle = 110;

        // 640 * 360 = 230400 luma bytes, and 3/2 of that gives a 345600-byte 4:2:0 frame, sent
        // zero-filled about five times a second with timestamp 0.
        int ch1 = 640 * 360;
        int ch2 = ch1 * 3 / 2;

        String uid = getCameraId();
        byte[] buf = null;
        while (mIsPlayRunning) {
            if (mSessionHandle <= 0) {
                break;
            }

            if (buf == null) {
                buf = new byte[ch2];
            }

            // 1/5 s
            try {
                Thread.sleep(200);
            } catch (InterruptedException ignore) {
            }

            if (mListener != null) {
                mListener.notifyVideoData(uid, buf, ch2, 640, 360, 0);
            }
        }

        Log.d(TAG, "onPlayMockLoop: 停止播放...");
    }

    /**
     * Uses the full-range BT.601 coefficients; note the argument order r, b, g. Example: r = 255,
     * g = b = 0 gives y = 76, u = -43 clamped to 0, v = 127.
     */
    public void mockRgb2Yuv(int r, int b, int g, byte[] yuv) {
        int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        int u = (int) (-0.16874 * r - 0.33126 * g + 0.5 * b);
        int v = (int) (+0.5 * r - 0.41869 * g - 0.08131 * b);

        if (y < 0) {
            y = 0;
        } else if (y > 255) {
            y = 255;
        }
        yuv[0] = (byte) (y & 0xff);

        if (u < 0) {
            u = 0;
        } else if (u > 255) {
            u = 255;
        }
        yuv[1] = (byte) (u & 0xff);

        if (v < 0) {
            v = 0;
        } else if (v > 255) {
            v = 255;
        }
        yuv[2] = (byte) (v & 0xff);
    }

    /**
     * The decoder is set up once before the loop and released after it, whichever break ends the
     * loop.
     */
    protected void onPlayLoop() {
        byte[] buf = new byte[256 * 1024];
        byte[] rgb = null;
        Log.d(TAG, "onPlayLoop: 开始播放...");

        NativeFilter.avcInit();
        mIsPlayRunning = true;
        String uid = getCameraId();
        while (mIsPlayRunning) {
            if (mSessionHandle <= 0) {
                break;
            }

            // Each frame starts with a 32-byte header, of which getFrameInfo reads the first 22.
            int ret = NativeFilter.fullRead(mSessionHandle, P2P_VIDEOCHANNEL, buf, 8 + 24);
            if (ret < 0) {
                break;
            }

            ByteBuffer cc = ByteBuffer.wrap(buf, 0, 8 + 24);
            cc.order(ByteOrder.LITTLE_ENDIAN);
            FrameInfo frameInfo = getFrameInfo(cc);

            // A length above Integer.MAX_VALUE turns negative in the cast and ends the loop, as
            // does any length over 256 KiB; the stats count the length before this check.
            int v_size = (int) frameInfo.length;
            mChannelStat.stat(v_size);
            if (v_size < 0 || v_size > buf.length) {
                break;
            }

            if (mSessionHandle <= 0) {
                break;
            }

            ret = NativeFilter.fullRead(mSessionHandle, P2P_VIDEOCHANNEL, buf, v_size);
            if (ret < 0) {
                break;
            }

            // Milliseconds since the header's second count. Example: secondTime 1000 and miliTime
            // 250 give 1000250.
            long curr_time = frameInfo.secondTime * 1000L + frameInfo.miliTime;

            // 这里通知录像模块
            onVideoStream(uid, buf, v_size, frameInfo.type, curr_time);

            // avcDecode reports width and height in outSize; l is the 4:2:0 frame size, for
            // example 1280 * 720 * 3 / 2 = 1382400, which is also the cap. A zero size or one over
            // the cap skips the frame without notifying.
            int[] outSize = new int[2];
            NativeFilter.avcDecode(buf, v_size, outSize);

            int l = (outSize[0] * outSize[1] * 3) / 2;
            if (l <= 0 || l > 1280 * 720 * 3 / 2) {
                continue;
            }

            // The output array is reused while the frame size stays the same.
            if (rgb == null || rgb.length != l) {
                rgb = new byte[l];
            }

            NativeFilter.avcGetFrame(rgb, 0);

            if (mListener != null) {
                // The listener receives the header's second count as the timestamp, not curr_time.
                mListener.notifyVideoData(uid, rgb, l, outSize[0], outSize[1], frameInfo.secondTime);
            }
        }

        Log.d(TAG, "onPlayLoop: 结束播放...");
        NativeFilter.avcRelease();
        mIsPlayRunning = false;
    }

    /**
     * Same start pattern as startConnect; isMock is read when the thread starts, so changing it
     * later does not switch a running loop.
     */
    synchronized protected int startPlayThread() {
        if (mPlayThread != null) {
            return 0;
        }

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isMock()) {
                    onPlayMockLoop();
                } else {
                    onPlayLoop();
                }
                mPlayThread = null;
            }
        });

        mPlayThread = thread;
        mPlayThread.start();
        return 0;
    }

    /**
     * Closes the native session only outside mock mode and only for a positive handle, then zeroes
     * the state that ends both loops.
     */
    synchronized public void onStop() {
        if (!mIsMock) {
            if (mSessionHandle > 0) {
                NativeFilter.close(mSessionHandle);
            }
        }

        if (mIsRecoding) {
            stopRecording();
            mIsRecoding = false;
        }

        mPPPMode = 0;
        mPPPStatus = 0;
        mSessionHandle = 0;
        mIsCommandRunning = false;
        mIsPlayRunning = false;
    }

    /**
     * When the command loop exits it calls onStop again, but the handle is then 0, so the close is
     * not repeated.
     */
    synchronized public void stopChannel() {
        mIsCommandRunning = false;
        mIsPlayRunning = false;

        onStop();
    }

    /**
     * Example: 'var result="0";\r\nvar name="cam";' yields result=0 and name=cam: each part is
     * split at its first '=', the key keeps the text after its first space, and a value starting
     * with a quote loses its first and last characters. Parts without '=' or starting with '=' are
     * skipped.
     */
    protected Bundle parseResult(String string) {
        Bundle bundle = new Bundle();

        String[] parts = string.split(";");
        for (String s : parts) {
            int pos = s.indexOf('=');
            if (pos <= 0) {
                continue;
            }

            String key = s.substring(0, pos).trim();
            String value = s.substring(pos + 1).trim();

            pos = key.indexOf(' ');
            if (pos > 0) {
                key = key.substring(pos).trim();
            }

            if (value.startsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }

            bundle.putString(key, value);
        }

        return bundle;
    }

    /**
     * Only a result value of exactly "0" gives status 2; a missing or different value gives 8,
     * which ends the command loop.
     */
    protected void processCheckUser(Bundle bundle) {
        if (bundle == null) {
            notifyPPPStatus(8);
            return;
        }

        Object result = bundle.get("result");
        if (result == null || !"0".equals(result)) {
            notifyPPPStatus(8);
            return;
        }

        notifyPPPStatus(2);
    }

    /**
     * In mock mode nothing is sent and 0 is returned; otherwise the result of NativeFilter.write
     * is passed back.
     */
    protected int writeBytes(int sid, int channel, byte[] buf, int size) {
        if (mIsMock) {
            return 0;
        }

        return NativeFilter.write(sid, channel, buf, size);
    }

    /**
     * Reads 22 bytes in sequence from the buffer's position, so the caller must set little-endian
     * order first. Example: length bytes 00 10 00 00 give 4096.
     */
    public FrameInfo getFrameInfo(ByteBuffer cc) {
        FrameInfo frame = new FrameInfo();

        frame.startCode = 0xffffffffL & cc.getInt();
        frame.type = 0xff & cc.get();
        frame.streamId = 0xff & cc.get();
        frame.miliTime = 0xffff & cc.getShort();
        frame.secondTime = 0xffffffffL & cc.getInt();
        frame.frameNo = 0xffffffffL & cc.getInt();
        frame.length = 0xffffffffL & cc.getInt();
        frame.version = 0xff & cc.get();
        frame.sessionId = 0xff & cc.get();

        return frame;
    }

    public long getAvgBytes() {
        return mChannelStat.getAvgBytes();
    }

    public long getAvgFrames() {
        return mChannelStat.getAvgFrames();
    }

    public long getTotalBytes() {
        return mChannelStat.getTotalBytes();
    }

    /**
     * Example: param 1 and value 3 send "camera_control.cgi?param=1&value=3&"; the trailing '&'
     * lets getCgiCommon append the login fields directly.
     */
    public int sendCameraControl(int param, int value) {
        String cgi = String.format("camera_control.cgi?param=%d&value=%d&", param, value);
        return getCgiCommon(cgi);
    }

    /**
     * Commands 0, 2, 4 and 6 are sent with onestep=1 and all others with 0. Example: 2 sends
     * "decoder_control.cgi?command=2&onestep=1&".
     */
    public int sendPtzControl(int command) {
        int onestep = 0;
        if (command == 0 || command == 2
                || command == 4 || command == 6) {
            onestep = 1;
        }

        String cgi = String.format("decoder_control.cgi?command=%d&onestep=%d&", command, onestep);
        return getCgiCommon(cgi);
    }

    /**
     * A reply arriving with command id CGI_CHECK_USER is routed to processCheckUser.
     */
    public int checkUser() {
        return getCgiCommon("check_user.cgi?");
    }

    /**
     * The play flag is cleared before the request is sent, so the loop exits after its current
     * read returns; the stream id is formatted as 16.
     */
    public int stopLiveStreaming() {
        mIsPlayRunning = false;
        return getCgiCommon(String.format("livestream.cgi?streamid=%d&", 0x10));
    }

    /**
     * The reader thread starts before the request goes out; quality is sent as the substream
     * value.
     */
    public int startLiveStreaming(int quality) {
        startPlayThread();

        int streamid = 10;
        return getCgiCommon(String.format("livestream.cgi?streamid=%d&substream=%d&", streamid, quality));
    }

    /**
     * bin goes in as the server value and ver as the file value, inserted as given.
     */
    public int upgradeFirmware(String bin, String ver) {
        return getCgiCommon(String.format("auto_download_file.cgi?server=%s&file=%s&type=%d&", bin, ver, 0));
    }

    /**
     * The three user names are fixed; only the passwords come from the arguments.
     */
    public int setUserSetting(String visitor, String operator, String admin) {
        return getCgiCommon(
                String.format("set_users.cgi?user1=%s&pwd1=%s&user2=%s&pwd2=%s&user3=%s&pwd3=%s&",
                        "public", visitor,
                        "person", operator,
                        "admin", admin));
    }

    public int rebootDevice() {
        return setSystemParams(8/*reboot*/, null, 0);
    }

    /**
     * Type codes match the listener codes used in processCommand (2, 4, 8, 13, 20), and 5 requests
     * a snapshot that returns via notifySnapshot. Any other type returns 0 without sending; buf
     * and size are not read.
     */
    public int setSystemParams(int type, byte[] buf, int size) {
        switch (type) {
            case 2:
                return getCgiCommon("get_camera_params.cgi?");

            case 4:
                return getCgiCommon("get_params.cgi?");

            case 5:
                return getCgiCommon("snapshot.cgi?");

            case 8:
                return getCgiCommon("reboot.cgi?");

            case 13:
                return getCgiCommon("get_status.cgi?");

            case 20:
                return getCgiCommon("wifi_scan.cgi?");

            default:
                break;
        }
        return 0;
    }

    /**
     * Example: cgi "check_user.cgi?" with user u and password p sends "GET
     * /check_user.cgi?loginuse=u&loginpas=p&user=u&pwd=p&". Text longer than 8184 bytes makes put
     * throw BufferOverflowException.
     */
    public int getCgiCommon(String cgi) {
        String string = String.format("GET /%sloginuse=%s&loginpas=%s&user=%s&pwd=%s&",
                cgi,
                getUsername(), getPassword(),
                getUsername(), getPassword());
        // only the cgi path is logged, the query carries credentials
        String path = String.valueOf(cgi);
        int query = path.indexOf('?');
        Log.i(TAG, "GET /" + (query >= 0 ? path.substring(0, query) : path));

        byte[] string_bytes = string.getBytes();
        byte[] buf = new byte[1024 * 8];
        ByteBuffer packet = ByteBuffer.wrap(buf);
        packet.order(ByteOrder.LITTLE_ENDIAN);

        // Same 8-byte little-endian layout that onReadLoop parses: start code, command id 0, text
        // length and checksum 0.
        packet.putShort((short) CMD_START_CODE);
        packet.putShort((short) 0);
        packet.putShort((short) string_bytes.length);
        packet.putShort((short) 0);
        packet.put(string_bytes);

        // After put, the position is 8 plus the text length, the number of bytes to send.
        int size = packet.position();
        return writeBytes(getSessionHandle(), P2P_CMDCHANNEL, buf, size);
    }
}
