/*
 * Plays video frames on one of two OpenGL surfaces: a flat renderer for ordinary frames and a
 * fisheye renderer whose scale and view angles follow touch. onCreateView must run first, since it
 * builds both surfaces, their renderers and the gesture detector that the touch code and the frame
 * methods use. Frames come in through displayVideoFrame or displayVrFrame, and viewHandler swaps
 * which surface is visible. On the fisheye surface a listener turns one-finger drags and
 * two-finger pinches into scale and angle changes and clamps the angles on release. Taps are
 * counted over a 300 ms delayed message, and a double tap toggles the renderer's 180 mode.
 */
package vstc.BAYI.sdvideo;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.opgl.decode.GLFrameRenderer;
import com.opgl.decode.GLFrameSurface;

import vstc.BAYI.activity.ITFPlayActivity;
import vstc.BAYI.client.R;
import vstc.BAYI.fisheye.SDFisheyeRenderer;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.PPPChannel;
import vstc2.nativecaller.PPPManager;

@SuppressLint("DefaultLocale")
public class PlayVideoFragment extends BaseFragment implements
		View.OnTouchListener {
	private static final String TAG = "PlayVideoFragment";

	//dragImage
	/**
	 * 无拖拉状态
	 */
	private static final int NONE = 0;
	/**
	 * 拖動
	 */
	private static final int DRAG = 1;
	/**
	 * 放大
	 */
	private static final int ZOOM = 2;
	/** 拖拉图片 */
	private float mCurrentPosX;
	private float mCurrentPosY;
	/**
	 * Position of the previous event seen by the fisheye listener, updated at the end of each
	 * event; drag deltas and the double-tap angle shift are measured from it.
	 */
	private float mPreviousX;
	private float mPreviousY;
	/** 鼠标按下的X坐标 */
	private float mDownX;
	/** 鼠标按下的Y坐标 */
	private float mDownY;
	private PointF start = new PointF();
	private PointF mid = new PointF();

	private View mToolsWrapper;

	/**
	 * Set on each release after a drag; the Y value is only recorded when the release counts as a
	 * tap, and selected() then reads both.
	 */
	private float mDownX2; // 鼠标抬起的X坐标
	private float mDownY2; // 鼠标抬起的Y坐标
	private GLFrameSurface mVideoSurface = null;
	private GLFrameRenderer mGLFRenderer; // 播放用的GLRender
	private ImageView mImageView;
	//
	private int mVideoWidth; // 视频宽度
	private int mVideoHeight; // 视频高度

	private ITFPlayActivity mPlayBackActivity; // 播放的Activity
	private GestureDetector mGestureDetector; // 用于播放控制的触控处理器
	private PlayTouchHandler mTouchHandler;
	private PPPChannel mPPPChannel; // 用于播放的Channel
	/**
	 * Lets setViewVisible(true, ...) swap in the video surface only once per loading cycle.
	 */
	private boolean mIsLoading = true; // 是否在加载视频中
	private View mProgressView = null; // 加载进度条的view


	private GLFrameSurface vrSurfaceView = null; // 鱼眼播放用的Surface
	private SDFisheyeRenderer fisheyeRenderer = null;

	/**
	 * Message code posted 300 ms after the first tap, which closes the tap-counting window.
	 */
	public static final int DOUBLE_CLICKED = 0x0064;

	private boolean mShowTime = true; // 是否显示时间
	private String mCameraId; // 当前查看的cameraID

	float baseValue;
	float originalScale;
	/**
	 * Code 1 shows the fisheye surface and hides the flat one, code 2 does the reverse, and other
	 * codes are ignored; both surfaces exist only after onCreateView.
	 */
	Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) { // 获取消息
				case 1:
					LogTools.d(TAG, "vrSurfaceView:VISIBLE  ---- mVideoSurface:GONE");
					vrSurfaceView.setVisibility(View.VISIBLE);
					mVideoSurface.setVisibility(View.GONE);
					break;
				case 2:
					LogTools.d(TAG, "vrSurfaceView:GONE  ---- mVideoSurface:VISIBLE");
					vrSurfaceView.setVisibility(View.GONE);
					mVideoSurface.setVisibility(View.VISIBLE);

					break;

				default:
					break;
			}
		}
	};
	/**
	 * Only ever set to true here, so x1 and y1 hold the position of the first event the fisheye
	 * listener received.
	 */
	private boolean isDown = false;
	private boolean isSecondDown = false;
	private float x1 = 0;
	private float x2 = 0;
	private float y1 = 0;
	private float y2 = 0;
	private int mode1 = NONE;
	float oldDist1 = 0f;
	float tempX;
	/**
	 * Starts at 1.5; each release in the angle-clamping path overwrites it with an angle limit
	 * between 40 and 85, and the tempX check in the zoom-out path compares against it.
	 */
	float base = 1.5F;
	/**
	 * Drag state at scale ≤ 1: 1 means the release restores the initial scale, 2 means a downward
	 * drag zoomed in and the new scale is kept, 0 means neither.
	 */
	private int flag = 0;
	/**
	 * Pinch zoom-in runs only while scaleX is not above this; it is 3 while 180 mode is off and 4
	 * while it is on.
	 */
	private int MaxZomm = 4;
	////////////////////////////////////////////////
	private int mode = NONE1;// 初始状态
	/** 拖拉照片模式 */
	static final int NONE1 = 0;

	/** 拖动 */
	static final int DRAG1 = 1;

	/** 放大 */
	static final int ZOOM1 = 2;
	/**
	 * Finger distance at the last zoom step that was applied, so small movements add up until they
	 * cross the 15 px threshold.
	 */
	private float oldDist;
	int _clickFlag = 0;
	//
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// 从布局文件获得
		View rootView = inflater.inflate(R.layout.fragment_play_video,
				container, false);
		// The host activity must be an ITFPlayActivity, or this cast throws.
		mPlayBackActivity = (ITFPlayActivity) getActivity();
		mVideoSurface = (GLFrameSurface) rootView
				.findViewById(R.id.videoSurface);
		mImageView = (ImageView) rootView.findViewById(R.id.imageIcon);
		// The GLES 2 context version has to be set before setRenderer, or the call has no effect.
		mVideoSurface.setEGLContextClientVersion(2);
		mGLFRenderer = new GLFrameRenderer(mVideoSurface);
		mVideoSurface.setRenderer(mGLFRenderer);
		mVideoSurface.setOnTouchListener(this);
		mVideoSurface.setLongClickable(true);

		vrSurfaceView = (GLFrameSurface) rootView.findViewById(R.id.vrSurface);
		vrSurfaceView.setEGLContextClientVersion(2);
		fisheyeRenderer = new SDFisheyeRenderer(
				vrSurfaceView, 1);
		vrSurfaceView.setRenderer(fisheyeRenderer);
		// The fisheye surface redraws only when asked; the touch listener asks after a move only
		// when _stream is 0.
		vrSurfaceView.setRenderMode(GLFrameSurface.RENDERMODE_WHEN_DIRTY);
		vrSurfaceView.setOnTouchListener(new VROnTouchListener());
		vrSurfaceView.setLongClickable(true);
		mProgressView = rootView.findViewById(R.id.progressWrapper);
		// Stays visible until setViewVisible(true, ...) or hideProgressView runs.
		mProgressView.setVisibility(View.VISIBLE);
		mToolsWrapper = rootView.findViewById(R.id.toolsWrapper);
		mToolsWrapper.setVisibility(View.VISIBLE);
		mCameraId = mPlayBackActivity.getCameraId();
		mTouchHandler = new PlayTouchHandler(mPlayBackActivity);
		mGestureDetector = new GestureDetector(mPlayBackActivity, mTouchHandler);
		mGestureDetector.setIsLongpressEnabled(true);

		return rootView;
	}
	/**
	 * Distance between the first two pointers, so the event needs at least two; for example, (0,0)
	 * and (30,40) give 50.
	 */
	public float caluDist(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
	/**
	 * Acts only on two or more taps, and only when deviceType is -1. It turns 180 mode off when
	 * the mode is on and _clickFlag is 0, and turns it back on when it is off.
	 */
	public void selected(int _nClickedCount){

		if (_nClickedCount > 1) {
			if (ITFPlayActivity.deviceType != -1)
				return;

			if (fisheyeRenderer._is180Open != 0 && _clickFlag == 0) {
				// Shifts the view by a tenth of the motion from the previous event to the release;
				// for example, a release 20 px to the right adds 2 to mAngleX.
				float dy = mDownY2 - mPreviousY;
				float dx = mDownX2 - mPreviousX;
				fisheyeRenderer.mAngleX += dx * 0.1f;
				fisheyeRenderer.mAngleY += dy * 0.1f;

				_clickFlag = 1;
				fisheyeRenderer._is180Open = 0;
				fisheyeRenderer.changeMatrix();
				MaxZomm = 3;
			} else if (fisheyeRenderer._is180Open != 1) {
				fisheyeRenderer._is180Open = 1;
				fisheyeRenderer.changeMatrix();
				MaxZomm = 4;
				_clickFlag = 0;
			}
		}

	}
	/**
	 * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * constructs the fragment.
	 */
	protected MyWinHandler _mHandler = new MyWinHandler();
	/**
	 * Taps counted inside the current 300 ms window.
	 */
	int _nClickedCount = 0;

	View _lastClieckView = null;

	@SuppressLint("HandlerLeak")
	class MyWinHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// When the window closes, the count goes to selected() and is cleared, so the next tap
			// opens a new window.
			if(msg.what == DOUBLE_CLICKED)
			{
				//双击

				selected(_nClickedCount);
				_nClickedCount = 0;
				_lastClieckView = null;

			}
		}
	}
	/**
	 * A tap on a view other than the last one sets the count to 1 and posts the delayed message;
	 * further taps on the same view only increment it. For example, two taps 200 ms apart give a
	 * count of 2 when the message fires.
	 */
	public void onTouchClick(View v) {
		// 双击屏幕位置（简单）
		if (v.equals(_lastClieckView)) {
			_nClickedCount++;

		} else {
			_nClickedCount = 1;

			Message msg = new Message();
			msg.what = DOUBLE_CLICKED;
			msg.obj = v;
			_mHandler.sendMessageDelayed(msg, 300);
		}
		_lastClieckView = v;
	}
	/**
	 * Scale step applied per zoom event; it is static, so every instance shares it.
	 */
	public static float change = 0.1f;

	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	float mMaxZoom = 2.0F;
	float mMinZoom = 0.3125F;
	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	private Matrix mDisplayMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	//
	private int _stream = 1;

	private class VROnTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			final float yY = motionEvent.getY();
			final float xX = motionEvent.getX();

			// Runs on the first event only, because isDown is never cleared.
			if (!isDown) {
				x1 = motionEvent.getX();
				y1 = motionEvent.getY();
				isDown = true;
			}
			/////////////////////////////////////
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
				// mode，Down,Move，Up
				case MotionEvent.ACTION_DOWN:
					// The down point is the reference for drag direction and for tap detection on
					// release.
					mode = DRAG1;
					mDownX = motionEvent.getX();
					mDownY = motionEvent.getY();

					if(motionEvent.getPointerCount() == 2){
						mode = ZOOM1;
					}else if(motionEvent.getPointerCount() == 1) {
						mode = DRAG1;
					}
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// A pinch starts only if the fingers are more than 10 px apart; otherwise mode
					// stays DRAG1 and the movement drags.
					if (caluDist(motionEvent) > 10) {
						mode = ZOOM1;
						oldDist = caluDist(motionEvent);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == ZOOM1) {
						//放大缩小
						float newDist1 = caluDist(motionEvent);
						float distChange = (newDist1 - oldDist);
						if (distChange == 0) break;
						// Steps apply only past 15 px. For example, with oldDist 100, a new
						// distance of 120 zooms in by one step and oldDist becomes 120, while 110
						// is ignored.
						if(Math.abs(distChange)>15){
							if (distChange > 0) {
								// The check comes before the increment, so scaleX can pass MaxZomm
								// by one step: 4.0 becomes 4.1.
								if(!(fisheyeRenderer.scaleX > MaxZomm)){
									fisheyeRenderer.scaleX+=change;
									fisheyeRenderer.scaleY+=change;

									if(ITFPlayActivity.deviceType != -1){

									}else{
										if(fisheyeRenderer._is180Open != 0) {
											fisheyeRenderer._is180Open = 0;
											fisheyeRenderer.changeMatrix();
											MaxZomm = 3;
										}
										fisheyeRenderer.wheelEvent(distChange);

									}
								}

							} else {
								// When the scale is already at or below miniScaleX and deviceType
								// is -1 with 180 mode off, the scale keeps shrinking and 180 mode
								// turns back on below 1; otherwise it snaps to the initial scale.
								// The break skips both the oldDist update and wheelEvent.
								if(fisheyeRenderer.scaleX <= fisheyeRenderer.miniScaleX){
									if (ITFPlayActivity.deviceType == -1 && fisheyeRenderer._is180Open != 1) {
										fisheyeRenderer.scaleX-=change;
										fisheyeRenderer.scaleY-=change;
										if(fisheyeRenderer.scaleX < 1 ){
											fisheyeRenderer._is180Open = 1;
											fisheyeRenderer.changeMatrix();
											MaxZomm = 4;
											_clickFlag = 0;
										}
									} else {
										fisheyeRenderer.scaleX = fisheyeRenderer.scaleInitX;
										fisheyeRenderer.scaleY = fisheyeRenderer.scaleInitY;
									}
									break;
								}
								if((tempX > base || tempX < -base) && (base == 3 || base == 1.5)){
									fisheyeRenderer.scaleX = fisheyeRenderer.scaleInitX;
									fisheyeRenderer.scaleY = fisheyeRenderer.scaleInitY;
									tempX = 0;
									break;
								}
								fisheyeRenderer.scaleX-=change;
								fisheyeRenderer.scaleY-=change;

								if(ITFPlayActivity.deviceType != -1){
								}else{
									fisheyeRenderer.wheelEvent(distChange);
								}
							}
							// Updated only after a step is applied, so the next step is measured
							// from here.
							oldDist = newDist1;
						}
					} else if (mode == DRAG1) {
						//平移
						if (fisheyeRenderer.scaleX > 1) {
							float dy = yY - mPreviousY;
							float dx = xX - mPreviousX;
							float lag = 0.1f;
							if(ITFPlayActivity.deviceType == -1) {
								lag = 0.1f;
								fisheyeRenderer.mAngleX += dx * lag;
								fisheyeRenderer.mAngleY += dy * lag;
								flag = 0;
							}else {
								lag = 0.1f;
								fisheyeRenderer.mAngleX += dx * lag;
								fisheyeRenderer.mAngleY += dy * lag;
								flag = 0;
							}

						} else if (fisheyeRenderer.scaleX <= 1) {

							// At scale ≤ 1 the direction is judged against the down point,
							// allowing up to 10 px on the other axis. Right or up drags shrink the
							// scale while it is at least scaleInitX, left drags do nothing, and
							// down drags grow it by 0.03 per event (change minus 0.07).
							if(flag == 0)flag = 1;
							mCurrentPosX = motionEvent.getX();
							mCurrentPosY = motionEvent.getY();

							if (mCurrentPosX - mDownX > 0 && Math.abs(mCurrentPosY - mDownY) < 10) {
								if(fisheyeRenderer.scaleX >= fisheyeRenderer.scaleInitX) {
									fisheyeRenderer.scaleX-=change;
									fisheyeRenderer.scaleY-=change;
								}
							} else if (mCurrentPosX - mDownX < 0 && Math.abs(mCurrentPosY - mDownY) < 10) {

							} else if (mCurrentPosY - mDownY > 0 && Math.abs(mCurrentPosX - mDownX) < 10) {

								flag = 2;
								fisheyeRenderer.scaleX+=change -0.07f;
								fisheyeRenderer.scaleY+=change -0.07f;

								if(ITFPlayActivity.deviceType != -1){
								}else{
									if(fisheyeRenderer._is180Open != 0) {
										fisheyeRenderer._is180Open = 0;
										fisheyeRenderer.changeMatrix();
										MaxZomm = 3;
									}
								}
							} else if (mCurrentPosY - mDownY < 0 && Math.abs(mCurrentPosX - mDownX) < 10) {
								if(fisheyeRenderer.scaleX >= fisheyeRenderer.scaleInitX) {
								fisheyeRenderer.scaleX-=change;
								fisheyeRenderer.scaleY-=change;

								}
							}
						}
					}
					if(_stream == 0) vrSurfaceView.requestRender();

					break;
				case MotionEvent.ACTION_UP:
					// The release ends a drag or a tap.
					if (mode == DRAG1) {        //放大后拖动
						// 点击
						mDownX2 = motionEvent.getX();
						// Horizontal travel under 6 px counts as a tap and feeds the double-tap
						// counter.
						if (Math.abs(mDownX - mDownX2) < 6) {
							mDownY2 = motionEvent.getY();

							onTouchClick(v);
						}
						if(flag == 1){
							fisheyeRenderer.scaleX = fisheyeRenderer.scaleInitX;
							fisheyeRenderer.scaleY = fisheyeRenderer.scaleInitY;
							flag = 0;
						}
						// With deviceType -1 and 180 mode off, the angle limit grows with scale.
						// For example, scaleX 2.5 gives base 70, so mAngleX 90 clamps to 70; if
						// mAngleY is below -70, base drops to 40 and mAngleY becomes -40.
						if (ITFPlayActivity.deviceType == -1) {
							if(fisheyeRenderer._is180Open == 0) {
								if(fisheyeRenderer.scaleX > 4){
									base = 85;
								}else if(fisheyeRenderer.scaleX > 3){
									base = 80;
								}else if(fisheyeRenderer.scaleX > 2){
									base = 70;
								}else if(fisheyeRenderer.scaleX > 1.5){
									base = 60;
								}else{
									base = 40;
								}
								if(fisheyeRenderer.mAngleX > base){
									fisheyeRenderer.mAngleX = base;

									if(	fisheyeRenderer.mAngleY < -base){
										if(base>=70.0f)base = 40;
										fisheyeRenderer.mAngleY = -base;
									}
									if(	fisheyeRenderer.mAngleY > base){
										if(base>=70.0f)base = 40;
										fisheyeRenderer.mAngleY = base;
									}
								}
								else if(fisheyeRenderer.mAngleX< -base){
									fisheyeRenderer.mAngleX = -base;

									if(fisheyeRenderer.mAngleY > base){
										if(base>=70.0f)base = 40;
										fisheyeRenderer.mAngleY = base;
									}
									if(	fisheyeRenderer.mAngleY < -base){
										if(base>=70.0f)base = 40;
										fisheyeRenderer.mAngleY = -base;
									}
								}
								else{
									if(	fisheyeRenderer.mAngleY > base){
										fisheyeRenderer.mAngleY = base;
									} else if(fisheyeRenderer.mAngleY < -base){
										if(base>=70.0f)base = 40;
										fisheyeRenderer.mAngleY = -base;
									}
								}
							}
						}
					}
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// After a multi-finger lift the remaining finger neither drags nor zooms until
					// the next down.
					mode = NONE1;//多点时直接设置为无状态
					break;

			}
			// Stored after the switch so the next move's delta is measured from this event.
			mPreviousY = yY;// 记录触控笔位置
			mPreviousX = xX;// 记录触控笔位置
			// Only single-pointer events reach the gesture detector; multi-pointer events are
			// consumed here.
			if (motionEvent.getPointerCount() == 1) {
				return mGestureDetector.onTouchEvent(motionEvent);
			} else {
				return true;
			}
		}
	}
	@Override
	public void onStop() {
		super.onStop();

		// Zeroing the size makes the first frame after a restart resize the renderer.
		mVideoWidth = 0;
		mVideoHeight = 0;
	}


	public void updateStatus(long lSize, String progressTxt) {
	}

	/**
	 * Null frames are ignored, and the renderer is resized only when the dimensions change. The
	 * buffer size passed is the pixel count, for example 1280×720 gives 921600.
	 */
	public void displayVideoFrame(PPPManager.VideoFrame vf) {
		if (vf == null) {
			return;
		}

		int nw = vf.width;
		int nh = vf.height;
		int size = nw * nh;
		if (mVideoWidth != nw || mVideoHeight != nh) {
			mGLFRenderer.setViewSize(nw, nh);
			mGLFRenderer.update(nw, nh);

			mVideoWidth = nw;
			mVideoHeight = nh;
		}

		mGLFRenderer.update(vf.videoBuffer, size);
	}

	/**
	 * Forwards the buffer, dimensions and length to the fisheye renderer unchanged.
	 */
	public void displayVrFrame(PPPManager.VideoFrame vf) {
		this.fisheyeRenderer.update(vf.videoBuffer, vf.width, vf.height,
				vf.length);
	}

	public PPPChannel getPPPChannel() {
		return mPPPChannel;
	}

	public View getToolsWrapper() {
		return mToolsWrapper;
	}

	/**
	 * Every release toggles the activity's bottom bar, back icon and camera name together, going
	 * by the bottom bar's current visibility. The gesture detector's result is then returned.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.performClick();
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (mPlayBackActivity.atp_playbottom_relative.getVisibility() == View.VISIBLE) {
				mPlayBackActivity.atp_playbottom_relative.setVisibility(View.GONE);
				mPlayBackActivity.atp_back_iv.setVisibility(View.GONE);
				mPlayBackActivity.atp_cameraname_tv.setVisibility(View.GONE);
			} else {
				mPlayBackActivity.atp_playbottom_relative.setVisibility(View.VISIBLE);
				mPlayBackActivity.atp_back_iv.setVisibility(View.VISIBLE);
				mPlayBackActivity.atp_cameraname_tv.setVisibility(View.VISIBLE);
			}
		}
		return mGestureDetector.onTouchEvent(event);
	}

	/** 设置录像界面展示 */
	public void setViewVisible(boolean visible, String fileName) {
		if (!visible) {
			mIsLoading = true;
			mProgressView.setVisibility(View.VISIBLE);
			mImageView.setVisibility(View.VISIBLE);
			mVideoSurface.setVisibility(View.GONE);
		} else if (mIsLoading) { // 视频播放之前显示播放界面
			mIsLoading = false;
			mProgressView.setVisibility(View.INVISIBLE);
			mImageView.setVisibility(View.GONE);
			mVideoSurface.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reads a string from the "system_firm" preferences and returns "0" when the key is absent.
	 */
	private String getSystemVer(String str) {
		SharedPreferences sp = getActivity().getSharedPreferences("system_firm",
				getActivity().MODE_PRIVATE);
		// 获取
		String result = sp.getString(str, "0");
		return result;
	}

	/**
	 * Leaves mIsLoading unchanged, so a later setViewVisible(true, ...) still switches surfaces.
	 */
	public void hideProgressView() {
		mProgressView.setVisibility(View.INVISIBLE);
	}

	public void switchStatus() {
		mShowTime = !mShowTime;
	}

	/**
	 * Replaces the id read from the activity in onCreateView.
	 */
	public void setCameraId(String cameraId) {
		this.mCameraId = cameraId;
	}


}
