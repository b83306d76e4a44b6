package vstc2.nativecaller.dao;

/**
 * What BridgeService hands to a camera settings screen: connection status, video frames, the
 * camera's image parameters and its info reply (cmd 24579).
 */
public interface CameraSettingDao {
	void setPPPPMsgNotifyData(String did, int type, int param);

	void setVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int frameRate, int count, int imgWidthHeight);

	void setCameraParamNotify(String did, int resolution, int brightness, int contrast, int mode,
			int flip, int ircutcontrol, int openBluetoothFlag, int netSpeed);

	void camraInfoBack(String did, String result, int cmd);
}
