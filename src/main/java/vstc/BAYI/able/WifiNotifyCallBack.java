/*
 * Callback passing an int key code and an Android Message for Wi-Fi state changes.
 */
package vstc.BAYI.able;

import android.os.Message;

/**
 * Wifi 状态回调
 *
 */
public interface WifiNotifyCallBack {
	 public void notifyWifiStateChange(int keyCode, Message msg);
}
