/*
 * Single-method callback passing two int values to exitLogin.
 */
package vstc.BAYI.able;

public interface ExitLoginCallBack {
    void exitLogin(int supportOpenNotifySetting,int cancelBindSmart);
}
