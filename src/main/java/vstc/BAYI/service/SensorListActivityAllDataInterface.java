/*
 * Callback contract carrying one sensor reading set: ids, MAC, codes, electricity, temperature,
 * light, humidity and version bytes.
 */
package vstc.BAYI.service;

public interface SensorListActivityAllDataInterface {
	public void CallBackMessage(String deviceid , String mac  ,int eid ,int code ,int electricity, int temp, int light, int huminity, int versionL, int versionH);

}
