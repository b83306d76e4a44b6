/*
 * Callback contract reporting a device's name, MAC, online status, eid and version as strings.
 */
package vstc.BAYI.service;

public interface ZigbeeInterface {
	public void ZigbeeCallback(String deviceName, String mac  ,String onlineStatus ,String eid, String version);
}
