/*
 * onCreate only reads the extras and binds BridgeService. The connection callback registers this
 * screen for playback data and only then starts playback. Frames arrive on
 * CallBack_PlaybackVideoData off the UI thread, are converted to RGB565 bitmaps there and posted
 * to frameHandler, which makes all view updates. onDestroy stops playback and then releases the
 * service.
 */
package vstc.BAYI.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vstc.BAYI.client.R;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.LogTools;
import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.PPPManager;

/**
 * Plays one recording from the camera's SD card, opened from the day's list (CalendarDateAdapter)
 * with "did", "filepath", "videotime" and "camera_name". Like ITFPlayActivity it registers with
 * BridgeService for the playback frames and asks the camera with NativeCaller.StartPlayBack; each
 * decoded 4:2:0 frame is shown as a picture, and fileVersion 100 marks the end of the file.
 */
public class ISDVideoPlayActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "ISDVideoPlayActivity";
	private String strDid;
	private String filepath;
	private BridgeService mBridgeService;
	private ImageView frameView;
	private TextView statusView;
	/**
	 * Count of frames shown so far: raised on the callback thread and read into the status text on
	 * the UI thread.
	 */
	private int frames = 0;

	/**
	 * Message 1 carries a bitmap to show with the running frame count; message 2 marks the end of
	 * the file.
	 */
	private Handler frameHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				frameView.setImageBitmap((Bitmap) msg.obj);
				statusView.setText(getString(R.string.c2_sd_play_status, frames));
			} else if (msg.what == 2) {
				statusView.setText(R.string.c2_sd_play_end);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_isd_video_play);
		Intent intent = getIntent();
		strDid = intent.getStringExtra("did");
		filepath = intent.getStringExtra("filepath");
		String name = intent.getStringExtra("camera_name");
		String videotime = intent.getStringExtra("videotime");
		((TextView) findViewById(R.id.isd_title_tv)).setText(name == null ? "" : name);
		((TextView) findViewById(R.id.isd_time_tv)).setText(videotime == null ? "" : videotime);
		frameView = (ImageView) findViewById(R.id.isd_frame_iv);
		statusView = (TextView) findViewById(R.id.isd_status_tv);
		findViewById(R.id.isd_back).setOnClickListener(this);
		bindService(new Intent(this, BridgeService.class), connection, Context.BIND_AUTO_CREATE);
	}

	/** Playback starts once the service holds this screen, so no frame is lost. */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mBridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
			mBridgeService.getPlayBackVideo(ISDVideoPlayActivity.this);
			NativeCaller.StartPlayBack(strDid, filepath, 0, 0);
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}
	};

	/**
	 * Connection status is only logged here; it changes nothing on screen.
	 */
	public void setPPPPMsgNotifyData(String did, int msgType, int param) {
		LogTools.d(TAG, "status did:" + did + " type:" + msgType + " param:" + param);
	}

	public void CallBack_PlaybackVideoData(String did, byte[] buf, int type, int bufsize, int width,
			int height, int time, int extra, int fileVersion, int frameRate) {
		// The end marker is checked before the frame checks, so it is reported even for another
		// did or an empty buffer.
		if (fileVersion == 100) {
			frameHandler.sendEmptyMessage(2);
			return;
		}
		// A 4:2:0 frame needs width*height*3/2 bytes. A 640x480 frame needs 460800, so a shorter
		// buffer is dropped rather than converted.
		if (!did.equals(strDid) || width <= 0 || height <= 0 || bufsize < width * height * 3 / 2) {
			return;
		}
		PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
		frame.videoBuffer = buf;
		frame.width = width;
		frame.height = height;
		frame.h264Data = type;
		frame.length = bufsize;
		frame.sampleTime = time;
		// A new bitmap is made for each frame, sized from that frame, so a size change within the
		// file needs no extra handling.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		bmp.copyPixelsFromBuffer(PPPManager.shareInstance().getRgb565(frame));
		frames++;
		frameHandler.obtainMessage(1, bmp).sendToTarget();
	}

	/**
	 * Frame length reports are ignored.
	 */
	public void CallBackOriFramLen(String did, int len) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.isd_back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback is stopped before the service is released.
		NativeCaller.StopPlayBack(strDid);
		if (mBridgeService != null) {
			mBridgeService.unbindSetNull("ISDVideoPlayActivity");
		}
		unbindService(connection);
	}
}
