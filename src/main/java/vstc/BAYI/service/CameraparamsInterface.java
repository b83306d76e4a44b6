/*
 * Callback contract reporting a camera's info result: device id, result string and command code.
 */
package vstc.BAYI.service;

public interface CameraparamsInterface {
	public void camraInfoBack(String did,
			String resault, int command);

}
