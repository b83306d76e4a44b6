/*
 * Callback contract reporting one integer value for a device id and MAC.
 */
package vstc.BAYI.service;

public interface SensorListActivityInterface {
	public void CallBackMessages(String deviceid , String mac ,int value);

}
