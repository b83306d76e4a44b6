/*
 * Callback contract delivering doorbell data as a device id, a byte array and a length.
 */
package vstc.BAYI.service;

public interface DoorBellCallBackInterface {
	public void getDoorBellData(String did,byte[] data, int len);
}
