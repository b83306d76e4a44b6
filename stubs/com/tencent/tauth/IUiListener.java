// Stand-in for the QQ SDK's sign-in listener (com.tencent.tauth.IUiListener).
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
