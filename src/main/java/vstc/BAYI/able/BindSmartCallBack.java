/*
 * Single-method callback passing user, nickname, uid, an Intent and a bind flag.
 */
package vstc.BAYI.able;

import android.content.Intent;

/**
 *绑定设备接口回调
 */
public interface BindSmartCallBack {
    void bindSmart(String userName,String nickName,String uid,Intent intent,boolean isBind);
}
