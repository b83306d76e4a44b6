/*
 * Builds the large home-list card for one camera from a map row. It shows the cached snapshot,
 * name, id and a status text, then routes taps. The map must hold Integer values under
 * "pppp_status" and "camera_serverstatus", because statusText casts them directly. The picture
 * opens live view through the fragment. The settings button hands a prepared settings intent to
 * the LayoutControl callback, and does nothing when no callback is set.
 */
package vstc.BAYI.widgets;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

import vstc.BAYI.activity.SCameraSettingMainActivity;
import vstc.BAYI.bean.SmartZoneBean;
import vstc.BAYI.client.R;
import vstc.BAYI.content.ContentCommon;
import vstc.BAYI.controller.LayoutControl;
import vstc.BAYI.data.LocalCameraData;
import vstc.BAYI.fragment.MenuIndexFragment;
import vstc2.nativecaller.NativeCaller;

/**
 * The large card of one camera on the home's list: its last snapshot, name, id and status. The
 * picture opens the live view, the settings button the camera's settings.
 */
public class BigCamearLayout implements View.OnClickListener {

	private final MenuIndexFragment menuIndexFragment;
	private final Context mContext;
	private final Map<String, Object> mapItem;
	/**
	 * The row's position on the home list, passed on to both the live view and the settings
	 * callback.
	 */
	private final int pos;
	private final View rView;
	private final String did;

	public BigCamearLayout(String cPlayUid, MenuIndexFragment menuIndexFragment, Context mContext,
			Map<String, Object> mapItem, int index, int pos, List<SmartZoneBean> zoneList, LayoutControl layoutControl) {
		this.menuIndexFragment = menuIndexFragment;
		this.mContext = mContext;
		this.mapItem = mapItem;
		this.pos = pos;
		this.did = (String) mapItem.get("cameraid");
		// Inflated with no parent, so the caller adds the card to its container through getView.
		rView = LayoutInflater.from(mContext).inflate(R.layout.item_menuindex_big, null);
		ImageView imib_camera_iv = (ImageView) rView.findViewById(R.id.imib_camera_iv);
		((TextView) rView.findViewById(R.id.imib_cname_tv)).setText((String) mapItem.get("camera_name"));
		((TextView) rView.findViewById(R.id.imib_uid_tv)).setText(did);
		((TextView) rView.findViewById(R.id.imib_status_tv)).setText(statusText());
		try {
			// The snapshot is read from the SD image folder under the camera id, for example
			// <folder>/ABC123.jpg. A missing file simply leaves the view without that picture.
			ImageLoader.getInstance().displayImage("file://" + ContentCommon.BASE_SDCARD_IMAGES + did + ".jpg", imib_camera_iv);
		} catch (Exception e) {
			e.printStackTrace();
		}
		imib_camera_iv.setOnClickListener(this);
		rView.findViewById(R.id.imib_setting_iv).setOnClickListener(this);
	}

	/** The status text as SmallCamearLayout words it: before the first P2P status, the server's. */
	private int statusText() {
		// Throws if the value is missing or is not an Integer.
		int status = (Integer) mapItem.get("pppp_status");
		// Until P2P gives a decisive state (-1, 0, 1 or 4), the server's status stands in. For
		// example, P2P 0 with server 2 ends as online.
		if (status == -1 || status == 0 || status == 1 || status == 4) {
			status = (Integer) mapItem.get("camera_serverstatus");
		}
		if (status == 5) {
			// Status 5 reads as connecting when the local data lists the camera as online,
			// otherwise as an invalid id.
			return LocalCameraData.queryOnlineCamera(did) ? R.string.pppp_status_connecting : R.string.pppp_status_invalid_id;
		} else if (status == 3) {
			return R.string.pppp_status_connect_failed;
		} else if (status == 6 || status == 7) {
			return R.string.device_not_on_line;
		} else if (status == 0) {
			return R.string.pppp_status_connecting;
		} else if (status == 1) {
			return R.string.pppp_status_initialing;
		} else if (status == 8 || status == 9 || status == 10) {
			return R.string.pppp_status_wrongpwd;
		}
		// Every other value, such as 2 or an unlisted code, counts as online.
		return R.string.pppp_status_online;
	}

	public View getView() {
		return rView;
	}

	/** Asks the camera for its record schedule (SD card state). */
	public void getSystemParams() {
		NativeCaller.PPPPGetSystemParams(did, 22);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imib_camera_iv) {
			menuIndexFragment.goPlayActivity(pos, 0, false);
		} else if (LayoutControl.getOnOtherOpCallBack() != null) {
			Intent intent = new Intent(mContext, SCameraSettingMainActivity.class);
			intent.putExtra("cameraid", did);
			intent.putExtra("camera_name", (String) mapItem.get("camera_name"));
			intent.putExtra("camera_type_link", (String) mapItem.get("camera_type_link"));
			intent.putExtra("camera_pwd", (String) mapItem.get("camera_pwd"));
			// Passed as a string, although the map holds an Integer.
			intent.putExtra("pppp_status", mapItem.get("pppp_status") + "");
			intent.putExtra("camera_source", (String) mapItem.get("camera_source"));
			LayoutControl.getOnOtherOpCallBack().onClickSetting(pos, did, intent);
		}
	}
}
