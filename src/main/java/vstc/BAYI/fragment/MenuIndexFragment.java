package vstc.BAYI.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vstc.BAYI.BaseMenuFragment;
import vstc.BAYI.activity.IHomeMainActivity;
import vstc.BAYI.bean.SmartZoneBean;
import vstc.BAYI.client.R;
import vstc.BAYI.content.ContentCommon;
import vstc.BAYI.controller.LayoutControl;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.service.AutoService;
import vstc.BAYI.service.UpdateInterface;

/**
 * The home's first page: a card per camera of the account (LocalCameraData, filled from the camera
 * table and the cloud device list), each showing the status the P2P callbacks last reported. The
 * home tells it to redraw through IHomeMainActivity.RefreshDeviceInterface.
 */
@SuppressLint("ValidFragment")
public class MenuIndexFragment extends BaseMenuFragment implements IHomeMainActivity.RefreshDeviceInterface,
		LayoutControl.OnOtherOpCallBack {

	/** Told after cameras were removed, so the list is drawn again. */
	public interface UpgradeListUpInterface {
		void upgradedata();
	}

	/** The last P2P status of each shown camera, by camera id. */
	public static Map<String, Integer> statusMap = new HashMap<String, Integer>();
	public static UpgradeListUpInterface upgradeListUpInterface;
	private static UpdateInterface updateInterface;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AutoService.AutoBinder dpBinder;
	private Context mContext;
	private LinearLayout fmi_root_linear;
	private TextView fmi_hint_tv;
	private LayoutControl layoutControl;
	private final List<SmartZoneBean> zoneList = new ArrayList<SmartZoneBean>();
	private int lastFlag = -1;

	public MenuIndexFragment() {
	}

	public MenuIndexFragment(AutoService.AutoBinder dpBinder, Context context) {
		this.dpBinder = dpBinder;
		this.mContext = context;
		// from the start: the home's first answers (the update check) can come before this page is drawn
		IHomeMainActivity.setRefreshDeviceInterface(this);
	}

	/** The home, which starts an app update when asked. */
	public static void setupdateInterface(UpdateInterface anInterface) {
		updateInterface = anInterface;
	}

	/** Deletes the stored snapshot of a camera. */
	public static class clearFile implements Runnable {
		private final String did;

		public clearFile(String did) {
			this.did = did;
		}

		@Override
		public void run() {
			File file = new File(ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg");
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_index, container, false);
		mContext = getActivity();
		fmi_root_linear = (LinearLayout) view.findViewById(R.id.fmi_root_linear);
		fmi_hint_tv = (TextView) view.findViewById(R.id.fmi_hint_tv);
		// The home hides its "+" while the account has no camera: the empty page opens the add menu instead.
		fmi_hint_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IHomeMainActivity home = (IHomeMainActivity) getActivity();
				home.onClick(home.ihmtb_add_iv);
			}
		});
		initValues();
		return view;
	}

	@Override
	public void initValues() {
		IHomeMainActivity.setRefreshDeviceInterface(this);
		upgradeListUpInterface = new UpgradeListUpInterface() {
			@Override
			public void upgradedata() {
				refreshStatus(3);
			}
		};
		showCameras();
	}

	@Override
	public void onResume() {
		super.onResume();
		IHomeMainActivity.setRefreshDeviceInterface(this);
		showCameras();
		// after the pager has built its other pages (the safety page hides the home toolbar)
		handler.post(new Runnable() {
			@Override
			public void run() {
				showToolbar();
			}
		});
	}

	/** The cameras page shows the home's toolbar (title, add and four-view buttons). */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		showToolbar();
	}

	private void showToolbar() {
		if (getUserVisibleHint() && isResumed() && IHomeMainActivity.ahm_toolbar_linear != null) {
			IHomeMainActivity.ahm_toolbar_linear.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void refreshStatus(final int flag) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				lastFlag = flag;
				showCameras();
				if (flag == 4 && mContext instanceof IHomeMainActivity) {
					((IHomeMainActivity) mContext).showUpdateNotice();
				}
			}
		});
	}

	private void showCameras() {
		if (fmi_root_linear == null || getActivity() == null) {
			return;
		}
		ArrayList<Map<String, Object>> list;
		synchronized (LocalCameraData.listItems) {
			list = new ArrayList<Map<String, Object>>(LocalCameraData.listItems);
		}
		for (Map<String, Object> camera : list) {
			statusMap.put((String) camera.get("cameraid"), (Integer) camera.get("pppp_status"));
		}
		if (list.isEmpty()) {
			fmi_root_linear.removeAllViews();
			fmi_hint_tv.setText(lastFlag == 0 ? R.string.c1_no_network : R.string.c1_no_camera);
			fmi_hint_tv.setVisibility(View.VISIBLE);
			return;
		}
		fmi_hint_tv.setVisibility(View.GONE);
		layoutControl = new LayoutControl(mContext, fmi_root_linear, list.size());
		layoutControl.setOtherOpCallBack(this);
		layoutControl.setListSmartBeans(null, this, list, 0, zoneList);
	}

	/** Opens the live view of the camera at position (callState: 1 from an alarm). */
	public void goPlayActivity(int position, int callState, boolean fromAlarm) {
		if (getActivity() instanceof IHomeMainActivity) {
			((IHomeMainActivity) getActivity()).goPlayActivity(position, callState);
		}
	}

	@Override
	public void onClickSetting(int index, String uid, Intent intent) {
		getActivity().startActivityForResult(intent, 200);
	}
}
