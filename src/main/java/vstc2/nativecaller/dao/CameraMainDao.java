package vstc2.nativecaller.dao;

/**
 * What BridgeService hands to the home screen (IHomeMainActivity, MenuSafeFragment): connection
 * status, video frames, baby-monitor replies and the firmware status of each camera.
 */
public interface CameraMainDao {
	void setPPPPMsgNotifyData(String did, int type, int param);

	void setVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height,
			int frameRate, int count, int imgWidthHeight);

	void setCallBackTransCMDString(String result, String uid, String cmd, String volume,
			String playstate, String nightLight, String fileNO, String currentTemp, String currentRh,
			String currentPower, String currentCharge);

	void CallBack_CameraStatusParams(String did, String sysver, String appver, String oemid);
}
