/*
 * Callback that delivers a status string tagged with an int key.
 */
package vstc.BAYI.able;

public interface SendStatusCallBack {
    void sendStatus(int key, String status);
}
