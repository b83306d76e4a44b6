/*
 * Shows the cameras whose pppp_status is 2 four to a page in a ViewPager, and streams only the
 * page in view. onCreate reads LocalCameraData.listItems into cameraEntities (one entry per did),
 * splits them into pages keyed 0..n-1 in pageUid, and builds one FourPlayFragment per page in the
 * same order. Frames given to setVideoData, or posted to vHandler as PLAYER_STREAM messages, go to
 * the RefreshVideoInterface at the ViewPager's current index in a static list, so callbacks must
 * be added in page order. Binding to BridgeService in onResume passes this activity to the
 * service. exitActivity stops the current streams, clears the callbacks and unbinds.
 */
package vstc.BAYI.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.opgl.decode.GLFrameSurfaceListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import vstc.BAYI.BaseApplication;
import vstc.BAYI.client.R;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.fragment.FourPlayFragment;
import vstc.BAYI.service.BridgeService;
import vstc.BAYI.utils.MySharedPreferenceUtil;
import vstc.BAYI.utils.ScreenSensorUtils;
import vstc.BAYI.utilss.CameraEntity;
import vstc.BAYI.utilss.LogTools;

import vstc2.nativecaller.NativeCaller;

public class IFourPlayActivity extends FragmentActivity implements GLFrameSurfaceListener {
	/**
	 * A page implements this to take frames; the activity picks which registered callback gets a
	 * frame by the ViewPager's current index, not by did.
	 */
	public interface RefreshVideoInterface {
		void refreshStatus(String did, byte[] buf, int h264, int datatype,
                           int videosize, int arg4, int arg5);
	}

	private ViewPager viewpager;

	private RelativeLayout af_back_relative;
	public ArrayList<Map<String, Object>> listItems = new ArrayList<>();
	/**
	 * Cameras with pppp_status 2 in list order, each did at most once; getDate fills it before
	 * groupCameraDidToPlay splits it into pages.
	 */
	private List<CameraEntity> cameraEntities = new ArrayList<>();
	/**
	 * Page index to the cameras on that page, one to four entries; keys run from 0 with no gaps
	 * and match both the fragments index and the ViewPager position.
	 */
	private HashMap<Integer, ArrayList<CameraEntity>> pageUid;

	private BridgeService mBridgeService;
	/**
	 * Set in onServiceConnected and reset when exitActivity unbinds; while it is false, onResume
	 * binds again.
	 */
	private boolean isBind = false;
	private int currentPage = 0; // 当前页
	/**
	 * Cameras of the page whose streams run; onPageSelected replaces it before startCameraStream,
	 * and stopCameraStream stops only these.
	 */
	private static List<CameraEntity> cPageCamera;

	/**
	 * Fragments in page order; the fragment at index i was built from the dids of pageUid.get(i).
	 */
	private List<Fragment> fragments;
	/**
	 * Static so the static goPlayActivity can start activities and read preferences; it holds the
	 * most recently created instance.
	 */
	private static Context mContext;
    private TimerTask cSensorTask;
    private Timer cSensorTimer;
    /**
     * CHECK_SENSOR ticks sent since the timer opened; the task stops itself after 60 ticks, about
     * 15 seconds at 250 ms each.
     */
    private int checkCount = 0;

	private final int CHECK_SENSOR = 10;
	private final int PLAY_HANDLER = 11;
	private final int PLAYER_STREAM = 12;


	/**
	 * Frame callbacks indexed by page position; static, so onCreate and exitActivity both clear
	 * it.
	 */
	private static List<RefreshVideoInterface> listRefreshVideoInterface = new ArrayList<RefreshVideoInterface>();
	public static RefreshVideoInterface mRefreshVideo;

	/**
	 * Appends the callback and also keeps it in mRefreshVideo; since callbacks are looked up by
	 * index, the order of calls decides which page gets which frames.
	 */
	public static void setRefreshVideoInterface(RefreshVideoInterface refreshVideo, int position) {
		mRefreshVideo = refreshVideo;
		listRefreshVideoInterface.add(mRefreshVideo);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages are built again below, so the system does not restore the old ones, which
		// have no constructor without arguments.
		super.onCreate(null);
		// requestWindowFeature must run before setContentView adds content; FLAG_KEEP_SCREEN_ON
		// keeps the display on while the video plays.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_fourplay);
		BaseApplication.getInstance().addActivity(this);

		mContext = this;
		fragments = new ArrayList<>();
		if (fragments.size() > 0) {
			fragments.clear();
		}
		// The list is static: pages a recreated screen left in it would take this screen's frames.
		listRefreshVideoInterface.clear();
		// 获取摄像机did
		getDate();

		// 对摄像机分页
		groupCameraDidToPlay();
		LogTools.e("pageUid.size()" + pageUid.size());
		// With no camera in state 2 there are no pages, so a toast is shown and the activity is
		// finished.
		if (pageUid.size() == 0) {
			Toast.makeText(mContext, getString(R.string.no_conntect_carema), Toast.LENGTH_LONG).show();
			finish();
		}

		viewpager = (ViewPager) findViewById(R.id.pfull_viewpager);
		// Page 0 starts first; with six cameras pageUid holds 0 -> four cameras and 1 -> two, so
		// only the first four streams start here.
		cPageCamera = pageUid.get(currentPage);

		// The adapter shares the fragments list filled by groupCameraDidToPlay, so pages appear in
		// pageUid key order.
		viewpager.setAdapter(new myPagerAdapter(getSupportFragmentManager(), fragments));
		viewpager.setCurrentItem(0);
        // Each page change starts the new page's streams and stops every other page's.
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
		// 启动视频
		startCameraStream();
		af_back_relative = (RelativeLayout) findViewById(R.id.af_back_relative);
		af_back_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The back area uses the same teardown as the back key.
				exitActivity();
				finish();

			}
		});
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Binds on each resume until onServiceConnected sets isBind; BIND_AUTO_CREATE creates the
		// service if it is not running.
		if (!isBind) {
			Intent serviceIntent = new Intent();
			serviceIntent.setClass(mContext, BridgeService.class);
			bindService(serviceIntent, conn, Context.BIND_AUTO_CREATE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
        // Stopping is repeated in onStop; with the timer fields already null,
        // setCheckSensorTimer(false) does nothing.
        setCheckSensorTimer(false);
        ScreenSensorUtils.INSTANCE.stop();

	}

	@Override
	protected void onStop() {
		super.onStop();
        setCheckSensorTimer(false);
        ScreenSensorUtils.INSTANCE.stop();
	}

	/**
	 * Opening cancels any earlier timer first, so only one runs; it posts CHECK_SENSOR to vHandler
	 * every 250 ms after a 250 ms delay.
	 */
	private void setCheckSensorTimer(boolean open){
    	if (open){
			checkCount = 0;
			try {
				if (cSensorTimer != null){
					cSensorTimer.cancel();
					cSensorTimer = null;
				}
				if (cSensorTask != null){
					cSensorTask.cancel();
					cSensorTask = null;
				}
			}catch (Exception e) {
			}
			cSensorTimer = new Timer();
			cSensorTask = new TimerTask() {
				@Override
				public void run() {
					// The 61st tick cancels the timer from its own thread; Timer.cancel lets the
					// running task finish.
					if (checkCount<60) {
						checkCount++;
						vHandler.sendEmptyMessage(CHECK_SENSOR);
					}else {
						setCheckSensorTimer(false);
					}
				}
			};
			cSensorTimer.schedule(cSensorTask,250,250);
		}else {
			try {
				if (cSensorTimer != null){
					cSensorTimer.cancel();
					cSensorTimer = null;
				}
				if (cSensorTask != null){
					cSensorTask.cancel();
					cSensorTask = null;
				}
			}catch (Exception e) {
			}
		}
	}

	private void getDate() {
		ArrayList<Map<String, Object>> list = new ArrayList<>();
		list = LocalCameraData.listItems;
		int size;
		// A null or empty shared list leaves cameraEntities empty, which onCreate reports with a
		// toast.
		if (list != null && list.size() > 0) {
			size = list.size();
		} else
			return;
		Map<String, Object> tMap;
		for (int i = 0; i < size; i++) {
			tMap = list.get(i);
			// The cast unboxes the Integer, so a map without pppp_status throws
			// NullPointerException here.
			if (((Integer) tMap.get("pppp_status")) == 2) {
				String cameraname = (String) tMap.get("camera_name");
				String cameraid = (String) tMap.get("cameraid");
				String getcameraUser = (String) tMap.get("camera_user");
				String getcameraPwd = (String) tMap.get("camera_pwd");
				AddCamera(cameraname, cameraid, getcameraUser, getcameraPwd);
			}
		}
	}

	/**
	 * Skips a did already added, so a camera appears on one page only; equals is called on the
	 * stored did, which must be non-null.
	 */
	private void AddCamera(final String name, final String cameraid, final String user, final String pwd) {
		if (cameraEntities != null && cameraEntities.size() > 0) {
			for (int i = 0; i < cameraEntities.size(); i++) {
				if (cameraEntities.get(i).getCameraDid().equals(cameraid)) {
					return;
				}
			}
		}
		CameraEntity cameraEntity = new CameraEntity();
		cameraEntity.setCameraName(name);
		cameraEntity.setCameraDid(cameraid);
		cameraEntity.setCameraUser(user);
		cameraEntity.setCameraPwd(pwd);
		cameraEntity.setCameraType(-1);
		cameraEntity.setCameraStatus(0);
		cameraEntities.add(cameraEntity);
	}

	// 对摄像对分页
	private void groupCameraDidToPlay() {
		// Full pages of four take indices 0..size/4-1; a remainder of 1 to 3 gets one more page
		// with the rest, and its fragment gets "0" in the empty slots. Seven cameras give
		// remainder 3: page 0 holds cameras 0-3, page 1 holds 4-6 with fragment (d4, d5, d6, "0",
		// 1). Zero cameras fall into case 0 and make no page.
		LogTools.e("***********对摄像机分页*groupCameraDidToPlay");
		pageUid = new HashMap<>();
		switch (cameraEntities.size() % 4) {
		case 0: // 4整除
			for (int i = 0; i < cameraEntities.size() / 4; i++) {
				ArrayList<CameraEntity> list = new ArrayList<>();
				list.add(cameraEntities.get(i * 4 + 0));
				list.add(cameraEntities.get(i * 4 + 1));
				list.add(cameraEntities.get(i * 4 + 2));
				list.add(cameraEntities.get(i * 4 + 3));
				pageUid.put(i, list);
				FourPlayFragment fragment = new FourPlayFragment(cameraEntities.get(i * 4 + 0).getCameraDid(),
						cameraEntities.get(i * 4 + 1).getCameraDid(),
						cameraEntities.get(i * 4 + 2).getCameraDid(),
						cameraEntities.get(i * 4 + 3).getCameraDid(), i);
				fragments.add(fragment);
			}
			break;
		case 1:// 不整除, 5
			LogTools.e("4不整除, 5个摄像机:" + cameraEntities.size());
			for (int i = 0; i < cameraEntities.size() / 4; i++) {
				ArrayList<CameraEntity> list = new ArrayList<>();
				list.add(cameraEntities.get(i * 4 + 0));
				list.add(cameraEntities.get(i * 4 + 1));
				list.add(cameraEntities.get(i * 4 + 2));
				list.add(cameraEntities.get(i * 4 + 3));
				pageUid.put(i, list);
				FourPlayFragment fragment = new FourPlayFragment(cameraEntities.get(i * 4 + 0).getCameraDid(),
						cameraEntities.get(i * 4 + 1).getCameraDid(), cameraEntities.get(i * 4 + 2).getCameraDid(),
						cameraEntities.get(i * 4 + 3).getCameraDid(), i);
				fragments.add(fragment);
			}
			ArrayList<CameraEntity> list = new ArrayList<>();
			// With remainder 1, size-1 is the first index after the full pages: five cameras put
			// index 4 alone on page 1.
			list.add(cameraEntities.get(cameraEntities.size() - 1));
			pageUid.put(cameraEntities.size() / 4, list);
			FourPlayFragment fragment = new FourPlayFragment(cameraEntities.get(cameraEntities.size() - 1).getCameraDid(),
					"0", "0", "0", cameraEntities.size() / 4);
			fragments.add(fragment);
			break;

		case 2:// 不整除6
			LogTools.e("4不整除, 6个摄像机::" + cameraEntities.size());
			for (int i = 0; i < cameraEntities.size() / 4; i++) {
				ArrayList<CameraEntity> list1 = new ArrayList<>();
				list1.add(cameraEntities.get(i * 4 + 0));
				list1.add(cameraEntities.get(i * 4 + 1));
				list1.add(cameraEntities.get(i * 4 + 2));
				list1.add(cameraEntities.get(i * 4 + 3));
				pageUid.put(i, list1);
				FourPlayFragment fragment1 = new FourPlayFragment(cameraEntities.get(i * 4 + 0).getCameraDid(),
						cameraEntities.get(i * 4 + 1).getCameraDid(), cameraEntities.get(i * 4 + 2).getCameraDid(),
						cameraEntities.get(i * 4 + 3).getCameraDid(), i);
				fragments.add(fragment1);
			}
			// 最后两个did
			ArrayList<CameraEntity> list1 = new ArrayList<>();
			// These two indices follow the full pages exactly: six cameras put indices 4 and 5 on
			// page 1.
			list1.add(cameraEntities.get(cameraEntities.size() - 2));
			list1.add(cameraEntities.get(cameraEntities.size() - 1));
			pageUid.put(cameraEntities.size() / 4, list1);
			FourPlayFragment fragment1 = new FourPlayFragment(cameraEntities.get(cameraEntities.size() - 2).getCameraDid(),
					cameraEntities.get(cameraEntities.size() - 1).getCameraDid(), "0", "0", cameraEntities.size() / 4);
			fragments.add(fragment1);
			break;
		case 3:// 不整除7
			LogTools.e("4不整除, 7个摄像机::" + cameraEntities.size());
			for (int i = 0; i < cameraEntities.size() / 4; i++) {
				ArrayList<CameraEntity> pageList = new ArrayList<>();
				pageList.add(cameraEntities.get(i * 4 + 0));
				pageList.add(cameraEntities.get(i * 4 + 1));
				pageList.add(cameraEntities.get(i * 4 + 2));
				pageList.add(cameraEntities.get(i * 4 + 3));
				pageUid.put(i, pageList);
				FourPlayFragment pageFragment = new FourPlayFragment(cameraEntities.get(i * 4 + 0).getCameraDid(),
						cameraEntities.get(i * 4 + 1).getCameraDid(), cameraEntities.get(i * 4 + 2).getCameraDid(),
						cameraEntities.get(i * 4 + 3).getCameraDid(), i);
				fragments.add(pageFragment);
			}
			// list1 is the variable declared in case 2; all cases of a switch share one scope, so
			// case 3 assigns it again instead of declaring it.
			list1 = new ArrayList<>();
			list1.add(cameraEntities.get(cameraEntities.size() - 3));
			list1.add(cameraEntities.get(cameraEntities.size() - 2));
			list1.add(cameraEntities.get(cameraEntities.size() - 1));
			pageUid.put(cameraEntities.size() / 4, list1);
			FourPlayFragment fragment2 = new FourPlayFragment(cameraEntities.get(cameraEntities.size() - 3).getCameraDid(),
					cameraEntities.get(cameraEntities.size() - 2).getCameraDid(),
					cameraEntities.get(cameraEntities.size() - 1).getCameraDid(), "0", cameraEntities.size() / 4);
			fragments.add(fragment2);
			break;
		}
		LogTools.e("***********对摄像机分页结束*pageUid=" + pageUid);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// super.onKeyDown still runs afterwards, so the default back handling follows the
		// teardown.
		case KeyEvent.KEYCODE_BACK:
			exitActivity();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void exitActivity() {

		LogTools.e("exit four view");
		// The list is emptied before the streams stop, so frames arriving later fail the size
		// check in displayJpegData and are dropped.
		listRefreshVideoInterface.clear();
		stopCameraStream();

		// Unbinding a connection that is not bound throws IllegalArgumentException, hence the flag
		// check.
		if (isBind) {
			unbindService(conn);
			isBind = false;
		}
		// mBridgeService is set only in onServiceConnected, so it is null when back comes first.
		if (mBridgeService != null) {
			mBridgeService.unbindSetNull("IFourPlayActivity");
		}
		finish();
	}

	public void stopCameraStream() {
		// Stops only the current page's streams; other pages were stopped in onPageSelected or
		// destroyItem.
		int dsize = cPageCamera.size();
		for (int i = 0; i < dsize; i++) {
			NativeCaller.StopPPPPLivestream(cPageCamera.get(i).getCameraDid());
		}
	}

	/**
	 * 跳转到播放界面
	 * 
	 * @param cameraId
	 */
	public static void goPlayActivity(String cameraId, boolean portrait, boolean isfourPlay) {
		// Opens the single-camera player from a page: statuses 5, 3, 6, 7 and 9 call StopPPPP and
		// return, status 2 opens ICameraPlayActivity, any other value calls StartPPPP again. The
		// user is fixed to "admin", and mContext must come from an instance already created.
		String cameraUser = "admin";
		String cameraPwd = LocalCameraData.getCameraPwd(cameraId);
		String cameraName = LocalCameraData.getCameraName(cameraId);
		int status = LocalCameraData.getCameraStatus(cameraId);
		if (status == 5 || status == 3 || status == 6 || status == 7 || status == 9) {
			NativeCaller.StopPPPP(cameraId);
			return;
		}
		if (status == 2) {
			Intent intent = new Intent(mContext, ICameraPlayActivity.class);
			intent.putExtra("camera_type", 2);
			intent.putExtra("stream_type", 3);
			intent.putExtra("pppp_status", 2);
			intent.putExtra("camera_user", cameraUser);
			intent.putExtra("camera_name", cameraName);
			intent.putExtra("cameraid", cameraId);
			intent.putExtra("camera_pwd", cameraPwd);
			intent.putExtra("tag", false);
			intent.putExtra("listobj", LocalCameraData.listItems);
			// The portrait and isfourPlay arguments travel as the orientation and fourFlag extras.
			intent.putExtra("orientation", portrait);
			intent.putExtra("fourFlag", isfourPlay);
			mContext.startActivity(intent);
		} else {

			// The accountname preference is null when it was never saved, and is passed to
			// StartPPPP as it is.
			String accountname = MySharedPreferenceUtil.getString(mContext, "accountname", null);
			NativeCaller.StartPPPP(cameraId, cameraUser, cameraPwd, 1, accountname, 0);
		}
	}

	public void setPPPPMsgNotifyData(String arg0, int arg1, int arg2) {
		// Only logs the notification.
		LogTools.video("setPPPPMsgNotifyData " + arg0);
	}

	public void setVideoData(final String did, final byte[] imgbuf, final int fw, final int fh, final int fps,
			final int h264, final int videoType) {
		LogTools.video("setVideoData**** " + did + "****h264Data***" + fw + "***len***" + fh);
		// Exceptions from display are swallowed, so a frame for a page without a callback does not
		// reach the caller.
		try {
			displayJpegData(did, imgbuf, fw, fh, fps, h264, videoType);
		} catch (Exception e) {
		}
	}

	private void displayJpegData(String did, byte[] imgBuf, int fw, int fh, int fps, int h264, int videoType) {
		if (listRefreshVideoInterface != null && listRefreshVideoInterface.size() > 0) {
			// The callback is chosen by page index; fewer callbacks than pages throws
			// IndexOutOfBoundsException, which setVideoData catches.
			int currentItem = viewpager.getCurrentItem();
			listRefreshVideoInterface.get(currentItem).refreshStatus(did, imgBuf, fw, fh, fps, h264, videoType);
		}
	}

	/**
	 * 开启单个摄像机的视频流
	 * 
	 * @param m_did
	 */

	public void startPointPPPP(String m_did) {
		if (cPageCamera != null) {
			// The stored value defaults to "-1"; parseInt throws NumberFormatException if a stored
			// value is not a number.
			String mStreamValue = getMultiStreamValue(m_did);
			int mstreamvalue = -1;
			if (mStreamValue != null) {
				mstreamvalue = Integer.parseInt(mStreamValue);
			}
			if (-1 != mstreamvalue) {
				NativeCaller.StartPPPPLivestream(m_did, 10, 5);
			} else {
				NativeCaller.StartPPPPLivestream(m_did, 10, 5);
			}
		}
	}

	/**
	 * GLFrameSurfaceListener callbacks; no action is taken.
	 */
	@Override
	public void onPlayStart() {


	}

	@Override
	public void onPlayState(int state) {

	}

	public void startCameraStream() {
		// Null only when pageUid had no entry for currentPage.
		if (cPageCamera != null) {
			int dsize = cPageCamera.size();
			LogTools.e("startdid.size()=" + cPageCamera.size());
			for (int i = 0; i < dsize; i++) {
				String did = cPageCamera.get(i).getCameraDid();
				LogTools.e("startCameraStream 开启视频流=" + did);
				startPointPPPP(did);
			}
		}
	}


	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public void onPageSelected(int position) {
			// 只播放当前页的摄像机，其余页停止视频流
			int pagesize = pageUid.size();
			int i;
			// Walks every page: the selected one becomes cPageCamera and starts, and each camera
			// on the others gets StopPPPPLivestream, so after a change only the selected page
			// streams.
			for (i = 0; i < pagesize; i++) {
				if (i == position) {
					cPageCamera = pageUid.get(position);
					startCameraStream();
				} else {
					ArrayList<CameraEntity> idlist = pageUid.get(i);
					int dsize = idlist.size();
					for (int j = 0; j < dsize; j++) {
						NativeCaller.StopPPPPLivestream(idlist.get(j).getCameraDid());
					}
				}
			}
		}
	}

	class myPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public myPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		public Fragment getItem(int position) {
			// Returns null for an empty list, but getCount is then 0, so the pager does not ask
			// for an item.
			if (fragmentList == null || fragmentList.size() == 0) {
				return null;
			} else {
				return fragmentList.get(position);
			}
		}

		public int getCount() {
			if (fragmentList == null) {
				return 0;
			} else {
				return fragmentList.size();
			}
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		/**
		 * FragmentPagerAdapter calls this when a page leaves the ViewPager's offscreen range; that
		 * page's streams stop before the fragment is detached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogTools.e("destroyItem" + position);
			ArrayList<CameraEntity> idlist = pageUid.get(position);
			int dsize = idlist.size();
			for (int j = 0; j < dsize; j++) {
				NativeCaller.StopPPPPLivestream(idlist.get(j).getCameraDid());
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogTools.e("instantiateItem" + position);
			return super.instantiateItem(container, position);
		}

	}

	private void addFragment(CameraEntity cameraEntity) {
	}

	private void setMultiStreamValue(String did, String streamvalue) {
		// Each did has its own preferences file, named did + "_MultiStream", with the value stored
		// under the did; commit writes it synchronously.
		SharedPreferences preferences = this.getSharedPreferences(did + "_MultiStream", Context.MODE_PRIVATE);
		preferences.edit().putString(did, streamvalue).commit();
		Log.i("info", "多码流保存本地值：" + streamvalue);
	}

	private String getMultiStreamValue(String did) {
		SharedPreferences preferences = this.getSharedPreferences(did + "_MultiStream", Context.MODE_PRIVATE);
		// "-1" is returned when nothing was saved, the same default startPointPPPP parses.
		String streamvalue = preferences.getString(did, "-1");
		Log.i("info", "多码流获取本地值：" + streamvalue);
		return streamvalue;
	}

    /**
     * Created on the main thread, so handleMessage runs there and can touch viewpager and the
     * fragments.
     */
    private Handler vHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case CHECK_SENSOR:
                    if (ScreenSensorUtils.INSTANCE.isSensor()) {
                        ScreenSensorUtils.INSTANCE.start(mContext,vHandler);
                    }
                case PLAYER_STREAM:
                	// A PLAYER_STREAM Bundle carries did, videobuf, h264Data, len, width, height
                	// and time, passed to the current page's callback in that order; missing ints
                	// read as 0, and the index is checked against the list size first.
                	if (listRefreshVideoInterface != null) {
						int pageSize = listRefreshVideoInterface.size();
						int mCurrentPage = viewpager.getCurrentItem();
						if (mCurrentPage < pageSize) {
							Bundle b = msg.getData();
							if (b != null) {
								try {
									String did = b.getString("did");
									byte[] buf = b.getByteArray("videobuf");
									int videoSize = b.getInt("h264Data");
									int dataType = b.getInt("len");
									int videoWidth = b.getInt("width");
									int videoHeight = b.getInt("height");
                      			  	int dataTimerStamp  = b.getInt("time");
                      			  	listRefreshVideoInterface.get(mCurrentPage).refreshStatus(did, buf, videoSize, dataType, videoWidth, videoHeight,dataTimerStamp);
								}catch (Exception e){
									e.printStackTrace();
									Log.d("vbufHandler" , "vbufHandler Error: " + e.getMessage());
								}
							}
						}
					}
					break;
                case 9919:
                    // Messages with what 9919 are ignored while the sensor is active, while
                    // changes are not allowed, or while finishing; arg1 2 runs the full exit, arg1
                    // 1 only logs.
                    if (ScreenSensorUtils.INSTANCE.isSensor()) return;
                    if (!ScreenSensorUtils.INSTANCE.isAllowChange()) return;
                    if (IFourPlayActivity.this.isFinishing()) {
							return;
						}

					int state = msg.arg1;
					switch (state){
						case 1:
							Log.d("sssss",""+state);
							break;
						case 2:
							exitActivity();
							break;
					}
                    break;
            }
        }
    };

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogTools.e("+++服务已经连接++");

			// The cast needs the local BridgeService.ControllerBinder, so this connection works
			// only for a bind to BridgeService in the same process; the activity is handed to
			// setPlayFourMyActivity before isBind is set.
			BridgeService.ControllerBinder controllerBinder = (BridgeService.ControllerBinder) service;
			mBridgeService = controllerBinder.getBridgeService();
			mBridgeService.setPlayFourMyActivity(IFourPlayActivity.this);
			isBind = true;

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
}
