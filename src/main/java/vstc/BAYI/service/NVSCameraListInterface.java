/*
 * Callback contract reporting one camera-list entry with its ids, type, MAC, host, version and an
 * int.
 */
package vstc.BAYI.service;

public interface NVSCameraListInterface {
	public void nvsCameraListback(String plugid,String pUid,
			int pType, String pMac, String pHost, String pVersion,
			int i1);

}
