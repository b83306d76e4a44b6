/*
 * Plays a camera's live stream and handles what the screen does with it: snapshots, preset
 * pictures, recording hand-off and saved state. setVideoData takes each decoded frame for this
 * device and hides the loading spinner. Type-1 frames go to the fisheye renderer or the GL
 * renderer, depending on the device's firmware. Other frames go to videoHandler one at a time.
 * While isTakeVideo is set, frames also go to videoRecorder with timestamps measured from the
 * first recorded frame. Snapshots are saved as JPEG files, and per-device SharedPreferences hold
 * preset picture paths, resolution and talk/listen state. onDestroy stops audio, talk and
 * recording, stores traffic totals and unbinds the service.
 */
package vstc.BAYI.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import vstc.BAYI.client.R;
import vstc.BAYI.data.SharedFlowData;
import vstc.BAYI.fisheye.FisheyeRenderer;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.AudioPlayer;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.CustomBuffer;
import vstc.BAYI.utilss.CustomBufferData;
import vstc.BAYI.utilss.CustomBufferHead;
import vstc.BAYI.utilss.DatabaseUtil;
import vstc.BAYI.utilss.ShakeListener;
import vstc.BAYI.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class ICameraPlayActivity extends BasePermissionActivity implements View.OnClickListener,
        GestureDetector.OnGestureListener, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
        GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener {

    private Bitmap bitmap;
    private Bitmap bmp;
    private DatabaseUtil dbUtil;
    private ImageView land_movetip;
    private BridgeService mBridgeService;
    private GLFrameRenderer mGLFRenderer;
    public VideoRecorder videoRecorder;
    private GLFrameSurface videoSurfaceView = null;
    private GLFrameSurface vrSurfaceView = null;

    private String cameraType = "0";
    private boolean isTakeVideo = false;
    private long videotime = 0L;
    private int netType = -1;
    public boolean needInit = true;
    private boolean isBack = false;
    private String strDID = null;
    private String currentDid = null;
    private FisheyeRenderer FisheyeRenderer = null;
    private boolean isLeftRight = false;

    private LinearLayout progress;
    private ShakeListener mShakeListener = null;

    // Runs on the thread that created the activity. setVideoData posts an empty message here
    // whenever the spinner is showing, which hides it and sets isCanTouch so touch input is
    // accepted again.
    Handler ppHandler = new Handler() { // 隐藏转圈加载动画
        public void handleMessage(Message msg) {
            progress.setVisibility(View.GONE);
            isCanTouch = true;
        }

    };

    // onDestroy divides currentFlow by 1024*1024 before adding it to countFlow and monthFlow, so
    // these two totals hold values in that larger unit.
    public float currentFlow = 0;// 当前使用流量
    public float countFlow = 0;// 使用的前几个月的流量
    public float monthFlow = 0;// 当月流量
    private int mVideoHeight = 0;
    private int mVideoWidth = 0;
    private boolean isInit = false;
    // Gates frames that are not type 1. setVideoData drops such frames while this is false and
    // sets it false when it hands one to videoHandler. If nothing sets it back to true, every
    // later such frame is dropped.
    private boolean bDisplayFinished = true;

    private boolean isControlPTZ;
    private boolean isTalking;
    private boolean isMcriophone;

    private CustomBuffer AudioBuffer;
    private AudioPlayer audioPlayer;

    private Handler updateSpeedHandler;
    Runnable runtime;

    // Toggles horizontal touring: command 28 starts it and 29 stops it, and isLeftRight tracks
    // which was sent last. The move tip is hidden in both cases.
    private void goHoriTour() {// 水平巡视
        if (isLeftRight) {
            isLeftRight = false;
            NativeCaller.PPPPPTZControl(strDID, 29);
            land_movetip.setVisibility(View.GONE);
            Log.d("tag", "水平巡视停止:29");
        } else {
            isLeftRight = true;
            NativeCaller.PPPPPTZControl(strDID, 28);
            land_movetip.setVisibility(View.GONE);
            Log.d("tag", "水平巡视开始28");
        }
    }

    @Override
    protected void onDestroy() {
        isBack = true;
        isBayback = true;

        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        timeHandler.removeMessages(0);
        StopAudio();
        StopTalk();
        releaseTalk();
        stopTakevideo();
        // Example: 5,242,880 in currentFlow gives 5.0, which is added to both the running total
        // and the month total before saving.
        double traffic = (double) currentFlow / 1024 / 1024;
        float cuurrent = (float) traffic;
        // Only netType 1 counts as wifi; any other value, including the initial -1, is stored in
        // the 3g totals.
        if (netType == 1) {
            SharedFlowData.setSharedPreferencewifiFlowData(
                    cuurrent + countFlow, getApplicationContext());
            SharedFlowData.setSharedPreferencewifiMonthFlowData(cuurrent
                    + monthFlow, getApplicationContext());
        } else {
            SharedFlowData.setSharedPreference3gFlowData(
                    cuurrent + countFlow, getApplicationContext());
            SharedFlowData.setSharedPreference3gMonthFlowData(cuurrent
                    + monthFlow, getApplicationContext());
        }

        if (mBridgeService != null) {
            mBridgeService.unbindSetNull("CameraPlayActivity");
        }
        this.unbindService(mConn);
        // When isControlPTZ is set, commands 1, 3, 5 and 7 are sent to the device before the
        // activity goes away.
        if (isControlPTZ) {
            NativeCaller.PPPPPTZControl(strDID, 1);
            NativeCaller.PPPPPTZControl(strDID, 3);
            NativeCaller.PPPPPTZControl(strDID, 5);
            NativeCaller.PPPPPTZControl(strDID, 7);
        }

        Log.d("info", "CameraPlayActivity onDestroy"+ cuurrent);

        // updateSpeedHandler must be non-null here, or this line throws before super.onDestroy
        // runs.
        updateSpeedHandler.removeCallbacks(runtime);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Microphone (listen) takes priority: if both flags are set, 1 is saved. Otherwise 2 is
        // saved when talking, and 0 when neither flag is set.
        if (isMcriophone) {
            saveTalkOrListener(1);// 监听
        } else {
            if (isTalking) {
                saveTalkOrListener(2);// 对讲
            } else {
                if (!isMcriophone && !isTalking) {
                    saveTalkOrListener(0);// 中间状态
                }
            }
        }
    }

    public void setVideoData(String did, byte[] buf, int type, int len,
                             int w, int h, int timestamp, int datatimestamp, int codec) {
        // Frames for any other device are dropped; the id is compared case-insensitively with both
        // strDID and currentDid, so did must not be null.
        if (!did.equalsIgnoreCase(strDID) && !did.equalsIgnoreCase(currentDid)) {
            return;
        }
        if (progress.isShown())
            ppHandler.obtainMessage().sendToTarget();

        // The data timestamp goes to speedHandler as a boxed Integer in msg.obj, once for every
        // accepted frame.
        Message msg1 = new Message();
        msg1.obj = datatimestamp;
        speedHandler.sendMessage(msg1);

        // Only the first accepted frame clears pending message 0 on timeHandler; isInit keeps
        // later frames from doing it again.
        if (!isInit) {
            isInit = true;
            timeHandler.removeMessages(0);
        }

        // cameraType is set from the first frame after needInit was last true: "64" for type 1 and
        // "0" otherwise. Later frames do not change it until needInit is set again.
        if (needInit) {
            needInit = false;
            if (type == 1) {
                cameraType = "64";
            } else {
                cameraType = "0";
            }
        }

        if (type == 1) {
            int size = w * h;
            // The firmware check is repeated for every frame, using the stored system version of
            // currentDid.
            if (SystemVer.supportVR93(currentDid, getSystemVer(currentDid)) || SystemVer.supportVR60(currentDid, getSystemVer(currentDid))) {
                Log.e("api", "support vr");
                // Message 1 (VR view) or 2 (GL view) is posted on every frame until that view
                // stops being GONE.
                if (vrSurfaceView.getVisibility() == View.GONE) {
                    Message msg = viewHandler.obtainMessage();
                    msg.what = 1;
                    msg.sendToTarget();
                }
                // The newest frame is kept in mDisplayFrame so getH264Snapshot can convert it
                // later.
                PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
                frame.videoBuffer = buf;
                frame.width = w;
                frame.height = h;
                frame.h264Data = type;
                mDisplayFrame = frame;

                // get the newest frame
                FisheyeRenderer.update(buf, w, h, len);
            } else {
                Log.e("api", "support not vr");
                if (videoSurfaceView.getVisibility() == View.GONE) {
                    Message msg = viewHandler.obtainMessage();
                    msg.what = 2;
                    msg.sendToTarget();
                }

                // Without a GL renderer the frame is dropped and the method returns, so it is
                // neither kept for snapshots nor recorded.
                if (mGLFRenderer == null) {
                    return;
                }

                // The renderer is resized only when the frame size changes; for example, a switch
                // from 1280x720 to 640x360 triggers one resize, and later 640x360 frames skip it.
                if (mVideoWidth != w || mVideoHeight != h) {
                    mGLFRenderer.setViewSize(w, h);// 设置View大小,byte[]数组soource_size
                    mGLFRenderer.update(w, h);// 设置大小,在视频大小发生变化时调用
                    mVideoWidth = w;
                    mVideoHeight = h;
                }

                PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
                frame.videoBuffer = buf;
                frame.width = w;
                frame.height = h;
                frame.h264Data = type;
                mDisplayFrame = frame;
                // get the newest frame
                mGLFRenderer.update(buf, size);
            }
        } else {
            // While the previous frame is still being displayed, this one is dropped rather than
            // queued.
            if (!bDisplayFinished) {
                return;
            }

            // The flag is cleared before posting, so frames that arrive in the meantime are
            // rejected above. The buffer itself goes in msg.obj and its length in the bundle.
            bDisplayFinished = false;
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("len", len);
            msg.obj = buf;
            msg.setData(bundle);
            msg.what = 2;
            videoHandler.sendMessage(msg);
        }

        // Decoded frames are recorded only when cameraType is "0"; callBackH264Data records
        // encoded data whenever isTakeVideo is set.
        if (isTakeVideo && videoRecorder != null && cameraType.equals("0")) {
            // -1 marks that no frame has been recorded yet, so the first recorded frame's
            // timestamp becomes the base. Example: with videotime 10, timestamp 12 and
            // datatimestamp 500, the recorder gets 500 + 2*1000 = 2500.
            if (videotime == -1) {
                videotime = timestamp;
            }

            // videotime is a long, so the sum is computed as a long and then cast to int.
            videoRecorder.VideoRecordData(2, buf, w, h,
                    (int) (datatimestamp + (timestamp - videotime) * 1000));
        }
    }

    // Uses the same base-timestamp scheme as setVideoData and passes the encoded type through,
    // with 0 in place of the height argument.
    public void callBackH264Data(String did, byte[] h264Data, int type, int width,
                                 int height, int h264Frame, int timestamp, int datatimestamp) {
        if (isTakeVideo) {
            if (videotime == -1) {
                videotime = timestamp;
            }
            if (videoRecorder != null) {
                videoRecorder.VideoRecordData(type, h264Data, width, 0,
                        (int) (datatimestamp + (timestamp - videotime) * 1000));
            }
        }
    }

    // Type "0" streams use the bitmap kept in bmp; any other type converts the last displayed
    // frame.
    private Bitmap getCameraSnapshot() {
        if (cameraType.equals("0")) {
            return bmp;
        } else {
            return getH264Snapshot();
        }
    }

    private PPPManager.VideoFrame mDisplayFrame;
    private Bitmap getH264Snapshot() {
        if (mDisplayFrame == null) return null;
        int width = mDisplayFrame.width;
        int height = mDisplayFrame.height;
        // A missing frame or a zero or negative size yields null, which setPositionPicture treats
        // as nothing to save.
        if (width * height <= 0) return null;

        // The RGB565 buffer must hold at least width*height*2 bytes for copyPixelsFromBuffer to
        // fill the new bitmap.
        ByteBuffer buffer = PPPManager.shareInstance().getRgb565(mDisplayFrame);
        Bitmap snapshot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        snapshot.copyPixelsFromBuffer(buffer);

        return snapshot;
    }

    private void setPositionPicture(int type) {
        bitmap = getCameraSnapshot();
        bitmap = scaleBitmap(bitmap);
        if (bitmap == null)
            return;
        savePicToSDcard(bitmap, 1, type);
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        Bitmap result = null;
        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        // The target is one fifth of the display: height is taken from the display width and width
        // from the display height. Example: a 1080x1920 display gives width 384 and height 216.
        int height = getWindowManager().getDefaultDisplay().getWidth() / 5;
        int width = getWindowManager().getDefaultDisplay().getHeight() / 5;
        Log.i("info", "缩放尺寸" + height + "////" + width);

        Matrix matrix = new Matrix();
        // The x and y factors are set independently, so the source aspect ratio is not kept.
        matrix.postScale((float) width / w, (float) height / h);
        result = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);

        return result;
    }

    private String getStrDate() {
        Date date = new Date();
        // Accurate only to the minute; pictures taken in the same minute share this string and are
        // told apart by seri.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        String str = sdf.format(date);
        return str;
    }

    // isPreset 0 saves to the album folder and records the file in the database; 1 saves a preset
    // picture for slot num. Only these two values give a folder and file.
    private synchronized void savePicToSDcard(Bitmap mBitmap, int isPreset,
                                              int num) {
        FileOutputStream fos = null;
        if (mBitmap == null)
            return;
        String strDate = getStrDate();
        dbUtil.open();
        Cursor cursor = dbUtil.queryVideoOrPictureByDate(strDID, strDate,
                "picture");
        // The new picture's number is one more than the pictures already stored for this device
        // and minute. Example: two existing rows give seri 3.
        int seri = cursor.getCount() + 1;
        Log.d("info", "takepicture cursor.size:" + cursor.getCount());
        Log.d("info", "takepicture seri:" + seri);
        Log.d("info", "takepicture strDate:" + strDate);
        cursor.close();
        dbUtil.close();
        try {
            File f = null;

            if (isPreset == 0) {// 相册地址
                f = new File(Environment.getExternalStorageDirectory(),
                        "/DCIM/Camera");

            } else if (isPreset == 1) {// 预置位图片地址
                f = new File(Environment.getExternalStorageDirectory(),
                        "/eye4/preset");

            }
            if (!f.exists()) {
                f.mkdirs();
            }
            File file = null;
            if (isPreset == 0) {
                file = new File(f, strDate + "_" + seri + strDID + ".jpg");
            } else if (isPreset == 1) {
                file = new File(f, strDID + "_" + num + ".jpg");
            }
            fos = new FileOutputStream(file);

            // JPEG quality 50. If compress fails, nothing is flushed, recorded or announced, and
            // the stream is still closed in finally.
            if (mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos)) {
                fos.flush();
                Log.d("tag", "takepicture success");

                if (isPreset == 0) {
                    dbUtil.open();
                    dbUtil.createVideoOrPic(strDID, file.getAbsolutePath(),
                            "picture", strDate);
                    dbUtil.close();
                    String path = file.getAbsolutePath();
                    // The first 10 characters of an album file name are the yyyy-MM-dd part of
                    // strDate.
                    String timeString = path.substring(
                            path.lastIndexOf("/") + 1).substring(0, 10);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(
                                    ICameraPlayActivity.this,
                                    getResources().getString(
                                            R.string.ptz_takepic_ok), 500).show();// 拍照成功！
                            Toast.makeText(
                                    ICameraPlayActivity.this,
                                    getResources().getString(
                                            R.string.success_save_to_sd), 500)
                                    .show();// 成功保存到sd卡
                        }
                    });

                    // Asks the media scanner to index the new file so it appears in the gallery.
                    sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + file.getAbsolutePath())));

                    // Recycles the bitmap field, which setPositionPicture set to the same scaled
                    // image. Preset saves do not recycle it.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        Log.i("info", "拍照回收");
                        bitmap.recycle();// 回收照片
                    }
                } else {
                    // Preset pictures are not put in the database; their path is kept in
                    // SharedPreferences under the slot number.
                    savePresetBitmap(file.getAbsolutePath(), num);
                }
            }
        } catch (Exception e) {
            Log.d("tag", "exception:" + e.getMessage());
            e.printStackTrace();

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    // Each device has its own preferences file, strDID_preset, with one key per slot, strDID_num.
    private void savePresetBitmap(String path, int num) {
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);
        pref.edit().putString(strDID + "_" + num, path).commit();
    }

    private String getPresetBitmap(int num) {
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);
        return pref.getString(strDID + "_" + num, null);
    }

    // Only slots 1 to 5 are checked; any stored path makes the result true.
    private boolean hasPresetBitmap() {
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);
        boolean hasBmp = false;
        for (int i = 1; i <= 5; i++) {
            if (pref.getString(strDID + "_" + i, null) != null) {
                hasBmp = true;
                break;
            }
        }
        return hasBmp;
    }

    private void savePresetResolution(int type) {
        SharedPreferences pref = getSharedPreferences(strDID + "_resolution",
                Context.MODE_PRIVATE);
        pref.edit().putInt(strDID, type).commit();
    }

    private int getPresetResolution() {
        SharedPreferences pref = getSharedPreferences(strDID + "_resolution",
                Context.MODE_PRIVATE);
        // With nothing saved for the device, resolution 2 is returned.
        return pref.getInt(strDID, 2);
    }

    // Codes: 0 initial state, 1 listening, 2 talking; one value is kept per device.
    private void saveTalkOrListener(int type) {// 0,初始状态，1,监听状态，2,对讲状态
        SharedPreferences pref = getSharedPreferences(strDID
                        + "TalkOrListener", Context.MODE_PRIVATE
        );
        pref.edit().putInt(strDID, type).commit();
    }

    private int getTalkOrListener() {
        SharedPreferences pref = getSharedPreferences(strDID
                        + "TalkOrListener", Context.MODE_PRIVATE
        );
        return pref.getInt(strDID, 0);
    }

    private void changeLocalPresetToNull(int i) {
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);
        // Storing null through the preferences editor removes the key, so queraPresetBitmap and
        // hasPresetBitmap then see an empty slot.
        pref.edit().putString(strDID + "_" + i, null).commit();
    }

    private boolean queraPresetBitmap(int i) {
        boolean bRet = false;
        SharedPreferences pref = getSharedPreferences(strDID + "_preset",
                Context.MODE_PRIVATE);

        String path = pref.getString(strDID + "_" + i, null);
        if (path != null) {
            bRet = true;
        }
        return bRet;
    }

    public void setAudioData(byte[] data, int len) {
        // Audio arriving while the player is not playing is dropped rather than buffered.
        if (!audioPlayer.isAudioPlaying())
            return;

        // Each chunk is wrapped with a header holding its length and the fixed start code before
        // it goes into AudioBuffer.
        CustomBufferHead bHead = new CustomBufferHead();
        CustomBufferData bData = new CustomBufferData();
        bHead.length = len;
        bHead.startcode = 0xff00ff;
        bData.head = bHead;
        bData.data = data;
        AudioBuffer.addData(bData);
    }
}
