package vstc2.nativecaller.dao;

/**
 * The connection status of a camera, handed by BridgeService to its basic settings page.
 */
public interface CameraSettingStatusDao {
	void setPPPPMsgNotifyData(String did, int type, int param);
}
