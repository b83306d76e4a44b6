/*
 * Drives a camera live-view screen: it builds the swipeable pages (control grid, an optional
 * camera-list page and an MP3 page), routes every click to native camera commands, and toggles
 * recording, vertical touring and screen orientation. InitViewPager must run before initChildView,
 * because the latter looks up widgets inside the page views the former inflates. Worker threads
 * poll the device through NativeCaller.TransferMessage and loop until the volatile flags isBack or
 * isBayback become true. Click handlers share flags such as isplay_mp3, isOpen,
 * isStartPresetCruise, isTakeVideo and isUpDown, and these decide which command the next click
 * sends.
 */
package vstc.BAYI.activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Chronometer;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.opgl.decode.GLFrameSurfaceListener;
import com.tencent.mm.sdk.platformtools.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc.BAYI.adapter.CameraSeeListViewAdapter;
import vstc.BAYI.bean.CaremaDes;
import vstc.BAYI.bean.MP3ValueBean;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.permission.BasePermissionActivity;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.ToastUtils;
import vstc.BAYI.utilss.CustomAudioRecorder;
import vstc.BAYI.utilss.SystemVer;

import vstc2.nativecaller.NativeCaller;

public class ICameraPlayActivity extends BasePermissionActivity implements View.OnClickListener, GestureDetector.OnGestureListener,
																CustomAudioRecorder.AudioRecordResult, SeekBar.OnSeekBarChangeListener,
																GLFrameSurfaceListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
																BridgeService.BabyCallInterface, SurfaceTexture.OnFrameAvailableListener{

	private GridView cameralist_GridView;
	private ImageView takevide_circle_botton_l, tamp;
	private RelativeLayout close_llt;
	private Chronometer cm_jishi;
	/**
	 * Screen size values passed unchanged to CameraSeeListViewAdapter when the camera-list page is
	 * built.
	 */
	private int wh, hei;
	/**
	 * When true, goPlayMode finishes the activity instead of rotating the screen.
	 */
	private boolean fourFlag;
	private Animation funtionUpAnimation;
	private RelativeLayout land_funtionbottom;
	private RelativeLayout land_funtiontop;
	private RelativeLayout land_move_tip_llt;
	private ImageView land_movetip;
	private RelativeLayout llt_video_tip;
	private MP3ValueBean mp3Bean;
	private AnimationDrawable mp3_gif;
	private ImageView mp3_moveImage;
	private SeekBar mp3_seekBar;
	private ImageView mp3next;
	private ImageView mp3play_pause;
	private ImageView mp3previous;
	private View prot_control_view;
	private GridView prot_funGridView;
	private ImageView prot_movetip;
	private RelativeLayout showFuntion_rlt;
	private TextView tempValue;
	private TextView tv_play_set_land_camera_type;
	private ViewPager viewPager;
	private View viewmp3;
	private List<View> views;
	private View viewsee;
	private boolean isplay_mp3 = false;
	private boolean isOpen = false;
	/**
	 * Volatile because they are written on the UI thread and read by the polling threads; each
	 * poll loop ends only once its flag is true.
	 */
	private volatile boolean isBack = false;
	private volatile boolean isBayback = false;
	private boolean isTopBottom = false;
	private boolean isSiteLongClick = false;
	public CameraSeeListViewAdapter listAdapter = null;
	public ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
	/**
	 * Decides whether the camera-list page is added to the pager and whether its grid gets an
	 * adapter.
	 */
	private boolean hasSeeCameraList = false;
	private Handler presetHandler = new Handler();
	/**
	 * Set when preset cruising is started from onClick; stopping only clears it again.
	 */
	private boolean isStartPresetCruise = false;
	private int cruiseCount = 0;
	/**
	 * strDID addresses PTZ, zoom and recording calls, while currentDid addresses the
	 * TransferMessage polls and MP3 or night-light commands.
	 */
	private String strDID = null;
	private String currentDid = null;
	/**
	 * Volatile because the polling threads read it on every iteration to build the request string.
	 */
	private volatile String pwd = null;
	private String camerauser = null;
	private PopupWindow resolutionPopWindow;
	/**
	 * Receives delayed messages from the zoom and focus buttons, with a different code for each
	 * button.
	 */
	Handler sdHandler;
	private Handler takeVideoTmpHandler;

	/**
	 * Page order is fixed: the control page is always index 0, the camera-list page comes next
	 * only when hasSeeCameraList is set, and the MP3 page is always last. For example, with no
	 * camera list and MP3 firmware the list is [control, mp3], so index 1 opens the MP3 page. The
	 * MP3 and baby checks are exclusive, so at most one polling thread starts per call. tempValue
	 * must already be bound, because the MP3 branch makes it visible.
	 */
	private void InitViewPager(int index) {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		views = new ArrayList<View>();

		LayoutInflater inflater = getLayoutInflater();
		prot_control_view = inflater.inflate(R.layout.play_camera_viewpager_protcontrol, null);
		viewsee = inflater.inflate(R.layout.play_camera_viewpager_see, null);
		viewmp3 = inflater.inflate(R.layout.play_camera_viewpager_mp3, null);

		views.add(prot_control_view);
		Log.e("vst","hasSeeCameraList"+ hasSeeCameraList);
		if (hasSeeCameraList) {
			views.add(viewsee);
		}
		if (SystemVer.isMP3Ver(currentDid,getSystemVer(currentDid))) {
			Log.e("CURRENTUID",currentDid);
			// Resets the stop flag before the thread starts; a flag left true by an earlier stop
			// would make the new loop exit at once.
			isBack = false;
			new Thread(new Getmap3Thread()).start();
			tempValue.setVisibility(View.VISIBLE);
			views.add(viewmp3);
		} else if(SystemVer.isBaByVer(currentDid,getSystemVer(currentDid))){
			Log.e("baby**************CURRENTUID",currentDid);
			isBayback = false;
			new Thread(new GetBabyThread(currentDid)).start();
		}


		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(index);
	}

	/**
	 * 每秒查询一次 MP3 状态，直到 isBack 为 true
	 */
	class Getmap3Thread implements Runnable {

		@Override
		public void run() {
			// Polls once a second. An interrupt is only printed and the loop goes on, so only
			// isBack ends it; camerauser and pwd are re-read on each pass.
			while (!isBack) {
				NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2000&command=8&loginuse="+camerauser+"&loginpas="+pwd, 1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}

	}

	/**
	 * 每十秒查询一次 BABY 状态，直到 isBayback 为 true
	 */
	class GetBabyThread implements Runnable{
		/**
		 * Captures the device id when the thread is built, so a later change to the outer
		 * currentDid does not redirect this poll, which repeats every ten seconds.
		 */
		String currentDid;
		GetBabyThread(String currentDid){
			this.currentDid = currentDid;
		}
		@Override
		public void run() {
			while (!isBayback){
				NativeCaller.TransferMessage(currentDid,"trans_cmd_string.cgi?cmd=2001&command=0&loginuse="+camerauser+"&loginpas="+pwd, 1);
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Serves a fixed list of already-inflated views, and each page's view is also its key object.
	 * The list is held by reference, so it must not change after the pager has been given this
	 * adapter.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the view at child index 0 and returns that same view as the key, which
			// isViewFromObject then matches by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
	/**
	 * Divides by the font scale and adds 0.5 before truncating, which rounds to the nearest int:
	 * 42px at scale 3 gives 14.5, so 14, and 44px gives about 15.17, so 15.
	 */
	public int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	private String cameraType = "0";
	private boolean isTakeVideo = false;
	private long videotime = 0;

	ProtFuntionAdapter mProtFuntionAdapter;
	private List<CaremaDes> prot_CaremaDes = new ArrayList<CaremaDes>();

	/**
	 * 判断是否中文环境
	 *
	 * @return
	 */
	private boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Tests the language code with endsWith, so "zh" returns true and any other language falls
		// through to false.
		if (language.endsWith("zh"))
			return true;
		return false;
	}

	/**
	 * 初始化 ViewPager 各子页面的控件
	 */
	private void initChildView() {
		// Relies on InitViewPager having inflated all three page views. The list grid is looked up
		// even when its page is not shown, but it only gets an adapter when hasSeeCameraList is
		// set.
		prot_funGridView = (GridView) prot_control_view.findViewById(R.id.prot_gridview_caremades);
		cameralist_GridView = (GridView) viewsee.findViewById(R.id.see_gridview);
		if (hasSeeCameraList) {			
			listAdapter = new CameraSeeListViewAdapter(this, wh, hei, isZh(), listItems, this);
			cameralist_GridView.setNumColumns(2);
			cameralist_GridView.setAdapter(listAdapter);
		}

		// Fills prot_CaremaDes before the adapter is built over that list.
		setProtFuntion();
		mProtFuntionAdapter = new ProtFuntionAdapter(this, prot_CaremaDes);
		prot_funGridView.setNumColumns(2);
		prot_funGridView.setAdapter(mProtFuntionAdapter);
		// The transparent selector removes the default pressed highlight from grid cells.
		prot_funGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		prot_funGridView.setOnItemClickListener(this);

		mp3_moveImage = (ImageView) viewmp3.findViewById(R.id.mp3_move);
		mp3_moveImage.setBackgroundResource(R.drawable.mp3_moving);
		// The frame animation comes from the background just set, and it is stopped so the image
		// stays still until playback begins.
		mp3_gif = (AnimationDrawable) mp3_moveImage.getBackground();
		mp3_gif.stop();

		tamp = (ImageView) viewmp3.findViewById(R.id.tamptext);
		tamp.setOnClickListener(this);
		mp3play_pause = (ImageView) viewmp3.findViewById(R.id.mp3_play_pause);
		mp3previous = (ImageView) viewmp3.findViewById(R.id.mp3_previous);
		mp3next = (ImageView) viewmp3.findViewById(R.id.mp3_next);
		mp3_seekBar = (SeekBar) viewmp3.findViewById(R.id.mp3_progress);
		mp3_seekBar.setOnSeekBarChangeListener(this);
		// Progress is limited to the range 0 to 30.
		mp3_seekBar.setMax(30);
		mp3play_pause.setOnClickListener(this);
		mp3previous.setOnClickListener(this);
		mp3next.setOnClickListener(this);
	}

	private void getCameraParams(String did) {
		// The first request goes to the did argument and the next two go to strDID, so all three
		// reach one device only when the caller passes strDID.
		NativeCaller.PPPPGetSystemParams(did, 2);
		NativeCaller.PPPPGetSystemParams(strDID, 22);
		NativeCaller.PPPPGetSystemParams(strDID, 4);
	}

	@Override
	public void onClick(View v) {
		// One handler serves every clickable view on both orientations; after the switch, a shared
		// check restores the recording tip.
		switch (v.getId()) {
		case R.id.iv_land_1080p:
			showFuntion_rlt.clearAnimation();
			showFuntion_rlt.setVisibility(View.GONE);
			showResolutionPopWindow();
			break;
		case R.id.iv_land_big:
			NativeCaller.PPPPCameraControl(strDID, 18, 1);
			// Each zoom and focus button sends its command right away, then posts a distinct
			// delayed message to sdHandler 500 ms later.
			sdHandler.sendEmptyMessageDelayed(11, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.big), 500).show();
			break;
		case R.id.iv_land_focus_big:
			NativeCaller.PPPPPTZControl(strDID, 19);
			sdHandler.sendEmptyMessageDelayed(13, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.focus_big), 500).show();
			break;
		case R.id.iv_land_focus_smart:
			NativeCaller.PPPPPTZControl(strDID, 20);
			sdHandler.sendEmptyMessageDelayed(14, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.focus_smart), 500).show();
			break;
		case R.id.iv_land_narrow:
			NativeCaller.PPPPCameraControl(strDID, 17, 1);
			sdHandler.sendEmptyMessageDelayed(12, 500);
			Toast.makeText(getApplicationContext(), getResources().getText(R.string.narrow), 500).show();
			break;
		case R.id.iv_land_toprot:
			showFuntion_rlt.clearAnimation();
			showFuntion_rlt.setVisibility(View.GONE);
			goPlayMode();
			break;
		case R.id.land_caremaplay_l_movetip:
			goHoriTour();
			break;
		case R.id.land_caremaplay_listenertip:
			goAudio();
			break;
		case R.id.land_caremaplay_p_movetip:
			goVertTour();
			break;
		case R.id.land_caremaplay_talktip:
			goMicroPhone();
			break;
		case R.id.land_move_l_tview:
			goHoriTour();
			break;
		case R.id.land_move_p_tview:
			goVertTour();
			break;
		case R.id.land_move_preset_tview:
			// 开始或停止预置位巡航
			if (!isStartPresetCruise) {
				if (cruiseCount != 0) {
					cruiseCount = 0;
				}
				isStartPresetCruise = true;
				presetHandler.postDelayed(cruiseRunnable, 500);
			} else {
				isStartPresetCruise = false;
			}
			if (land_movetip.getVisibility() == View.VISIBLE) {
				land_movetip.setVisibility(View.GONE);
			}
			if (prot_movetip.getVisibility() == View.VISIBLE) {
				prot_movetip.setVisibility(View.GONE);
			}
			break;
		case R.id.land_move_tip_llt:
			break;
		case R.id.land_setting_px_close:
			resolutionPopWindow.dismiss();
			break;
		case R.id.land_setting_vga_close:
			resolutionPopWindow.dismiss();
			break;
		case R.id.mp3_next:
			showToast(R.string.mp3_next);
			NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=2&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
			// Each MP3 command also records the play status locally in mp3Bean: "1" for next,
			// previous and play, and "2" for pause.
			mp3Bean.setPlaystatus("1");
			break;
		case R.id.mp3_play_pause:
			// The play or pause choice reads isplay_mp3, which this method never changes.
			if (!isplay_mp3) {
				showToast(R.string.mp3_play);
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=4&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setPlaystatus("1");
			} else {
				showToast(R.string.mp3_pause);
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=5&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setPlaystatus("2");
			}
			break;
		case R.id.mp3_previous:
			showToast(R.string.mp3_previous);
			NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=3&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
			mp3Bean.setPlaystatus("1");
			break;
		// H.264 buttons call setResolutionh and JPEG buttons call setResolution. Only some of them
		// also save a preset and update the landscape label, and every one dismisses the popup
		// first.
		case R.id.ptz_resolution_h264_720p:
			resolutionPopWindow.dismiss();
			setResolutionh(3);
			break;
		case R.id.ptz_resolution_h264_high:
			resolutionPopWindow.dismiss();
			setResolutionh(1);
			break;
		case R.id.ptz_resolution_h264_max:
			resolutionPopWindow.dismiss();
			setResolutionh(1);
			savePresetResolution(1);
			tv_play_set_land_camera_type.setText(getString(R.string.qvga));
			break;
		case R.id.ptz_resolution_h264_middle:
			resolutionPopWindow.dismiss();
			setResolutionh(2);
			savePresetResolution(2);
			tv_play_set_land_camera_type.setText(getString(R.string.vga));
			break;
		case R.id.ptz_resolution_h264_qvga:
			resolutionPopWindow.dismiss();
			setResolutionh(5);
			break;
		case R.id.ptz_resolution_h264_vga:
			resolutionPopWindow.dismiss();
			setResolutionh(4);
			savePresetResolution(4);
			tv_play_set_land_camera_type.setText(getString(R.string.lvga));
			break;
		case R.id.ptz_resolution_jpeg_qvga:
			resolutionPopWindow.dismiss();
			setResolution(0);
			savePresetResolution(0);
			tv_play_set_land_camera_type.setText(getString(R.string.qvga));
			break;
		case R.id.ptz_resolution_jpeg_vga:
			resolutionPopWindow.dismiss();
			setResolution(1);
			savePresetResolution(1);
			tv_play_set_land_camera_type.setText(getString(R.string.vga));
			break;
		case R.id.back:
			// closeThisActivity runs before finish on both back buttons.
			closeThisActivity();
			finish();
			break;
		case R.id.back_llt:
			closeThisActivity();
			finish();
			break;
		case R.id.close_funtion:
			isTopBottom = false;
			funtionViewBgGone();
			break;
		case R.id.iv_change:
			goPlayMode();
			break;
		case R.id.play_land_move:
			// The move and site buttons share the same panel setup: the slide-up animation,
			// dismissing any open resolution popup and hiding the landscape bars. Only site sets
			// isSiteLongClick and shows the move tip.
			isTopBottom = true;
			showFuntion_rlt.setVisibility(View.VISIBLE);
			showFuntion_rlt.startAnimation(funtionUpAnimation);
			if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
				resolutionPopWindow.dismiss();
			}
			land_funtiontop.setVisibility(View.GONE);
			land_funtionbottom.setVisibility(View.GONE);
			close_llt.setVisibility(View.VISIBLE);
			land_move_tip_llt.setVisibility(View.GONE);
			isSiteLongClick = false;
			setLandMove();
			break;
		case R.id.play_land_site:
			isTopBottom = true;
			showFuntion_rlt.setVisibility(View.VISIBLE);
			showFuntion_rlt.startAnimation(funtionUpAnimation);
			if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
				resolutionPopWindow.dismiss();
			}
			land_funtiontop.setVisibility(View.GONE);
			land_funtionbottom.setVisibility(View.GONE);
			close_llt.setVisibility(View.VISIBLE);
			isSiteLongClick = true;
			land_move_tip_llt.setVisibility(View.VISIBLE);
			setLandSite();
			break;
		case R.id.tamptext:
			// 开关夜灯
			if (!isOpen) {
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=6&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setNightLight("1");
			} else {
				NativeCaller.TransferMessage(currentDid, "trans_cmd_string.cgi?cmd=2000&command=7&loginuse=" + camerauser + "&loginpas=" + pwd, 1);
				mp3Bean.setNightLight("0");
			}
			break;
		default:
			break;
		}
		// 横屏录像时保持录像提示可见
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTakeVideo
				&& llt_video_tip.getVisibility() == View.GONE) {
			llt_video_tip.setVisibility(View.VISIBLE);
		}
	}

	public void showToast(int id) {
		Toast.makeText(this, getResources().getString(id), Toast.LENGTH_LONG).show();
	}

	private boolean isUpDown = false;

	/**
	 * Each call flips isUpDown and sends the start code (26) or the stop code (27); the portrait
	 * tip is hidden either way.
	 */
	private void goVertTour() {
		if (isUpDown) {
			isUpDown = false;
			NativeCaller.PPPPPTZControl(strDID, 27);
			prot_movetip.setVisibility(View.GONE);
			Log.d("tag", "垂直巡视停止:27");
		} else {
			prot_movetip.setVisibility(View.GONE);
			isUpDown = true;
			NativeCaller.PPPPPTZControl(strDID, 26);
			Log.d("tag", "垂直巡视:26");
		}
	}

	private void goTakeVideo() {
		// Stopping halts the timer and calls RecordLocal with an empty path and mode 0.
		if (isTakeVideo) {
			Toast.makeText(this, R.string.ptz_takevideo_end, Toast.LENGTH_SHORT).show();
			Log.d("tag", "停止录像");
			Toast.makeText(this,R.string.susave_video_to_sd,Toast.LENGTH_SHORT).show();
			cm_jishi.stop();
			NativeCaller.RecordLocal(strDID, "", 0);
			isTakeVideo = false;
			llt_video_tip.setVisibility(View.GONE);
			takevide_circle_botton_l.setVisibility(View.GONE);
		} else {
			isTakeVideo = true;
			// Starting notifies takeVideoTmpHandler with message 0, then sets the chronometer base
			// to now, so it shows the time elapsed since this click.
			takeVideoTmpHandler.sendEmptyMessage(0);
			showToast(R.string.ptz_takevideo_begin);
			Log.d("tag", "开始录像");
			// 获取开始录像的时间
			cm_jishi.setBase(SystemClock.elapsedRealtime());
			cm_jishi.start();
			// Recordings go under DCIM/Video on external storage, and the folder is created when
			// missing. For a camera named Door, the file is DCIM/Video/Door_<date>.mp4, where the
			// date comes from getStrDate.
			File tmpFile = new File(Environment.getExternalStorageDirectory(), "DCIM/Video");
			if (!tmpFile.exists()) {
				tmpFile.mkdirs();
			}
			String strDate = getStrDate();
			String recordName = LocalCameraData.getCameraName(strDID) + "_" + strDate;
			String strRecord = new File(tmpFile, recordName).getAbsolutePath() + ".mp4";
			Log.e("vst", "strRecord" + strRecord + "***cameraType" + cameraType);
			NativeCaller.RecordLocal(strDID, strRecord, 1);
			videotime = -1;
			cameraType.equals("0");
			llt_video_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 关闭录像
	 */
	private void stopTakevideo() {
		// Guarded by isTakeVideo, so repeat calls do nothing; unlike goTakeVideo it leaves
		// cm_jishi running and shows its message through ToastUtils.
		if (isTakeVideo) {
			ToastUtils.showToast(this, R.string.ptz_takevideo_end);
			Log.d("tag", "停止录像");
			isTakeVideo = false;
			NativeCaller.RecordLocal(strDID, "", 0);
			llt_video_tip.setVisibility(View.GONE);
			takevide_circle_botton_l.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换横竖屏，四画面模式下直接关闭
	 */
	private void goPlayMode() {
		Log.i("info", "goPlayMode");
		// In four-view mode the screen closes instead of rotating. Landscape goes to portrait by
		// masking out only the fullscreen bit, portrait goes to landscape by setting it, and any
		// other orientation value changes nothing.
		if (fourFlag) {
			finish();
		} else {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("info", "横屏切换");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				WindowManager.LayoutParams attrs = getWindow().getAttributes();
				attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getWindow().setAttributes(attrs);
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				Log.i("info", "竖屏切换");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
	}


}
