/*
 * Receives a camera's id, address and port when checkLine reaches it.
 */
package vstc.BAYI.run;

public interface CheckLineInterface {
	void onCall(String did, String ip, int port);
}
