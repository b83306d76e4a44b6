/*
 * Turns touches on a fisheye video surface into view changes: a one-finger drag rotates the view
 * by moving the renderer's angles, a two-finger pinch changes its scale, and lifting the finger
 * clamps the angles to a limit that depends on the zoom. Touch state such as mode, down points,
 * previous points and oldDist lives in activity fields and carries across events. Background
 * runnables resend command strings to the device through NativeCaller until volatile flags stop
 * them. A dialog handler broadcasts a newly entered password and keeps it for later commands.
 */
package vstc.BAYI.activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;
import com.opgl.decode.GLFrameSurface;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;
import vstc.BAYI.client.R;
import vstc.BAYI.fisheye.FisheyeRenderer;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utilss.CustomAudioRecorder;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends BasePermissionActivity implements View.OnClickListener,GestureDetector.OnGestureListener
									, CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener
									, GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
									, BridgeService.BabyCallInterface
									, SurfaceTexture.OnFrameAvailableListener {
	
	/**
	 * The value -1 turns on the fisheye-only branches: switching the 180 view, wheelEvent calls
	 * and angle clamping on release.
	 */
	public static int deviceType = -1;

	private GLFrameSurface vrSurfaceView =null;

	private GestureDetector gd = new GestureDetector(this);
	private boolean isMutiPoint = false;
	/**
	 * Volatile because the polling runnables read these flags in their loop condition from other
	 * threads; setting one to true ends that loop after its current sleep.
	 */
	private volatile boolean isBack = false;
	private volatile boolean isBayback = false;
	// mode = 0 未缩放 也未拖动，1拖动，2缩放

	private String currentDid = null;
	/**
	 * Volatile because the dialog handler writes it on the UI thread while the polling threads
	 * read it to build their command strings.
	 */
	private volatile String pwd = null;
	private String camerauser = null;
	private FisheyeRenderer FisheyeRenderer = null;

	private boolean isDown = false;
	private float x1 = 0;
	private float y1 = 0;
	/**
	 * Angle limit used when the finger lifts; it is reassigned to a value from 40 to 85 depending
	 * on scaleX before each clamp.
	 */
	float base = 1.5f;

	/**
	 * Set to 1 while dragging at scale 1 or below, which snaps the scale back to its initial value
	 * on release; set to 2 on a downward swipe.
	 */
	private int flag = 0;
	/**
	 * Zoom-in stops once scaleX passes this value, so it can overshoot by one step, e.g. 3.95
	 * becomes 4.05 and then stays there; it is 3 after leaving the 180 view and 4 after entering
	 * it.
	 */
	private int MaxZomm = 4;

	private int mode = 0;
	private int _stream = 1;
	
	/**
	 * Scale step applied on each pinch or swipe event that passes its threshold.
	 */
	public static float change = 0.1f;
	
	int _clickFlag = 0;


	private class VROnTouchListener implements android.view.View.OnTouchListener {
		VROnTouchListener() {}

		public boolean onTouch(View obj, MotionEvent event) {
			float yMove = event.getY();
			float xMove = event.getX();
			if (!isDown) {
				x1 = event.getX();
				y1 = event.getY();
				isDown = true;
			}
				// Masking removes the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
				// match whichever finger caused them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						mode = 1;
						mDownX = event.getX();
						mDownY = event.getY();

						if (event.getPointerCount() == 2) {
							mode = 2;
						} else if (event.getPointerCount() == 1) {
							mode = 1;

						}
						break;
					case MotionEvent.ACTION_POINTER_UP:
						mode = 0;
						break;
					case MotionEvent.ACTION_POINTER_DOWN:
						// A second finger starts a pinch only if the fingers are more than 10 px
						// apart, which keeps the baseline distance from being near zero.
						if (caluDist(event) > 10f) {
							mode = 2;
							oldDist = caluDist(event);
						}
						break;
					case MotionEvent.ACTION_UP:
						if (mode == 1) {
							mDownX2 = event.getX();

							float diffx = mDownX - mDownX2;
							float v = Math.abs(diffx);
							// Only horizontal movement is checked, so a release within 6 px of the
							// down point in x counts as a tap.
							if (v < 6) {
								mDownY2 = event.getY();
								onTouchClick(obj);
							}
							if (flag == 1) {
								FisheyeRenderer.scaleX = FisheyeRenderer.scaleInitX;
								FisheyeRenderer.scaleY = FisheyeRenderer.scaleInitY;
								flag = 0;
							}
							if (deviceType == -1
									&& FisheyeRenderer._is180Open == 0) {
								// Example: with scaleX 2.5 the limit is 70, so mAngleX 90 becomes
								// 70, and an mAngleY of -75 lowers the limit to 40 and sets
								// mAngleY to -40.
								if (FisheyeRenderer.scaleX > 4) {
									base = 85.0f;
								} else if (FisheyeRenderer.scaleX > 3) {
									base = 80.0f;
								} else if (FisheyeRenderer.scaleX > 2) {
									base = 70.0f;
								} else if (FisheyeRenderer.scaleX > 1.5) {
									base = 60.0f;
								} else {
									base = 40.0f;
								}

								if (FisheyeRenderer.mAngleX > base) {
									FisheyeRenderer.mAngleX = base;
									if (FisheyeRenderer.mAngleY < -base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = -base;
									}
									if (FisheyeRenderer.mAngleY > base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = base;
									}
								} else if (FisheyeRenderer.mAngleX < -base) {
									FisheyeRenderer.mAngleX = -base;
									if (FisheyeRenderer.mAngleY > base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = base;
									}
									if (FisheyeRenderer.mAngleY < -base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = -base;
									}
								} else {
									if (FisheyeRenderer.mAngleY > base) {
										FisheyeRenderer.mAngleY = base;
									} else if (FisheyeRenderer.mAngleY < -base) {
										if(base>=70){
											base=40f;
										}
										FisheyeRenderer.mAngleY = -base;
									}

								}
							}
						}
						break;
					case MotionEvent.ACTION_MOVE:
						if (mode == 2) {
							float newDist = caluDist(event);
							float dist = newDist - oldDist;
							if (dist == 0) {
								break;
							}
							// oldDist changes only when the spread passes 15 px, so smaller moves
							// add up across events until one step fires.
							if (Math.abs(dist) > 15f) {
								if (dist > 0) {

									if (FisheyeRenderer.scaleX > MaxZomm) {
									} else {
										FisheyeRenderer.scaleX += change;
										FisheyeRenderer.scaleY += change;

										if (deviceType == -1) {
											// Zooming in leaves the 180 view, rebuilds the matrix
											// and lowers the zoom limit to 3.
											if (FisheyeRenderer._is180Open != 0) {
												FisheyeRenderer._is180Open = 0;
												FisheyeRenderer.changeMatrix();

												MaxZomm = 3;
											}
											FisheyeRenderer.wheelEvent(dist);
										}
									}
								} else {
									// At or below the minimum scale, a fisheye that is not in the
									// 180 view keeps shrinking until scaleX drops below 1.0 and
									// then switches to that view; in every other case the scale is
									// reset to its initial value.
									if (FisheyeRenderer.scaleX <= FisheyeRenderer.miniScaleX) {
										if (deviceType == -1 && FisheyeRenderer._is180Open != 1) {
											FisheyeRenderer.scaleX -= change;
											FisheyeRenderer.scaleY -= change;

											if (FisheyeRenderer.scaleX < 1.0f) {
												FisheyeRenderer._is180Open = 1;
												FisheyeRenderer.changeMatrix();

												MaxZomm = 4;
												_clickFlag = 0;
											}
											break;
										}
										FisheyeRenderer.scaleX = FisheyeRenderer.scaleInitX;
										FisheyeRenderer.scaleY = FisheyeRenderer.scaleInitY;
										break;
									}
									if ((tempX > base || tempX < -base)
											&& (base == 3.0f || base == 1.5)) {
										FisheyeRenderer.scaleX = FisheyeRenderer.scaleInitX;
										FisheyeRenderer.scaleY = FisheyeRenderer.scaleInitY;
										tempX = 0;
										break;
									}
									FisheyeRenderer.scaleX -= change;
									FisheyeRenderer.scaleY -= change;

									if (deviceType == -1) {
										FisheyeRenderer.wheelEvent(dist);
									}
								}
								oldDist = newDist;
							}
						} else if (mode == 1) {
							// Rotation follows the movement since the last event at 0.1 degree per
							// pixel, e.g. a 50 px move right adds 5 to mAngleX.
							if (FisheyeRenderer.scaleX > 1)
							{
								float fdegree = yMove - mPreviousY;//获得y移动的距离
								float fkkd = xMove - mPreviousX;//获得x移动的距离
								FisheyeRenderer.mAngleX += fkkd * 0.1f;
								FisheyeRenderer.mAngleY += fdegree * 0.1f;
								flag = 0;
							} else if (FisheyeRenderer.scaleX <= 1) {
								if (flag == 0) {
									flag = 1;
								}
								mCurrentPosX = event.getX();
								mCurrentPosY = event.getY();
								// At scale 1 or below, swipes that drift less than 10 px off their
								// axis act as zoom: right or up shrinks, left does nothing, down
								// grows by change - 0.07 (0.03 with change at 0.1) and leaves the
								// 180 view.
								if ((mCurrentPosX - mDownX) > 0 && Math.abs(mCurrentPosY - mDownY) < 10) {
									if (FisheyeRenderer.scaleX >= FisheyeRenderer.scaleInitX) {
										FisheyeRenderer.scaleX -= change;
										FisheyeRenderer.scaleY -= change;
									}
								} else if ((mCurrentPosX - mDownX) < 0 && Math.abs(mCurrentPosY - mDownY) < 10) {
								} else if ((mCurrentPosY - mDownY) > 0 && Math.abs(mCurrentPosX - mDownX) < 10) {
									flag = 2;
									FisheyeRenderer.scaleX += (change - 0.07f);
									FisheyeRenderer.scaleY += (change - 0.07f);
									if (deviceType == -1) {
										if (FisheyeRenderer._is180Open != 0) {
											FisheyeRenderer._is180Open = 0;
											FisheyeRenderer.changeMatrix();
											MaxZomm = 3;
										}
									}
								} else if ((mCurrentPosY - mDownY) < 0 && Math.abs(mCurrentPosX - mDownX) < 10) {
									if (FisheyeRenderer.scaleX >= FisheyeRenderer.scaleInitX) {
										FisheyeRenderer.scaleX -= change;
										FisheyeRenderer.scaleY -= change;
									}
								}
							}
						}
						// A redraw is requested only when _stream is 0.
						if (_stream == 0) {
							vrSurfaceView.requestRender();
						}
						break;
				}

			// The previous point is updated on every event, so drag deltas are measured per event
			// and not from the down point.
			mPreviousY = yMove;
			mPreviousX = xMove;

			// Single-pointer events also go to the gesture detector; multi-pointer events are
			// consumed here.
			if (event.getPointerCount() == 1) {
				return gd.onTouchEvent(event);
			}
			return true;
		}
	}

	float tempX;

	/**
	 * Resends the cmd=2001 string for its own device id every 10 seconds until isBayback becomes
	 * true; an interrupted sleep is logged and the loop continues.
	 */
	class GetBabyThread implements Runnable {
		String currentDid;

		GetBabyThread(String currentDid) {
			this.currentDid = currentDid;
		}

		@Override
		public void run() {
			while (!isBayback) {
				NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2001&command=0&loginuse=" + camerauser + "&loginpas="+ pwd, 1);
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Resends the cmd=2000 string every second until isBack becomes true, reading currentDid,
	 * camerauser and pwd from the activity on each pass.
	 */
	class Getmap3Thread implements Runnable{

		@Override
		public void run() {
			while(!isBack)
			{
				NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2000&command=8&loginuse=" + camerauser + "&loginpas="+ pwd, 1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private float mPreviousX;
	private float mPreviousY;

	class DialogOnclick implements View.OnClickListener {

		String user;
		String did;
		String name;
		Dialog log;

		public DialogOnclick(String did, String str_name, String user, Dialog log) {
			this.did = did;
			this.name = str_name;
			this.user = user;
			this.log = log;
		}

		@Override
		public void onClick(View arg0) {
			EditText et_pwd = (EditText) log.findViewById(R.id.et_edit_pwd);
			String pwd = et_pwd.getText().toString().trim();
			Log.e("info", "et_pwd length=" + pwd.length());
			Log.d("info", "dialog did:" + did + " user:" + user);
			// The text is trimmed first, so input made only of spaces is rejected with a toast.
			if (pwd.length() == 0 || pwd == null || pwd.equals("")){
				Toast.makeText(ICameraPlayActivity.this, getResources().getString(R.string.pwdempty), 1000).show();
			}else {
				//更改设备密码
				Intent intent = new Intent(
						"object.ipcam.client.camerainforeceiver");
				intent.putExtra("camera_name", this.name);
				intent.putExtra("cameraid", did);
				intent.putExtra("camera_user", this.user);
				intent.putExtra("camera_pwd", pwd);
				intent.putExtra("camera_old_id", did);
				intent.putExtra("camera_option", 5);
				// Limiting the broadcast to this app's package means only its own receivers get
				// the new credentials.
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				// Storing the password on the activity makes the polling runnables use it in the
				// next command they send.
				ICameraPlayActivity.this.pwd = pwd;
				if (this.log.isShowing())
				{
					this.log.dismiss();
				}
			}
		}

	}
	public interface UpdateMp3Interface {
		void refrash(int min, int max);
	}

	private float mDownX2, mDownY2;
	private float mDownX, mDownY, mCurrentPosX, mCurrentPosY;
	private float oldDist;
	private ScaleGestureDetector mScaleGestureDetector;

	/**
	 * Sorts events by pointer count: exactly two fingers go to the scale detector, three or more
	 * are consumed without handling, and one goes to the gesture detector; the isMutiPoint value
	 * it tracks plays no part in that choice.
	 */
	private class generOnTouchListener implements View.OnTouchListener {
		private boolean isMutiPoint = false;

		generOnTouchListener(boolean isMutiPoint) {
			this.isMutiPoint = isMutiPoint;
		}

		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					isMutiPoint = false;
				break;

				case MotionEvent.ACTION_UP:
					break;
				case MotionEvent.ACTION_POINTER_UP:
					isMutiPoint = true;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					isMutiPoint = true;
					break;
				default:
					isMutiPoint = false;
					break;
			}

			int pointerCount = event.getPointerCount();
			if (pointerCount > 1) {
				if (pointerCount == 2) {
					return mScaleGestureDetector.onTouchEvent(event);
				}
				return true;
			} else {
				return gd.onTouchEvent(event);
			}

		}
	}
}
